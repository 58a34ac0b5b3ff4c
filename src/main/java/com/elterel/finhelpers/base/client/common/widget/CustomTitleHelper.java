/*
 * Controls the common title bar views, looked up by id in the Activity passed in. The constructor
 * applies the one-button style, makes the left button finish the Activity, and gives the right
 * button an empty handler. setStyle switches which parts of the bar are visible. The setTitle
 * variants switch between text and image. The setCenter variants make the center area clickable
 * and mark it with a down arrow. setTitlePopup combines these to show an AbsPopup of Dictitem
 * entries that updates the title when an entry is chosen.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * A custom title bar for activity.
 * 
 * Before you use custom title, the activity layout must contain the common title views.
 * 
 */
public class CustomTitleHelper implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * These are the style codes setStyle accepts; any other value throws.
     */
    public static final int   WITH_NO_BUTTON = 0;

    public static final int   WITH_ONE_BUTTON  = 1;

    public static final int   WITH_TWO_BUTTON  = 2;
    
    public static final int   WITH_HOME_SEARCH = 3;

    protected Activity        mContext;

    protected ImageView       leftButton;

    protected Button          rightButton;

    protected ImageView       rightImg;

    protected LinearLayout    center;

    protected TextView        title;

    protected ImageView       titleImg;

    protected int             mStyle = WITH_NO_BUTTON;

    protected ViewGroup       llCommonTop;

    public CustomTitleHelper(Context context) {
        // The context must be an Activity whose layout contains the title ids, since every view is
        // looked up from it.
        this.mContext = (Activity) context;
        llCommonTop = (ViewGroup) mContext.findViewById(R.id.ll_common_title);
        this.leftButton = (ImageView) mContext.findViewById(R.id.btn_title_left);
        this.center = (LinearLayout) mContext.findViewById(R.id.btn_title_center);
        this.title = (TextView) mContext.findViewById(R.id.tv_title_text);
        this.titleImg = (ImageView) mContext.findViewById(R.id.iv_title_text);
        this.rightButton = (Button) mContext.findViewById(R.id.btn_title_right);
        this.rightImg = (ImageView) mContext.findViewById(R.id.img_title_right);
        // The default style shows only the left button. The empty right-button handler below stays
        // in place until the caller replaces it.
        setStyle(CustomTitleHelper.WITH_ONE_BUTTON);
        setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    public void setStyle(int style) {
        // mStyle is assigned before validation, so after an invalid style throws, getStyle still
        // returns that value.
        this.mStyle = style;
        switch (mStyle) {
            case WITH_NO_BUTTON:
                llCommonTop.setVisibility(View.VISIBLE);
                hideLeftButton();
                hideRightButton();
                center.setVisibility(View.VISIBLE);
                break;

            case WITH_ONE_BUTTON:
                llCommonTop.setVisibility(View.VISIBLE);
                showLeftButton();
                hideRightButton();
                center.setVisibility(View.VISIBLE);
                break;

            case WITH_TWO_BUTTON:
                llCommonTop.setVisibility(View.VISIBLE);
                showLeftButton();
                showRightButton();
                center.setVisibility(View.VISIBLE);
                break;
            case WITH_HOME_SEARCH:
                // The home-search style hides the whole bar and leaves the buttons and center
                // visibility as they were.
                llCommonTop.setVisibility(View.GONE);
                break;
            default:
                throw new IllegalArgumentException("Custom title bar: no such style");
        }
    }

    public int getStyle() {
        return mStyle;
    }

    public void setTitle(int rsid) {
        String text = mContext.getString(rsid);
        setTitle(text);
        // Only the resource-id variant turns off clicks on the center; the String variant leaves
        // clickability unchanged.
        center.setClickable(false);
    }

    public void setTitle(String text) {
        // Text that StringUtil.isEmpty reports as empty becomes a single space, and other text is
        // trimmed; for example, "  Home " becomes "Home".
        String txt = !StringUtil.isEmpty(text) ? text.trim() : " ";
        title.setText(txt);
        title.setVisibility(View.VISIBLE);
        titleImg.setVisibility(View.GONE);
    }

    /**
     * The image replaces the text view: both occupy the same slot and only one is visible at a
     * time.
     */
    public void setTitleImage(int rsid) {
        title.setVisibility(View.GONE);
        titleImg.setImageResource(rsid);
        titleImg.setVisibility(View.VISIBLE);
    }

    public void appendTitle(String text) {
        // Appends to the current text without the trimming or placeholder that setTitle applies.
        title.append(text);
    }

    public void setLeftButton(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButton(int rsid, View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        // The resource is set as the view's background, not as its image content.
        leftButton.setBackgroundResource(rsid);
    }

    public void setRightButton(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButton(int rsid, View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setBackgroundResource(rsid);
    }

    public void setCenter(String text, View.OnClickListener listener) {
        setTitle(text);
        setCenter(listener);
    }

    public void setTitlePopup(final List<Dictitem> dicts, final BaseActivity.TitleJumpClick titleJumpClick) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The list is checked at click time, and it is captured by reference, so later
                // changes to it are visible here.
                if (dicts.isEmpty()) {
                    return;
                }

                // A new popup is built on each click, anchored to the clicked center view.
                AbsPopup rp = new AbsPopup(v, dicts) {

                    @Override
                    protected void onPopupItemClick(Dictitem item) {
                        // 回调标题选择，同步title
                        if (titleJumpClick != null) {
                            // The caller's callback runs before the title is changed to the chosen
                            // item's name.
                            titleJumpClick.onTitleClick(item);
                        }

                        setTitle(item.getDictname());
                    }

                    @Override
                    protected void onPopupDismiss() {

                    }
                };
                rp.show();
            }
        };
        setCenter(listener);
    }

    /**
     * 设置标题点击监听，且设置背景为: 向下箭头
     * 
     * @param listener
     */
    public void setCenter(View.OnClickListener listener) {
        // The down-arrow background is applied even when listener is null; hideCenterBg removes
        // it.
        title.setBackgroundResource(R.drawable.title_popup_down);
        if (listener != null) {
            center.setClickable(true);
            center.setOnClickListener(listener);
        } else {
            center.setClickable(false);
        }
    }

    /**
     * 标题栏无背景
     */
    public void hideCenterBg() {
        title.setBackgroundResource(0);
    }

    public void setCenter(int textId, View.OnClickListener listener) {
        // setTitle(int) turns clicks off first, and setCenter then re-enables them only if
        // listener is non-null.
        setTitle(textId);
        setCenter(listener);
    }

    public void setCenter(int right, String text, View.OnClickListener listener) {
        setTitle(text);
        // Goes through setTitleDrawableRight(int), which uses a drawable padding of 5.
        setTitleDrawableRight(right);
        setCenter(listener);
    }

    public void setCenter(int right, int textId, View.OnClickListener listener) {
        // Unlike the other overloads, this one skips the down-arrow background and sets the
        // resource text directly, without setTitle's trimming.
        center.setClickable(listener != null);
        setTitleDrawableRight(right);
        title.setText(textId);
        center.setOnClickListener(listener);
    }

    public void setTitleDrawableRight(Drawable right) {
        setTitleDrawableRight(right, 0);
    }

    public void setTitleDrawableRight(Drawable right, int padding) {
        // The padding is set first, then the drawable is placed at the end of the text. Passing
        // null for the other sides removes any drawables there.
        setTitleDrawablesPadding(padding);
        title.setCompoundDrawablesWithIntrinsicBounds(null,
                                                      null,
                                                      right,
                                                      null);
    }

    public void setTitleDrawableRight(int drawableId) {
        // The default gap is 5, which setCompoundDrawablePadding interprets as pixels.
        setTitleDrawableRight(drawableId, 5);
    }

    public void setTitleDrawableRight(int drawableId, int padding) {
        setTitleDrawablesPadding(padding);
        Drawable right = mContext.getResources().getDrawable(drawableId);
        setTitleDrawableRight(right);
    }

    public void setTitleDrawablesPadding(int padding) {
        title.setCompoundDrawablePadding(padding);
    }

    public void setCenterClickable(boolean clickable) {
        center.setClickable(clickable);
    }

    private void hideLeftButton() {
        leftButton.setVisibility(View.INVISIBLE);
    }

    private void hideRightButton() {
        rightButton.setVisibility(View.INVISIBLE);
    }

    private void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    private void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    private void hideRightImg() {
        rightImg.setVisibility(View.INVISIBLE);
    }

    private void showRightImg() {
        rightImg.setVisibility(View.VISIBLE);
    }

    public void setHomeSearch(View.OnClickListener listener) {
    }

    public String getHomeSearchText() {
        return "";
    }

    public View getTitleView() {
        return llCommonTop;
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public LinearLayout getCenter() {
        return center;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public void setRightImg(ImageView rightImg) {
        // Swaps only the stored reference; the bar's own view and its visibility are not changed.
        this.rightImg = rightImg;
    }
}
