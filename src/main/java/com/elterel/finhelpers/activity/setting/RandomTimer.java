/*
 * Runs a countdown on a clickable TextView. startTimer schedules a task that fires once a second
 * on a background Timer thread, decrements the shared availtime counter and posts a message to
 * timeHandle. timeHandle updates the view on the thread whose Looper it was created on. While
 * counting, the view is grey, shows the seconds left and cannot be clicked. When the count drops
 * below zero, the timer stops and the view gets back its configured background, text and padding
 * and becomes clickable.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.elterel.finhelpers.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 定时器
 */
public class RandomTimer {

    private TextView tvRandom;
    private Context mContext;
    /**
     * Message codes for the two states timeHandle handles; messages with any other what value are
     * ignored.
     */
    private static final int TIME_ARRIVE = 1000;
    private static final int TIME_GOING = 1001;
    private int buttonBgRec = R.drawable.comm_btn;
    private String buttonDefaultStr = "获取验证码";
    /**
     * Seconds left, written by the timer task and read by the handler to build the label; starts
     * at 30 and is set back to 30 after each finished countdown.
     */
    private int availtime = 30;

    /**
     * 描述: 利用Handle发送message
     */
    Handler timeHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The restore uses buttonBgRec and buttonDefaultStr as they are at this moment, so
            // setter calls made during a countdown show up when it ends.
            if (msg.what == TIME_ARRIVE) {// 时间到，恢复初始状态
                tvRandom.setBackgroundResource(buttonBgRec);
                tvRandom.setText(buttonDefaultStr);
                // Restored horizontal padding is spacing_2x, narrower than the spacing_4x used
                // while counting.
                tvRandom.setPadding(
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_2x),
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_1x),
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_2x),
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_1x));
                tvRandom.setClickable(true);
            } else if (msg.what == TIME_GOING) {// 计时中，显示剩余秒数并禁止点击
                String availtimeTips = availtime + "秒";
                tvRandom.setBackgroundResource(R.drawable.comm_btn_grey);
                tvRandom.setPadding(
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_4x),
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_1x),
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_4x),
                        mContext.getResources().getDimensionPixelSize(R.dimen.spacing_1x));
                tvRandom.setText(availtimeTips);
                tvRandom.setClickable(false);
            }
        }

    };

    /**
     * The Context is used only to read the dimension resources for padding.
     */
    public RandomTimer(Context context, TextView tvRandom) {
        this.tvRandom = tvRandom;
        this.mContext = context;
    }

    /**
     * 
     * 设置按钮背景
     * 
     * @param buttonBgRec 按钮背景
     */
    public void setButtonBgRec(int buttonBgRec) {
        this.buttonBgRec = buttonBgRec;
    }

    /**
     * 
     * 设置按钮默认字体
     * 
     * @param buttonDefaultStr 字符串
     */
    public void setButtonDefaultStr(String buttonDefaultStr) {
        this.buttonDefaultStr = buttonDefaultStr;
    }

    /**
     * 
     * @Title: startTimer
     * @Description: 开启定时器, 定时完毕后改变控件文字及状态 (无返回参数)
     */
    public void startTimer() {
        // 开啟計時器
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Trace: 30 becomes 29 on the first tick ("29秒"); the 30th tick shows "0秒", and
                // the 31st gives -1, so the view is restored about 31 seconds after start.
                availtime--;
                if (availtime < 0) {
                    // Cancelling stops this Timer's thread, so no more ticks arrive after the
                    // restore message.
                    timer.cancel();
                    timeHandle.sendEmptyMessage(TIME_ARRIVE);
                    availtime = 30; // 恢复初始读秒数，以便二次重发此方法
                } else {
                    timeHandle.sendEmptyMessage(TIME_GOING);
                }
            }

        };
        // The first tick is delayed 1000 ms, so the view keeps its previous look for the first
        // second.
        timer.schedule(task, 1000, 1000);
    }
}
