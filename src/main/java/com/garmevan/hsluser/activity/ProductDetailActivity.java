/*
 * Shows one product fetched by its id: initData reads the id from the launching Intent, loadDetail
 * requests the product, and bindDetail fills the header, the image pager, the seller row, the
 * description fragment and the shared productMessage that the spec popups read. Every resume
 * re-queries login state into isLogin, which gates the add-to-cart and buy paths; without a login
 * those paths open LoginActivity instead. Cart additions and collecting go to the server through
 * HttpHelper, while buying sends no request here and hands a one-item order to
 * ConfirmSignActivity. Calling customer service first obtains CALL_PHONE on Android M and above,
 * then asks for confirmation in a dialog, then dials.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ImagePagerAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.ProductDetailBean;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.bean.ShowProductMessageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.fragment.WebFragment;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.productdialog.ProductPopup;
import com.garmevan.hsluser.productdialog.PurchasePopup;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Created in initData before loadDetail starts, so setImages finds it non-null once the detail
     * response arrives.
     */
    private ImagePagerAdapter imageAdapter;
    private ImageView backImage;
    /**
     * Read from the Intent extra "productId", -1 when absent; used as the goods id in the detail
     * request, the cart form, the collect key and the order item.
     */
    private int productId;
    /**
     * The list handed to the adapter's constructor; its size is also the denominator of the
     * "n/size" page counter.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * One map per image, each holding its URL under the key "net"; kept in the same order as
     * imageUrls, with the main image at index 0.
     */
    private List<Map<String, String>> imageMaps = new ArrayList<>();
    private LinearLayout parentLayout;
    private RelativeLayout backLayout;
    private ImageView threeDImage, collectImage, shareImage;
    private ViewPager photoPager;
    private TextView currentNumText, productNameText, deliverPriceText, productFromText, productPriceText;
    private ImageView cameraImage;
    private LinearLayout productMessageLayout, parameterLayout, helpLayout, storeLayout;
    private ImageView starImage;
    /**
     * Distinct colors collected by bindPrices in the order the price rows arrive; typeList does
     * the same for specifications.
     */
    private List<String> colorList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * Shared by ProductPopup and PurchasePopup; bindDetail sets image and price and bindPrices
     * adds specs, goods id and stock, so a popup opened before the detail loads sees none of
     * these.
     */
    private ShowProductMessageBean productMessage = new ShowProductMessageBean();
    private String productName, imageUrl, description, shopName;
    /**
     * Set by loadDetail only when the response carries data; otherwise it stays 0 and openShop
     * passes 0.
     */
    private int shopUserId;
    private WebFragment descriptionFragment;
    /**
     * Running stock total: bindPrices adds each row's num to it rather than assigning, so rows
     * with num 3 and 5 give 8.
     */
    private int totalNum = 0;
    /**
     * False until checkLogin gets code 0 with data true; a failed or non-zero response leaves the
     * earlier value in place.
     */
    private boolean isLogin = false;
    private Button addToCartButton, buyButton;
    private LinearLayout sellerLayout;
    private String shopLogoUrl;
    private TextView sellerNameText, shopDetailsText;
    private ImageView sellerImage;
    private FrameLayout descriptionLayout;
    private BigDecimal productPrice;

    /**
     * Null until the detail loads; every check treats null the same as false.
     */
    private Boolean isCollected;

    /**
     * One listener for all tappable views, chosen by view id; initListeners registers it on each
     * of them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_camera_iv:
                    openCameraView();
                    break;
                case R.id.id_product_parameter:
                    showParameters();
                    break;
                case R.id.id_top_right_iv:
                    showSharePopup();
                    break;
                case R.id.id_top_second_iv:
                    // A tap before the detail arrives finds isCollected null and so runs collect.
                    if (isCollected != null && isCollected) {
                        cancelCollect();
                    } else {
                        collect();
                    }
                    break;
                case R.id.id_top_first_iv:
                    // The 3D button only shows a "coming soon" toast; initViews hides it and
                    // bindDetail shows it again only when a 3D URL exists.
                    showToast("敬请期待!");
                    break;
                case R.id.id_add_to_shop_car:
                    // The flag tells the spec popup's submit whether to add to the cart (false) or
                    // buy at once (true).
                    showSpecDialog(false);
                    break;
                case R.id.id_buy:
                    showSpecDialog(true);
                    break;
                case R.id.id_layout_store:
                    openMallTab();
                    break;
                case R.id.id_layout_product_message:
                    openProductMessage();
                    break;
                case R.id.id_product_seller:
                    openShop();
                    break;
                case R.id.id_layout_help:
                    callServiceWithPermission();
                    break;
                case R.id.id_layout_restore:
                    finish();
                    break;
            }
        }
    };

    /**
     * Copies the product fields into this activity and the views; on null it returns before
     * touching any view, so the screen keeps its empty layout.
     */
    private void bindDetail(ProductDetailBean.ProductDetail productDetail) {
        if (productDetail == null) {
            return;
        }
        productName = productDetail.getName();
        productPrice = productDetail.getPrice();
        imageUrl = productDetail.getImageUrl();
        isCollected = productDetail.getIsCollected();
        description = productDetail.getDescription();
        shopLogoUrl = productDetail.getShopLogoUrl();
        shopName = productDetail.getShopName();
        List<ProductDetailBean.ProductDetail.PricesBean> prices = productDetail.getPrices();
        LogUtil.logInfo("---description---", description);
        if (!TextUtils.isEmpty(shopName)) {
            sellerNameText.setText(shopName);
        } else {
            // An empty shop name hides the whole seller row, which also removes the tap target for
            // openShop.
            sellerLayout.setVisibility(View.GONE);
        }
        ViewUtils.setBold(new TextView[]{sellerNameText});
        GlideUtil.display(activity, shopLogoUrl, sellerImage);
        productNameText.setText(productName);
        productPriceText.setText("￥" + productPrice);

        List<String> images = productDetail.getImages();
        imageMaps.clear();
        // A null gallery is replaced by an empty list so the main image can still be put in front.
        if (images == null) {
            images = new ArrayList<>();
        }
        for (int i = 0; i < images.size(); i++) {
            String image = images.get(i);
            Map<String, String> bean = new HashMap<>();
            bean.put("net", image);
            imageMaps.add(bean);
        }
        // The main image goes to index 0 of both lists so they stay aligned; a gallery [a, b]
        // becomes [main, a, b] and the counter reads 1/3.
        Map<String, String> bean = new HashMap<>();
        bean.put("net", imageUrl);
        imageMaps.add(0, bean);
        images.add(0, imageUrl);
        setImages(images, imageMaps);
        // Only a non-empty 3D URL makes the button visible; otherwise it stays hidden from
        // initViews.
        if (!TextUtils.isEmpty(productDetail.getThreeDImageUrl())) {
            threeDImage.setVisibility(View.VISIBLE);
        }
        if (isCollected != null && isCollected) {
            collectImage.setImageResource(R.drawable.ic_star_red);
        } else {
            collectImage.setImageResource(R.drawable.ic_star_gray);
        }
        //商品详情Web
        if (description != null) {
            // Built only for a non-null description; an empty string still creates the fragment,
            // and replace swaps out whatever fragment the container held.
            descriptionFragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("description", description);
            descriptionFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.id_description_fragment, descriptionFragment);
            transaction.commit();
        }
        //支付商品
        productMessage.setImageUrl(imageUrl);
        // The price stored here is the product's base price from the detail, not one of the
        // per-spec row prices.
        productMessage.setPrice(productPrice);
        bindPrices(prices);
    }

    /**
     * Turns the per-spec price rows into distinct color and spec lists, a goods id and a stock
     * total on productMessage; a null or empty list returns at once, leaving all of them as they
     * were.
     */
    private void bindPrices(List<ProductDetailBean.ProductDetail.PricesBean> prices) {
        if (prices == null || prices.size() == 0) {
            return;
        }
        colorList.clear();
        typeList.clear();
        productMessage.setColorList(colorList);
        productMessage.setTypeList(typeList);
        for (int i = 0; i < prices.size(); i++) {
            ProductDetailBean.ProductDetail.PricesBean pricesBean = prices.get(i);
            String color = pricesBean.getColor();
            int goodsId = pricesBean.getGoodsId();
            String specification = pricesBean.getSpecification();
            int num = pricesBean.getNum();
            totalNum += num;
            // Overwritten on every row, so productMessage ends up with the goods id of the last
            // row.
            productMessage.setGoodsId(goodsId);
            // contains keeps the first occurrence and the arrival order: rows (red, S), (red, M),
            // (blue, S) give colors [red, blue] and specs [S, M].
            if (!colorList.contains(color)) {
                colorList.add(color);
            }
            if (!typeList.contains(specification)) {
                typeList.add(specification);
            }
        }
        productMessage.setTotalNum(totalNum);
    }

    /**
     * 设置图片
     *
     * @param data
     * @param allUrls
     */
    private void setImages(List<String> data, List<Map<String, String>> allUrls) {
        // Refilled in place rather than reassigned, since this is the same list object given to
        // the adapter's constructor.
        imageUrls.clear();
        if (data != null) {
            imageUrls.addAll(data);
        }
        // Resets the counter to the first page; bindDetail always passes at least the main image,
        // so the denominator is at least 1.
        currentNumText.setText("1/" + imageUrls.size());
        //更新适配器数据
        if (imageAdapter != null) {
            imageAdapter.setData(imageUrls, allUrls);
        }
    }

    /**
     * 展示尺寸弹窗
     */
    private void showSpecDialog(final boolean isBuy) {
        // Without a login no popup opens; App.isOpenMain is cleared before LoginActivity starts,
        // and onResume re-checks login on return.
        if (!isLogin) {
            Intent intent = new Intent(activity, LoginActivity.class);
            App.isOpenMain = false;
            startActivity(intent);
            return;
        }
        // The listener is set after the dialog opens and is replaced on each call, so the submit
        // runs whichever action this latest call's isBuy chose.
        ProductPopup.showConfirmDialog(activity, productMessage, backLayout, true, productName);
        ProductPopup.setOrderListener(new ProductPopup.OrderListener() {
            @Override
            public void submitOrder(int num, String size, String color, String price, int priceId) {
                if (isBuy) {
                    buyNow(num, size, color, price, priceId);
                } else {
                    addToCart(num, size, color, price, priceId);
                }
            }
        });
    }

    /**
     * 添加购物车
     */
    private void addToCart(int num, String size, String color, String price,int priceId) {
        // Both selections are required; on a missing one only a toast shows and the popups stay
        // open for the user to pick.
        if (TextUtils.isEmpty(size) || TextUtils.isEmpty(color)) {
            showToast("请选择参数!");
            return;
        }
        // Both popups are dismissed because this method is reached from either ProductPopup or
        // PurchasePopup.
        PurchasePopup.dismiss();
        ProductPopup.dismiss();
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", productId);
        map.put("num", num);
        map.put("color", size);
        map.put("specification", color);
        map.put("price", price);
        // A priceId of -1 means no specific price row, so goodsPriceId is left out of the form.
        if(priceId!=-1){
            map.put("goodsPriceId",priceId);
        }
        // A response code of 0 replaces the server message with a fixed success text, any other
        // code shows the server's message, and an unparsable body shows nothing.
        HttpHelper.postForm("https://app.mall.example/goodsItems", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=添加商品到购物车=-=-", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        message = "添加成功!";
                    }
                    showMessage(message);
                }
            }
        });
    }

    /**
     * 立即购买
     *
     * @param num
     * @param size
     * @param color
     * @param price
     */
    private void buyNow(int num, String size, String color, String price,int priceId) {
        // Same selection check as addToCart, so an incomplete choice never reaches
        // ConfirmSignActivity.
        if (TextUtils.isEmpty(size) || TextUtils.isEmpty(color)) {
            showToast("请选择参数!");
            return;
        }
        PurchasePopup.dismiss();
        ProductPopup.dismiss();

        // price must be a decimal string; it becomes the unit price of the order item and the base
        // of the total.
        BigDecimal bigDecimal = new BigDecimal(price);

        // The order is one shop holding one product, passed as a list under "productList" with
        // isShopCar false.
        ShopCarBean.ProductMessage.ItemShop itemShop = new ShopCarBean.ProductMessage.ItemShop();
        itemShop.setShopName(shopName);

        ShopCarBean.ProductMessage.ItemShop.ItemProduct product = new ShopCarBean.ProductMessage.ItemShop.ItemProduct();
        product.setGoodsId(productId);
        product.setGoodsName(productName);
        product.setPrice(bigDecimal);
        product.setGoodsImageUrl(imageUrl);
        product.setNum(num);
        product.setColor(size);
        product.setSpecification(color);
        product.setId(priceId);

        List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> productList = new ArrayList<>();
        productList.add(product);
        itemShop.setList(productList);

        // Total is unit price times quantity, e.g. "19.90" with num 3 gives 59.70.
        BigDecimal multiply = bigDecimal.multiply(new BigDecimal(num));

        Intent sureOrder = new Intent(activity, ConfirmSignActivity.class);
        List<ShopCarBean.ProductMessage.ItemShop> itemShopList = new ArrayList<>();
        itemShopList.add(itemShop);
        // The cast lets the list go through putExtra's Serializable overload; the shop and product
        // objects inside must be serializable too.
        sureOrder.putExtra("productList", (Serializable) itemShopList);
        sureOrder.putExtra("totalPrice", multiply);
        sureOrder.putExtra("isShopCar", false);
        startActivity(sureOrder);
    }

    /**
     * 进入商家店铺
     */
    private void openShop() {
        Intent intent = new Intent(activity, MerchantsShopActivity.class);
        intent.putExtra("shopUserId", shopUserId);
        startActivity(intent);
    }

    /**
     * 分享商品
     */
    private void showSharePopup() {
        // Each chosen platform shares the product's main image URL, which is still null if the
        // detail never loaded.
        List<Map<String, Object>> list = DataSource.getShareItems();
        PopupManager.showSharePopup(activity, backLayout, list, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String name) {
                ShareHelper.getInstance().shareImageUrl(activity, imageUrl, name);
            }
        });
    }

    /**
     * 打开主页面
     */
    private void openMallTab() {
        Intent settings = new Intent(activity, MainActivity.class);
        settings.putExtra("id", 1);
        startActivity(settings);
    }

    /**
     * Posts the product id as content with type 2; code 0 marks the product collected and turns
     * the star red, any other code shows the server's message.
     */
    private void collect() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", productId);
        map.put("type", 2);
        HttpHelper.postForm("https://app.mall.example/userCollections", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // The star is re-enabled in both callbacks, so a failure still leaves it tappable.
                collectImage.setEnabled(true);
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                collectImage.setEnabled(true);
                LogUtil.logInfo("-=-=收藏商品-=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode ();
                    String message = bean.getMessage ();
                    if (code == 0) {
                        isCollected = true;
                        showMessage("收藏成功!");
                        collectImage.setImageResource(R.drawable.ic_star_red);
                    } else {
                        showMessage(message);
                    }
                }
            }
        });
    }

    private void cancelCollect() {
        // The path carries the product id and the same type 2 that collect posts, so it targets
        // the record collect created; code 0 flips the flag back and greys the star.
        HttpHelper.delete("https://app.mall.example/userCollections/" + productId + "/2", true, new HashMap<String, String>(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                collectImage.setEnabled(true);
                LogUtil.logInfo("-=-=取消收藏商品-=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        isCollected = false;
                        showToast("取消收藏成功!");
                        collectImage.setImageResource(R.drawable.ic_star_gray);
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                collectImage.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 切换选择商品参数
     */
    private void openProductMessage() {
        // The popup itself opens without a login; login is checked only when the user picks
        // add-to-cart or buy inside it.
        PurchasePopup.show(activity, productMessage, productName, backLayout, new PurchasePopup.OnPurchaseListener() {
            @Override
            public void onAddToCart(int num, String color, String spec, String price,int priceId) {
                if (!isLogin) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    App.isOpenMain = false;
                    startActivity(intent);
                    return;
                }
                addToCart(num, color, spec, price,priceId);
            }
            @Override
            public void onBuyNow(int num, String color, String spec, String price,int priceId) {
                if (!isLogin) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    App.isOpenMain = false;
                    startActivity(intent);
                    return;
                }
                buyNow(num, color, spec, price,priceId);
            }
        });
    }

    /**
     * 弹窗产品信息
     */
    private void showParameters() {
        // Shows product info from the same shared productMessage; no login is needed.
        ProductPopup.showProductDialog(activity, productMessage, backLayout, productName, shopName);
    }

    /**
     * 呼叫客服服务
     */
    private void callService() {
        // Dialing happens only through the second button; both buttons close every dialog first.
        DialogUtil.showConfirmDialog(activity, "400-555-0100", "取消", "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) { //取消
                DialogUtil.dismissAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) { //呼叫
                DialogUtil.dismissAll();
                dialPhone();
            }
        });
    }

    /**
     * 联系客服
     */
    private void dialPhone() {
        // ACTION_CALL places the call directly and needs CALL_PHONE, which is why
        // callServiceWithPermission checks it first.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "400-555-0100"));
        startActivity(intent);
    }

    /**
     * 检测是否登录
     */
    private void checkLogin() {
        // Refreshes isLogin from the server; a network failure is only logged.
        HttpHelper.get("https://app.mall.example/users/isLogin", true, new HashMap<String, String>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.logInfo("-=-isLogin_error=--", e.toString());
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-isLogin_response=--", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                if (bean == null) {
                    return;
                }
                int code = bean.getCode();
                String message = bean.getMessage();
                // data is expected to be a JSON boolean, which Gson gives as a Boolean; null
                // counts as logged out.
                Boolean data = (Boolean) bean.getData();
                if (code == 0) {
                    if (data != null && data) {
                        isLogin = true;
                    } else {
                        isLogin = false;
                    }
                } else {
                    // A non-zero code shows the message and leaves isLogin unchanged.
                    showMessage(message);
                }
            }
        });
    }

    /**
     * Fetches the product by productId; on code 0 it records shopUserId and then hands the data,
     * possibly null, to bindDetail.
     */
    private void loadDetail() {
        HttpHelper.get("https://app.mall.example/goods/" + productId, true, new HashMap<String, String>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-获取商品详情=--=", response);
                ProductDetailBean detailBean = GsonUtil.fromJson(response, ProductDetailBean.class);
                if (detailBean != null) {
                    int code = detailBean.getCode();
                    String message = detailBean.getMessage();
                    if (code == 0) {
                        ProductDetailBean.ProductDetail productDetail = detailBean.getData();
                        if (productDetail != null) {
                            // Set here rather than in bindDetail, so it is stored even when
                            // bindDetail returns early.
                            shopUserId = productDetail.getShopUserId();
                        }
                        bindDetail(productDetail);
                    } else {
                        showMessage(message);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initViews() {
        parentLayout = (LinearLayout) findView(R.id.id_parent_layout);
        backImage = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_restore);
        threeDImage = (ImageView) findView(R.id.id_top_first_iv);
        collectImage = (ImageView) findView(R.id.id_top_second_iv);
        shareImage = (ImageView) findView(R.id.id_top_right_iv);
        photoPager = (ViewPager) findView(R.id.id_photo_viewpager);
        currentNumText = (TextView) findView(R.id.id_current_num);
        productNameText = (TextView) findView(R.id.id_product_name);
        cameraImage = (ImageView) findView(R.id.id_camera_iv);
        productPriceText = (TextView) findView(R.id.id_product_price);
        deliverPriceText = (TextView) findView(R.id.id_diliver_price);
        productFromText = (TextView) findView(R.id.id_product_from);
        productMessageLayout = (LinearLayout) findView(R.id.id_layout_product_message);
        parameterLayout = (LinearLayout) findView(R.id.id_product_parameter);
        starImage = (ImageView) findView(R.id.id_star_iv);
        helpLayout = (LinearLayout) findView(R.id.id_layout_help);
        storeLayout = (LinearLayout) findView(R.id.id_layout_store);
        addToCartButton = (Button) findView(R.id.id_add_to_shop_car);
        buyButton = (Button) findView(R.id.id_buy);
        descriptionLayout = (FrameLayout) findView(R.id.id_description_fragment);
        sellerImage = (ImageView) findView(R.id.id_seller_image);
        sellerNameText = (TextView) findView(R.id.id_seller_name);
        shopDetailsText = (TextView) findView(R.id.id_shop_Details);
        sellerLayout = (LinearLayout) findView(R.id.id_product_seller);

        ViewUtils.setBold(new TextView[]{shopDetailsText});

        // mutate gives this view its own drawable copy, so the alpha of 50 out of 255 does not
        // change other views sharing that background.
        parentLayout.getBackground().mutate().setAlpha(50);
        backImage.setImageResource(R.drawable.ic_arrow_left_white);
        threeDImage.setImageResource(R.drawable.ic_threed_white);
        collectImage.setImageResource(R.drawable.ic_star_gray);
        shareImage.setImageResource(R.drawable.ic_transpond_white);

        threeDImage.setVisibility(View.GONE);  //去掉3D
    }

    @Override
    protected void initData() {
        // A missing extra gives -1, and loadDetail then requests that id.
        productId = getIntent().getIntExtra("productId", -1);
        LogUtil.logInfo("--key--", String.valueOf(productId));
        // The adapter must exist before loadDetail runs, because setImages updates it only when it
        // is non-null.
        imageAdapter = new ImagePagerAdapter(activity, imageUrls);
        photoPager.setAdapter(imageAdapter);
        loadDetail();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        // The pager has its own listener, which keeps the page counter in step with swipes.
        photoPager.setOnPageChangeListener(pageChangeListener);
        addToCartButton.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);
        productMessageLayout.setOnClickListener(clickListener);
        parameterLayout.setOnClickListener(clickListener);
        cameraImage.setOnClickListener(clickListener);
        storeLayout.setOnClickListener(clickListener);
        threeDImage.setOnClickListener(clickListener);
        collectImage.setOnClickListener(clickListener);
        shareImage.setOnClickListener(clickListener);
        sellerLayout.setOnClickListener(clickListener);
    }

    /**
     * 打开相机查看商品
     */
    public void openCameraView() {
        Intent intent = new Intent(activity, CameraViewActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("productId", productId);
        startActivity(intent);
    }

    public void callServiceWithPermission() {
        // Below Android M, CALL_PHONE is granted at install time, so the dialog shows at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callService();
            return;
        }
        // 验证是否许可权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is the one onRequestPermissionsResult matches to resume the call
            // flow.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            callService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 100 is handled; an empty result array, as when the request is interrupted,
        // does nothing, and every result is still passed to super.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callService();
                } else {
                    showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from LoginActivity refreshes isLogin before the
        // next purchase tap.
        checkLogin();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so the third of three pages shows "3/3".
            currentNumText.setText((position + 1) + "/" + imageUrls.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
