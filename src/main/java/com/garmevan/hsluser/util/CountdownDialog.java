/*
 * Shows one modal confirmation dialog with a title, bold content and description, a cancel text, a
 * confirm button and a countdown label driven by a static Handler. showDialog inflates the layout,
 * stores the label and both buttons in static fields, restarts the countdown and builds the
 * dialog. The Handler then ticks once per second against those same fields. Because every field is
 * static, only the most recently shown dialog is tracked, and dismissDialog closes just that one.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;

public class CountdownDialog {
    private static AlertDialog dialog;
    private static TextView countdownText;
    private static TextView cancelView;
    private static Button sureButton;
    /**
     * Seconds still to display; reset to 4 on each showDialog and again when a countdown finishes.
     */
    private static int mCountdownSeconds = 4;

    public static void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(Context context, String title, String contentStr, String desc, View.OnClickListener onClickListener) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_time_dialog, null, false);
        countdownText = (TextView) headerView.findViewById(R.id.id_countdown_tv);
        TextView countdownDesc = (TextView) headerView.findViewById(R.id.id_content_tv2);
        TextView titleText = (TextView) headerView.findViewById(R.id.id_title_tv);
        TextView contentText = (TextView) headerView.findViewById(R.id.id_content_tv);
        cancelView = (TextView) headerView.findViewById(R.id.id_cancel_tv);
        sureButton = (Button) headerView.findViewById(R.id.id_sure_btn);

        countdownText.setVisibility(View.VISIBLE);

        // Drops any tick still queued from an earlier dialog, so two countdowns never run against
        // the shared fields; the first new tick arrives one second later.
        countdownHandler.removeMessages(1);
        mCountdownSeconds = 4;
        countdownHandler.sendEmptyMessageDelayed(1, 1000);

        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // An empty content or description leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(contentStr)) {
            contentText.setText(contentStr);
            ViewUtils.setBold(contentText);
        }

        if (!TextUtils.isEmpty(desc)) {
            countdownDesc.setText(desc);
            ViewUtils.setBold(countdownDesc);
        }

        // With a null listener the confirm button gets no click handler here.
        if (onClickListener != null) {
            sureButton.setOnClickListener(onClickListener);
        }

        // Dismisses through the static field, so it closes whichever dialog was shown last.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new AlertDialog.Builder(context, R.style.mineDialog).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(headerView);

        // The context must be an Activity or this cast fails; the view width becomes the display
        // width minus 90dp, centred in the window.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(90);
        layoutParams.gravity = Gravity.CENTER;
    }

    private static Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    if (mCountdownSeconds > 0) {
                        // The post-decrement shows the value before lowering it: ticks at 1 to 4
                        // seconds show (4秒) down to (1秒), and the fifth tick at 5 seconds hides
                        // the label and enables both buttons.
                        countdownText.setText("(" + mCountdownSeconds-- + "秒)");
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        countdownText.setVisibility(View.GONE);
                        cancelView.setEnabled(true);
                        sureButton.setEnabled(true);
                        mCountdownSeconds = 4;
                    }
            }
            return true;
        }
    });
}
