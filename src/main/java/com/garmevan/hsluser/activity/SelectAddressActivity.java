/*
 * Shows the user's receiving addresses so one can be picked and returned to the caller. initData
 * starts a fetch into addressList, and the list adapter and the row click listener share that
 * list. Tapping a row returns that address under the "selectAddress" extra with RESULT_OK and
 * closes the screen. The top-right "manage" entry opens ReceiveAddressActivity with request code
 * 100, and any return from that request reloads the list.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectAddressAdapter;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAddressActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private TextView manageTv;
    private RelativeLayout manageLayout;
    private ListView addressListView;

    private SelectAddressAdapter addressAdapter;
    /**
     * Created in the constructor and handed to the adapter in initData. loadAddresses refills this
     * same instance, so row positions index straight into it.
     */
    private List<ReceiveAddressBean.ItemReceiveAddress> addressList;

    public SelectAddressActivity() {
        addressList = new ArrayList<>();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    openReceiveAddress();
                    break;
            }

        }
    };

    /**
     * The tapped position indexes addressList, and the whole item goes into the result intent.
     * This putExtra call compiles only because ItemReceiveAddress is Serializable or Parcelable.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ReceiveAddressBean.ItemReceiveAddress selectAddress = addressList.get(position);

            Intent intent = new Intent();
            intent.putExtra("selectAddress", selectAddress);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    // 打开收货地址管理页面
    private void openReceiveAddress() {
        // Request code 100 is the value onActivityResult checks before reloading.
        Intent intent = new Intent(activity, ReceiveAddressActivity.class);
        startActivityForResult(intent, 100);
    }

    // 获取收货地址列表
    private void loadAddresses() {
        // On code 0, the server list replaces the shared list's contents. A non-zero code shows
        // the server's message as a toast, and a response that fails to parse to a bean is
        // ignored.
        HttpHelper.get("https://api.example/address", true, new HashMap(), new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取收货地址-=-=", result);
                ReceiveAddressBean addressBean = GsonUtil.fromJson(result, ReceiveAddressBean.class);
                if (addressBean != null) {
                    int code = addressBean.getCode();
                    String message = addressBean.getMessage();
                    if (code == 0) {
                        List<ReceiveAddressBean.ItemReceiveAddress> dataList = addressBean.getData();

                        // clear followed by addAll keeps the same list instance the adapter was
                        // built with, rather than assigning a new one.
                        addressList.clear();
                        addressList.addAll(dataList);
                        refreshAdapter();
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    // 刷新地址列表
    private void refreshAdapter() {
        // The adapter stays null until initData creates it, so an update before then is skipped.
        if (addressAdapter != null) {
            addressAdapter.setAddresses(addressList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findView(R.id.id_top_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        titleTv = (TextView) findView(R.id.id_title_text);
        manageTv = (TextView) findView(R.id.id_top_right_tv);
        manageLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        addressListView = (ListView) findView(R.id.id_address_listview);

        // Fills in the shared title bar: back icon, title text and a "manage" label on the right.
        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("选择收货地址");
        manageTv.setText("管理");
        manageTv.setTextSize(15);
    }

    @Override
    protected void initData() {
        // The request goes out before the adapter exists. The null check in refreshAdapter covers
        // an early response.
        loadAddresses();

        addressAdapter = new SelectAddressAdapter(activity, addressList);
        addressListView.setAdapter(addressAdapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        manageLayout.setOnClickListener(clickListener);
        addressListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Any result from request 100, including a cancel, triggers a reload, and other request codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            loadAddresses();
        }
    }
}
