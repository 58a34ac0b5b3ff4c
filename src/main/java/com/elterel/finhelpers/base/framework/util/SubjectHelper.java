/*
 * Applies a skin to image views, view backgrounds and list selectors by loading drawables from an
 * installed package whose name is kept in the "theme" preferences file. One shared instance holds
 * that package's Resources. getThemeId refreshes them from the stored name on every call, then
 * maps a local resource ID to the same-named, same-typed resource there. While SUBJECT_OFF is true
 * the reset methods use the view's own resources; otherwise a lookup miss falls back to them.
 */
package com.elterel.finhelpers.base.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elterel.finhelpers.base.FinApplication;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

/**
 * @Description: 换肤工具
 */
public class SubjectHelper{
    /**
     * Name of the private preferences file used by every getter and setter below.
     */
    private static final String SP_THEME = "theme";

    private Resources themeResources = null;
    /**
     * setThemeResources overwrites this before any lookup, so this starting value is never used to
     * find resources.
     */
    private String themePackageName = SubjectHelper.class.getPackage().getName();

    //换肤功能是否关闭
    public static boolean SUBJECT_OFF = true;

    private static final String TAG = SubjectHelper.class.getSimpleName();

    private SubjectHelper() {
    }

    /**
     * The holder defers creating the instance until getInstance is first called, and JVM class
     * initialisation makes that happen once.
     */
    private static class SubjectHelperHolder {
        static final SubjectHelper INSTANCE = new SubjectHelper();
    }

    public static SubjectHelper getInstance() {
        return SubjectHelperHolder.INSTANCE;
    }

    /**
     * 取得主题
     */
    public String getTheme() {

        SharedPreferences sp = FinApplication.getContext().getSharedPreferences(SP_THEME, Context.MODE_PRIVATE);
        // With no stored value, the app's own package is the theme, so lookups resolve to its
        // bundled resources.
        return sp.getString("package", FinApplication.getContext().getPackageName());

    }

    /**
     * 设置主题
     *
     * @param defPackage 包名
     */
    public void setTheme(String defPackage) {
        SharedPreferences sp = FinApplication.getContext().getSharedPreferences(SP_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("package", defPackage);
        // commit writes synchronously, so the next getTheme call in setThemeResources sees the new
        // package.
        editor.commit();

    }

    /**
     * 根据资源名取得主题
     */
    public String getThemeByRes(String Res) {

        SharedPreferences sp = FinApplication.getContext().getSharedPreferences(SP_THEME, Context.MODE_PRIVATE);
        // Returns an empty string when nothing was stored under this name.
        return sp.getString(Res, "");

    }

    /**
     * 设置主题
     *
     * @param Res   资源名
     * @param value 资源ID
     */
    public void putThemeByRes(String Res, String value) {
        SharedPreferences sp = FinApplication.getContext().getSharedPreferences(SP_THEME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Res, value);
        editor.commit();
    }

    /**
     * Runs on every lookup, so a package changed through setTheme takes effect on the next reset.
     */
    private void setThemeResources(Context context) {
        PackageManager pm = context.getPackageManager();
        themePackageName = getTheme();
        try {
            themeResources = pm.getResourcesForApplication(themePackageName);

        } catch (PackageManager.NameNotFoundException e) {
            themePackageName = context.getPackageName();
            themeResources = context.getResources();
            setTheme(themePackageName);
            LogUtil.e(TAG, "themePackageName =" + themePackageName);
        }
    }

    /**
     * 重置ImageView的图片
     */
    public void resetImage(ImageView view, int resId) {
        Drawable drawable;
        Context context = view.getContext();

        if (SUBJECT_OFF) {
            drawable = context.getResources().getDrawable(resId);
            view.setImageDrawable(drawable);
        } else {

            // This must run before themeResources is read, since it is what fills that field.
            int id = getThemeId(resId, context);
            try {
                drawable = themeResources.getDrawable(id);
                view.setImageDrawable(drawable);
            } catch (Resources.NotFoundException e) {
                drawable = context.getResources().getDrawable(resId);
                view.setImageDrawable(drawable);
                LogUtil.e(TAG, "resetImage:" + e.toString());
            }
        }
    }

    /**
     * 根据resId取得主题资源的id
     */
    public int getThemeId(int resId, Context context) {

        // Fills themeResources and themePackageName, which the identifier lookup below reads.
        setThemeResources(context);

        // 取得资源类型
        String type = context.getResources().getResourceTypeName(resId);
        // 取得资源名
        String name = context.getResources().getResourceEntryName(resId);
        // 主题中的id
        int id = themeResources.getIdentifier(name, type, themePackageName);
        // For example, a local drawable bg_title gives type "drawable" and name "bg_title"; the
        // result is the theme package's ID for its own bg_title, or 0 if it has none.
        return id;
    }

    /**
     * 重置View的背景
     */
    public void resetBackgroud(View view, int resId) {
        // Same flow as resetImage, but the drawable becomes the view's background.
        Drawable drawable;
        Context context = view.getContext();

        if (SUBJECT_OFF) {
            drawable = context.getResources().getDrawable(resId);
            view.setBackgroundDrawable(drawable);
        } else {

            int id = getThemeId(resId, context);

            try {
                drawable = themeResources.getDrawable(id);
                view.setBackgroundDrawable(drawable);
            } catch (Resources.NotFoundException e) {
                drawable = context.getResources().getDrawable(resId);
                view.setBackgroundDrawable(drawable);
                LogUtil.e(TAG, "resetBackgroud:" + e.toString());
            }
        }
    }

    /**
     * Same flow as resetImage, but the drawable becomes the list's item selector.
     */
    public void resetSelector(ListView view, int resId) {
        Drawable drawable;
        Context context = view.getContext();

        if (SUBJECT_OFF) {
            drawable = context.getResources().getDrawable(resId);
            view.setSelector(drawable);
        } else {

            int id = getThemeId(resId, context);

            try {
                drawable = themeResources.getDrawable(id);
                view.setSelector(drawable);
            } catch (Resources.NotFoundException e) {
                drawable = context.getResources().getDrawable(resId);
                view.setSelector(drawable);
                LogUtil.e(TAG, "resetSelector:" + e.toString());
            }
        }
    }
}
