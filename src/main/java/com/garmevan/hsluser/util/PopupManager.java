/*
 * Builds and shows the app's popups: the payment-method sheet, pay-password entry, share sheet,
 * month picker, single-action sheet, photo-source sheet and two list pickers. Each one is inflated
 * from a layout, wrapped in a focusable PopupWindow and stored in a static field, so dismissAll
 * can close whatever is open. Every popup except the calendar dims the activity with
 * setWindowAlpha(0.4) after showing and restores alpha 1 from its dismiss listener. Results go
 * back through the listeners passed in, or through the static PasswordCallback registered on the
 * singleton instance. The pay-password view is kept statically so that clearPasswordInput can
 * reset it later.
 */
package com.garmevan.hsluser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ForgetPayPasswordActivity;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.HomeSimpleBean;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.view.PayPasswordView;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public class PopupManager {
    /**
     * Each popup field holds the most recently created popup of its kind. Showing the same kind
     * again overwrites the reference, and dismissAll only reaches popups still referenced here.
     */
    private static PopupWindow listPopup;
    private static PopupWindow removeCardPopup;
    private static PopupWindow stringListPopup;
    private static PopupWindow photoPopup;
    private static PopupWindow otherPopup;
    private static PopupWindow altPayPopup;
    private static PopupWindow payPasswordPopup;
    private static PopupWindow sharePopup;
    private static PopupWindow payPopup;
    private static PopupWindow calendarPopup;
    /**
     * This callback is shared by every pay-password popup. It is set through the instance method
     * setPasswordCallback and stays in place until it is replaced.
     */
    private static PasswordCallback passwordCallback;
    /**
     * This is the password view from the latest showPayPasswordPopup call. clearPasswordInput
     * clears it, and the reference stays set after the popup is dismissed.
     */
    private static PayPasswordView passwordView;
    /**
     * The singleton is created lazily in getInstance. Its only instance member is
     * setPasswordCallback.
     */
    private static PopupManager instance;
    /**
     * This listener is shared by the cancel buttons of the action sheet and the photo sheet. It
     * closes every tracked popup, not only the one that was tapped.
     */
    private static View.OnClickListener dismissListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAll();
                }
            };

    private PopupManager() {

    }

    /**
     * The method is synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Shows a bottom sheet for choosing between Alipay and WeChat for payMessage's price. Tapping
     * the pay button reports the choice but does not dismiss the sheet, so the caller must call
     * dismissAll or close it another way.
     */
    public static void showPayPopup(final Activity activity, View parent,
                                    PayInfoBean.PayMessage payMessage,
                                    final PayTypeListener payTypeListener) {
        View payView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_pop, null, false);
        ImageView cancelIv = payView.findViewById(R.id.id_cancel_iv);
        TextView titleTv = payView.findViewById(R.id.id_title);
        TextView payMoneyTv = payView.findViewById(R.id.id_pay_money);
        final RadioButton aliPayRB = payView.findViewById(R.id.id_alipay_radio);
        final RadioButton wechatRB = payView.findViewById(R.id.id_wechat_radio);
        TextView aliPayTV = payView.findViewById(R.id.id_alipay_tv);
        TextView wechatPayTV = payView.findViewById(R.id.id_wechat_tv);
        Button finishBtn = payView.findViewById(R.id.id_pay_btn);
        ViewUtils.setBold(payMoneyTv, aliPayTV, wechatPayTV);
        String title = payMessage.getTitle();
        double proportion = payMessage.getProportion();
        // The cast truncates toward zero. For example, a proportion of 0.305 gives 30, which shows
        // as title + "30%  (元)".
        int proportionI = (int) (proportion * 100);
        String price = payMessage.getPrice();
        // An exact zero shows the bare title with no percentage suffix.
        if (proportion == 0) {
            titleTv.setText(title);
        } else {
            titleTv.setText(title + proportionI + "%" + "  " + "(元)");
        }

        payMoneyTv.setText(price);

        // Dismissing the sheet fires its dismiss listener, which restores the window alpha.
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payPopup != null) {
                    payPopup.dismiss();
                }
            }
        });
        // The choice is read only from the Alipay button. If neither button is checked, the result
        // is 1, the same as WeChat.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payTypeListener != null) {
                    //0 是支付宝 1是微信
                    int payType;
                    boolean check = aliPayRB.isChecked();
                    if (!check) {
                        payType = 1;
                    } else {
                        payType = 0;
                    }
                    payTypeListener.onPayTypeSelected(payType);
                }
            }
        });
        // These two listeners keep the buttons exclusive by unchecking the other button when one
        // is checked. Unchecking a button leaves the other one as it is.
        aliPayRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wechatRB.setChecked(false);
                }
            }
        });
        wechatRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    aliPayRB.setChecked(false);
                }
            }
        });
        // The focusable flag lets the popup take touches and the back key away from the activity.
        payPopup = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        payPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        payPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The sheet is pinned to the bottom of the parent's window. Dimming happens only after the
        // popup is showing.
        payPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        payPopup.setContentView(payView);
        setWindowAlpha(activity, 0.4f);
    }


    /**
     * Drops a month list below parent, with date highlighted. It does not dim the window, so the
     * caller's optional dismissListener is its only dismiss hook.
     */
    public static void showCalendarPopup(final Activity activity, View parent, String date,
                                         List<String> monthList,
                                         HeaderFooterAdapter.OnItemClickListener itemClickListener,
                                         PopupWindow.OnDismissListener dismissListener) {
        View calendarView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_calendar_pop, null, false);
        RecyclerView calendarRv = calendarView.findViewById(R.id.id_calendar_recyclerview);
        calendarRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // If date is not in the list, indexOf returns -1 and no scroll happens. Otherwise the
        // scroll target is one past the list index, so date at index 2 scrolls to adapter position
        // 3.
        int index = monthList.indexOf(date);
        CalendarAdapter calendarAdapter = new CalendarAdapter(activity, date, monthList);
        calendarRv.setAdapter(calendarAdapter);
        if (index != -1) {
            calendarRv.scrollToPosition(index + 1);
        }
        if (itemClickListener != null) {
            calendarAdapter.setOnRItemClickListener(itemClickListener);
        }

        calendarPopup = new PopupWindow(calendarView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (dismissListener != null) {
            calendarPopup.setOnDismissListener(dismissListener);
        }
        // The background drawable is set after the popup is shown.
        calendarPopup.showAsDropDown(parent);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        calendarPopup.setContentView(calendarView);
    }

    /**
     * Shows a horizontal share sheet. A tapped item's position is mapped to a ShareSDK platform
     * name and passed to platformListener.
     */
    public static void showSharePopup(final Activity activity, View parent, List<Map<String, Object>> dataList, final SharePlatformListener platformListener) {
        View shareView = LayoutInflater.from(activity).inflate(R.layout.layout_share_pop, null, false);
        TextView shareTitle = shareView.findViewById(R.id.id_share_tv);
        ImageView cancelIv = shareView.findViewById(R.id.id_cancel_iv);
        RecyclerView shareRv = shareView.findViewById(R.id.id_share_recyclerview);
        ViewUtils.setBold(shareTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRv.setLayoutManager(layoutManager);
        SharePlatformAdapter adapter = new SharePlatformAdapter(activity, dataList);
        adapter.setOnRItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int childPosition) {
                // With no listener, tapping an item does nothing at all, and the sheet is not
                // dismissed.
                if (platformListener != null) {
                    String platform = null;
                    // The mapping goes purely by position, so dataList must list the platforms in
                    // this order for the icons to match the names reported. Positions above 6 give
                    // null, which means no callback, but the sheet still closes.
                    switch (childPosition) {
                        case 0:
                            platform = Wechat.NAME;
                            break;
                        case 1:
                            platform = WechatMoments.NAME;
                            break;
                        case 2:
                            platform = SinaWeibo.NAME;
                            break;
                        case 3:
                            platform = QQ.NAME;
                            break;
                        case 4:
                            platform = ShortMessage.NAME;
                            break;
                        case 5:
                            platform = Alipay.NAME;
                            break;
                        case 6:
                            platform = QZone.NAME;
                            break;
                    }
                    if (platform != null) {
                        platformListener.onPlatformSelected(platform);
                    }
                    if (sharePopup != null) {
                        sharePopup.dismiss();
                    }
                }
            }
        });
        shareRv.setAdapter(adapter);
        // Cancel closes the sheet, and its dismiss listener undims the window.
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
            }
        });
        sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        sharePopup.setContentView(shareView);
        setWindowAlpha(activity, 0.4f);
    }

    // Dims (or restores) the activity window behind a popup
    public static void setWindowAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    /**
     * Shows a bottom sheet for entering the payment password against the displayed cashMoney. When
     * input completes, the password is hashed with Md5Util.md5 and the hash is handed to the
     * static passwordCallback. The sheet itself stays open, so the callback owner decides when to
     * dismiss it or call clearPasswordInput.
     */
    public static void showPayPasswordPopup(final Context context, View parent, String cashMoney) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_popwindow_pay, null, false);
        final TextView cancel = rootView.findViewById(R.id.id_cancle);
        TextView cashMoneyTV = rootView.findViewById(R.id.id_cash_money);
        // This replaces any earlier view, so clearPasswordInput always acts on the newest popup.
        passwordView = (PayPasswordView) rootView.findViewById(R.id.id_pay_password);
        TextView forgetPayPwdTV = rootView.findViewById(R.id.id_forget_pay_password);
        App.setTextTypeFace(cancel);
        cashMoneyTV.setText(cashMoney);
        payPasswordPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        payPasswordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
            }
        });
        payPasswordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        payPasswordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        payPasswordPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        payPasswordPopup.setContentView(rootView);
        setWindowAlpha(context, 0.4f);
        passwordView.setOnInputComplete(new PayPasswordView.PayPasswordInputListener() {
            @Override
            public void onInputComplete(String pwd) {
                // If no callback is registered, a completed entry is silently ignored and the
                // keyboard stays up.
                if (passwordCallback != null) {
                    try {
                        // Only the hash leaves this method; the raw digits are never passed to the
                        // callback.
                        String pwdMd5 = Md5Util.md5(pwd);
                        passwordCallback.onPasswordComplete(pwdMd5);
                        // The keyboard is hidden only after the callback returns normally.
                        ViewUtils.hideKeyboard(passwordView);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        forgetPayPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before the sheet is dismissed, so the new screen opens
                // as the dimming is undone.
                Intent intent = new Intent(context, ForgetPayPasswordActivity.class);
                context.startActivity(intent);
                payPasswordPopup.dismiss();
                ViewUtils.hideKeyboard(passwordView);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPasswordPopup.dismiss();
            }
        });
    }

    /**
     * Shows a single-action bottom sheet plus a cancel button. Its action button runs the caller's
     * clickListener and does not close the sheet by itself. Cancel uses the shared
     * dismissListener, so it closes all tracked popups.
     */
    public static void showRemoveCardPopup(final Context context, View parent, String btText,
                                           View.OnClickListener clickListener) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_popupwindow, null, false);
        TextView removeCard = rootView.findViewById(R.id.id_remove_card);
        TextView cancel = rootView.findViewById(R.id.id_cancle);
        int color;
        // Only the exact text "分享" gets the dark color. Every other value, including null and
        // empty, gets the red color.
        if ("分享".equals(btText)) {
            color = context.getResources().getColor(R.color.color_333333);
        } else {
            color = context.getResources().getColor(R.color.color_E30920);
        }
        removeCard.setTextColor(color);
        // A null or empty btText keeps the layout's own label but still uses the red color chosen
        // above.
        if (!TextUtils.isEmpty(btText)) {
            removeCard.setText(btText);
        }
        if (clickListener != null) {
            removeCard.setOnClickListener(clickListener);
        }
        cancel.setOnClickListener(dismissListener);
        removeCardPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        removeCardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
            }
        });
        // Here the background is set before the popup is shown, unlike the pay, share and password
        // sheets.
        removeCardPopup.setBackgroundDrawable(new BitmapDrawable());
        removeCardPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        removeCardPopup.setContentView(rootView);
        setWindowAlpha(context, 0.4f);
    }

    /**
     * Shows a two-option bottom sheet. Both labels and both click listeners are optional. A null
     * listener leaves that row with no click action, and empty text keeps the layout's default
     * label.
     */
    public static void showSelectPhotoPopup(final Context context, View parent, String takeText, String selectPhotoText,
                                            final View.OnClickListener takeClick, final View.OnClickListener selectClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_photo, null, false);
        TextView takePhotoTv = view.findViewById(R.id.id_take_photo_tv);
        TextView selectPhotoTV = view.findViewById(R.id.id_select_photo_tv);
        TextView cancel = view.findViewById(R.id.id_cancle);
        if (takeClick != null) {
            takePhotoTv.setOnClickListener(takeClick);
        }
        if (selectClick != null) {
            selectPhotoTV.setOnClickListener(selectClick);
        }
        if (!TextUtils.isEmpty(takeText)) {
            takePhotoTv.setText(takeText);
        }
        if (!TextUtils.isEmpty(selectPhotoText)) {
            selectPhotoTV.setText(selectPhotoText);
        }
        // The shared dismissListener closes every tracked popup, not only this sheet.
        cancel.setOnClickListener(dismissListener);
        photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
            }
        });
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        photoPopup.setContentView(view);
        setWindowAlpha(context, 0.4f);
    }

    /**
     * Drops a wrap-content list of item names 5 dp below parent and dims the window. Item clicks
     * go to clickListener, which must dismiss the popup itself.
     */
    public static void showSelectListPopup(final Context context, View parent, List<HomeSimpleBean.ItemSimple> itemSimpleList, AdapterView.OnItemClickListener clickListener) {
        View selectView = LayoutInflater.from(context).inflate(R.layout.layout_select_list_pop, null, false);
        ListView simpleListView = selectView.findViewById(R.id.id_window_listview);
        ItemSimpleAdapter adapter = new ItemSimpleAdapter(context, itemSimpleList);
        simpleListView.setAdapter(adapter);
        if (clickListener != null) {
            simpleListView.setOnItemClickListener(clickListener);
        }
        listPopup = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
            }
        });
        // ViewUtils.dpToPx(5) converts the 5 dp gap into pixels for the vertical offset.
        listPopup.showAsDropDown(parent, 0, ViewUtils.dpToPx(5));
        listPopup.setBackgroundDrawable(new BitmapDrawable());
        listPopup.setContentView(selectView);
        setWindowAlpha(context, 0.4f);
    }

    /**
     * Empties the last created password view so the user can retry. It does nothing if
     * showPayPasswordPopup has never run.
     */
    public static void clearPasswordInput() {
        if (passwordView != null) {
            passwordView.setText("");
        }
    }

    /**
     * Works like showSelectListPopup but for plain strings, and it uses the same container layout.
     */
    public static void showStringListPopup(final Context context, View parent, List<String> itemList, AdapterView.OnItemClickListener clickListener) {
        View selectView = LayoutInflater.from(context).inflate(R.layout.layout_select_list_pop, null, false);
        ListView simpleListView = selectView.findViewById(R.id.id_window_listview);
        StringListAdapter adapter = new StringListAdapter(context, itemList);
        simpleListView.setAdapter(adapter);
        if (clickListener != null) {
            simpleListView.setOnItemClickListener(clickListener);
        }
        stringListPopup = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, true);
        stringListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
            }
        });
        stringListPopup.showAsDropDown(parent, 0, ViewUtils.dpToPx(5));
        stringListPopup.setBackgroundDrawable(new BitmapDrawable());
        stringListPopup.setContentView(selectView);
        setWindowAlpha(context, 0.4f);
    }

    /**
     * Dismisses every popup field that is not null. Each popup's own dismiss listener then runs,
     * so the window is undimmed as popups close.
     */
    public static void dismissAll() {
        if (listPopup != null) {
            listPopup.dismiss();
        }
        if (removeCardPopup != null) {
            removeCardPopup.dismiss();
        }
        if (stringListPopup != null) {
            stringListPopup.dismiss();
        }
        if (photoPopup != null) {
            photoPopup.dismiss();
        }
        if (otherPopup != null) {
            otherPopup.dismiss();
        }
        if (altPayPopup != null) {
            altPayPopup.dismiss();
        }
        if (payPasswordPopup != null) {
            payPasswordPopup.dismiss();
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (payPopup != null) {
            payPopup.dismiss();
        }
        if (calendarPopup != null) {
            calendarPopup.dismiss();
        }
    }

    /**
     * Although this is an instance method, it writes the static field. The callback therefore
     * applies to every pay-password popup shown afterwards.
     */
    public void setPasswordCallback(PasswordCallback passwordCallback) {
        PopupManager.passwordCallback = passwordCallback;
    }

    /**
     * Receives the hash produced by Md5Util.md5, never the digits the user typed.
     */
    public interface PasswordCallback {
        void onPasswordComplete(String password);
    }

    /**
     * Receives the NAME constant of the ShareSDK platform class chosen by item position.
     */
    public interface SharePlatformListener {
        void onPlatformSelected(String platform);
    }

    /**
     * Receives the code computed by the pay button in showPayPopup.
     */
    public interface PayTypeListener {
        void onPayTypeSelected(int payType);
    }

    /**
     * Backs the item-list popup. A null list counts as empty, so ListView never calls getItem or
     * getView on it.
     */
    static class ItemSimpleAdapter extends BaseAdapter {
        private Context context;
        private List<HomeSimpleBean.ItemSimple> items;

        public ItemSimpleAdapter(Context context, List<HomeSimpleBean.ItemSimple> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their view, and ItemHolder keeps their child lookups in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_popwindow_item_list, null, false);
            }
            ItemHolder holder = ItemHolder.getHolder(convertView);
            String name = items.get(position).getName();
            holder.nameView.setText(name);
            // The last row hides its divider. The visible case must be set explicitly because a
            // recycled last row could otherwise keep its divider hidden.
            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Same as ItemSimpleAdapter but for plain strings, with its own row layout.
     */
    static class StringListAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        public StringListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_popwindow_list, null, false);
            }
            ItemHolder holder = ItemHolder.getHolder(convertView);
            String name = items.get(position);
            holder.nameView.setText(name);
            // The divider is reset in both branches because rows are recycled.
            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's name and divider views. Both row layouts must contain id_window_name and
     * id_divider.
     */
    static class ItemHolder {
        public final TextView nameView;
        public final View dividerView;

        public ItemHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.id_window_name);
            dividerView = view.findViewById(R.id.id_divider);
        }

        /**
         * The holder is created on first use and stored in the view's tag, so later binds of the
         * same view skip findViewById.
         */
        public static ItemHolder getHolder(View view) {
            ItemHolder holder = (ItemHolder) view.getTag();
            if (holder == null) {
                holder = new ItemHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Lists month strings and colors the one equal to selected in the highlight color, and every
     * other one in the plain color. The list and context come from HeaderFooterAdapter's dataList
     * and mContext.
     */
    static class CalendarAdapter extends HeaderFooterAdapter {
        private String selected;

        protected CalendarAdapter(Activity context, String selected, List shoppingList) {
            super(context, shoppingList);
            this.selected = selected;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {
            CalendarHolder calendarHolder = (CalendarHolder) holder;
            // Each entry must be a String, or the cast throws.
            String month = (String) dataList.get(realPosition);
            // Both colors are set on every bind, because a recycled holder could otherwise keep
            // its highlight.
            if (month.equals(selected)) {
                calendarHolder.dateView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_1ACE9B));
            } else {
                calendarHolder.dateView.setTextColor(mContext.getResources()
                        .getColor(R.color.color_424242));
            }
            calendarHolder.dateView.setText(month);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_calendar_pop_recyclerview, parent, false);
            return new CalendarHolder(itemView);
        }

        class CalendarHolder extends ClickViewHolder {
            private final TextView dateView;

            public CalendarHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.id_item_tv);
            }
        }

    }

    /**
     * Renders share platforms from maps. Each map needs an Integer "icon" resource id and a String
     * "name". A missing icon fails when it is unboxed.
     */
    static class SharePlatformAdapter extends HeaderFooterAdapter {
        protected SharePlatformAdapter(Activity context, List shoppingList) {
            super(context, shoppingList);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data) {
            SharePlatformHolder platformHolder = (SharePlatformHolder) holder;
            Map<String, Object> map = (Map<String, Object>) dataList.get(realPosition);
            int icon = (int) map.get("icon");
            String name = (String) map.get("name");
            platformHolder.icon.setImageResource(icon);
            platformHolder.nameView.setText(name);
            // The first item gets a 20 dp left margin and all others 30 dp. Both branches set the
            // margin, since recycled holders move between positions.
            if (realPosition == 0) {
                // The cast assumes itemLayout sits inside a LinearLayout, and requestLayout
                // applies the changed margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) platformHolder.itemLayout.getLayoutParams();
                layoutParams.leftMargin = ViewUtils.dpToPx(20);
                platformHolder.itemLayout.requestLayout();
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) platformHolder.itemLayout.getLayoutParams();
                layoutParams.leftMargin = ViewUtils.dpToPx(30);
                platformHolder.itemLayout.requestLayout();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_share_recyclerview, null, false);
            return new SharePlatformHolder(itemView);
        }

        /**
         * Holds the icon, label and container looked up once per inflated item view.
         */
        class SharePlatformHolder extends ClickViewHolder {
            private final ImageView icon;
            private final TextView nameView;
            private final LinearLayout itemLayout;

            public SharePlatformHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.id_item_layout);
                icon = (ImageView) itemView.findViewById(R.id.id_platform_iv);
                nameView = (TextView) itemView.findViewById(R.id.id_platform_tv);
            }
        }
    }
}
