/*
 * Builds the shop tab: it loads banner images, three cooperation images, marquee notices and seven
 * recommendation groups, and turns taps on them into screen launches. Each load sends a GET
 * request with fixed parameters and parses the JSON reply with GsonUtil. On a zero code it stores
 * the data in a list field or adapter and refreshes the matching view. Click handlers later read
 * those same lists by position, so the order kept when a reply is stored decides which item a tap
 * opens. bindListeners and every reply callback use the views and adapters that initViews assigns,
 * so initViews must run before either. Pull-to-refresh repeats the same requests that initData
 * sends.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FineGoodsAdapter;
import com.garmevan.hsluser.adapter.HotRecommendAdapter;
import com.garmevan.hsluser.activity.MarketActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.ShopCarActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.bean.ShopDepartBean;
import com.garmevan.hsluser.bean.ShopImageBean;
import com.garmevan.hsluser.bean.ShopMarqueeBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GlideImageLoader;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.garmevan.hsluser.view.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopFragment extends BaseFragment {
    private LinearLayout                shopType0Layout , shopType1Layout , shopType2Layout , shopType3Layout ,
            shopType4Layout ;
    private ImageView                   shopTypeImage , shopTypeImage1 , shopTypeImage2 , shopTypeImage3 ,
            shopTypeImage4 ;
    private LogoSmartRefreshLayout      refreshLayout ;
    private TextView                    titleText , shopText , shopText1 , shopText2 , fineGoodsMore ,
            fineGoodsTitle , hotRecommendTitle ;
    private ImageView                   topRightImage , shopImage , shopImage1 , shopImage2 ;
    private Banner                      bannerView ;  //轮播图
    private MarqueeView                 marqueeView ;    //跑马灯
    private RecyclerView                fineGoodsRecycler ;      //精品商品
    private RecyclerView                hotRecommendRecycler ;   //热销推荐
    private FineGoodsAdapter            fineGoodsAdapter ;      //精品商品适配器
    private HotRecommendAdapter         hotRecommendAdapter ;    //热销推荐适配器
    /**
     * Index-aligned with bannerImageList: entry i here is the image URL of entry i there, and the
     * banner widget shows these URLs in this order.
     */
    private List<String>                bannerUrls = new ArrayList<>();     //轮播图地址
    private List<String>                marqueeTexts = new ArrayList<>();   //跑马灯文字
    private List<ShopDepartBean.ItemDepart> fineGoodsList = new ArrayList<>() ;
    private List<Map<String , Object>>   recommendMaps = new ArrayList<>() ;
    /**
     * Holds only the banner items with a non-empty image URL, in server order, so a banner click
     * position can be used directly as an index here.
     */
    private List<ShopImageBean.ShopImage>      bannerImageList = new ArrayList<>() ;
    /**
     * Cooperation items in server order; indexes 0, 1 and 2 feed the three image slots, both for
     * display and for clicks.
     */
    private List<ShopImageBean.ShopImage>          shopImageList = new ArrayList<>() ;
    /**
     * Replaced wholesale by each non-empty marquee reply; marquee click positions index into it.
     */
    private List<ShopMarqueeBean.ItemMarquee> marqueeItemList = new ArrayList<>() ;

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id, so every view registered in bindListeners needs a case here.
            // Each of the five category tiles logs its own analytics event and then opens
            // MarketActivity at a fixed page: tile 0 opens page 0, tile 1 page 5, tile 2 page 3,
            // tile 3 page 7 and tile 4 page 4.
            switch (v.getId()) {
                case R.id.id_top_right_iv:
                    openShopCart();
                    break;
                case R.id.id_shop_type_0 :      //装修建材
                    AnalyticsUtils.reportEvent("Decorationmaterials");
                    openMarket(0);
                    break ;
                case R.id.id_shop_type_1 :      //生活
                    AnalyticsUtils.reportEvent("Life");
                    openMarket(5);
                    break ;
                case R.id.id_shop_type_2 :      //电器
                    AnalyticsUtils.reportEvent("domesticappliance");
                    openMarket(3);
                    break ;
                case R.id.id_shop_type_3 :      //照明
                    AnalyticsUtils.reportEvent("Lighting");
                    openMarket(7);
                    break ;
                case R.id.id_shop_type_4 :      //定制
                    AnalyticsUtils.reportEvent("customization");
                    openMarket(4);
                    break ;
                case R.id.id_shop_image:
                    AnalyticsUtils.reportEvent("Willbuy");
                    // The tapped slot's item is read by position from shopImageList. Only a
                    // content type of 3 opens the market at page 0; any other type shows a toast
                    // instead.
                    ShopImageBean.ShopImage imageBean = shopImageList.get(0) ;
                    int contentType = imageBean.getContentType() ;
                    if (contentType == 3) {
                        openMarket(0);
                    } else {
                        showToast("敬请期待");
                    }
                    break ;
                case R.id.id_shop_image1:
                    AnalyticsUtils.reportEvent("Businesscooperation");
                    // The second and third slots also log "goodscategory" before opening the
                    // market. The third slot logs no event of its own.
                    ShopImageBean.ShopImage item1 = shopImageList.get(1) ;
                    int contentType1 = item1.getContentType() ;
                    if (contentType1 == 3) {
                        AnalyticsUtils.reportEvent("goodscategory");
                        openMarket(0);
                    } else {
                        showToast("敬请期待");
                    }
                    break ;
                case R.id.id_shop_image2:
                    ShopImageBean.ShopImage item2 = shopImageList.get(2) ;
                    int contentType2 = item2.getContentType() ;
                    if (contentType2 == 3) {
                        AnalyticsUtils.reportEvent("goodscategory");
                        openMarket(0);
                    } else {
                        showToast("敬请期待");
                    }
                    break ;
            }
        }
    };

    /**
     * 下拉刷新
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        // A pull triggers the full reload. Only the banner and cooperation callbacks end the
        // refresh state, so the indicator stops on whichever of those two replies arrives first.
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            //请求网络
            loadAll();
        }
    };

    /**
     * 轮播图点击监听事件
     */
    private com.youth.banner.listener.OnBannerListener bannerListener = new com.youth.banner.listener.OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // The position reported by the banner is passed on unchanged. It matches
            // bannerImageList because that list holds the same items as bannerUrls, in the same
            // order.
            onBannerClick(position);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int state) {
            // Every page selection of the banner posts the string "banner_change" on the
            // default EventBus.
            EventBus.getDefault().post("banner_change");
        }
    };

    /**
     * 跑马灯监听器
     */
    private MarqueeView.OnItemClickListener marqueeClickListener = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, TextView textView) {
            // The notice's position goes to onMarqueeItemClick, which looks it up in
            // marqueeItemList.
            onMarqueeItemClick(position);
        }
    };

    private void openWebPage(String url , String text , HashMap<String, String> params) {
        // The item's text becomes the web page's title, and its url is the page to load.
        Intent intent = new Intent(activity , WebActivity.class);
        intent.putExtra("title" , text) ;
        intent.putExtra("url" , url) ;
        startActivity(intent);
    }

    private void openProductDetail(String url , HashMap<String, String> params) {
        // For product items, the url field carries the product id as decimal text; for example
        // "1024" becomes 1024. Text that is not a valid int makes parseInt throw
        // NumberFormatException.
        int productId = Integer.parseInt(url);
        Intent intent = new Intent(activity , ProductDetailActivity.class) ;
        intent.putExtra("productId" , productId) ;
        startActivity(intent);
    }

    /**
     * Sends the same eleven requests as initData: banner, cooperation images, marquee, and
     * recommendation types 1 to 7. A change to the load sequence must be made in both places.
     */
    private void loadAll() {
        loadBanner();
        loadCooperationImages();
        loadMarqueeData();
        loadRecommendGoods(1);
        loadRecommendGoods(2);
        loadRecommendGoods(3);
        loadRecommendGoods(4);
        loadRecommendGoods(5);
        loadRecommendGoods(6);
        loadRecommendGoods(7);
    }

    /**
     * 设置banner高度
     */
    private void initBannerHeight() {
        // The banner height is half the screen width, giving a 2:1 banner; for example, a 1080 px
        // wide screen gives 540 px. The cast requires the banner's parent to be a LinearLayout.
        int screenWidth = ViewUtils.getScreenWidth() ;
        //设置banner的比例
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams() ;
        params.height = screenWidth / 2 ;
        bannerView.requestLayout();
    }

    /**
     * 获取商城轮播图
     */
    private void loadBanner() {
        // The same endpoint serves three feeds, told apart by the query parameters. type 1 with
        // scrollImageType 0 returns the banner, type 1 with scrollImageType 1 returns the marquee,
        // and type 2 returns the cooperation images.
        String url = "https://app.shop.example/manageScrollImage" ;
        Map<String, Object>
                params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "1");
        params.put("scrollImageType", "0");
        HttpHelper.get(url, false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure the refresh state is ended with a failure flag, so the
                // pull-to-refresh indicator does not keep spinning.
                showToast("网络异常，请稍后重试!");
                //完成刷新
                refreshLayout.finishRefreshOrLoadMore(0 , false , true);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取商城轮播图=-=-=", result);
                //完成刷新
                refreshLayout.finishRefreshOrLoadMore(0 , true , true);
                // The refresh state is ended before parsing, so the indicator stops even when the
                // reply carries a non-zero code.
                ShopImageBean bannerBean = GsonUtil.fromJson(result ,
                        ShopImageBean.class) ;
                int code = bannerBean.getCode();
                String message = bannerBean.getMessage() ;
                if (code == 0) {
                    List<ShopImageBean.ShopImage> dataList = bannerBean.getData() ;
                    // Both lists are cleared before the null check. A success reply with null data
                    // therefore empties them, but showBanner is not called, so the banner keeps
                    // its previous images.
                    bannerUrls.clear();
                    bannerImageList.clear();
                    if (dataList == null) {
                        return;
                    }
                    // bannerImageList starts as a full copy of the reply. The loop then drops each
                    // item without an image URL so the two lists stay index-aligned. For example,
                    // items A, B and C where only B has an empty URL give bannerUrls [A, C] and
                    // bannerImageList [A, C], so a click on position 1 opens C.
                    bannerImageList.addAll(dataList);
                    for (int index = 0 ; index < dataList.size() ; index ++) {
                        ShopImageBean.ShopImage item = dataList.get(index);
                        if (item == null)
                            return;
                        String imageUrl = item.getImageUrl() ;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            bannerUrls.add(imageUrl);
                        } else {
                            bannerImageList.remove(item);
                        }
                    }
                    showBanner();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 获取商城合作图片
     */
    private void loadCooperationImages() {
        // Asks for type 2 without a scrollImageType, which returns the cooperation images shown in
        // the three image slots.
        String url = "https://app.shop.example/manageScrollImage" ;
        Map<String, Object>
                params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "2");
        HttpHelper.get(url, false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                //完成刷新
                refreshLayout.finishRefreshOrLoadMore(0 , false , true);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取商城合作=-=-=", result);
                //完成刷新
                refreshLayout.finishRefreshOrLoadMore(0 , true , true);
                ShopImageBean shopBean = GsonUtil.fromJson(result ,
                        ShopImageBean.class) ;
                int code = shopBean.getCode();
                String message = shopBean.getMessage() ;
                if (code == 0) {
                    // The old items are dropped before the null check. A reply with null data
                    // therefore leaves the list empty, but the slots keep their previous images
                    // and text.
                    shopImageList.clear();
                    List<ShopImageBean.ShopImage> dataList = shopBean.getData() ;
                    if (dataList == null) {
                        return;
                    }
                    shopImageList.addAll(dataList);
                    showShopImages();

                } else {
                    showToast(message);
                }
            }
        });
    }

    private void showBanner() {
        // Passes in the new URL list and starts rotation again. The images are drawn by the
        // GlideImageLoader set in initViews.
        bannerView.setImages(bannerUrls) ;
        bannerView.start();
    }

    /**
     * 获取跑马灯文字
     */
    private void loadMarqueeData() {
        // Same endpoint as the banner, with scrollImageType 1 selecting the marquee notices.
        String url = "https://app.shop.example/manageScrollImage" ;
        Map<String, Object>
                params = new HashMap<>();
        params.put("systemCityId", "1");
        params.put("type", "1");
        params.put("scrollImageType", "1");
        HttpHelper.get(url, false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=-获取跑马灯文字-=-=" , result);
                ShopMarqueeBean marqueeBean = GsonUtil.fromJson(result , ShopMarqueeBean.class) ;
                if (marqueeBean != null) {
                    int code = marqueeBean.getCode();
                    String message = marqueeBean.getMessage() ;     //提示信息
                    if (code == 0) {
                        // marqueeItemList is replaced by a non-empty server list, and clicks index
                        // into it, so it must keep the same order as marqueeTexts.
                        List<ShopMarqueeBean.ItemMarquee> dataList = marqueeBean.getData() ;
                        if (dataList != null && dataList.size() > 0) {
                            // The reply list is stored as-is, so a notice's click position and its
                            // text entry share the same index.
                            marqueeItemList = dataList ;
                            marqueeTexts.clear();
                            for (int index = 0 ; index < marqueeItemList.size() ; ++index) {
                                ShopMarqueeBean.ItemMarquee item = marqueeItemList.get(index);
                                if (item == null) {
                                    return;
                                }
                                String content = item.getContent() ;
                                marqueeTexts.add(content);
                                // A single notice is added twice so the marquee has two entries to
                                // scroll. For example, one item "X" gives texts ["X", "X"]. A
                                // click on position 1 is then past the end of the one-item list
                                // and is handled by the fallback branch in onMarqueeItemClick.
                                if (marqueeItemList.size() == 1) {
                                    marqueeTexts.add(content);
                                }
                            }
                            showMarqueeTexts();
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    /**
     * 设置图片和文字
     */
    private void showShopImages() {
        // The three slots are filled only when the server returns at least three cooperation images.
        if (shopImageList != null && shopImageList.size() >= 3) {
            // Slots 0, 1 and 2 take the images of the first three items in server order. Items
            // beyond the third are not shown.
            GlideUtil.display(activity, shopImageList.get(0).getImageUrl(), shopImage);
            GlideUtil.display(activity , shopImageList.get(1).getImageUrl() , shopImage1);
            GlideUtil.display(activity , shopImageList.get(2).getImageUrl() , shopImage2);
            Glide.with(activity).load(shopImageList.get(0).getImageUrl())
                    .into(shopImage) ;
            //设置文字
            shopText.setText(shopImageList.get(0).getContent());
            // Each slot's caption comes from the content field of the same item that supplies its
            // image.
            shopText1.setText(shopImageList.get(1).getContent());
            shopText2.setText(shopImageList.get(2).getContent());
        }

    }

    /**
     * 显示滚动字幕
     */
    private void showMarqueeTexts() {
        // Hands over the full text list, including the duplicated entry added for a single notice.
        marqueeView.updateNotices(marqueeTexts);
    }

    //打开购物车
    private void openShopCart() {
        // Opens the shopping cart screen; it is reached only through the top-right icon.
        startActivity(new Intent(activity , ShopCarActivity.class));
    }

    /**
     * 打开集市
     * @param page 选定第几个页面
     */
    private void openMarket(int page) {
        // The "position" extra selects the page MarketActivity opens on. Callers in this class
        // pass 0, 3, 4, 5 or 7.
        Intent intent = new Intent(activity, MarketActivity.class) ;
        intent.putExtra("position" , page);
        startActivity(intent);
    }

    /**
     * 轮播图点击事件
     * @param position 点击位置
     */
    private void onBannerClick(int position) {
        // The banner position is looked up in bannerImageList, which, like bannerUrls, keeps only
        // items with a non-empty image URL.
        ShopImageBean.ShopImage bannerItem = bannerImageList.get(position);
        String url = bannerItem.getUrl() ;
        String desc = bannerItem.getContent() ;
        // Content type 0 opens the url as a web page titled with the content text. Type 1 treats
        // the url as a product id. Any other type does nothing.
        int contentType = bannerItem.getContentType() ;
        if (contentType == 0) {
            //跳转到网页页面
            openWebPage(url , desc , null);
        } else if (contentType == 1) {
            //跳转到商品详情
            openProductDetail(url , null);
        }
    }

    /**
     * 跑马灯详情点击事件
     * @param position 点击位置
     */
    private void onMarqueeItemClick(int position) {
        // Every marquee click logs a "marquee" event with banner=marquee. The type parameter is
        // "activity" for web items, "goods" for product items, and "store" for anything else.
        HashMap<String, String>
                params = new HashMap<>();
        params.put("banner" , "marquee");
        String url ;
        String desc ;
        int contentType ;
        // A position past the end of the list occurs when a single notice has been duplicated for
        // scrolling. Such a click falls back to the first item, so both copies open the same
        // target.
        if (position < marqueeItemList.size()) {
            ShopMarqueeBean.ItemMarquee item = marqueeItemList.get(position);
            url = item.getUrl() ;
            desc = item.getContent() ;
            contentType = item.getContentType() ;
            if (contentType == 0) {
                params.put("type" , "activity");
                AnalyticsUtils.reportEventWithParams("marquee" , params);
                openWebPage(url , desc , params);
                return;
            } else if (contentType == 1) {
                params.put("type" , "goods");
                AnalyticsUtils.reportEventWithParams("marquee" , params);
                openProductDetail(url , params);
                return;
            }
        } else {
            //重新循环获取
            ShopMarqueeBean.ItemMarquee item = marqueeItemList.get(0);
            url = item.getUrl() ;
            desc = item.getContent() ;
            contentType = item.getContentType() ;
            if (contentType == 0) {
                params.put("type" , "activity");
                AnalyticsUtils.reportEventWithParams("marquee" , params);
                openWebPage(url , desc , params);
                return;
            } else if (contentType == 1) {
                params.put("type" , "goods");
                AnalyticsUtils.reportEventWithParams("marquee" , params);
                openProductDetail(url , params);
                return;
            }
        }
        // Reached only when the content type is neither 0 nor 1. The click is logged as "store"
        // and no screen is opened.
        params.put("type" , "store");
        AnalyticsUtils.reportEventWithParams("marquee" , params);
    }

    /**
     * recommendType is always 1, and goodRecommendType selects the group. Group 1 fills the
     * hot-recommend list, group 2 fills the fine-goods list, and groups 3 to 7 each set the icon
     * of one category tile.
     */
    private void loadRecommendGoods(int type) {
        String url = "https://app.shop.example/systemRecommend" ;
        Map<String, Object>
                params = new HashMap<>();
        params.put("systemCityId" , "1");
        params.put("recommendType" , "1");
        params.put("goodRecommendType" , type);
        HttpHelper.get(url, false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取一楼商品信息=-=-" , result);
                ShopDepartBean resultData = GsonUtil.fromJson(result, ShopDepartBean.class);
                if (resultData != null) {
                    int code = resultData.getCode();
                    String message = resultData.getMessage();     //提示信息
                    if (code == 0) {
                        List<ShopDepartBean.ItemDepart>
                                dataList = resultData.getData();
                        if (dataList != null) {
                            // For groups 3 to 7, only the first item's image is used. For example,
                            // group 6 sets shopTypeImage3, the icon of tile 3, which opens market
                            // page 7. This mapping must stay in step with the tile cases in
                            // clickListener.
                            switch (type) {
                                case 1:    //热销推荐
                                    hotRecommendAdapter.updateData(dataList);
                                    break;
                                case 3:    //装修建材LOGO图片
                                    GlideUtil.display(activity , dataList.get(0).getImageUrl() , shopTypeImage);
                                    break;
                                case 2:  //精品商品
                                    fineGoodsAdapter.updateData(dataList);
                                    break;
                                case 4:     //生活LOGO图片
                                    GlideUtil.display(activity , dataList.get(0).getImageUrl() , shopTypeImage1);
                                    break;
                                case 5:    //家用电器LOGO图片
                                    GlideUtil.display(activity , dataList.get(0).getImageUrl() , shopTypeImage2);
                                    break;
                                case 6: //照明
                                    GlideUtil.display(activity , dataList.get(0).getImageUrl() , shopTypeImage3);
                                    break;
                                case 7:   //定制LOGO图片
                                    GlideUtil.display(activity , dataList.get(0).getImageUrl() , shopTypeImage4);
                                    break;
                            }
                        }
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Assigns every view field from the fragment root. bindListeners and all reply callbacks
        // dereference these fields, so this method must finish before either runs.
        LinearLayout shopLayout = findViewInRoot(R.id.id_shop_layout) ;
        //下拉刷新
        refreshLayout = findViewInRoot(R.id.id_shop_smart_refresh);
        //标题
        titleText = findViewInRoot(R.id.shop_title_tv) ;
        //右上角图标
        topRightImage = findViewInRoot(R.id.id_top_right_iv);
        //轮播图
        bannerView = findViewInRoot(R.id.id_shop_banner);
        shopImage = findViewInRoot(R.id.id_shop_image) ;
        shopImage1 = findViewInRoot(R.id.id_shop_image1) ;
        shopImage2 = findViewInRoot(R.id.id_shop_image2) ;
        //商城图片旁的文字
        shopText = findViewInRoot(R.id.id_shop_text) ;
        shopText1 = findViewInRoot(R.id.id_shop_text1) ;
        shopText2 = findViewInRoot(R.id.id_shop_text2) ;
        //跑马灯
        marqueeView = findViewInRoot(R.id.id_textview_ad_view);
        //精品商品
        fineGoodsMore = findViewInRoot(R.id.id_finegoods_more);
        fineGoodsTitle = findViewInRoot(R.id.id_shop_finegoods);
        fineGoodsRecycler = findViewInRoot(R.id.id_finegoods_recyclerview);
        //热销推荐
        hotRecommendRecycler = findViewInRoot(R.id.id_shop_hot_recommend_rv);
        hotRecommendTitle = findViewInRoot(R.id.id_hot_recommend);
        //LayoutManager
        LinearLayoutManager fineGoodsLayoutManager = new LinearLayoutManager(activity ,
                LinearLayoutManager.HORIZONTAL , false) ;
        // Both product lists scroll horizontally and are not reversed.
        fineGoodsRecycler.setLayoutManager(fineGoodsLayoutManager);
        LinearLayoutManager recommendLayoutManager = new LinearLayoutManager(activity ,
                LinearLayoutManager.HORIZONTAL , false) ;
        hotRecommendRecycler.setLayoutManager(recommendLayoutManager);
        //加粗的view
        ViewUtils.setBold(fineGoodsTitle , hotRecommendTitle);

        /**
         * 五个模块的图片和字
         */
        shopType0Layout = findViewInRoot(R.id.id_shop_type_0) ;
        shopType1Layout = findViewInRoot(R.id.id_shop_type_1) ;
        shopType2Layout = findViewInRoot(R.id.id_shop_type_2) ;
        shopType3Layout = findViewInRoot(R.id.id_shop_type_3) ;
        shopType4Layout = findViewInRoot(R.id.id_shop_type_4) ;
        shopTypeImage = findViewInRoot(R.id.id_shop_type_image) ;
        shopTypeImage1 = findViewInRoot(R.id.id_shop_type_image1) ;
        shopTypeImage2 = findViewInRoot(R.id.id_shop_type_image2) ;
        shopTypeImage3 = findViewInRoot(R.id.id_shop_type_image3) ;
        shopTypeImage4 = findViewInRoot(R.id.id_shop_type_image4) ;

        //设置标题
        titleText.setText("商城");
        titleText.setTextColor(getResources().getColor(R.color.color_333333));
        topRightImage.setImageResource(R.drawable.ic_me_shop_car);
        // Load-more is turned off, so the layout supports only pull-to-refresh. The banner then
        // gets a Glide-based loader and a 3000 ms interval between slides, which showBanner relies
        // on when it restarts rotation.
        refreshLayout.setEnableLoadMore(false);
        //设置banner加载器
        bannerView.setImageLoader(new GlideImageLoader());
        //设置banner切换时间间隔
        bannerView.setDelayTime(3000);

        //设置适配器
        fineGoodsAdapter = new FineGoodsAdapter(activity , null);
        // Both adapters are created with null data. loadRecommendGoods later hands them the server
        // lists through updateData.
        fineGoodsRecycler.setAdapter(fineGoodsAdapter);
        //标题加粗
        ViewUtils.setBold(titleText);
        //热销推荐适配器
        hotRecommendAdapter = new HotRecommendAdapter(activity , null);
        hotRecommendRecycler.setAdapter(hotRecommendAdapter);

        //设置轮播图高度
        initBannerHeight();
    }

    @Override
    protected void initData() {
        // Sends the first round of the eleven requests. Their replies fill the views set up in
        // initViews, and pull-to-refresh repeats them through loadAll.
        loadBanner();
        loadCooperationImages();
        loadMarqueeData();
        loadRecommendGoods(1);
        loadRecommendGoods(2);
        loadRecommendGoods(3);
        loadRecommendGoods(4);
        loadRecommendGoods(5);
        loadRecommendGoods(6);
        loadRecommendGoods(7);
    }

    /**
     * Attaches the listeners to views assigned in initViews. The five category tiles, three image
     * slots and cart icon all share clickListener, which tells them apart by view id.
     */
    @Override
    protected void bindListeners() {
        // 可刷新/加载视图监听器
        refreshLayout.setOnRefreshListener(refreshListener);
        //轮播图事件监听器
        bannerView.setOnBannerListener(bannerListener);
        //跑马灯点击监听器
        marqueeView.setOnItemClickListener(marqueeClickListener);
        //右上角图标
        topRightImage.setOnClickListener(clickListener);
        //商城图标点击
        shopType0Layout.setOnClickListener(clickListener);
        shopType1Layout.setOnClickListener(clickListener);
        shopType2Layout.setOnClickListener(clickListener);
        shopType3Layout.setOnClickListener(clickListener);
        shopType4Layout.setOnClickListener(clickListener);
        //横幅点击事件
        shopImage.setOnClickListener(clickListener);
        shopImage1.setOnClickListener(clickListener);
        shopImage2.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initViews.
        return R.layout.fragment_shop_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "storeView" page name must match the one in onPause so the analytics library can
        // pair each page start with its end.
        MobclickAgent.onPageStart("storeView");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session opened in onResume under the same name.
        MobclickAgent.onPageEnd("storeView");
    }
}
