/*
 * Lists the user's delivery addresses fetched from the server, shows an empty-state panel when
 * there are none, and lets the user add, edit, delete or pick one. Each time the screen resumes,
 * loadAddresses fetches the list, copies it into the list the adapter was built with, and calls
 * updateAddressList to switch the empty panel and the top-right button. Adapter callbacks send
 * deletes to deleteAddress, which reloads the list on success, and send edits to
 * AddAddressActivity. When the activity is opened with the isShopCar extra set, tapping an item
 * returns that address to the caller instead of opening the editor.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ReceiveAddressAdapter;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.decoration.DecorationApplier;
import com.garmevan.hsluser.view.decoration.SwipeItemCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveAddressActivity
        extends BaseActivity {
    private ImageView ivBack;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private RecyclerView rvAddress;
    private Button btnAdd;
    private LinearLayout llEmpty;
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvWarning;
    private ReceiveAddressAdapter adapter;
    /**
     * This list instance is handed to the adapter in initData, and loadAddresses clears and
     * refills it in place rather than replacing it, so the adapter and this activity keep sharing
     * one object.
     */
    private List addresses = new ArrayList();
    private TextView tvRight;
    /**
     * Holds the list last returned by the server. Item clicks index into it by adapter position,
     * which matches addresses because after each load both hold the same elements in the same
     * order.
     */
    private List<ReceiveAddressBean.ItemReceiveAddress> addressList;

    /**
     * 是否需要选取地址
     */
    private boolean isShopCar = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_rl:
                    finish();
                    break;
                // Both the bottom add button and the top-right text open the editor in add mode
                // with no address.
                case R.id.id_add_address_btn:
                    openAddressEditor(true, null);
                    break;
                case R.id.id_top_right_tv:
                    openAddressEditor(true, null);
                    break;
            }
        }
    };

    /**
     * Starts AddAddressActivity with the extras "isAdd" and "address"; add mode passes null for
     * the address and modify mode passes the tapped item. No result is expected back, so a new or
     * changed address appears through the reload in onResume.
     */
    private void openAddressEditor(boolean isAdd, ReceiveAddressBean.ItemReceiveAddress address) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    /**
     * Sends a DELETE for the given id. A response code of 0 shows a toast and reloads the whole
     * list, any other code shows the server's message, and a response that does not parse is
     * dropped without feedback.
     */
    private void deleteAddress(int addressId) {
        HttpHelper.delete("https://app.service.example/address/" + addressId, true, new HashMap(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=删除收货地址-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                if (bean == null)
                    return;
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    showToast("删除成功!");
                    loadAddresses();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onError(String msg) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void loadAddresses() {
        // A code of 0 replaces the shared list's contents and refreshes the views, and a non-zero
        // code shows the server message. A response that does not parse leaves the screen
        // unchanged.
        HttpHelper.get("https://app.service.example/address", true, new HashMap(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取收货地址-=-=", response);
                ReceiveAddressBean bean = GsonUtil.fromJson(response, ReceiveAddressBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        addressList = bean.getData();
                        addresses.clear();
                        addresses.addAll(addressList);
                        updateAddressList();
                    } else {
                        showError(message);
                    }
                }
            }
        });
    }

    private void updateAddressList() {
        // An empty list shows the empty panel and hides the top-right add text, and a non-empty
        // list does the reverse, so the header entry only appears once at least one address
        // exists.
        if (addresses == null || addresses.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
        }
        // Skips pushing data while no adapter has been created yet.
        if (adapter != null)
            adapter.setAddresses(addresses);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_address;
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findView(R.id.id_back_iv);
        rlBack = (RelativeLayout) findView(R.id.id_back_rl);
        tvTitle = (TextView) findView(R.id.id_title_tv);
        tvRight = (TextView) findView(R.id.id_top_right_tv);
        rvAddress = (RecyclerView) findView(R.id.id_address_listview);
        btnAdd = (Button) findView(R.id.id_add_address_btn);
        llEmpty = (LinearLayout) findView(R.id.id_empty_ll);
        ivNoData = (ImageView) findView(R.id.id_no_data_iv);
        tvNoData = (TextView) findView(R.id.id_no_data_tv);
        tvWarning = (TextView) findView(R.id.id_waring_tv);
        ivNoData.setImageResource(R.drawable.ic_no_address);
        tvNoData.setText("暂无收货地址");
        tvWarning.setText("快去添加收货地址吧~");

        ivBack.setImageResource(R.drawable.ic_back);
        tvTitle.setText("收货地址");
        tvRight.setText("添加地址");
        tvRight.setTextColor(getResources().getColor(R.color.color_ff1ace9b));
        tvRight.setTextSize(16);
        // Stays hidden until updateAddressList finds at least one address.
        tvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        /**
         * 是否需要选取地址
         */
        isShopCar = getIntent().getBooleanExtra("isShopCar", false);

        rvAddress.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ReceiveAddressAdapter(activity, addresses);
        rvAddress.setAdapter(adapter);
        // The swipe callback is tagged "itemView" and attached to the recycler view through
        // DecorationApplier.
        SwipeItemCallback swipeItemCallback = new SwipeItemCallback();
        swipeItemCallback.setTag("itemView");
        DecorationApplier applier = new DecorationApplier(swipeItemCallback);
        applier.attachTo(rvAddress);
        // Remove actions pass only the item's id to deleteAddress, and modify actions open the
        // editor in edit mode with the whole item.
        adapter.setOnAddressActionListener(new ReceiveAddressAdapter.AddressActionListener() {
            @Override
            public void onRemoveAddress(int addressId) {
                deleteAddress(addressId);
            }

            @Override
            public void onModifyAddress(ReceiveAddressBean.ItemReceiveAddress address) {
                openAddressEditor(false, address);
            }
        });

        adapter.setOnItemClickListener(new ReceiveAddressAdapter.PositionClickListener() {
            @Override
            public void onPositionClick(int position) {
                // For example, position 2 reads the third address of the latest server list.
                ReceiveAddressBean.ItemReceiveAddress address = addressList.get(position);
                if (isShopCar) {
                    // In picking mode the chosen address goes back to the caller under
                    // "selectAddress", and the activity closes.
                    Intent intent = new Intent();
                    intent.putExtra("selectAddress", address);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    openAddressEditor(false, address);
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        rlBack.setOnClickListener(clickListener);
        btnAdd.setOnClickListener(clickListener);
        tvRight.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first display and each return from
        // AddAddressActivity, so the list reflects edits made there.
        loadAddresses();
    }
}
