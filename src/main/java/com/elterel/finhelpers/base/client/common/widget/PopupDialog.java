/*
 * A Dialog that passes each touch event reaching onTouchEvent to an optional listener set through
 * setOnTouchEventListener, and then reports the event as unhandled.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * 有事件回调的Dialog
 */
public class PopupDialog extends Dialog {


    public PopupDialog(Context context) {
        super(context);
    }

    public PopupDialog(Context context, int theme) {
        super(context, theme);
    }

    private onTouchEventListener mListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            mListener.onTouchEvent(event);
        }
        // Returning false leaves the event unconsumed, so the listener only observes touches.
        return false;
    }

    public final void setOnTouchEventListener(onTouchEventListener l) {
        mListener = l;
    }

    public interface onTouchEventListener {
        void onTouchEvent(MotionEvent event);
    }
}
