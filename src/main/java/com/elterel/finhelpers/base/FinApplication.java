/*
 * Application subclass that, at process start, publishes itself and its application context
 * through static getters and loads Config from an optional raw resource named config. It then uses
 * the resulting Config flags to start the Baidu map SDK, install a crash handler, turn on
 * StrictMode logging and upgrade encryption of stored preferences. Loading Config comes first
 * because every later step branches on its fields. The nested ExceptionHandler becomes the
 * process-wide default uncaught-exception handler: it shows a toast and records the throwable on a
 * helper thread, waits, then kills the process.
 */
package com.elterel.finhelpers.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.exception.ExceptionUtil;
import com.elterel.finhelpers.base.framework.exception.FinException;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.InputStream;

public class FinApplication extends Application {

    private static FinApplication singleton;

    /**
     * Returns null until onCreate has run, so code that runs before the application object is
     * created cannot rely on it.
     */
    public static FinApplication getInstance() {
        return singleton;
    }

    public static final String KEY = "PLACEHOLDER_KEY_24_CHARS";

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and getContext already work for anything the following init
        // steps reach.
        singleton = this;
        Log.v(TAG, "here is run");

        context = getApplicationContext();


        // init must come before every Config check below, because Config.init may change those
        // fields from the raw resource.
        init();
        initEngineManager();

        // The handler is installed when either logging flag is set; otherwise uncaught exceptions
        // go to the platform default handler.
        if (Config.IS_LOG_OUT || Config.IS_EXCEPTION_LOG_OUT) {
            ExceptionHandler exceptionHandler = ExceptionHandler
                    .getInstance();
            exceptionHandler.init(this);
        }
        // The SDK_INT check matches @TargetApi(9), since StrictMode exists only from API 9; both
        // policies only log violations instead of crashing.
        if (Config.isDemo && Build.VERSION.SDK_INT >= 9) {
            StrictMode
                    .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll().penaltyLog().build());
        }
        initImageLoader();
        initShareEncrypt();
    }

    private void initShareEncrypt() {
        if (Config.isEncryptUserData) {
            SysSharePres.getInstance().upgradeEncrypt();
        }
    }

    private void initImageLoader() {
        if (Config.isFromNostra13) {
            int loadingImage = SystemManage
                    .getIdentifierDrawable("show_image_loading");
            // If getDrawable throws for the looked-up id, the id is reset to 0, and the next check
            // replaces 0 with the launcher icon.
            try {
                // Check if resource exists
                getResources().getDrawable(loadingImage);
            } catch (Exception e) {
                LogUtil.e("G3Application", "Unable to find resource: "
                        + loadingImage);
                loadingImage = 0;
            }
            if (loadingImage == 0) {
                loadingImage = R.drawable.ic_launcher;
            }

        }
    }

    private void init() {
        // getIdentifier returns 0 when no raw resource named config is packaged, and Config.init
        // is then skipped.
        int id = getResources().getIdentifier("config", "raw",
                getPackageName());
        if (id != 0) {
            InputStream iStream = getResources().openRawResource(id);
            Config.init(iStream);
        }
    }

    public void initEngineManager() {
        if (Config.isBaiduEnable) {
            SDKInitializer.initialize(getApplicationContext());
        }
    }

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * 应用程序异常日志记录
     */
    static final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        public static final boolean DEBUG = true;
        /**
         * Whatever handler was installed before init; uncaughtException falls back to it.
         */
        private Thread.UncaughtExceptionHandler mDefaultHandler;
        private static final ExceptionHandler INSTANCE = new ExceptionHandler();
        FinApplication mContext;

        private ExceptionHandler() {
        }

        public static ExceptionHandler getInstance() {
            return INSTANCE;
        }

        public void init(FinApplication ctx) {
            mContext = ctx;
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // From here on this instance receives uncaught exceptions from every thread in the
            // process.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // handleException returns false only for a null throwable, so the previous handler is
            // used only then; every real crash takes the else branch.
            if (!handleException(ex) && mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            } else {
                try {
                    // The 4-second pause gives the helper thread started by handleException time
                    // to show its toast and record the exception before the process dies; an
                    // interrupt only shortens the wait.
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                }

                // killProcess followed by System.exit(10) ends the process, so control never
                // returns to the crashed thread.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }

        }

        /**
         * 自定义异常捕获处理函数
         *
         * @param ex
         * @return
         */
        private boolean handleException(final Throwable ex) {
            if (ex == null) {
                return false;
            }
            new Thread() {

                @Override
                public void run() {
                    // A new thread has no Looper, and Toast needs one to show, so prepare and loop
                    // are required; loop blocks and keeps this thread alive until the process is
                    // killed.
                    Looper.prepare();
                    Toast.makeText(mContext, "系统出错,即将退出...", Toast.LENGTH_LONG)
                            .show();

                    recordException(ex);
                    LogUtil.e(TAG, FinException.getExceptionMsg(ex));

                    Looper.loop();
                }

            }.start();

            return true;
        }

        /**
         * Records through a plain ExceptionUtil unless Config.EXCEPTION_CLASS names a class. That
         * class is loaded by name and must be an ExceptionUtil subclass with an accessible
         * no-argument constructor. Reflection failures are only logged, and the throwable is then
         * not recorded here.
         */
        final void recordException(Throwable ex) {
            if (StringUtil.isEmpty(Config.EXCEPTION_CLASS)) {
                new ExceptionUtil().e(ex);
            } else {
                try {
                    Class<?> module = Class.forName(Config.EXCEPTION_CLASS);
                    ExceptionUtil executor = (ExceptionUtil) module
                            .newInstance();
                    executor.e(ex);
                } catch (InstantiationException e) {
                    Log.e(TAG, e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, e.getMessage());
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                }

            }

        }
    }

    static final String TAG = FinApplication.class.getSimpleName();
}
