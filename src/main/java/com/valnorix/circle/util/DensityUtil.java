/*
 * Gathers small view helpers: dp-to-pixel conversion, soft keyboard show and hide, backgrounds and
 * an EditText icon. Most public methods are aliases that pass straight to one real implementation:
 * dip2px for (Context, dp), dpToPxByDensity for (dp, density), hideSoftInputFromWindow for hiding
 * and showSoftInput for showing. The null checks on the keyboard helpers make them safe to call
 * with a missing activity, context or view; they simply do nothing then.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * dp 换算与软键盘。dp to px comes in two forms under several names, as the callers write them:
 * (Context, dp) and (dp, density); the product is the same whichever order the two floats come in.
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.0, giving 5, where a plain cast of 4.5 would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Same work as hideSoftInput, but it takes an Activity instead of any Context.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the window that holds view; flag 0 asks for no
            // special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * dp 转 px（已知屏幕密度），四舍五入
     */
    public static int dpToPxByDensity(float dpValue, float density) {
        // The same rounding as dip2px, but with the density passed in, so no Context is needed.
        return (int) (dpValue * density + 0.5f);
    }

    public static int dipToPxByDensity(float dpValue, float density) {
        return dpToPxByDensity(dpValue, density);
    }

    public static int dp2px(float dpValue, float density) {
        return dpToPxByDensity(dpValue, density);
    }

    public static int dipToPx(float dpValue, float density) {
        return dpToPxByDensity(dpValue, density);
    }

    public static int dpToPx(float dpValue, float density) {
        return dpToPxByDensity(dpValue, density);
    }

    /**
     * px 转 dp（系统屏幕密度）
     */
    public static float pxToDp(float pxValue) {
        // Uses the system Resources, not an app Context, so it needs none. The result is an
        // unrounded float: 30 px at density 1.5 gives 20.0.
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 按宽度等比缩放后的高度
     */
    public static int scaleHeight(int width, int sourceWidth, int sourceHeight) {
        if (sourceWidth <= 0) {
            return 0;
        }
        // Multiplying first keeps the ratio: for width 300 and source 600x400, 300 * 400 / 600 =
        // 200, while 300 / 600 * 400 would give 0.
        return width * sourceHeight / sourceWidth;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which is the case mapped to
        // 0 here.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘，输入焦点给 view
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method attaches to the focused view; without
        // it the keyboard may not appear.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system
            // may decline to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 图片加载前的占位图（作为背景，图片盖在上面）
     */
    public static void setPlaceholder(ImageView view, Drawable drawable) {
        // Set as the background so that the image, once loaded into the ImageView, is drawn over
        // it.
        setBackground(view, drawable);
    }

    public static void setDrawable(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /**
     * 输入框左侧图标
     */
    public static void setEditIcon(EditText editText, int resId) {
        // The resource goes in the left slot; 0 in the others means no drawable there, and any
        // existing top, right or bottom icons are replaced by none.
        editText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
