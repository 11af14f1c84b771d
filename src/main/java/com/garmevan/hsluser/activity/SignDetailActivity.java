/*
 * Shows one shop order's details. initData reads the signId and status extras, starts two
 * independent GET requests whose callbacks fill the receiver, price, product and time views, and
 * picks the status label and bottom buttons from the status code. The order response also stores
 * express, shop and order-id fields that later clicks rely on: the delivery button forwards the
 * express fields, and the confirm button, for status 2, asks for confirmation and posts status 3
 * for the stored order id. The products list is shared with the adapter and the item-click
 * listener, so it is refilled in place. A granted result for permission request code 100 opens a
 * dialog that can dial the service number.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SignDetailAdapter;
import com.garmevan.hsluser.bean.GoodOrderPayInformationBean;
import com.garmevan.hsluser.bean.SignDetailBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignDetailActivity extends BaseActivity {

    /**
     * Used both as the call dialog's message and, after a "tel:" prefix, as the number the call
     * intent dials.
     */
    private static String servicePhone = "400-000-0000";

    private ImageView backIcon;
    private TextView titleView;
    private RelativeLayout backLayout;
    private TextView buyTv;
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView receiveAddressView;
    private ListView productListView;
    private TextView deliverPriceView;
    private TextView totalPriceView;
    private TextView totalPrice2View;
    private TextView signNumView;
    private TextView createTimeView;
    private TextView payTimeView;
    private Button deliverDetailBtn;
    private Button confirmBtn;
    private RelativeLayout bottomLayout;

    /**
     * Read from the "signId" extra, -1 when absent; it goes into the order request path and into
     * the goodsOrders parameter of the payment request.
     */
    private int signId;
    /**
     * Read from the "status" extra, -1 when absent; it picks the header text and button visibility
     * in initData and decides whether the confirm button does anything.
     */
    private int status;
    private SignDetailAdapter productAdapter;
    /**
     * This same instance is handed to the adapter once, so bindOrder must clear and refill it
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<SignDetailBean.SignMessage.SignProduct> products = new ArrayList<>();
    private TextView shopNameView;
    private TextView buyDescView;
    private TextView payWayView;
    /**
     * The express fields stay null until the order response is bound; openDeliverDetail forwards
     * whatever they hold at click time.
     */
    private String expressName;
    private String expressType;
    private String expressTel;
    private String expressNumber;
    private String expressStatus;
    private String shopName;
    /**
     * Holds the first product's image URL, sent along to the delivery screen when not empty.
     */
    private String goodImageUrl;
    private String remark;

    /**
     * Stays 0 until bindOrder runs; confirmReceive sends it as the "id" parameter.
     */
    private int orderId;
    private String totalPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_detail;
    }

    @Override
    protected void initViews() {
        // Each cast must match the view type declared under that id in the layout, or a
        // ClassCastException is thrown here.
        backIcon = (ImageView) findView(R.id.id_back_img);
        backLayout = (RelativeLayout) findView(R.id.id_back_layout);
        titleView = (TextView) findView(R.id.id_title_view);
        buyTv = (TextView) findView(R.id.id_buy_tv);
        receiverNameView = (TextView) findView(R.id.id_receiver_name);
        receiverPhoneView = (TextView) findView(R.id.id_receiver_phone);
        receiveAddressView = (TextView) findView(R.id.id_receive_address);
        productListView = (ListView) findView(R.id.id_product_listview);
        deliverPriceView = (TextView) findView(R.id.id_deliver_price);
        totalPriceView = (TextView) findView(R.id.id_total_price);
        totalPrice2View = (TextView) findView(R.id.id_total_price2);
        signNumView = (TextView) findView(R.id.id_sign_num);
        createTimeView = (TextView) findView(R.id.id_create_time);
        payTimeView = (TextView) findView(R.id.id_pay_time);
        deliverDetailBtn = (Button) findView(R.id.id_deliver_detail_btn);
        confirmBtn = (Button) findView(R.id.id_confirm_btn);
        bottomLayout = (RelativeLayout) findView(R.id.id_bottom_layout);
        shopNameView = (TextView) findView(R.id.id_shop_name);
        buyDescView = (TextView) findView(R.id.id_buy_desc);
        payWayView = (TextView) findView(R.id.id_pay_way);

        backIcon.setImageResource(R.drawable.ic_back);
        // The title reads "order details".
        titleView.setText("订单详情");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        signId = intent.getIntExtra("signId", -1);
        status = intent.getIntExtra("status", -1);
        // The adapter is attached before either request starts, so bindOrder always finds a
        // non-null adapter to notify.
        productAdapter = new SignDetailAdapter(activity, products);
        productListView.setAdapter(productAdapter);

        // Both requests start without waiting on each other, and their callbacks may arrive in
        // either order; each one binds its own set of views, so the order does not matter.
        loadOrder();
        loadPayInfo();

        // Status 0 (awaiting payment) shows only the confirm button labelled "go to pay", and
        // status 2 (awaiting receipt) shows the delivery button as well. Every other listed status
        // hides the bottom bar. An unknown value, including the -1 default, leaves the layout
        // defaults and the header text as they are.
        switch (status) {
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText("去付款");
                buyTv.setText("待付款");
                break;
            case 1:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                buyTv.setText("待发货");
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                deliverDetailBtn.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText("确认收货");
                buyTv.setText("待收货");
                break;
            case 3:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                confirmBtn.setText("确认收货");
                buyTv.setText("交易完成");
                break;
            case 4:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                buyTv.setText("待评价");
                break;
            case 5:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                buyTv.setText("退货中");
                break;
            case 6:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                buyTv.setText("售后");
                break;
            case 7:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                buyTv.setText("订单已经关闭");
                break;
            default:
        }
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        deliverDetailBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
        productListView.setOnItemClickListener(itemClickListener);
    }


    /**
     * A null payload returns early and leaves the pay-time view unchanged.
     */
    private void bindPayInfo(GoodOrderPayInformationBean.DataBean orderBean) {
        if (orderBean == null)
            return;
        // The payload's add time, in milliseconds, is shown as the pay time, e.g. formatted as
        // "2000-01-02 03:04:05".
        String createTime = DateFormatUtil.formatMillis(orderBean.getAddTime(), "yyyy-MM-dd HH:mm:ss");
        payTimeView.setText(createTime);

    }


    /**
     * Copies the fields that later clicks need into members first, then fills the views, then
     * refreshes the product list.
     */
    private void bindOrder(SignDetailBean.SignMessage data) {
        //可能为空
        if (data == null)
            return;

        expressName = data.getExpressName();
        expressType = data.getExpressType();
        expressTel = data.getExpressTel();
        expressNumber = data.getExpressNumber();
        expressStatus = data.getExpressStatus();
        remark = data.getRemark();
        shopName = data.getShopName();
        orderId = data.getId();

        String receiverAddress = data.getAddress();
        String receiverPhone = data.getPhone();
        String receiverName = data.getRealName();
        totalPrice = data.getTotalPrice();
        String signNum = data.getOrderNo();
        String createTime = DateFormatUtil.formatMillis(data.getAddTime(), "yyyy-MM-dd HH:mm:ss");
        List<SignDetailBean.SignMessage.SignProduct> datas = data.getList();
        // An empty or null remark leaves buyDescView with whatever text it already had.
        if (!TextUtils.isEmpty(remark)) {
            buyDescView.setText(remark);
        }
        receiverNameView.setText(receiverName);
        receiveAddressView.setText("收货地址: " + receiverAddress);
        receiverPhoneView.setText(receiverPhone);
        // The same total goes into two views with a ￥ prefix, so a total of "128.00" shows as
        // "￥128.00" in both.
        totalPriceView.setText("￥" + totalPrice);
        totalPrice2View.setText("￥" + totalPrice);
        ViewUtils.setBold(deliverPriceView, totalPriceView, totalPrice2View);
        signNumView.setText(signNum);
        createTimeView.setText(createTime);
        shopNameView.setText(shopName);

        // Clearing before the null check means a response without a product list empties the list
        // instead of keeping earlier items.
        products.clear();
        if (datas != null) {
            products.addAll(datas);
            if (datas.size() > 0) {
                // Only the first product's image is kept; with an empty list goodImageUrl keeps
                // its earlier value.
                goodImageUrl = datas.get(0).getGoodsImageUrl();
            }
        }
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_confirm_btn:
                    // Status 0 also shows this button with the "去付款" label, but
                    // onConfirmReceiveClick only acts on status 2.
                    onConfirmReceiveClick();
                    break;
                case R.id.id_back_layout:
                    // Going back simply closes this screen.
                    SignDetailActivity.this.finish();
                    break;
                case R.id.id_deliver_detail_btn:
                    openDeliverDetail();
                    break;
                default:
            }
        }
    };

    /**
     * The cancel button only dismisses the dialog. The confirm button starts the request and then
     * dismisses it; the request itself runs asynchronously.
     */
    private void askConfirmReceive(final int orderId) {
        DialogUtil.showConfirmDialog(activity, "是否确认收货？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReceive(orderId);
                DialogUtil.dismissAll();
            }
        });
    }

    /**
     * Posts the order id with status 3, the value initData labels "transaction complete". The
     * screen closes only when the parsed reply has code 0.
     */
    private void confirmReceive(int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        params.put("status", 3);
        HttpHelper.postForm("https://shop.example/goodsOrders/invalidGoodsOrder", true, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-取消订单-=-=", response);
                SimpleBean payResultBean = GsonUtil.fromJson(response, SimpleBean.class);
                String message = payResultBean != null ? payResultBean.getMessage() : null;
                // A reply that Gson cannot parse takes the else branch. A parsed reply with a
                // nonzero code falls through without a toast.
                if (payResultBean != null) {
                    if (payResultBean.getCode() == 0 && String.valueOf(payResultBean.getData()) != null) {
                        showToast("确认收货");
                        SignDetailActivity.this.finish();
                    }
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void onConfirmReceiveClick() {
        // only orders waiting for receipt can be confirmed here
        if (status != 0 && status == 2) {
            askConfirmReceive(orderId);
        }
    }

    private void openDeliverDetail() {
        // The express fields are passed as they are; if the order response has not arrived yet,
        // they are all null.
        Intent intent = new Intent(activity, DeliverDetailActivity.class);
        intent.putExtra("expressName", expressName);
        intent.putExtra("expressType", expressType);
        intent.putExtra("expressTel", expressTel);
        intent.putExtra("expressNumber", expressNumber);
        intent.putExtra("expressStatus", expressStatus);
        // The image extra is added only when a URL exists, so the receiving screen sees the key as
        // absent rather than empty.
        if (!TextUtils.isEmpty(goodImageUrl))
            intent.putExtra("goodImageUrl", goodImageUrl);

        startActivity(intent);
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the shared products list directly, and the product's goodsId is
            // sent as the "productId" extra.
            int productId = products.get(position).getGoodsId();
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        }
    };

    private void loadOrder() {
        Map<String, Object> params = new HashMap<>();
        // The order id is part of the path, so the parameter map stays empty.
        HttpHelper.get("https://shop.example/goodsOrders/" + signId, true, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-获取订单详情-=-=", response);
                SignDetailBean signResultBean = GsonUtil.fromJson(response, SignDetailBean.class);
                // A reply that cannot be parsed is ignored silently. A nonzero code shows the
                // server's message, and code 0 binds the payload, which may itself be null.
                if (signResultBean != null) {
                    int code = signResultBean.getCode();
                    String message = signResultBean.getMessage();
                    if (code == 0) {
                        SignDetailBean.SignMessage data = signResultBean.getData();
                        bindOrder(data);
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

    private void loadPayInfo() {
        Map<String, Object> params = new HashMap<>();
        // The same id used in loadOrder's path is sent here as the "goodsOrders" query parameter.
        params.put("goodsOrders", signId);
        HttpHelper.get("https://shop.example/getGoodOrderPayInformation", true, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-获取支付详情-=-=", response);
                GoodOrderPayInformationBean signResultBean = GsonUtil.fromJson(response, GoodOrderPayInformationBean.class);
                // Parse failure, success and error codes are handled the same way as in loadOrder,
                // but the payload goes to bindPayInfo.
                if (signResultBean != null) {
                    int code = signResultBean.getCode();
                    String message = signResultBean.getMessage();
                    if (code == 0) {
                        GoodOrderPayInformationBean.DataBean data = signResultBean.getData();
                        bindPayInfo(data);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only the first grant result is checked. An empty
        // results array, as delivered when the request is interrupted, does nothing.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallServiceDialog();
                } else {
                    showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        // The superclass is called for every request code, including 100.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showCallServiceDialog() {
        // The message is the phone number itself. Cancel closes the dialog, and "call" closes it
        // and then dials.
        DialogUtil.showConfirmDialog(activity, servicePhone, "取消", "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissAll();
                makePhoneCall();
            }
        });
    }

    private void makePhoneCall() {
        Intent intent = new Intent();
        // ACTION_CALL dials straight away rather than opening the dialer, which is why this path
        // is reached only after the permission grant handled above.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + servicePhone));
        startActivity(intent);
    }
}
