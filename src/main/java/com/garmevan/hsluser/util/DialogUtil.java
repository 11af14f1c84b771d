/*
 * Static helpers that build, show and track the app's custom dialogs. Each show method inflates a
 * layout, fills in text, attaches the caller's click listeners and creates a non-cancelable dialog
 * with the mineDialog style. It calls show() before setContentView, then sets the content view's
 * width to the display width minus a dp margin and centres it. The dialogs are kept in static
 * fields so that close handlers and dismissAll can reach them. The effect-price dialog reports
 * through the static priceCallback and effectCallback, and the picture-check dialog keeps its
 * views static so refreshPictureCheck can reload them.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseListAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.UpdateBean;
import com.garmevan.hsluser.view.PictureCheckNumView;

import java.util.List;

public class DialogUtil {

    /**
     * Most recently created dialog of each kind. Each show method overwrites its field, and the
     * fields are never cleared, so a reference can outlive its dialog.
     */
    private static AlertDialog commonDialog;
    private static Dialog inputNameDialog;


    private static Dialog tipDialog;
    private static AlertDialog inviteDialog;
    private static AlertDialog imageDialog;
    private static AlertDialog priceDialog;
    private static AlertDialog deleteDialog;
    private static AlertDialog invitePriceDialog;
    private static AlertDialog updateDialog;
    private static AlertDialog warningDialog;
    private static Dialog pictureCheckDialog;
    private static Dialog phoneInputDialog;
    /**
     * Views of the latest picture-check dialog, read by refreshPictureCheck from outside that
     * dialog. They remain set after the dialog is dismissed.
     */
    private static PictureCheckNumView checkNumView;
    private static ImageView checkImageView;

    /**
     * Shared listeners for the effect-price dialog. They are read when the user acts, not when the
     * dialog is built, so a listener set after showing still receives events; a null listener
     * means the event is ignored.
     */
    private static NeedChosenListener priceCallback;
    private static EffectCheckListener effectCallback;

    /**
     * Only the most recently shown dialog of each kind is referenced, because each show call
     * overwrites its field. A dismiss that fails is logged, and the other dialogs in this list
     * are still dismissed.
     */
    public static void dismissAll() {
        try {
            if (commonDialog != null)
                dismissQuietly(commonDialog);
            if (inputNameDialog != null)
                dismissQuietly(inputNameDialog);
            if (phoneInputDialog != null)
                dismissQuietly(phoneInputDialog);
            if (tipDialog != null)
                dismissQuietly(tipDialog);
            if (warningDialog != null)
                dismissQuietly(warningDialog);
            if (imageDialog != null)
                dismissQuietly(imageDialog);
            if (priceDialog != null)
                dismissQuietly(priceDialog);
            if (pictureCheckDialog != null)
                dismissQuietly(pictureCheckDialog);
            if (inviteDialog != null)
                dismissQuietly(inviteDialog);
            if (deleteDialog != null)
                dismissQuietly(deleteDialog);
            if (updateDialog != null)
                dismissQuietly(updateDialog);
            if (invitePriceDialog != null)
                dismissQuietly(invitePriceDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the base Dialog type so that both the AlertDialog fields and the plain Dialog fields
     * go through the same catch.
     */
    private static void dismissQuietly(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether effect images are needed and shows two grids of price checkboxes, one filled
     * from DataSource.getRoomTypes and one from getRoomTypeItems. Both grids start disabled and
     * become editable only when the need option is chosen. Checkbox changes reach effectCallback
     * as they happen, and the final choice reaches priceCallback on save. The context must be an
     * Activity because its window is used for sizing.
     */
    public static void showEffectPriceDialog(final Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_effect_price_dialog, null, false);
        RadioGroup mGroup = (RadioGroup) contentView.findViewById(R.id.id_radio_group);
        final RadioButton mNeed = (RadioButton) contentView.findViewById(R.id.id_radio_need);
        final RadioButton mUnNeed = (RadioButton) contentView.findViewById(R.id.id_radio_unneed);
        GridView mRoomView = (GridView) contentView.findViewById(R.id.id_sigle_gridview);
        GridView m3DView = (GridView) contentView.findViewById(R.id.id_3D_gridview);
        Button mSaveBtn = (Button) contentView.findViewById(R.id.id_save_btn);
        final EffectPriceAdapter mRoomAdapter = new EffectPriceAdapter(context, DataSource.getRoomTypes());
        mRoomView.setAdapter(mRoomAdapter);
        final ThreeDPriceAdapter m3DAdapter = new ThreeDPriceAdapter(context, DataSource.getRoomTypeItems());
        m3DView.setAdapter(m3DAdapter);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither radio button checked, a centred short toast is shown and the dialog
                // stays open, so priceCallback is only ever called after an explicit choice.
                if (!mNeed.isChecked() && !mUnNeed.isChecked()) {
                    Toast toast = Toast.makeText(context, "请选择是否需要效果图!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Closes every tracked dialog, not just this one, before reporting the choice. If
                // the listener opens a new dialog, that dialog is therefore not dismissed by this
                // call.
                dismissAll();
                if (priceCallback != null) {
                    priceCallback.onNeedChosen(mNeed.isChecked());
                }
            }
        });
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both adapters follow the radio choice together. Choosing unneed re-binds the
                // rows disabled, which also unticks them.
                switch (checkedId) {
                    case R.id.id_radio_need:
                        if (mRoomAdapter != null)
                            mRoomAdapter.setEditable(true);
                        if (m3DAdapter != null)
                            m3DAdapter.setEditable(true);
                        break;
                    case R.id.id_radio_unneed:
                        if (mRoomAdapter != null)
                            mRoomAdapter.setEditable(false);
                        if (m3DAdapter != null)
                            m3DAdapter.setEditable(false);
                        break;
                    default:
                        break;
                }

            }
        });
        // The content view is set after show(). Only once setContentView attaches it does
        // contentView have layout params, which are FrameLayout params from the window's content
        // frame; before that getLayoutParams() would be null.
        priceDialog = new AlertDialog.Builder(context, R.style.mineDialog).create();
        priceDialog.show();
        priceDialog.setCanceledOnTouchOutside(false);
        priceDialog.setCancelable(false);
        priceDialog.setContentView(contentView);
        // params is the object the view holds, so changing its fields changes the view's layout
        // directly without calling setLayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // The width leaves a 76 dp margin. For example, on a 1080 px wide display, if dpToPx(76)
        // returns 228, the content is 852 px wide.
        params.width = context.getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
    }

    /**
     * 版本更新提示
     */
    public static void showUpdateDialog(Activity mContext, UpdateBean.UpdateMessage responseBean, View.OnClickListener cancleClick, View.OnClickListener onClickListener) {
        // Shows version name, size and description from responseBean and picks between two button
        // layouts. The dialog never dismisses itself: both update buttons share onClickListener
        // and both close controls share cancleClick, so closing is up to the caller. With a null
        // responseBean, only the listeners are bound and the layout's default texts and
        // visibilities stay.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_update_dialog, null, false);
        ImageView mWaitUpdate = (ImageView) contentView.findViewById(R.id.id_wait_iv);
        View mLine = contentView.findViewById(R.id.id_line_view);
        TextView mVersionName = (TextView) contentView.findViewById(R.id.id_version_tv);//版本名称
        TextView mDescription = (TextView) contentView.findViewById(R.id.id_description_tv);//版本描述
        TextView mSize = (TextView) contentView.findViewById(R.id.id_size_tv);//版本大小
        LinearLayout mGoUpdate = (LinearLayout) contentView.findViewById(R.id.id_go_layout);
        Button goUpdateBtn = (Button) contentView.findViewById(R.id.id_get_new_btn);
        LinearLayout mChooseLayout = (LinearLayout) contentView.findViewById(R.id.id_choose_layout);
        TextView mCancle = (TextView) contentView.findViewById(R.id.id_cancel_tv);
        Button mUpdate = (Button) contentView.findViewById(R.id.id_sure_btn);
        ViewUtils.setBold(mVersionName);
        if (responseBean != null) {
            long size = responseBean.getSize();
            String mNewCharacteristics = responseBean.getNewCharacteristics();
            String mEdition = responseBean.getEdition();
            // When getCoerceUpdate() is 1, the single go-update button is shown together with the
            // wait icon and divider line. Any other value shows the cancel/confirm pair instead,
            // and the wait icon and line are hidden.
            if (responseBean.getCoerceUpdate() == 1) {
                mGoUpdate.setVisibility(View.VISIBLE);
                mChooseLayout.setVisibility(View.GONE);
                mWaitUpdate.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
            } else {
                mGoUpdate.setVisibility(View.GONE);
                mChooseLayout.setVisibility(View.VISIBLE);
                mWaitUpdate.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
            }
            // The size from the bean (a long) is turned into display text by
            // ViewUtils.formatFileSize.
            String pkgSize = ViewUtils.formatFileSize(mContext, size);
            mVersionName.setText("发现新版本 " + mEdition);
            mSize.setText(pkgSize);
            mDescription.setText(mNewCharacteristics);
        }
        goUpdateBtn.setOnClickListener(onClickListener);
        mUpdate.setOnClickListener(onClickListener);
        mWaitUpdate.setOnClickListener(cancleClick);
        mCancle.setOnClickListener(cancleClick);
        updateDialog = new AlertDialog.Builder(mContext, R.style.mineDialog).create();
        updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.setContentView(contentView);
    }

    /**
     * 删除确认
     */
    public static void showDeleteDialog(Activity mContext, String title, String headerUrl, String userName, String phone, View.OnClickListener click) {
        // Each text is applied only when non-empty, so an empty title, name or phone leaves the
        // layout's default text. The name view is made visible only when a name is given. Cancel
        // dismisses deleteDialog itself, but the confirm click is the caller's and does not
        // dismiss. The context must be an Activity.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_delete_dialog, null, false);
        TextView mTitleTv = (TextView) contentView.findViewById(R.id.id_title_tv);
        ImageView mHeader = (ImageView) contentView.findViewById(R.id.id_user_header);
        TextView mUserName = (TextView) contentView.findViewById(R.id.id_user_name);
        TextView mUserPhone = (TextView) contentView.findViewById(R.id.id_user_phone);
        Button mSure = (Button) contentView.findViewById(R.id.id_sure_btn);
        TextView mCancle = (TextView) contentView.findViewById(R.id.id_cancel_tv);
        ViewUtils.setBold(mTitleTv, mUserName);
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
        if (!TextUtils.isEmpty(userName)) {
            mUserName.setText(userName);
            mUserName.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(phone))
            mUserPhone.setText(phone);
        // Without a URL the header falls back to the bundled ic_header drawable, so a recycled
        // layout never shows an empty image.
        if (!TextUtils.isEmpty(headerUrl)) {
            GlideUtil.display(mContext, headerUrl, mHeader);
        } else {
            mHeader.setImageResource(R.drawable.ic_header);
        }
        mSure.setOnClickListener(click);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null)
                    deleteDialog.dismiss();
            }
        });
        deleteDialog = new AlertDialog.Builder(mContext, R.style.mineDialog).create();
        deleteDialog.show();
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(false);
        deleteDialog.setContentView(contentView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = mContext.getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(90);
        params.gravity = Gravity.CENTER;
    }


    /**
     * Reloads the captcha image and clears the typed code, but only for the views of the last
     * picture-check dialog. Before any such dialog has been shown, both steps are skipped. The URL
     * carries the stored session_id, the current time in ms as ts, and App.getMd5ScurityNum(ts),
     * all passed through App.toServer.
     */
    public static void refreshPictureCheck(Context context) {
        if (checkImageView != null) {
            String jsessionid = PreferenceUtil.getString("session_id");
            long ts = System.currentTimeMillis();
            String codeUrl = App.toServer("https://app.decor.example/validCode;jsessionid=" + jsessionid + "?ts=" + ts + "&signa=" + App.getMd5ScurityNum(ts));
            // Drops any cached Picasso entry for this exact URL before loading it into the same
            // ImageView.
            Picasso.with(context).invalidate(codeUrl);//清除缓存
            Picasso.with(context).load(codeUrl).into(checkImageView);
        }
        if (checkNumView != null)
            checkNumView.setText("");

    }

    /**
     * 图片校验码
     */
    public static void showPictureCheckDialog(final Context context, final CodeInputListener codeListener, DialogInterface.OnDismissListener dismissListener) {
        // Shows an image code with an input view. A complete input is forwarded to codeListener
        // while the dialog stays open, so the caller decides whether to dismiss it or call
        // refreshPictureCheck. The context must be an Activity, because it is cast for sizing.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_picture_check_dialog, null, false);
        LinearLayout mClose = (LinearLayout) contentView.findViewById(R.id.id_layout_cancel);
        checkImageView = (ImageView) contentView.findViewById(R.id.id_picture_check);
        TextView changePicBtn = (TextView) contentView.findViewById(R.id.id_change_picture);
        checkNumView = (PictureCheckNumView) contentView.findViewById(R.id.id_check_num);
        // The views are stored in the static fields first so that refreshPictureCheck and the
        // change-picture handler act on this dialog's views.
        checkNumView.setShowText(true);
        // The image height is set to keep a 2.8:1 ratio to a width of screen width minus 232 dp.
        // For example, a maxWidth of 700 px gives a height of 250 px; the int cast truncates any
        // fraction.
        int maxWidth = ViewUtils.getScreenWidth() - ViewUtils.dpToPx(232);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkImageView.getLayoutParams();
        params.height = (int) ((float) maxWidth / 2.8);
        checkImageView.requestLayout();
        String jsessionid = PreferenceUtil.getString("session_id");
        long ts = System.currentTimeMillis();
        final String codeUrl = App.toServer("https://app.decor.example/validCode;jsessionid=" + jsessionid + "?ts=" + ts + "&signa=" + App.getMd5ScurityNum(ts));
        // The logged URL leaves out the session id and signature that the loaded URL contains.
        LogUtil.logInfo("-=-=图片验证码url-=-", "https://app.decor.example/validCode?ts=" + ts + "=====");
        // NO_CACHE tells Picasso to skip its cache lookup, so the first image is always fetched
        // from the network.
        Picasso.with(context).load(codeUrl).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_CACHE).into(checkImageView);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureCheckDialog != null) {
                    pictureCheckDialog.dismiss();
                }
            }
        });
        changePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNumView.setText("");
                // Each refresh builds a new URL with a fresh ts and signature, so Picasso fetches
                // a new image.
                refreshPictureCheck(context);
            }
        });
        // PictureCheckNumView decides when input is complete. Only the finished string is passed
        // on, and nothing is reported while it is partial.
        checkNumView.setOnInputComplete(new PictureCheckNumView.PictureCheckInputListener() {
            @Override
            public void onInputComplete(String result) {
                if (codeListener != null) {
                    codeListener.onCodeInput(result);
                }
            }
        });
        pictureCheckDialog = new Dialog(context, R.style.mineDialog);
        // The dismiss listener runs for every dismissal: the close button and also dismissAll.
        pictureCheckDialog.setOnDismissListener(dismissListener);
        // An empty BitmapDrawable replaces the style's window background, so only the inflated
        // layout draws a background.
        pictureCheckDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        pictureCheckDialog.setCancelable(false);
        pictureCheckDialog.setCanceledOnTouchOutside(false);
        pictureCheckDialog.show();
        pictureCheckDialog.setContentView(contentView);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        contentParams.gravity = Gravity.CENTER;
    }


    /**
     * 输入姓名
     */
    public static void showInputNameDialog(final Context context, String title, final NameConfirmListener listener) {
        // Shows a titled text field with cancel and confirm. Confirm passes the trimmed text to
        // the listener (an empty field gives "") but does not dismiss, so the listener must close
        // the dialog when the input is accepted. The context must be an Activity.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_input_name, null, false);
        final EditText mName = (EditText) contentView.findViewById(R.id.id_name_et);
        TextView mTitleTv = (TextView) contentView.findViewById(R.id.id_title_tv);
        TextView mCancleTv = (TextView) contentView.findViewById(R.id.id_left_tv);
        Button mConfirm = (Button) contentView.findViewById(R.id.id_right_btn);
        ViewUtils.setBold(mTitleTv);
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputNameDialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String result = mName.getText().toString().trim();
                    listener.onNameConfirmed(result);
                }
            }
        });
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);

        inputNameDialog = new Dialog(context, R.style.mineDialog);
        inputNameDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        inputNameDialog.setCancelable(false);
        inputNameDialog.setCanceledOnTouchOutside(false);
        inputNameDialog.show();
        inputNameDialog.setContentView(contentView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
        // The keyboard is requested only after the content is attached, so the EditText is in the
        // window when it takes focus.
        ViewUtils.showKeyboard(mName);
    }


    /**
     * 展示设计图
     */
    public static void showImageDialog(Context context, String explain, String imageUrl) {
        // Shows a design image with an optional caption. The image is loaded only for a non-empty
        // URL and the caption set only for non-empty text; the close area dismisses imageDialog.
        // The context must be an Activity.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_show_image_dialog, null, false);
        ImageView mImage = (ImageView) content.findViewById(R.id.id_design_iv);
        TextView mExplain = (TextView) content.findViewById(R.id.id_design_desc);
        TextView mCancle = (TextView) content.findViewById(R.id.id_icon_cancle);
        RelativeLayout cancelLayout = (RelativeLayout) content.findViewById(R.id.id_layout_cancle);
        // App.setTextTypeFace is applied to the close text, which suggests it renders as an icon
        // glyph.
        App.setTextTypeFace(mCancle);
        if (!TextUtils.isEmpty(imageUrl))
            GlideUtil.display(context, imageUrl, mImage);
        if (!TextUtils.isEmpty(explain))
            mExplain.setText(explain);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelLayout != null)
                    imageDialog.dismiss();
            }
        });
        imageDialog = new AlertDialog.Builder(context, R.style.mineDialog).create();
        imageDialog.setCanceledOnTouchOutside(false);
        imageDialog.setCancelable(false);
        imageDialog.show();
        imageDialog.setContentView(content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
    }

    /**
     * 确认二次提示
     */
    public static void showConfirmDialog(Context context, String content, String cancle, String sure, View.OnClickListener cancleListener, View.OnClickListener sureListener) {
        // A two-button confirmation whose texts fall back to the layout defaults when empty.
        // Neither button dismisses by itself, and a null listener leaves that button with no
        // action. With both listeners null, only dismissAll can close the dialog.
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null, false);
        TextView mContent = (TextView) dialogContent.findViewById(R.id.id_content_tv);
        TextView mCancelBtn = (TextView) dialogContent.findViewById(R.id.id_left_tv);
        Button mConfirmBtn = (Button) dialogContent.findViewById(R.id.id_right_btn);
        ViewUtils.setBold(mContent);
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        if (!TextUtils.isEmpty(cancle)) {
            mCancelBtn.setText(cancle);
        }
        if (!TextUtils.isEmpty(sure)) {
            mConfirmBtn.setText(sure);
        }
        if (cancleListener != null) {
            mCancelBtn.setOnClickListener(cancleListener);
        }
        if (sureListener != null) {
            mConfirmBtn.setOnClickListener(sureListener);
        }
        commonDialog = new AlertDialog.Builder(context, R.style.mineDialog).create();
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelable(false);
        commonDialog.show();
        commonDialog.setContentView(dialogContent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        params.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
    }

    /**
     * 提示信息
     */
    public static void showWarningDialog(Context mContext, String title, String content, String cancle, String sure, View.OnClickListener confirmListener) {
        // A titled message with either one or two buttons. Cancel, when shown, dismisses
        // warningDialog itself, but the confirm listener does not dismiss. The context must be an
        // Activity.
        View dialogContent = LayoutInflater.from(mContext).inflate(R.layout.layout_warning_dialog, null, false);
        TextView mTitileTV = (TextView) dialogContent.findViewById(R.id.id_title_tv);
        TextView mContentTV = (TextView) dialogContent.findViewById(R.id.id_content_tv);
        Button mConfirmBtn = (Button) dialogContent.findViewById(R.id.id_sure_btn);
        TextView mCancleTV = (TextView) dialogContent.findViewById(R.id.id_cancel_tv);
        ViewUtils.setBold(mContentTV);
        if (!TextUtils.isEmpty(title))
            mTitileTV.setText(title);
        if (!TextUtils.isEmpty(content))
            mContentTV.setText(content);
        // If either label is empty, only the confirm button stays and takes the non-empty label,
        // with cancle preferred. For example, cancle "" and sure "OK" gives a single "OK" button.
        // If both are empty, the button text is set to sure and so is empty.
        if (TextUtils.isEmpty(cancle) || TextUtils.isEmpty(sure)) {
            if (!TextUtils.isEmpty(cancle)) {
                mConfirmBtn.setText(cancle);
            } else {
                mConfirmBtn.setText(sure);
            }
            mCancleTV.setVisibility(View.GONE);
        } else {
            mCancleTV.setVisibility(View.VISIBLE);
            mCancleTV.setText(cancle);
            mConfirmBtn.setText(sure);
        }
        if (confirmListener != null) {
            mConfirmBtn.setOnClickListener(confirmListener);
        }
        mCancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warningDialog != null)
                    warningDialog.dismiss();
            }
        });
        warningDialog = new AlertDialog.Builder(mContext, R.style.mineDialog).create();
        warningDialog.setCancelable(false);
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.show();
        warningDialog.setContentView(dialogContent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        params.width = ((Activity) mContext).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(90);
        params.gravity = Gravity.CENTER;
    }

    /**
     * 邀请提示
     */
    public static void showInviteDialog(Context context, String title, String content, String cancel, String sure, String area, int houseType, int paystatus, View.OnClickListener cancelClick, View.OnClickListener goClick) {
        // Shows an invitation with area and house type. paystatus 1 shows the cancel/sure pair;
        // any other value shows the single go button. goClick is bound to both the go and sure
        // buttons, so callers handle either layout with one listener. The wait icon dismisses
        // inviteDialog. The context must be an Activity.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_invite_dialog, null, false);
        TextView mTitleTv = (TextView) contentView.findViewById(R.id.id_title_tv);
        TextView mContentTv = (TextView) contentView.findViewById(R.id.id_content_tv);
        ImageView mWait = (ImageView) contentView.findViewById(R.id.id_wait_iv);
        LinearLayout mGoLayout = (LinearLayout) contentView.findViewById(R.id.id_go_layout);
        Button mGoBtn = (Button) contentView.findViewById(R.id.id_go_btn);
        TextView mArea = (TextView) contentView.findViewById(R.id.id_area);
        TextView mRoomType = (TextView) contentView.findViewById(R.id.id_house_type);
        LinearLayout mChoosrLayout = (LinearLayout) contentView.findViewById(R.id.id_choose_layout);
        TextView mCancle = (TextView) contentView.findViewById(R.id.id_cancel_tv);
        Button mSure = (Button) contentView.findViewById(R.id.id_sure_btn);
        ViewUtils.setBold(mContentTv);
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
        if (!TextUtils.isEmpty(content))
            mContentTv.setText(content);
        // The area string is shown with the unit suffix appended, and only when non-empty.
        if (!TextUtils.isEmpty(area))
            mArea.setText(area + "平米");
        if (!TextUtils.isEmpty(cancel))
            mCancle.setText(cancel);
        if (!TextUtils.isEmpty(sure))
            mSure.setText(sure);
        // The int houseType is turned into its display name by ViewUtils.getHouseTypeName, for
        // every value including unknown ones.
        mRoomType.setText(ViewUtils.getHouseTypeName(houseType));
        if (paystatus == 1) {
            mGoLayout.setVisibility(View.GONE);
            mChoosrLayout.setVisibility(View.VISIBLE);
        } else {
            mGoLayout.setVisibility(View.VISIBLE);
            mChoosrLayout.setVisibility(View.GONE);
        }
        mWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteDialog != null)
                    inviteDialog.dismiss();
            }
        });
        // With a null goClick or cancelClick, those buttons keep no handler and do nothing when
        // tapped.
        if (goClick != null) {
            mGoBtn.setOnClickListener(goClick);
            mSure.setOnClickListener(goClick);
        }
        if (cancelClick != null) {
            mCancle.setOnClickListener(cancelClick);
        }
        inviteDialog = new AlertDialog.Builder(context, R.style.mineDialog).create();
        inviteDialog.setCancelable(false);
        inviteDialog.setCanceledOnTouchOutside(false);
        inviteDialog.show();
        inviteDialog.setContentView(contentView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
    }

    /**
     * Replaces any previous listener. The value is static, so it applies to every effect-price
     * grid shown afterwards.
     */
    public static void setEffectCallback(EffectCheckListener listener) {
        effectCallback = listener;
    }

    /**
     * Grid adapter for the effect-image price options. The adapter keeps no per-item checked
     * state: ticks live in the CheckBox views and are reported to effectCallback as they change.
     */
    static class EffectPriceAdapter extends BaseListAdapter<String> {

        private boolean enabled = false;

        /**
         * Re-binds every visible row so the new enabled state applies at once.
         */
        public void setEditable(boolean enabled) {
            this.enabled = enabled;
            notifyDataSetChanged();
        }

        public EffectPriceAdapter(Activity activity, List<String> list) {
            super(activity, list);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                // Row views are inflated once and reused afterwards. The holder cached in the
                // view's tag avoids repeating findViewById.
                view = LayoutInflater.from(activity).inflate(R.layout.item_price, null, false);
            }
            String item = dataList.get(position);
            PriceViewHolder holder = PriceViewHolder.obtain(view);
            holder.checkBox.setText(item);
            if (enabled) {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setTextColor(activity.getResources().getColor(R.color.color_333333));
            } else {
                // When disabled, each row is unticked as well as greyed out, so switching to
                // unneed clears the choices shown in the grid.
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setTextColor(activity.getResources().getColor(R.color.color_999999));
            }
            // The listener is replaced on every bind, so a recycled row reports the position it
            // currently shows.
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (effectCallback != null) {
                        effectCallback.onEffectChecked(position, isChecked);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Same as EffectPriceAdapter except that checkbox changes are reported through on3DChecked,
     * with positions indexing the room-type items list.
     */
    static class ThreeDPriceAdapter extends BaseListAdapter<String> {

        private boolean enabled = false;

        public void setEditable(boolean enabled) {
            this.enabled = enabled;
            notifyDataSetChanged();
        }

        public ThreeDPriceAdapter(Activity activity, List<String> list) {
            super(activity, list);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_price, null, false);
            }
            String item = dataList.get(position);
            PriceViewHolder holder = PriceViewHolder.obtain(view);
            holder.checkBox.setText(item);
            if (enabled) {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setTextColor(activity.getResources().getColor(R.color.color_333333));
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setTextColor(activity.getResources().getColor(R.color.color_999999));
            }
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (effectCallback != null) {
                        effectCallback.on3DChecked(position, isChecked);
                    }
                }
            });
            return view;
        }
    }

    static class PriceViewHolder {
        private final CheckBox checkBox;

        public PriceViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.id_price_check_box);
        }


        /**
         * Returns the holder stored in the view's tag, creating and storing one on the first call
         * for that view.
         */
        public static PriceViewHolder obtain(View view) {
            PriceViewHolder holder = (PriceViewHolder) view.getTag();
            if (holder == null) {
                holder = new PriceViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Receives the complete code that was typed in the picture-check dialog.
     */
    public interface CodeInputListener {
        void onCodeInput(String code);
    }

    /**
     * Positions index the list shown by the grid that fired: room types for onEffectChecked,
     * room-type items for on3DChecked.
     */
    public interface EffectCheckListener {
        void onEffectChecked(int position, boolean isChecked);

        void on3DChecked(int position, boolean isChecked);
    }

    /**
     * Reuses the name-input layout but limits the field to numeric input of at most 11 characters.
     * The trimmed text goes to the same NameConfirmListener without dismissing the dialog. The
     * context must be an Activity.
     */
    public static void showPhoneInputDialog(Context context, String title, final NameConfirmListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_input_name, null, false);
        final EditText mName = (EditText) contentView.findViewById(R.id.id_name_et);
        TextView mTitleTv = (TextView) contentView.findViewById(R.id.id_title_tv);
        TextView mCancleTv = (TextView) contentView.findViewById(R.id.id_left_tv);
        Button mConfirm = (Button) contentView.findViewById(R.id.id_right_btn);
        mName.setInputType(InputType.TYPE_CLASS_NUMBER);
        mName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        ViewUtils.setBold(mTitleTv);
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInputDialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String result = mName.getText().toString().trim();
                    listener.onNameConfirmed(result);
                }
            }
        });
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
        phoneInputDialog = new Dialog(context, R.style.mineDialog);
        phoneInputDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        phoneInputDialog.setCancelable(false);
        phoneInputDialog.setCanceledOnTouchOutside(false);
        phoneInputDialog.show();
        phoneInputDialog.setContentView(contentView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
        ViewUtils.showKeyboard(mName);
    }

    /**
     * Same layout and button rules as showInviteDialog, plus a fixed tip text in id_content. The
     * dialog is tracked in invitePriceDialog, so its wait icon and dismissAll reach this dialog
     * rather than the plain invite dialog.
     */
    public static void showInvitePriceDialog(Context context, String title, String content, String cancel, String sure, String area, int houseType, int paystatus, View.OnClickListener cancelClick, View.OnClickListener goClick) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_invite_dialog, null, false);
        TextView mTitleTv = (TextView) contentView.findViewById(R.id.id_title_tv);
        TextView mContentTv = (TextView) contentView.findViewById(R.id.id_content_tv);
        ImageView mWait = (ImageView) contentView.findViewById(R.id.id_wait_iv);
        LinearLayout mGoLayout = (LinearLayout) contentView.findViewById(R.id.id_go_layout);
        Button mGoBtn = (Button) contentView.findViewById(R.id.id_go_btn);
        TextView mArea = (TextView) contentView.findViewById(R.id.id_area);
        TextView mRoomType = (TextView) contentView.findViewById(R.id.id_house_type);
        LinearLayout mChoosrLayout = (LinearLayout) contentView.findViewById(R.id.id_choose_layout);
        TextView mCancle = (TextView) contentView.findViewById(R.id.id_cancel_tv);
        Button mSure = (Button) contentView.findViewById(R.id.id_sure_btn);
        TextView mTipContent=(TextView)contentView.findViewById(R.id.id_content);
        ViewUtils.setBold(mContentTv);
        mTipContent.setText("您被推荐下单装修项目");
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
        if (!TextUtils.isEmpty(content))
            mContentTv.setText(content);
        if (!TextUtils.isEmpty(area))
            mArea.setText(area + "平米");
        if (!TextUtils.isEmpty(cancel))
            mCancle.setText(cancel);
        if (!TextUtils.isEmpty(sure))
            mSure.setText(sure);
        mRoomType.setText(ViewUtils.getHouseTypeName(houseType));
        if (paystatus == 1) {
            mGoLayout.setVisibility(View.GONE);
            mChoosrLayout.setVisibility(View.VISIBLE);
        } else {
            mGoLayout.setVisibility(View.VISIBLE);
            mChoosrLayout.setVisibility(View.GONE);
        }
        mWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invitePriceDialog != null)
                    invitePriceDialog.dismiss();
            }
        });
        if (goClick != null) {
            mGoBtn.setOnClickListener(goClick);
            mSure.setOnClickListener(goClick);
        }
        if (cancelClick != null) {
            mCancle.setOnClickListener(cancelClick);
        }
        invitePriceDialog = new AlertDialog.Builder(context, R.style.mineDialog).create();
        invitePriceDialog.setCancelable(false);
        invitePriceDialog.setCanceledOnTouchOutside(false);
        invitePriceDialog.show();
        invitePriceDialog.setContentView(contentView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = ((Activity) context).getWindow().getDecorView().getDisplay().getWidth() - ViewUtils.dpToPx(76);
        params.gravity = Gravity.CENTER;
    }


    /**
     * 选择是否需要效果图的callback
     */
    public interface NeedChosenListener {
        /**
         * isNeed is true when the need option was checked at the moment save was pressed.
         */
        void onNeedChosen(boolean isNeed);
    }

    /**
     * Only one listener is held, so each call replaces the previous one for every effect-price
     * dialog.
     */
    public static void setPriceCallback(NeedChosenListener listener) {
        priceCallback = listener;
    }

    //输入框确认回调
    public interface NameConfirmListener {
        /**
         * Receives the trimmed text from either the name dialog or the phone dialog; it may be
         * empty.
         */
        void onNameConfirmed(String name);
    }

}
