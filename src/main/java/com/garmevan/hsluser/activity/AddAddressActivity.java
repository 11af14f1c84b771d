/*
 * Lets the user create a new delivery address or edit an existing one, and delete one. initData
 * reads the "isAdd" and "address" intent extras and switches the screen into edit mode when
 * needed. The province, city and area fields hold the three region names, either from the loaded
 * address or from the area picker, and they are sent as separate form fields. Save posts the form
 * for a new address or puts it, with the record id, for an edit. The phone field can be filled
 * from a picked contact, after a runtime READ_CONTACTS request on API 23 and above, with request
 * code 101 for the permission and 100 for the pick.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.picker.AddressPickerDialog;
import com.garmevan.hsluser.picker.City;
import com.garmevan.hsluser.picker.County;
import com.garmevan.hsluser.picker.Province;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加收货地址
 */

public class AddAddressActivity extends BaseActivity {
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView saveText;
    private RelativeLayout saveLayout;
    private EditText receiverNameEdit;
    private EditText receiverPhoneEdit;
    private LinearLayout addPhoneLayout;
    private LinearLayout addressLayout;
    private TextView receiverAddressText;
    private EditText detailAddressEdit;
    private LinearLayout switchLayout;
    private ImageView switchImage;
    private TextView deleteText;
    /**
     * Sent as the "isDefault" parameter on save. In edit mode it starts from the loaded address;
     * toggleDefault flips it between 1 and 0.
     */
    private int isDefault = 0;//1=是 0=否
    /**
     * Chooses between addAddress and updateAddress on save. Edit mode also reveals the default
     * switch and the delete button.
     */
    private boolean isAdd = true;
    /**
     * Set only in edit mode from the loaded address and stays 0 otherwise. It is sent as "id" on
     * update and appended to the delete path.
     */
    private int addressId;
    /**
     * These three names are what the request sends. receiverAddressText is used only for display
     * and for the emptiness check.
     */
    private String province;
    private String city;
    private String area;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        titleText = (TextView) findView(R.id.id_top_title_tv);
        saveText = (TextView) findView(R.id.id_top_right_tv);
        saveLayout = (RelativeLayout) findView(R.id.id_layout_top_right);

        receiverNameEdit = (EditText) findView(R.id.id_receiver_name);
        receiverPhoneEdit = (EditText) findView(R.id.id_receiver_phone);
        addPhoneLayout = (LinearLayout) findView(R.id.id_layout_add_receiver_phone);
        addressLayout = (LinearLayout) findView(R.id.id_layout_address);
        receiverAddressText = (TextView) findView(R.id.id_receiver_address);
        detailAddressEdit = (EditText) findView(R.id.id_detail_address_et);
        switchLayout = (LinearLayout) findView(R.id.id_layout_switch);
        switchImage = (ImageView) findView(R.id.id_switch_btn);
        deleteText = (TextView) findView(R.id.id_delete_address);

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("添加地址");
        saveText.setText("保存");
        saveText.setTextColor(getResources().getColor(R.color.color_ff1ace9b));
        saveText.setTextSize(16);
    }

    @Override
    protected void initData() {
        // A missing extra counts as add mode.
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        ReceiveAddressBean.ItemReceiveAddress address = (ReceiveAddressBean.ItemReceiveAddress) getIntent().getSerializableExtra("address");
        if (!isAdd) {
            titleText.setText("编辑地址");
            switchLayout.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            if (address != null) {
                addressId = address.getId();
                String realName = address.getRealName();
                String phone = address.getPhone();
                String province = address.getProvince();
                String city = address.getCity();
                String area = address.getArea();
                String detailAddress = address.getAddress();
                // The locals above shadow the fields, so each value is copied into its field
                // explicitly.
                this.province = province;
                this.city = city;
                this.area = area;
                receiverNameEdit.setText(realName);
                receiverPhoneEdit.setText(phone);
                // The three names are joined with no separator here, while the picker joins them
                // with spaces. Only the stored fields are sent, so the text format does not affect
                // the request.
                receiverAddressText.setText(province + city + area);
                detailAddressEdit.setText(detailAddress);
                ViewUtils.setCursorToEnd(new EditText[]{receiverNameEdit, receiverPhoneEdit, detailAddressEdit});
            }
            // Sets both the flag and the switch image, so the first toggleDefault starts from the
            // loaded state.
            if (address.isIsDefault()) {
                isDefault = 1;
                switchImage.setImageResource(R.drawable.ic_switch_btn_open);
            } else {
                isDefault = 0;
                switchImage.setImageResource(R.drawable.ic_switch_btn_close);
            }
        }

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        saveLayout.setOnClickListener(clickListener);
        addPhoneLayout.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        switchLayout.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all six clickable views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    // The same save button sends a new record or an update, depending on the mode
                    // read from the intent.
                    if (isAdd) {
                        addAddress();
                    } else {
                        updateAddress();
                    }
                    break;
                case R.id.id_layout_add_receiver_phone:
                    requestContactPermission();
                    break;
                case R.id.id_layout_address:
                    showAreaPicker();
                    break;
                case R.id.id_layout_switch:
                    toggleDefault();
                    break;
                case R.id.id_delete_address:
                    deleteAddress();
                    break;
            }
        }
    };

    private void addAddress() {
        String receiverName = receiverNameEdit.getText().toString().trim();
        String receiverPhone = receiverPhoneEdit.getText().toString().trim();
        String receiverAddress = receiverAddressText.getText().toString().trim();
        String detailAddress = detailAddressEdit.getText().toString().trim();
        // Every field is trimmed first, so input made only of spaces counts as empty and stops the
        // save with a toast.
        if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone) || TextUtils.isEmpty(receiverAddress) || TextUtils.isEmpty(detailAddress)) {
            showToast("请将数据填充完整!");
            return;
        }
        // Only the length is checked. For example, 13800138000 (11 characters) passes, while a
        // 10-character number shows the "wrong phone number" toast.
        if (receiverPhone.length() != 11) {
            showToast("请输入正确的手机号码!");
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", detailAddress);
        params.put("realName", receiverName);
        params.put("phone", receiverPhone);
        params.put("isDefault", isDefault);
        // The callback reports a network failure through onFailure and the server's reply through
        // onSuccess.
        HttpHelper.postForm("https://app.mall.example/address", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=添加收货地址-=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                // A code of 0 means success and closes the screen. Any other code shows the
                // server's message and keeps the form open so the user can retry.
                if (code == 0) {
                    showMessage("保存成功!");
                    finish();
                } else {
                    showMessage(msg);
                }
            }
        });
    }

    /**
     * Uses the same checks as addAddress, and also sends addressId so the server changes that
     * record instead of adding one.
     */
    private void updateAddress() {
        String receiverName = receiverNameEdit.getText().toString().trim();
        String receiverPhone = receiverPhoneEdit.getText().toString().trim();
        String receiverAddress = receiverAddressText.getText().toString().trim();
        String detailAddress = detailAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone) || TextUtils.isEmpty(receiverAddress) || TextUtils.isEmpty(detailAddress)) {
            showToast("请将数据填充完整!");
            return;
        }
        if (receiverPhone.length() != 11) {
            showToast("请输入正确的手机号码!");
            return;
        }
        Map<String, Object> params = new HashMap();
        // Unlike addAddress, this request carries the record id, which is why the PUT changes an
        // existing record.
        params.put("id", addressId);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", detailAddress);
        params.put("realName", receiverName);
        params.put("phone", receiverPhone);
        params.put("isDefault", isDefault);
        // It uses HttpHelper.ResponseCallback, so failures arrive in onError as a string, and
        // results are shown with showToast rather than showMessage.
        HttpHelper.put("https://app.mall.example/address", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=修改收货地址=-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                if (code == 0) {
                    showToast("修改成功!");
                    finish();
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onError(String result) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Deletes at once with no confirmation. The id travels in the URL path and the parameter map
     * is empty. The delete button is made visible only in edit mode, where addressId is loaded.
     */
    private void deleteAddress() {
        HttpHelper.delete("https://app.mall.example/address/" + addressId, true, new HashMap(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=删除收货地址-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                if (code == 0) {
                    showToast("删除成功!");
                    finish();
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onError(String result) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Only the local flag and the icon change here. The server sees the new value when the form is
     * next saved.
     */
    private void toggleDefault() {
        if (isDefault == 1) {
            isDefault = 0;
            switchImage.setImageResource(R.drawable.ic_switch_btn_close);
        } else {
            isDefault = 1;
            switchImage.setImageResource(R.drawable.ic_switch_btn_open);
        }

    }

    /**
     * Opens the region picker. Because setCancelable(false) is set, the back key does not dismiss
     * the dialog.
     */
    private void showAreaPicker() {
        final AddressPickerDialog dialog = new AddressPickerDialog(AddAddressActivity.this);
        dialog.setCancelable(false);
        dialog.setAreaPickerListener(new AddressPickerDialog.AreaPickerListener() {

            @Override
            public void onInitFailed() {
                showToast("数据初始化失败");
            }

            @Override
            public void onAreaSelected(Province oneAreaBean, City twoAreaBean, County threeAreaBean) {
                // The display text joins the three names with single spaces, while each name is
                // also stored on its own for the request.
                String text = oneAreaBean.getAreaName() + " " + twoAreaBean.getAreaName() + " " + threeAreaBean.getAreaName();
                province = oneAreaBean.getAreaName();
                city = twoAreaBean.getAreaName();
                area = threeAreaBean.getAreaName();
                receiverAddressText.setText(text);
            }
        });
        // Starts the dialog, handing it two area names. The dialog decides how they are used.
        dialog.execute("浙江", "杭州");
    }

    /**
     * Below API 23, permissions are granted at install, so the contact picker opens directly.
     * Otherwise, a missing permission triggers a request with code 101, and the result continues
     * in onRequestPermissionsResult.
     */
    private void requestContactPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pickContact();
            return;
        }
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    101);
        } else {
            pickContact();
        }
    }

    /**
     * Opens the system contact picker. Request code 100 is the one onActivityResult checks.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            // The picked contact's URI is queried, and the _ID from its first row is then used to
            // look up that contact's phone numbers.
            Cursor cursor = managedQuery(data.getData(), null,
                    null, null, null);
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);
            // Every phone row is visited, and each non-null number overwrites the field, so the
            // last number listed ends up in it.
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (phoneNumber != null) {
                    // Spaces are removed so a formatted number fits the 11-character check. For
                    // example, "138 0013 8000" becomes "13800138000".
                    String formatPhoneNumber = phoneNumber.replace(" ", "");
                    receiverPhoneEdit.setText(formatPhoneNumber);
                    ViewUtils.moveCursorToEnd(receiverPhoneEdit);
                }
            }
            phones.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 101 matches the request in requestContactPermission. An empty result array, as when
        // the request is interrupted, leads to no action.
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
