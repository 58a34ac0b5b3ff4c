/*
 * Base activity for fragment screens that ties window titles, fragment switching, network requests
 * and a shared progress dialog together. Resuming sends a foreground action to BackgroundService
 * and a user-initiated leave sends a background action. onStop records whether the app has left
 * the foreground, and the next onResume then calls GestrueUtil.sendAutoBroadcast. Requests go
 * through RequestHelper with this activity as observer, and each callback first dismisses the
 * progress dialog. Custom-title methods must run in order: requestCustomTitle before
 * setContentView, then setCustomTitle, before any setTitle or popup call uses mTitleHelper.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.business.gestrueLock.util.GestrueUtil;
import com.elterel.finhelpers.base.client.common.base.inter.IActivityAction;
import com.elterel.finhelpers.base.client.common.widget.AbsPopup;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.DataLoadingProgressDialog;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.AbsDoubleListPopup;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.GroupDictitem;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements
		DataEngineObserver, IActivityAction {

	protected CustomTitleHelper mTitleHelper;
	/**
	 * Tags (fragment.toString()) of every fragment added by toggleView, in add order; hideFragment
	 * hides each of them.
	 */
	private List<String> toggleTab = new ArrayList<String>();
	private DataLoadingProgressDialog progressDialog;
	/**
	 * Written in onStop as true when the app is no longer in the foreground, and read on the next
	 * onResume.
	 */
	private boolean isActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SystemManage.isFullScreen(this);
	}

	/**
	 * activity退出后一些初始化操作，如果子类需重新这个方法，请在第一行调用super.onDestroy()方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// RequestHelper receives this activity, the same object launchRequest registers as
		// observer.
		RequestHelper.getInstance().cancelRequest(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the background action sent in onUserLeaveHint, so the service receives the
		// foreground action on every resume.
		Intent service = new Intent(this, BackgroundService.class);
		service.setAction("finhelper.action.foreground");
		startService(service);
		
		// Only true if the app had left the foreground at the last onStop, so moving between this
		// app's own activities does not send the broadcast.
		if (isActive) {
			GestrueUtil.sendAutoBroadcast(this);
		}
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Intent service = new Intent(this, BackgroundService.class);
		service.setAction("finhelper.action.background");
		startService(service);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isActive = !GestrueUtil.isAppOnForeground(this);
	}

	//当原界面的窗口失去焦点后例如跳转到其他activity,dispatchTouchEvent会多次被执行，所以此处使用标识来处理多次。
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN counts as an operation, and the flag is cleared after the first write,
		// so the time is stored once until the flag is set true again.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (SysSharePres.getInstance().getBoolean("CAN_RECORD_TOUCHTIME")) {
				SysSharePres.getInstance().setLastOperationTime(
						System.currentTimeMillis());
				SysSharePres.getInstance().putBoolean("CAN_RECORD_TOUCHTIME",
						false);
			}
		}
		// The event is always dispatched normally, whether or not a time was recorded.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * requestWindowFeature must be called before setContentView, or Android throws an
	 * AndroidRuntimeException.
	 */
	protected final void hideTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected final void requestCustomTitle() {
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	/**
	 * Call after requestCustomTitle and setContentView; setTitle, setTitleImage and the popup
	 * setters all use the mTitleHelper created here.
	 */
	protected final void setCustomTitle() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_custom_title);
		mTitleHelper = new CustomTitleHelper(this);
		setRightClick();
	}

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) 
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) 
        {
            // Sets or clears only the translucent-status bit; e.g. flags 0 with on=true become
            // FLAG_TRANSLUCENT_STATUS, and the other bits are kept.
            winParams.flags |= bits;
        } 
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    
	/**
	 * Same as setCustomTitle() but with a caller-supplied layout, and setRightClick is not called.
	 */
	protected final void setCustomTitle(int layoutId) {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutId);
		mTitleHelper = new CustomTitleHelper(this);
	}
	
	protected CustomTitleHelper getTitleHelper() {
		return mTitleHelper;
	}

	protected void setTitleHelper(CustomTitleHelper mTitleHelper) {
		this.mTitleHelper = mTitleHelper;
	}
	
	protected void setTitle(String title) {
		mTitleHelper.setTitle(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		mTitleHelper.setTitle(getString(titleId));
	}

	protected void setTitleImage(int rsid) {
		mTitleHelper.setTitleImage(rsid);
	}

	private void setRightClick() {

	}

	public void replace(int containerViewId, Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Tag and back-stack name are both fragment.toString(), so Back pops this replace as one
		// step.
		ft.replace(containerViewId, fragment, fragment.toString());
		ft.addToBackStack(fragment.toString());
		ft.commit();
	}

	/**
	 * Shows one fragment in the container and hides the rest, looking the fragment up by its
	 * toString() tag. The first call for an instance adds it; later calls show the existing one.
	 */
	public void toggleView(int containerViewId, Fragment fragment) {
		Fragment frag = getSupportFragmentManager().findFragmentByTag(
				fragment.toString());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (frag == null) {// 如果没被添加则添加
			hideFragment(ft);
			ft.add(containerViewId, fragment, fragment.toString());
			toggleTab.add(fragment.toString());
		} else {
			// hideFragment also hides frag itself, but show(frag) later in the same transaction
			// leaves it visible.
			hideFragment(ft);
			ft.show(frag);
		}
		ft.commit();
	}

	/**
	 * 发送异步请求，使用任务ID进行管理
	 * @param taskid 请求任务ID
	 * @param body  请求实体
	 * @param respClz 响应对象模型
	 */
	protected void launchRequest(String taskid,Object body,Class<?> respClz) {
		RequestHelper.getInstance().launchRequest(this, taskid,body,respClz);
	}

	/**
	 * 发送异步请求，使用任务ID进行管理
	 * @param body  请求实体
	 * @param respClz 响应对象模型
	 * @return 请求任务ID
	 */
	protected String launchRequest(Object body,Class<?> respClz) {
		// The generated serial number is returned so the caller can match it against the taskid
		// passed to the update callbacks.
		String taskid = StringUtil.getSerialNumber();
		RequestHelper.getInstance().launchRequest(this, taskid,body,respClz);
		return taskid;
	}
	
	/**
	 * View加载
	 * @param layoutResID
	 * @return 加载出来的View
	 */
	protected View inflate(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout_ attributes of the layout's root are not applied.
		View view = inflater.inflate(layoutResID, null);
		return view;
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		// Default handling only dismisses the dialog; subclasses that use responseBody should call
		// super so the dialog still closes.
		dismissProgressDialog();
	}

	@Override
	public void updateResponseError(String taskid, HttpResponse response,
			String rspdesc) {
		dismissProgressDialog();
		showErrorToast(rspdesc);
	}

	@Override
	public void updateHttpFail(String taskid) {
		dismissProgressDialog();
		CustomToast.longShow("网络连接失败");
	}

	public void hideKeyboard() {
		// Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
		IBinder ibinder = getWindow().getDecorView().getWindowToken();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ibinder, 0);
	}

	/**
	 * 隐藏键盘，这在应用场景为多个界面存在edittext时候，有个界面离开，剩余界面跟着隐藏，
	 * 主要是分组跳转成Activity的时候，并没有像Fragment那样
	 * 
	 * @param binder
	 */
	protected void hideKeyboard(IBinder binder) {
		if (binder != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder, 0);
		}
	}

	/**
	 * 标题处理，如果点击查询，或者弹出的内容list变了，可以使用此方法来处理 当点击查询后，点击dialog选项，
	 * 所关联的方法会回调，提交请求需在onTitleClick
	 */
	protected void setTitlePopup(final List<Dictitem> dicts) {
		// Every click builds a new popup from dicts. Picking an item calls onTitleClick if this
		// activity implements TitleJumpClick, otherwise the title becomes the item's name. The
		// list reference is captured, so later changes to the same list object show in later
		// popups.
		mTitleHelper.setCenter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsPopup rp = new AbsPopup(v, dicts) {

					@Override
					protected void onPopupItemClick(Dictitem item) {
						if (BaseFragmentActivity.this instanceof TitleJumpClick) {
							((TitleJumpClick) BaseFragmentActivity.this)
									.onTitleClick(item);
						} else {
							BaseFragmentActivity.this.setTitle(item.getDictname());
						}
					}

					@Override
					protected void onPopupDismiss() {

					}

				};
				rp.show();
			}
		});
	}

	protected void setDoubleListTitlePopup(final List<GroupDictitem> dicts) {
		// Two-level version of setTitlePopup using GroupDictitem lists, with the same item
		// routing.
		mTitleHelper.setCenter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsDoubleListPopup rp = new AbsDoubleListPopup(v, dicts) {

					@Override
					protected void onPopupItemClick(Dictitem item) {
						if (BaseFragmentActivity.this instanceof TitleJumpClick) {
							((TitleJumpClick) BaseFragmentActivity.this)
									.onTitleClick(item);
						} else {
							BaseFragmentActivity.this.setTitle(item.getDictname());
						}
					}

					@Override
					protected void onPopupDismiss() {

					}

				};
				rp.show();
			}
		});
	}

	private void hideFragment(FragmentTransaction ft) {
		for (int i = 0; i < toggleTab.size(); i++) {
			Fragment hisFragment = getSupportFragmentManager().findFragmentByTag(
					toggleTab.get(i));
			ft.hide(hisFragment);
		}
	}

	@Override
	public void showProgressDialog() {
		showProgressDialog(getString(R.string.data_loading));
	}

	@Override
	public void showProgressDialog(String text) {
		showProgressDialog(text, true);
	}

	@Override
	public void showProgressDialog(String text, boolean canBack) {
		// One dialog is reused, so canBack only takes effect when it is first created. E.g.
		// ("Loading", false) then ("Saving", true) keeps canBack false but changes the text to
		// "Saving".
		if (progressDialog == null) {
			progressDialog = new DataLoadingProgressDialog(this, text, canBack);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.setProgressText(text);
			progressDialog.show();
		} else {
			progressDialog.setProgressText(text);
		}
	}

	@Override
	public void dismissProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public DataLoadingProgressDialog getProgressDialog() {
		return progressDialog;
	}

	@Override
	public void showErrorToast(String message) {
		CustomToast.show(this, message);
	}


	/**
	 * Implemented by a subclass to take over title-popup item clicks instead of the default title
	 * change.
	 */
	public interface TitleJumpClick {
		public void onTitleClick(Dictitem item);
	}

	

}
