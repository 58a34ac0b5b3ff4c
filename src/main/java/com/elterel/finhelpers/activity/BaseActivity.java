/*
 * Base activity that forwards its resume and pause callbacks to every handler in one static list,
 * so a handler registered once is notified by each activity extending this class.
 */
package com.elterel.finhelpers.activity;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Activity的基类，用于定义所有Activity的属性和方法
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static, so the list is shared by all activities and outlives them; handlers stay in it until
     * some caller removes them.
     */
    public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();
	
	@Override
    protected void onResume() {
        super.onResume();
        if (mListeners.size() > 0) {
            for (BackPressHandler listener : mListeners) {
                listener.activityOnResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListeners.size() > 0) {
            for (BackPressHandler listener : mListeners) {
                listener.activityOnPause();

            }
        }
    }
    
    public interface BackPressHandler {
        void activityOnResume();

        void activityOnPause();
    }
}
