package com.garmevan.hsluser.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.garmevan.hsluser.activity.CasePhotoActivity;
import com.garmevan.hsluser.activity.SplashActivity;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.application.App;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

public class ViewUtils {
    /**
     * 获取屏幕的宽(像素)
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) App.mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕的高(像素)
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) App.mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * dp转px
     *
     * @param dp 需要转换的dp值
     * @return 转换结果，单位为px
     */
    public static int dpToPx(int dp) {
        final float scale = App.mContext.getResources().getDisplayMetrics().density;
        // Truncates. At density 2.75, 80dp gives 220px and 86dp gives 236 (236.5 cut down).
        return (int) (dp * scale);
    }

    /**
     * px转dp
     *
     * @param px 需要转换的px值
     * @return 转换结果，单位为dp
     */
    public static int pxToDp(int px) {
        final float scale = App.mContext.getResources().getDisplayMetrics().density;
        // Truncates toward zero. At density 2.0, 3px gives 1dp.
        return (int) (px / scale);
    }

    /**
     * @param dividend 被除数
     * @param divisor  除数 (非int)
     */
    public static int divideToInt(int dividend, float divisor) {
        // Float division, then truncation: 7 / 2.0f gives 3.
        return (int) (dividend / divisor);
    }

    /**
     * 图片旋转
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, ((float) bmp.getWidth() / 2), ((float) bmp.getHeight() / 2));

        int translateX = 0;
        int translateY = 0;
        float[] arr = new float[9];
        if (degrees == 90) {
            translateX = bmp.getHeight();
        } else {
            translateX = bmp.getHeight();
            translateY = bmp.getWidth();
        }

        matrix.getValues(arr);
        matrix.postTranslate(translateX - arr[Matrix.MTRANS_X], translateY - arr[Matrix.MTRANS_Y]);

        // The output always has width and height swapped, as for a quarter turn.
        Bitmap bm1 = Bitmap.createBitmap(bmp.getHeight(), bmp.getWidth(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(bm1);
        canvas.drawBitmap(bmp, matrix, paint);
        return bm1;
    }

    /**
     * 图片截屏
     */
    public static Bitmap captureView(View view) {
        int height = view.getHeight(); // 高度
        LogUtil.logInfo("-=-=宽=-=-", view.getWidth() + "====");
        LogUtil.logInfo("-=-=高=-=-", view.getHeight() + "====");
        // A zero width or height here, before layout, makes createBitmap throw. RGB_565 has no
        // alpha, so transparent parts of the view are not kept.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static String formatFileSize(Activity activity, long fileS) {// 转换文件大小
        return Formatter.formatFileSize(activity, fileS);
    }

    public static String formatPrice(BigDecimal money) {
        if (money == null) return "0.00";

        // DecimalFormat rounds HALF_EVEN, so 100.675 gives "100.68" and 100.665 gives "100.66".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String saveMoney = decimalFormat.format(money);

        BigDecimal bdParams = new BigDecimal(saveMoney);
        BigDecimal bd = new BigDecimal(money.intValue());
        if (bd.compareTo(money) == 0) {
            //若金额是100，返回100.00
            decimalFormat = new DecimalFormat("0.00");
        } else if (bdParams.compareTo(money) == 0) {
            //若金额是100.67，返回100.67
            return saveMoney;
        } else {
            //若金额是100.6700000,返回100.67
            decimalFormat = new DecimalFormat("0.00");
        }
        return decimalFormat.format(money);
    }

    public static String formatDecimal(BigDecimal decimal, String formatValue) {
        // On null, the pattern itself is returned, so passing "0.00" returns "0.00".
        if (decimal == null) return formatValue;

        DecimalFormat decimalFormat = new DecimalFormat(formatValue);
        return decimalFormat.format(decimal);
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param activity 要设置的activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarTransparent(Activity activity) {
        // The splash screen's window is left untouched.
        if (activity instanceof SplashActivity) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option;
                // These two screens skip the light-status-bar flag, so status icons stay light
                // over their content. That flag only takes effect from API 23.
                if (activity instanceof ZoomImageActivity || activity instanceof CasePhotoActivity) {
                    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Before Lollipop, only a translucent status bar is available, not a transparent
                // color.
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    public static Toast toast;

    /**
     * One toast is reused, so repeated calls replace the text instead of queuing. It is built on
     * the application context, not the given one.
     */
    public static void showNoMoreToast(Context context) {
        if (toast == null) {
            toast = Toast.makeText(App.mContext, "", Toast.LENGTH_SHORT);
        }

        toast.setText("没有更多了");
        toast.show();
    }

    public static void setDrawableLeft(Context context, TextView buyVipTypeText, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        buyVipTypeText.setCompoundDrawables(drawable, null, null, null);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) App.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * On the main thread the task runs before this returns. From any other thread it is posted and
     * runs later.
     */
    public static void runOnUiThread(Runnable r) {
        // 判断当前线程是否是主线程
        if (App.getMainThreadId() == Process.myTid()) {
            // 如果是直接运行
            r.run();
        } else {
            // 否则把任务交给主线程处理
            App.handler.post(r);
        }
    }

    public static int getItemWidth() {
        // Integer math, dividing before multiplying. On a 1080px screen at density 3: 1080/7 =
        // 154, times 5 = 770, minus 96 and 72 = 602, divided by 3 = 200.
        return (ViewUtils.getScreenWidth() / 7 * 5 - ViewUtils.dpToPx(16) * 2 - ViewUtils.dpToPx(12) * 2) / 3;
    }

    public static void setCursorToEnd(EditText... editTexts) {
        for (int i = 0; i < editTexts.length; i++) {
            Editable text = editTexts[i].getText();
            editTexts[i].setSelection(text.length());
        }
    }

    public static void setBold(TextView... textViews) {
        if (textViews == null) return;
        TextPaint tp;
        for (int i = 0; i < textViews.length; i++) {
            tp = textViews[i].getPaint();
            tp.setFakeBoldText(true);
        }
    }

    public static void setNotBold(TextView... textViews){
        if (textViews == null) return;
        TextPaint tp;
        for (int i = 0; i < textViews.length; i++) {
            tp = textViews[i].getPaint();
            tp.setFakeBoldText(false);
        }
    }

    public static float getDensity() {
        return App.mContext.getResources().getDisplayMetrics().density;
    }

    public static void requestEditFocus(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        //请求获得焦点
        et.requestFocus();
        et.findFocus();
        showKeyboard(et);
    }
    public static void showKeyboard(EditText view) {
        // 显示键盘
        InputMethodManager inputManager = (InputMethodManager) App.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void moveCursorToEnd(EditText mEidtText) {
        Editable etable = mEidtText.getText();
        Selection.setSelection(etable, etable.length());
    }

    public static boolean isMainThread() {
        return App.getMainThreadId() == Process.myTid();
    }

    /**
     * Types other than 0 to 3 give "", never null.
     */
    public static String getHouseTypeName(int type) {
        String houseTypeName = "";
        switch (type) {
            case 0:
                houseTypeName = "普通住宅";
                break;
            case 1:
                houseTypeName = "二手房";
                break;
            case 2:
                houseTypeName = "排屋房";
                break;
            case 3:
                houseTypeName = "别墅";
                break;
        }

        return houseTypeName;
    }

    /**
     * Adds the unread counts of all conversations and skips null ones. With no conversations the
     * result is 0.
     */
    public static int getUnreadMessageCount() {
        int unreadCount = 0;
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        if (allConversations != null && allConversations.size() != 0) {
            for (Map.Entry<String, EMConversation> entry : allConversations
                    .entrySet()) {
                EMConversation e = entry.getValue();
                if (e == null) {
                    continue;
                }
                //获取未读消息数目
                unreadCount += e.getUnreadMsgCount();
            }
        }
        return unreadCount;
    }
}
