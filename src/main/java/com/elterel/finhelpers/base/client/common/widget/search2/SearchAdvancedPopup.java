/*
 * Dialog form of the advanced search. The constructor builds one ViewFactoryHD input per
 * constraint inside a DialogCustom, and show sizes the dialog from the screen. The go button
 * collects ViewFactory.getResult, dismisses the dialog and hands the list to the subclass's
 * onPopupClick.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.util.List;

public abstract class SearchAdvancedPopup implements View.OnClickListener,SearchPopup {
    ViewFactory viewFactory;
    LinearLayout root;
    private DialogCustom mRegionPop = null;
    private View anchor;

    /**
     * Runs from the constructor, so every field it sets is ready before show. The anchor here only
     * supplies the Context.
     */
    protected void init(View anchor, List<FilterConstraint> constraints){
        Context context = anchor.getContext();
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_search_adavance, null);
        LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutPar);


        root = (LinearLayout) view.findViewById(R.id.search_constrains_parent);
        View btnGo = view.findViewById(R.id.search_constrains_go);
        btnGo.setOnClickListener(this);
        viewFactory = new ViewFactoryHD(context);


        for (int i = 0; i < constraints.size(); i++) {
            FilterConstraint fc = constraints.get(i);
            View childView = viewFactory.viewCreator(fc, root);
            // Tags each child with its constraint the same way SearchAdvancedActivity does, so
            // getResult sees the same tagged children in both screens.
            childView.setTag(R.id.search_factory_tag, fc);
            root.addView(childView);
        }

        DialogCustom.Builder customBuilder = new DialogCustom.Builder(context);
        customBuilder.setTitle("");
        customBuilder.setView(view);

        mRegionPop = customBuilder.create();
    }

    public SearchAdvancedPopup(View anchor, List<FilterConstraint> constraints) {
        this.anchor = anchor;
        init(anchor, constraints);
    }

    @Override
    public void show(Activity activity) {
        // Width is the screen width minus 120 dp on each side, and height is four fifths of the
        // screen height. For example, if 120 dp is 240 px on a 1920 x 1200 screen, the dialog is
        // 1440 x 960.
        int padding = SystemManage.dip2px(activity,120f);
        int width = activity.getResources().getDisplayMetrics().widthPixels - padding*2;
        int height = activity.getResources().getDisplayMetrics().heightPixels*4/5;
        mRegionPop.show(width, height);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_constrains_go) {
            // Reads the inputs before dismissing, then passes them to onPopupClick.
            List<FilterConstraint> constraint = viewFactory.getResult(root);
            mRegionPop.dismiss();
            onPopupClick(constraint);
        }
    }

    protected abstract void onPopupClick(List<FilterConstraint> item);
}
