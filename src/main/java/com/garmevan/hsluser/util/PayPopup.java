/*
 * Shows one bottom payment sheet whose views, data and listeners all live in static fields, so
 * each show() replaces the previous popup and its views. show() inflates the layout, binds the
 * views, fills in the price, displays the sheet at the bottom of parent and dims the activity
 * window. The shared clickListener then routes taps to whichever listeners the setters stored.
 * Listeners are read at tap time and stay set across later shows, and the dismiss listener
 * restores full window opacity.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.math.BigDecimal;

public class PayPopup {
    /**
     * Replaced on every show(); dismiss() acts only on the most recent popup.
     */
    private static PopupWindow popupWindow;

    private static ImageView closeButton;
    private static TextView totalPriceText;
    private static LinearLayout alipayLayout;
    private static LinearLayout wechatLayout;
    private static CheckBox alipayCheck;
    private static CheckBox wechatCheck;
    private static Button payButton;

    private static BigDecimal price;
    private static String description;
    private static Boolean cancelled = false;
    /**
     * Holds the last activity passed to show() until the next call replaces it.
     */
    private static Activity activity;

    private static CancelListener cancelListener;
    private static PayListener payListener;
    private static AlipayListener alipayListener;
    private static WechatListener wechatListener;

    public static void setAlipayListener(AlipayListener alipayListener) {
        PayPopup.alipayListener = alipayListener;
    }


    public static void setCancelListener(CancelListener cancelListener) {
        PayPopup.cancelListener = cancelListener;
    }

    public static void setPayListener(PayListener payListener) {
        PayPopup.payListener = payListener;
    }

    public static void setWechatListener(WechatListener wechatListener) {
        PayPopup.wechatListener = wechatListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * 支付回调
     */
    public interface PayListener {
        void onPay();
    }

    public interface AlipayListener {
        void onAlipaySelected();
    }

    public interface WechatListener {
        void onWechatSelected();
    }

    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static void show(Activity activity, View parent, BigDecimal price, String description) {
        PayPopup.activity = activity;
        PayPopup.price = price;
        PayPopup.description = description;
        View v = LayoutInflater.from(PayPopup.activity).inflate(R.layout.layout_product_pay_message, null, false);
        closeButton = (ImageView) v.findViewById(R.id.id_cancle);
        totalPriceText = (TextView) v.findViewById(R.id.id_total_price);
        alipayLayout = (LinearLayout) v.findViewById(R.id.id_alipay_ll);
        wechatLayout = (LinearLayout) v.findViewById(R.id.id_wechat_ll);
        alipayCheck = (CheckBox) v.findViewById(R.id.id_alipay_check);
        wechatCheck = (CheckBox) v.findViewById(R.id.id_wechat_check);
        payButton = (Button) v.findViewById(R.id.id_pay_btn);
        // BigDecimal's string form is shown as is, so a price with scale two prints as "12.50",
        // and a null price prints "null".
        totalPriceText.setText(price + "");
        // Dismissing the earlier sheet fires its own dismiss listener, which resets alpha to 1.0
        // before the new sheet dims the window again below.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Uses the activity argument of this show() call, captured by the anonymous
                // listener.
                setWindowAlpha(activity, 1.0f);
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(v);
        // Applied after showing; the 0.4 dim stays until the dismiss listener restores 1.0.
        setWindowAlpha(activity, 0.4f);
        closeButton.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        // A back press with repeat count 0 returns false, so it is not consumed here; every other
        // key, including repeated back events, returns true and is consumed.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * The context must be an Activity or the cast throws; exactly 1.0f clears FLAG_DIM_BEHIND and
     * any other value adds it, and the alpha takes effect only when the attributes are written
     * back.
     */
    private static void setWindowAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        params.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        activity.getWindow().setAttributes(params);
    }

    /**
     * Dispatches on view id, so each bound view must keep the id it is matched against here.
     */
    private static View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // This case does not call dismiss(); cancelled becomes true only when a cancel
                // listener is set.
                case R.id.id_cancle:
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                        cancelled = true;
                    }
                    break;
                case R.id.id_alipay_ll:
                    // Selecting one payment row unchecks the other, so at most one box is checked
                    // after any row tap.
                    alipayCheck.setChecked(true);
                    wechatCheck.setChecked(false);
                    if (alipayListener != null) {
                        alipayListener.onAlipaySelected();
                    }
                    break;
                case R.id.id_wechat_ll:
                    alipayCheck.setChecked(false);
                    wechatCheck.setChecked(true);
                    if (wechatListener != null) {
                        wechatListener.onWechatSelected();
                    }
                    break;
                // The pay listener runs while the sheet is still showing; dismiss() then restores
                // the window alpha.
                case R.id.id_pay_btn:
                    if (payListener != null) {
                        payListener.onPay();
                    }
                    dismiss();

                    break;
            }
        }
    };
}
