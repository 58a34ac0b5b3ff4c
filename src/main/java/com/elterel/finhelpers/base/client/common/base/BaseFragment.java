/*
 * A fragment base that wraps the subclass layout in the ViewSwitcher from layout_base_fragment and
 * selects child index 1. Subclasses supply getContentView and onInitView; onCreateView and
 * onViewCreated are final, so this sequence always runs. Requests go through RequestHelper with
 * the fragment as observer, and each callback closes the host's progress dialog and calls
 * showContent. Dialogs, toasts and activity jumps go to the host when it implements
 * IActivityAction or IFragJump, and are dropped otherwise. onDestroyView closes the dialog and
 * cancels pending requests.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewSwitcher;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.inter.IActivityAction;
import com.elterel.finhelpers.base.client.common.base.inter.IFragJump;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.tabindicator.OnFragmentChangeListener;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public abstract class BaseFragment extends Fragment implements DataEngineObserver,
        OnFragmentChangeListener {

    /**
     * 获取View
     *
     * @return
     */
    public abstract int getContentView();

    /**
     * 初始化SubView
     */
    public abstract void onInitView();

    protected ViewSwitcher parent;
    protected Bundle bundle;
    /**
     * Set in onAttach; inflate depends on it, so it needs an attached host.
     */
    protected Activity parentActivity;
    /**
     * Not created here; it stays null until setTitleHelper is called.
     */
    private CustomTitleHelper mTitleHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        parent = (ViewSwitcher) inflate(R.layout.layout_base_fragment);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int id = getContentView();
        // An id of 0 or below adds no content layout.
        if (id > 0) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a null root the layout's own root params are ignored and lp is used instead.
            parent.addView(inflater.inflate(id, null), lp);
        }
        // ViewAnimator wraps an index past the last child back to 0.
        parent.setDisplayedChild(1);//显示第二个子view
        return parent;
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view tree exists, so subclasses can look up their views here.
        onInitView();
    }

    @Override
    public String toString() {
        // Returns only the simple class name, for example "HomeFragment" for a class of that name.
        return this.getClass().getSimpleName();
    }

    protected View inflate(int layoutResID) {
        View view = parentActivity.getLayoutInflater().inflate(layoutResID, null);
        return view;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public CustomTitleHelper getTitleHelper() {
        return mTitleHelper;
    }

    public void setTitleHelper(CustomTitleHelper titleHelper) {
        this.mTitleHelper = titleHelper;
    }

    protected void launchRequest(String taskid, Object reqDto, Class<?> clz) {
        RequestHelper.getInstance().launchRequest(this, taskid, reqDto, clz);
    }

    protected String launchRequest(Object reqDto, Class<?> clz) {
        String taskid = StringUtil.getSerialNumber();
        RequestHelper.getInstance().launchRequest(this, taskid, reqDto, clz);
        return taskid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgressDialog();
        // Cancels the requests launched with this fragment as the owner once its view is gone.
        RequestHelper.getInstance().cancelRequest(this);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object reqObj) {
        dismissProgressDialog();
        showContent();
    }

    @Override
    public void updateResponseError(String taskid, HttpResponse response, String desc) {
        dismissProgressDialog();
        showContent();
        showErrorToast(desc);
    }

    @Override
    public void updateHttpFail(String taskid) {
        dismissProgressDialog();
        showContent();
        CustomToast.longShow("网络连接失败");
    }

    protected void showContent() {
        // Moves forward one child only while a later child exists: with two children and index 0
        // shown, it shows index 1; at index 1 nothing changes.
        if (parent.getDisplayedChild() < parent.getChildCount() - 1) {
            parent.showNext();
        }
    }

    protected void showProgressDialog() {
        // Forwarded only when the host activity implements IActivityAction.
        if (parentActivity instanceof IActivityAction) {
            ((IActivityAction) parentActivity).showProgressDialog();
        }
    }

    protected void showProgressDialog(String msg) {
        if (parentActivity instanceof IActivityAction) {
            ((IActivityAction) parentActivity).showProgressDialog(msg);
        }
    }

    protected void showProgressDialog(String msg, boolean cancelable) {
        if (parentActivity instanceof IActivityAction) {
            ((IActivityAction) parentActivity).showProgressDialog(msg, cancelable);
        }
    }

    protected void dismissProgressDialog() {
        if (parentActivity instanceof IActivityAction) {
            ((IActivityAction) parentActivity).dismissProgressDialog();
        }
    }

    protected void showErrorToast(String message) {
        if (parentActivity instanceof IActivityAction) {
            ((IActivityAction) parentActivity).showErrorToast(message);
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(IBinder iBinder) {
        if (iBinder != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void updateData(String action, Object obj) {

    }
    @Override
    public void onFragmentSelected() {

    }

    public void startActivity(final int frameId, Class<?> clazz, Bundle mbundle ) {
        // Does nothing when the host does not implement IFragJump.
        if (parentActivity instanceof IFragJump) {
            ((IFragJump)parentActivity).startActivity(frameId, clazz, mbundle);
        }
    }

}
