/*
 * The extras are read once in initData, and the adapter writes each shop's note straight into the
 * shared shops list. The delivery address comes back from request 100. Submitting disables the
 * button and goes one of two ways: cart goods go straight to placeOrder, while a direct purchase
 * is first posted as a cart item, whose new id replaces the product id, before placeOrder runs.
 * OrderCallback parses both replies the same way. One new order opens the pay page on request 101,
 * and any result from it closes this screen.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ConfirmSignAdapter;
import com.garmevan.hsluser.bean.GoodOrdersVoList;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单: the goods grouped by shop (extras productList, totalPrice, isShopCar), a delivery
 * address picked in SelectAddressActivity and a note per shop. Submitting places one goods order
 * per shop and opens the pay page; its result closes this screen with RESULT_OK.
 */
public class ConfirmSignActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private TextView addressTv;
    private ListView shopListView;
    private TextView totalPriceTv;
    private TextView submitTv;

    /**
     * Goods grouped by shop. The adapter writes remarks into these objects and submitOrder may
     * replace a product id, so placeOrder sends the edited state.
     */
    private List<ShopCarBean.ProductMessage.ItemShop> shops;
    /**
     * Shown in the footer and passed unchanged to the pay page; it is never recomputed here.
     */
    private BigDecimal totalPrice;
    /**
     * True once every product id is a cart item id. submitOrder sets it after adding the direct
     * item, so a retry after a failed placeOrder does not add the item again.
     */
    private boolean isShopCar;
    /**
     * Null until SelectAddressActivity returns one; submit is refused while it is null.
     */
    private ReceiveAddressBean.ItemReceiveAddress address;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_address_tv:
                    // Request code 100 is matched in onActivityResult.
                    startActivityForResult(new Intent(activity, SelectAddressActivity.class), 100);
                    break;
                case R.id.id_submit_tv:
                    if (address == null) {
                        showToast("请选择收货地址");
                        return;
                    }
                    submitOrder();
                    break;
            }
        }
    };

    // 提交订单: goods bought at once go into the cart first, so that every order is made of cart items
    private void submitOrder() {
        // Disabled so a second tap cannot send another request while one is out. OrderCallback
        // turns it back on only when a request fails or the server refuses it.
        submitTv.setEnabled(false);
        if (isShopCar) {
            placeOrder();
            return;
        }
        // Only the first product of the first shop is sent to the cart.
        ShopCarBean.ProductMessage.ItemShop.ItemProduct product = shops.get(0).getList().get(0);
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", product.getGoodsId());
        params.put("num", product.getNum());
        params.put("color", product.getColor());
        params.put("specification", product.getSpecification());
        params.put("price", product.getPrice());
        // The product's current id goes out as goodsPriceId. The reply then overwrites that same
        // id with the new cart item id, which is the id placeOrder sends.
        params.put("goodsPriceId", product.getId());
        HttpHelper.postForm("https://app.mall.example/goodsItems", true, params, new OrderCallback() {
            @Override
            void onData(Object data) {
                // The reply's number is read as a Double and truncated to int, e.g. 1523.0 becomes
                // 1523.
                product.setId(((Double) data).intValue());
                isShopCar = true;
                placeOrder();
            }
        });
    }

    // data is the list of new order ids, one per shop
    private void placeOrder() {
        List<GoodOrdersVoList> orders = new ArrayList<>();
        // Builds one order per shop. For example, two shops holding three products and one product
        // give two orders, with 3 ids and 1 id in goodItemsId.
        for (ShopCarBean.ProductMessage.ItemShop shop : shops) {
            GoodOrdersVoList order = new GoodOrdersVoList();
            int[] ids = new int[shop.getList().size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = shop.getList().get(i).getId();
            }
            order.setGoodItemsId(ids);
            order.setRemark(shop.getRemark());
            order.setShopUserId(shop.getShopUserId());
            orders.add(order);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("addressId", address.getId());
        body.put("goodOrdersVoList", orders);
        HttpHelper.postJson("https://app.shop.example/goodsOrders", true, body, new OrderCallback() {
            @Override
            void onData(Object data) {
                // The ids arrive as Doubles, so each one is converted with intValue.
                List<Double> ids = (List<Double>) data;
                // A single order can be paid at once using the screen's total.
                if (ids.size() == 1) {
                    openPayPage(ids.get(0).intValue());
                } else {
                    // Orders of several shops are paid one by one from 待付款.
                    startActivity(new Intent(activity, MarketSignActivity.class).putExtra("from", "pay_error"));
                    // Tells the caller the orders now exist, as the return from the pay page does
                    // in onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Shared reply handling for both requests. Code 0 hands data to onData; any other code, or a
     * network failure, turns submit back on and shows a message so the user can try again.
     */
    private abstract class OrderCallback extends JsonCallback {
        abstract void onData(Object data);

        @Override
        public void onSuccess(String result) {
            LogUtil.logInfo("-=-=提交订单-=-=", result);
            SimpleBean bean = GsonUtil.fromJson(result, SimpleBean.class);
            if (bean.getCode() == 0) {
                onData(bean.getData());
            } else {
                submitTv.setEnabled(true);
                showToast(bean.getMessage());
            }
        }

        @Override
        public void onFailure(Exception e) {
            submitTv.setEnabled(true);
            showToast("网络异常，请稍后重试!");
        }
    }

    // 启动支付页, as the order lists do for an unpaid order
    private void openPayPage(int orderId) {
        Intent intent = new Intent(activity, SelectPayMethodActivity.class);
        intent.putExtra("isProduct", true);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("type", 0);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        // Whatever result the pay page returns, request 101 closes this screen in
        // onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_sign;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        addressTv = findView(R.id.id_address_tv);
        shopListView = findView(R.id.id_shop_listview);
        totalPriceTv = findView(R.id.id_total_price_tv);
        submitTv = findView(R.id.id_submit_tv);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("确认订单");
    }

    @Override
    protected void initData() {
        // The casts assume the caller put exactly these types in the extras.
        shops = (List<ShopCarBean.ProductMessage.ItemShop>) getIntent().getSerializableExtra("productList");
        totalPrice = (BigDecimal) getIntent().getSerializableExtra("totalPrice");
        isShopCar = getIntent().getBooleanExtra("isShopCar", false);
        totalPriceTv.setText("合计：￥" + ViewUtils.formatPrice(totalPrice));
        ConfirmSignAdapter adapter = new ConfirmSignAdapter(activity, shops);
        // The note typed under a shop goes out as that shop's remark.
        adapter.setListener(new ConfirmSignAdapter.QuantityListener() {
            @Override
            public void onRemarkChanged(int position, String text) {
                // position indexes shops directly, so the adapter's rows must follow the order of
                // shops.
                shops.get(position).setRemark(text);
            }
        });
        shopListView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        addressTv.setOnClickListener(clickListener);
        submitTv.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 returning RESULT_OK replaces the address; backing out of the picker
        // keeps the previous one.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            address = (ReceiveAddressBean.ItemReceiveAddress) data.getSerializableExtra("selectAddress");
            addressTv.setText(address.getRealName() + "  " + address.getPhone() + "\n"
                    + address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
        } else if (requestCode == 101) {
            // The order is placed whether or not it was paid; an unpaid one waits in 待付款.
            setResult(RESULT_OK);
            finish();
        }
    }
}
