/*
 * Abstract helper that binds a LockPatternView on a host Activity to a flow for either setting or
 * checking a gesture password. Subclasses supply onResult and onShowMsg to receive outcomes and
 * prompts. In setting mode the pattern must be drawn twice identically before it is saved. In
 * check mode it is compared with the saved string. Static methods manage the persisted open flag,
 * the auto/manual type and the stored pattern in SysSharePres, start or stop GestrueService, and
 * send the ACTION_OPEN broadcast it reacts to. Construct the helper first, since that locates the
 * views, then call setActionListener.
 */
package com.elterel.finhelpers.base.client.business.gestrueLock.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.business.gestrueLock.adapter.ScreenSaverAdapter;
import com.elterel.finhelpers.base.client.business.gestrueLock.view.LockPatternView;
import com.elterel.finhelpers.base.client.business.gestrueLock.view.LockPatternView.Cell;
import com.elterel.finhelpers.base.client.business.gestrueLock.view.LockPatternView.DisplayMode;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势工具类</br>
 */
public abstract class GestrueUtil {

    public static final String ACTION_OPEN = "open";
    public static final String ACTION_CHECK = "check";
    public static final String ACTION_REST = "rest";
    public static final String ACTION_INIT = "init";
    public static final String ACTION_CLOSE = "close";


    /**
     * Counts failures within this instance only; it is reset by a success, and the fifth failure
     * triggers reachFaultNumber.
     */
    private int wrongNumCount = 0;
    private static final int MAX_TRY_COUNT = 5;

    /**
     * Holds the first drawing in setting mode; null means the next drawing is treated as the
     * first.
     */
    private String tempPattern = null;
    private LockPatternView lockPatternView;

    private Context context;

    private static final String KEY_OPEN = "gestrue_open";
    private static final String KEY_TYPE = "gestrue_type";
    private static final String KEY_LOCK_PWD = "gestrue_lock_pwd";


    private ScreenSaverAdapter gridAdapter;

    private boolean isNeedCheckDotNum = false;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public GestrueUtil(Context context) {
        this.context = context;
        Activity activity = (Activity) context;
        init(context, activity.getWindow().getDecorView());
    }

    public GestrueUtil(Context context, View view) {
        this.context = context;
        init(context, view);
    }

    private void init(Context context, View view) {
        Activity activity = (Activity) context;
        // The lock view is required, because most methods use it without a null check; the mark
        // grid is optional and is skipped when absent.
        lockPatternView = (LockPatternView) activity.findViewById(R.id.gesture_lockpatternview);

        GridView markGv = (GridView) activity.findViewById(R.id.gesture_mark_gv);

        if (markGv != null) {
            initGridViewSpacing(markGv);
            gridAdapter = new ScreenSaverAdapter(context);
            markGv.setAdapter(gridAdapter);
        }

        tempPattern = null;    //临时图案置空
    }

    protected void initGridViewSpacing(GridView markGv) {
        markGv.setHorizontalSpacing(5);
        markGv.setVerticalSpacing(5);
    }

    /**
     * 初始化设置</br>
     *
     * @param pattern
     */
    private void initSetting(List<Cell> pattern) {
        // First drawing: it is stored as text, then rejected if the optional minimum-dot rule
        // fails. Second drawing: it is compared with the first. A mismatch discards both drawings.
        // A match saves the pattern and reports success.
        showGridMark(pattern);

        if (tempPattern == null) {

            tempPattern = LockPatternUtils.patternToString(pattern);

            if (isNeedCheckDotNum() && !overDotNum()) {

                tempPattern = null;

                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                clearPatternDelayed(lockPatternView);

                onShowMsg("手势密码不能少于4个点");

                return;
            }

            closeFirstDraw(pattern);

        } else {

            int result = checkPattern(pattern, tempPattern);

            if (result == 0) {
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                clearPatternDelayed(lockPatternView);

                tempPattern = null;
                if (gridAdapter != null) gridAdapter.clear();

                onShowMsg("与上次输入不一致，请重新设置");
            } else {

                saveLockPattern(pattern);

                lockPatternView.clearPattern();

                onResult(true);
            }
        }
    }

    protected void closeFirstDraw(List<Cell> pattern) {
        lockPatternView.clearPattern();
        onShowMsg("请再次绘制解锁图案");
    }

    /**
     * Drops the first and last characters of the stored string and counts the comma-separated
     * pieces. Four or more pass; for example, an interior "0,1,2" gives three pieces and fails.
     */
    private boolean overDotNum() {
        String dot = tempPattern.substring(1, tempPattern.length() - 1);
        String[] dotAarry = dot.split(",");

        return dotAarry != null && dotAarry.length >= 4;
    }

    public void resetGesture() {
        if (gridAdapter != null) gridAdapter.clear();

        lockPatternView.clearPattern();
        tempPattern = null;    //临时图案置空

        onShowMsg("绘制解锁图案");
    }

    /**
     * 验证设置时的输入</br>
     *
     * @param pattern
     */
    private void checkSetting(List<Cell> pattern) {
        showGridMark(pattern);

        int result = checkPattern(pattern);
        onResult(result == 0 ? false : true);
    }

    public void setPaintStrokeWidth(float width) {
        lockPatternView.setPaintStrokeWidth(width);
    }

    public void setPaintColor(int color) {
        lockPatternView.setPaintColor(color);
    }

    public void setGesturesCircleStyle(int mDrawableDefault, int mDrawableSildDefault) {
        lockPatternView.setGesturesCircleStyle(mDrawableDefault, mDrawableSildDefault);
    }


    /**
     * 记录结果</br>
     *
     * @param result
     */
    public void recordResult(int result) {

        if (result == 0) {
            wrongNumCount++;

            if (wrongNumCount == MAX_TRY_COUNT) {
                reachFaultNumber();
            } else {
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                clearPatternDelayed(lockPatternView);

                int leftChance = MAX_TRY_COUNT - wrongNumCount;
                if (leftChance > 0) {
                    onShowMsg("密码错误，还可以再输入" + leftChance + "次");
                }
            }
        } else {
            wrongNumCount = 0;

            lockPatternView.clearPattern();
        }
    }

    /**
     * Wipes all saved gesture settings, then reports failure after 500 ms. new Handler() uses the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    protected void reachFaultNumber() {
        forget();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onResult(false);
            }
        }, 500L);
    }

    /**
     * 延迟清除图案</br>
     *
     * @param lockPatternView
     */
    private void clearPatternDelayed(final LockPatternView lockPatternView) {
        // The 1-second delay keeps the Wrong display visible before the drawing is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lockPatternView.clearPattern();
            }
        }, 1000L);
    }


    /**
     * 忘记手势
     */
    public static void forget() {
        // Removing the keys makes isOpened false and returns isTypeAuto to its default of true.
        SysSharePres.getInstance().remove(KEY_OPEN);
        SysSharePres.getInstance().remove(KEY_TYPE);
        SysSharePres.getInstance().remove(KEY_LOCK_PWD);
    }

    public void setActionListener(final String action) {

        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                // ACTION_REST and ACTION_INIT both use the two-draw setting flow. Any action other
                // than these and ACTION_CHECK installs a listener that ignores drawings and shows
                // no prompt.
                if (ACTION_REST.equals(action) || ACTION_INIT.equals(action)) {
                    initSetting(pattern);
                } else if (ACTION_CHECK.equals(action)) {
                    checkSetting(pattern);
                }
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
            }
        });

        if (ACTION_REST.equals(action) || ACTION_INIT.equals(action)) {
            onShowMsg("绘制解锁图案");
        } else if (ACTION_CHECK.equals(action)) {
            onShowMsg("请输入手势密码");
        }
    }

    /**
     * 显示图像匹配</br>
     * <p/>
     * Args :</br>
     *
     * @param pattern void
     */
    private void showGridMark(List<Cell> pattern) {
        if (gridAdapter != null) {
            byte[] res = new byte[pattern.size()];
            for (int i = 0, len = res.length; i < len; i++) {
                Cell cell = pattern.get(i);
                // Maps the 3x3 grid to indexes 0 to 8; for example, row 1, column 2 gives 1*3+2 =
                // 5.
                res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
            }
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < res.length; i++) {
                list.add((int) res[i]);
            }

            gridAdapter.clear();
            gridAdapter.addAll(list);
        }
    }

    /**
     * 判断程序是否在前台运行</br>
     * <p/>
     * Args : @param context</br>
     * Args : @return boolean [true 在前台]</br>
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // A null process list is treated as not in the foreground.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named after the package and marked IMPORTANCE_FOREGROUND counts.
            if (appProcess.processName.equals(packageName) 
            		&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
                return true;
            }
        }
        return false;
    }

    /**
     * 开启手势拉起服务</br>
     * <p/>
     * Args : @param context</br>
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, GestrueService.class);
        // Keeps the service running exactly when gesture protection is switched on.
        if (isOpened()) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    /**
     * 发送手势自动拉起广播</br>
     * <p/>
     * Args : @param context void</br>
     * Exception :</br>
     */
    public static void sendAutoBroadcast(Context context) {
        // Sends the open broadcast only in automatic mode; sendPullBroadcast below covers manual
        // mode.
        if (isTypeAuto()) {
            Intent intent = new Intent();
            intent.setAction(ACTION_OPEN);
            context.sendBroadcast(intent);
        } else {
            //do nothing
        }
    }

    /**
     * 发送手动拉起广播</br>
     * <p/>
     * Args : @param context void</br>
     * Exception :</br>
     */
    public static void sendPullBroadcast(Context context) {
        if (isTypeAuto()) {
            //do nothing
        } else {
            Intent intent = new Intent();
            intent.setAction(ACTION_OPEN);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 判断是否创建了手势</br>
     * <p/>
     * Args : @return boolean</br>
     */
    public static boolean isCreated() {
        return StringUtil.isNotEmpty(getLockPaternString());
    }

    /**
     * 判断手势密码是否打开</br>
     * <p/>
     * Args : @return boolean [true 开启]</br>
     */
    public static boolean isOpened() {
        return SysSharePres.getInstance().getBoolean(KEY_OPEN, false);
    }

    /**
     * 设置打开状态</br>
     * <p/>
     * Args : @param status void</br>
     */
    public static void setOpenStatus(boolean status) {
        SysSharePres.getInstance().putBoolean(KEY_OPEN, status);
    }

    /**
     * 判断拉起方式是否是自动拉起手势</br>
     * <p/>
     * Args : @return boolean [true 自动]</br>
     */
    public static boolean isTypeAuto() {
        // Defaults to automatic when the type was never saved.
        return SysSharePres.getInstance().getBoolean(KEY_TYPE, true);
    }

    /**
     * 设置打开方式</br>
     * <p/>
     * Args : @param status void</br>
     */
    public static void setOpenType(boolean status) {
        SysSharePres.getInstance().putBoolean(KEY_TYPE, status);
    }

    /**
     * 保存解锁图案</br>
     * <p/>
     * Args : @param pattern void</br>
     */
    private void saveLockPattern(List<Cell> pattern) {
        SysSharePres.getInstance().putString(KEY_LOCK_PWD, LockPatternUtils.patternToString(pattern));
    }

    /**
     * 校验设置</br>
     * <p/>
     * Args : @param pattern
     * Args : @return</br>
     */
    private int checkPattern(List<Cell> pattern, String tempPattern) {
        String temp = LockPatternUtils.patternToString(pattern);
        // Returns 1 when the two text forms are equal and 0 otherwise, the same convention as
        // recordResult.
        return tempPattern.equals(temp) ? 1 : 0;

    }

    /**
     * 检查 用户 选择的 密码 等于 历史 保存的 密码 Args : @param pattern Args :
     * 
     * @return 0：不匹配，1匹配
     */
    private int checkPattern(List<Cell> pattern) {
        String lockPwd = getLockPaternString();

        // With no saved pattern, every drawing fails.
        if (lockPwd.equals("")) {
            return 0;
        } else {
            return lockPwd.equals(LockPatternUtils.patternToString(pattern)) ? 1 : 0;
        }
    }

    /**
     * 获取解锁图案</br>
     * <p/>
     * Args : @return String</br>
     */
    public static String getLockPaternString() {
        return SysSharePres.getInstance().getString(KEY_LOCK_PWD);
    }

    /**
     * 保存解锁图案
     *
     * @param password
     */
    public void saveLockPattern(String password) {
        // Stores the string as given, so it must use the LockPatternUtils.patternToString form, or
        // checkPattern will never match it.
        SysSharePres.getInstance().putString(KEY_LOCK_PWD, password);
    }

    public abstract void onResult(boolean isSuccess);

    public abstract void onShowMsg(String msg);

    /**
     * False by default, so the four-dot minimum applies only when a subclass or caller turns it
     * on.
     */
    public boolean isNeedCheckDotNum() {
        return isNeedCheckDotNum;
    }

    public void setNeedCheckDotNum(boolean isNeedCheckDotNum) {
        this.isNeedCheckDotNum = isNeedCheckDotNum;
    }

    /**
     * 检查并弹出手势锁
     */
    public static class GestrueCheckUtil extends Activity {
        public GestrueCheckUtil() {
            super();
        }

    }
}
