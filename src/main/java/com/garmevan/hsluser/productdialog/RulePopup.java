/*
 * Shows a centered rules dialog over an Activity and reports taps through a static
 * OnConfirmListener. The close image and the confirm button both call onConfirm when a listener is
 * set, and neither one closes the popup. The popup closes through dismiss or an outside touch. Its
 * dismiss listener then restores the window alpha that show lowered to 0.4.
 */
package com.garmevan.hsluser.productdialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.application.App;

public class RulePopup {

    private static PopupWindow popup;
    private static ImageView closeImage;
    private static Button confirmButton;
    private static Activity activity;

    /**
     * Static, so it persists across show calls; setListener may be called before or after show.
     */
    private static RulePopup.OnConfirmListener listener;
    public static void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Each call inflates a new view and popup, replacing the references from any earlier call.
     */
    public static void show(Activity activity) {
        RulePopup.activity = activity;
        // 加载视图xml
        View view = LayoutInflater.from(RulePopup.activity).inflate(R.layout.layout_rule_message, null, false);
        // 实例化视图控件
        closeImage = view.findViewById(R.id.id_cancle_image);
        TextView title = view.findViewById(R.id.id_pop_title);
        confirmButton = view.findViewById(R.id.id_confirm_btn);
        // 设置字体
        App.setTextTypeFace(new TextView[]{title});
        // 创建弹窗对象
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 显示弹窗窗口
        popup.showAtLocation(RulePopup.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupManager.setWindowAlpha(RulePopup.activity, 1.0f);
            }
        });
        // 允许其他区域点击消失
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体的布局
        popup.setContentView(view);
        // 设置背景透明度
        PopupManager.setWindowAlpha(activity, 0.4f);


        confirmButton.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    // 弹框点击事件
    private static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both ids take the same path; without a listener, a tap does nothing.
            switch (view.getId()) {
                case R.id.id_cancle_image:
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    break;
                case R.id.id_confirm_btn:
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    break;
            }
        }
    };

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static void setListener(RulePopup.OnConfirmListener listener) {
        RulePopup.listener = listener;
    }

}
