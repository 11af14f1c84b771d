/*
 * Shows the shopping cart as a paged list of shops with their products, tracks which products are
 * ticked and their running total, and lets the user change a quantity or spec, delete items, or
 * check out. Cart responses load 10 shops per page into shopItems. After each load,
 * rebuildSelectionList creates checkedShops, a parallel list with one entry per shop at the same
 * index, which is then refilled from selectedMap, the set of ticked product keys. The check
 * handlers update selectedMap, checkedShops and totalPrice together and then push shopItems and
 * selectedMap to the adapter. resetState runs on resume, after deletes and after checkout returns;
 * it clears the selection and reloads page 1.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ShopCarShopAdapter;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.PriceResouceBean;
import com.garmevan.hsluser.bean.ProductDetailBean;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.bean.ShowProductMessageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.productdialog.ProductPopup;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */

public class ShopCarActivity extends BaseActivity {
    private LogoSmartRefreshLayout refreshLayout;
    private RelativeLayout topRightLayout,backLayout;
    private TextView editText,titleText;
    private ShopCarShopAdapter cartAdapter;
    private Button goToPayButton;
    private RecyclerView recyclerView;
    private CheckBox selectAllBox;
    private TextView totalPriceText;
    /**
     * Shop rows as returned by the cart endpoint, in server order. The adapter, the check handlers
     * and the totals all index into this list by shop position.
     */
    private List<ShopCarBean.ProductMessage.ItemShop> shopItems=new ArrayList<>();
    /**
     * Filled only at checkout with the checkedShops entries that have at least one product, and
     * passed to the confirm screen.
     */
    private List<ShopCarBean.ProductMessage.ItemShop> selectedShops=new ArrayList<>();//结算
    /**
     * The size of this map is compared with totalGoodsCount to drive the select-all box, and
     * checkedShops is refilled from its keys after reloads.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>(); // key: shopUserId_productId
   private ImageView backImage;
    /**
     * 1-based number of the last requested cart page; refreshCart and resetState set it back to 1.
     */
    private int page=1;
    private boolean isLoading=false;
    /**
     * Counts successful deletes for deleteItems. It is set to 1 at the start of each deleteItems
     * call and is otherwise changed only by incrementDeleteCount.
     */
    private int deleteCount=1;
    /**
     * True after a load-more gesture. It makes a cart response replace only that page's rows
     * instead of the whole list.
     */
    private boolean loadingMore=false;
    private LinearLayout emptyLayout,bottomLayout;
    /**
     * Running sum of price × num over the ticked products. The check handlers adjust it one step
     * at a time, while resetState and onSelectAllClick restart it from zero.
     */
    private BigDecimal totalPrice=new BigDecimal(0);
    private boolean editMode=false;
    /**
     * Page count from the last cart response; loadNextPage compares it with the next page number.
     */
    private int totalPage;
    private int totalNum;
    /**
     * Number of products across all loaded shops, counted by rebuildSelectionList. When
     * selectedMap reaches this size the select-all box is ticked.
     */
    private int totalGoodsCount;
    /**
     * Stock summed over the goodsPrices rows of the product whose count was last changed. It is
     * set to Integer.MAX_VALUE just before that lookup, so no stock toast appears until the lookup
     * answers.
     */
    private int stockNum;
    /**
     * When true, the next cart request asks for page 1 and its response replaces the whole list,
     * even during load-more. Each response clears it.
     */
    private boolean resetPage=false;
    /**
     * Data handed to the spec popup, filled by applyProductDetail and applyPrices from the goods
     * detail response.
     */
    private ShowProductMessageBean productMessage=new ShowProductMessageBean();
    /**
     * Distinct colours and specs of the current goods. productMessage holds these same list
     * objects, so applyPrices refills them in place.
     */
    private List<String> colorList=new ArrayList<>();
    private List<String> specificationList=new ArrayList<>();
    /**
     * Per-shop picks aligned by index with shopItems: entry i holds the shopUserId, remark and
     * name of shop i plus only its ticked products. The handlers read it with shopItems positions,
     * so it is rebuilt whenever shopItems is reloaded.
     */
    List<ShopCarBean.ProductMessage.ItemShop> checkedShops=new ArrayList<>();
    /**
     * Pull-to-refresh handler: returns to the first page in replace mode and, through resetState,
     * drops the selection before reloading.
     */
    private void refreshCart() {
        loadingMore=false;
        page=1;
        resetState();
    }

    /**
     * Load-more handler. page is raised before the check, so a request goes out only while
     * totalPage is at least the new page. Example: with totalPage 3, moving to page 3 loads and
     * moving to page 4 does not.
     */
    private void loadNextPage() {
        page++;
        loadingMore = true;
        if(totalPage>=page){
            refreshLayout.setNoMoreData(false);
            loadCart();
        }else {
            refreshLayout.finishRefreshOrLoadMore(1,true,true);
        }
    }

    /**
     * Rebuilds the whole selection from scratch on each tap, reading the select-all box's state
     * after the click.
     */
    private void onSelectAllClick() {
      // Everything is reset first, so ticking all never adds onto an older total or leaves stale
      // keys behind.
      totalPrice=new BigDecimal(0);
      selectedMap.clear();
      checkedShops.clear();
      if(selectAllBox.isChecked()){
          for (int i = 0; i < shopItems.size(); i++) {
              ShopCarBean.ProductMessage.ItemShop shop=shopItems.get(i);
              if(shop!=null){
                  int shopUserId=shop.getShopUserId();
                  String remark=shop.getRemark();
                  String shopName=shop.getShopName();
                  // A fresh shop entry with its own copy of the product list is used, so removing
                  // products from a checked entry does not touch the list held in shopItems.
                  ShopCarBean.ProductMessage.ItemShop shop1=new ShopCarBean.ProductMessage.ItemShop();
                  List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> itemProductList=new ArrayList<>();
                  shop1.setShopUserId(shopUserId);
                  shop1.setRemark(remark);
                  shop1.setShopName(shopName);
                  checkedShops.add(shop1);
                  List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> itemProductList1=shop.getList();
                  if(itemProductList1!=null){
                      itemProductList.addAll(itemProductList1);
                      shop1.setList(itemProductList);
                      for (int j = 0; j < itemProductList1.size(); j++) {
                          ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=itemProductList1.get(j);
                          int id=itemProduct.getId();
                          String price=itemProduct.getPrice();
                          int num=itemProduct.getNum();
                          // Each product adds price × num. Example: price 12.50 with num 2 adds
                          // 25.00, and the key shopUserId_id is marked.
                          BigDecimal price1=new BigDecimal(price);
                          price1=price1.multiply(new BigDecimal(num));
                          totalPrice=totalPrice.add(price1);
                          selectedMap.put(shopUserId + "_" + id, true);
                      }
                  }
              }
          }
      }else {
          // Unticking leaves every shop with an empty checked list, which keeps checkedShops
          // aligned with shopItems; totalPrice stays zero.
          rebuildSelectionList();
      }
        String price = ViewUtils.formatPrice(totalPrice);
        totalPriceText.setText(price);
        updateButtonText();
        cartAdapter.updateData(shopItems, selectedMap);
    }

    /**
     * Pull-to-refresh and load-more gestures from the refresh layout are sent to refreshCart and
     * loadNextPage.
     */
    private OnRefreshListener refreshListener=new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshCart();
        }
    };
    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener=new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initViews() {
        // Looks up the title bar, bottom bar, list and empty-state views, then sets their fixed
        // texts and images. The empty-state image and text are configured only here.
        refreshLayout=(LogoSmartRefreshLayout)findView(R.id.id_smart_refresh);
        backImage=(ImageView)findView(R.id.id_back);
        backLayout=(RelativeLayout)findView(R.id.id_layout_left);
        titleText=(TextView)findView(R.id.id_content_tv);
        editText=(TextView)findView(R.id.id_top_right_tv);
        topRightLayout=(RelativeLayout)findView(R.id.id_layout_top_right);
        selectAllBox=(CheckBox)findView(R.id.id_select_all);
        totalPriceText=(TextView)findView(R.id.id_total_price);
        goToPayButton=(Button)findView(R.id.id_go_to_pay);
        recyclerView=(RecyclerView)findView(R.id.shop_car_listview);
        emptyLayout=(LinearLayout)findView(R.id.id_include);
        ImageView emptyImage=(ImageView)findView(R.id.id_no_data_iv);
        TextView emptyText=(TextView)findView(R.id.id_empty_text);
        bottomLayout=(LinearLayout)findView(R.id.id_layout_bottom);
        recyclerView.setVerticalScrollBarEnabled(false);
        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("购物车");
        editText.setText("编辑");
        editText.setTextSize(15);
        emptyText.setText("暂无商品");
        emptyImage.setImageResource(R.drawable.ic_no_find_product);
    }

    @Override
    protected void initData() {
        // Connects the adapter to shopItems and registers the product, delete and check callbacks
        // before the first cart load at the end, so the response finds the adapter and handlers in
        // place.
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        cartAdapter=new ShopCarShopAdapter(activity,shopItems);
        recyclerView.setAdapter(cartAdapter);
        cartAdapter.setProductListener(new ShopCarShopAdapter.ShopProductActionListener() {

            @Override
            public void onProductClick(int id,int goodsId) {
                fetchProductDetail(id,goodsId);
            }

            @Override
            public void onCountChanged(int shopPos,int productPos,int id, int count, EditText editText,boolean checked,int orientation,int goodsId) {
                // A count change starts two requests: the stock lookup for the item's colour and
                // spec, and an update that sends only the new count (empty colour, spec and price,
                // priceId -1). The stock check in updateCartItem uses whatever stockNum holds when
                // the update answers.
                ShopCarBean.ProductMessage.ItemShop itemShop=shopItems.get(shopPos);
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> itemProductList=itemShop.getList();
                ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=itemProductList.get(productPos);
                String color=itemProduct.getColor();
                String spec=itemProduct.getSpecification();
                stockNum=Integer.MAX_VALUE;
                fetchGoodsPrices(goodsId,color,spec);
                updateCartItem(shopPos,productPos,id, count, "", "", "", -1,checked,orientation);
            }
        });
        cartAdapter.setShopListener(new ShopCarShopAdapter.ShopCarShopListener() {
        });
        cartAdapter.setDeleteListener(new ShopCarShopAdapter.ShopDeleteListener() {
            @Override
            public void onDeleteClick(int id) {
                LogUtil.logInfo("---aa--",String.valueOf(id));
                deleteCartItem(id);
                // resetPage makes the cart load that follows a successful delete ask for page 1
                // and replace the whole list, rather than only one page's rows.
                resetPage=true;
            }
        });
        cartAdapter.setCheckListener(new ShopCarShopAdapter.ShopCheckListener() {
            @Override
            public void onProductCheckChanged(int shopPos, int productPos,int productId, CheckBox cb) {
                // Toggles one product. Its key in selectedMap decides the direction, the same
                // product object is added to or removed from the shop's checkedShops entry, and
                // price × num is added to or subtracted from totalPrice. checkedShops.get(shopPos)
                // relies on rebuildSelectionList having made an entry for every shop.
                ShopCarBean.ProductMessage.ItemShop localShops=shopItems.get(shopPos);
                int shopUserId=localShops.getShopUserId();
                String remark=localShops.getRemark();
                String shopName=localShops.getShopName();
                ShopCarBean.ProductMessage.ItemShop itemShop=checkedShops.get(shopPos);
                itemShop.setRemark(remark);
                itemShop.setShopName(shopName);
                itemShop.setShopUserId(shopUserId);
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> checkProductList=itemShop.getList();
                ShopCarBean.ProductMessage.ItemShop.ItemProduct localProduct=localShops.getList().get(productPos);
                String price=localProduct.getPrice();
                int count=localProduct.getNum();
                BigDecimal unitPrice=new BigDecimal(price);
                BigDecimal totalPrice1=unitPrice.multiply(new BigDecimal(count));
                 // Example: unit price 8.00 with num 3 moves the total by 24.00 in either
                 // direction.
                 Boolean checked = selectedMap.get(shopUserId + "_" + productId);
                if(checked!=null&&checked){
                    checkProductList.remove(localProduct);
                    selectedMap.remove(shopUserId + "_" + productId);
                    cb.setChecked(false);
                    totalPrice=totalPrice.subtract(totalPrice1);
                }else {
                    checkProductList.add(localProduct);
                    selectedMap.put(shopUserId + "_" + productId, true);
                    cb.setChecked(true);
                    totalPrice=totalPrice.add(totalPrice1);
                }
                // 各种条件，总价，勾选，数量
                String price1 = ViewUtils.formatPrice(totalPrice);
                totalPriceText.setText(price1);
                // Select-all follows the number of ticked keys. With shops of 3 and 2 products,
                // totalGoodsCount is 5 and the box ticks when the fifth product is selected.
                if(selectedMap.size()==totalGoodsCount){
                    selectAllBox.setChecked(true);
                }else {
                    selectAllBox.setChecked(false);
                }
                // 构建数据
                cartAdapter.updateData(shopItems, selectedMap);
            }

            @Override
            public void onShopCheckChanged(int shopPos, CheckBox layout) {
               // Toggles a whole shop. The count loop below runs selectedMap.size() times and
               // reads only indexes below the shop's product count, counting the ticked products
               // among them. The shop is treated as fully ticked only when that count equals its
               // product count.
               ShopCarBean.ProductMessage.ItemShop itemShop=checkedShops.get(shopPos);
               Map<Integer,ShopCarBean.ProductMessage.ItemShop.ItemProduct> checkedMap=new HashMap<>();
                ShopCarBean.ProductMessage.ItemShop localItemShop=shopItems.get(shopPos);
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> localProducts=localItemShop.getList();
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> checkedProduct=itemShop.getList();
                int userId=localItemShop.getShopUserId();
                String remark=localItemShop.getRemark();
                String shopName=localItemShop.getShopName();
                itemShop.setRemark(remark);
                itemShop.setShopName(shopName);
                itemShop.setShopUserId(userId);
                int selectPos=0;
                for (int i = 0; i < selectedMap.size(); i++) {
                   if(i<localProducts.size()){
                       int productId=localProducts.get(i).getId();
                       Boolean checked = selectedMap.get(userId + "_" + productId);
                       if(checked!=null&&checked){
                           selectPos++;
                       }
                   }
                }
                // Fully ticked: each product is removed from the checked entry and, where its key
                // is set, its price × num is subtracted and the key dropped.
                if(selectPos==localProducts.size()){
                      LogUtil.logInfo("selectPos","0"+selectPos);
                      for (int i = 0; i < localProducts.size(); i++) {
                             ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=localProducts.get(i);
                             checkedProduct.remove(itemProduct);
                             String price=itemProduct.getPrice();
                             int count=itemProduct.getNum();
                          int id=itemProduct.getId();
                          Boolean checked = selectedMap.get(userId + "_" + id);
                          if(checked!=null&&checked){
                              BigDecimal realPrice=new BigDecimal(price);
                              realPrice=realPrice.multiply(new BigDecimal(count));
                              selectedMap.remove(userId + "_" + id);
                              totalPrice = totalPrice.subtract(realPrice);
                          }
                      }
                      layout.setChecked(false);
                }
                else {
                      // Otherwise the ticked products are first taken out and subtracted, then all
                      // products are added back and added to the total, so none is counted twice.
                      // Example: A (10.00 × 1, ticked) and B (5.00 × 2, not ticked) give −10.00,
                      // then +10.00 and +10.00, a net +10.00.
                      for (int i = 0; i < localProducts.size(); i++) {
                             ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=localProducts.get(i);
                          int id=itemProduct.getId();
                          String price=itemProduct.getPrice();
                          int count=itemProduct.getNum();
                          Boolean checked = selectedMap.get(userId + "_" + id);
                          if(checked!=null&&checked){
                              checkedProduct.remove(itemProduct);
                              BigDecimal realPrice=new BigDecimal(price);
                              realPrice=realPrice.multiply(new BigDecimal(count));
                              selectedMap.remove(userId + "_" + id);
                              totalPrice = totalPrice.subtract(realPrice);
                              selectedMap.remove(userId + "_" + id);
                          }
                      }
                      for (int i = 0; i < localProducts.size(); i++) {
                          ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=localProducts.get(i);
                          checkedProduct.add(itemProduct);
                          String price=itemProduct.getPrice();
                          int count=itemProduct.getNum();
                          int id=itemProduct.getId();
                          BigDecimal realPrice=new BigDecimal(price);
                          realPrice=realPrice.multiply(new BigDecimal(count));
                          selectedMap.put(userId + "_" + id, true);
                          totalPrice = totalPrice.add(realPrice);
                      }
                      layout.setChecked(true);
                }
                String price1 = ViewUtils.formatPrice(totalPrice);
                totalPriceText.setText(price1);
                if(selectedMap.size()==totalGoodsCount){
                    selectAllBox.setChecked(true);
                }else {
                    selectAllBox.setChecked(false);
                }
                // Unlike the single-product handler, this handler also refreshes the pay/delete
                // button label.
                updateButtonText();
                cartAdapter.updateData(shopItems, selectedMap);
            }
        });
        loadCart();
    }


    /**
     *查看商品详情
     */
    private void fetchProductDetail(int id,int goodsId){
        // Fetches one goods record by goodsId. On code 0 it fills productMessage and then opens
        // the spec popup for the cart item id, so the popup reads data from this response. A null
        // parse result shows nothing; a non-zero code shows the server message.
        String url="https://app.mall.example/goods/"+goodsId;
        HttpHelper.get(url, true, new HashMap<String, Object>(), new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-获取商品详情=--=",response);
                ProductDetailBean bean= GsonUtil.fromJson(response,ProductDetailBean.class);
                if(bean!=null){
                    int code1=bean.getCode();
                    String message1=bean.getMessage();
                    if(code1==0){
                        ProductDetailBean.ProductDetail detail=bean.getData();
                        String title=detail.getName();
                        applyProductDetail(detail);
                        showSpecSelector(id,title);

                    }else {
                        showMessage(message1);
                    }

                }
            }
        });
    }


   /**
    * Sends a cart item update with only the fields that carry a value: num when not -1, colour and
    * spec when non-empty, goodsPriceId when not -1. price is always sent, even when empty. On code
    * 0 it reloads the current page through loadCartItems, which then reapplies the selection for
    * the changed row.
    */
   private void updateCartItem(int shopPos,int productPos,int id, int productCount,String color,String specification,String goodPrice,int priceId,boolean checked,int orientation){
       Map<String,Object> params=new HashMap<>();
       params.put("id", id);
       if(productCount!=-1){ params.put("num",productCount);}
       if(!TextUtils.isEmpty(color)){ params.put("color",color);}
       if(!TextUtils.isEmpty(specification)){ params.put("specification",specification);}
       if(priceId!=-1){ params.put("goodsPriceId",priceId);}
       params.put("price",goodPrice);
       HttpHelper.put("https://app.mall.example/goodsItems", true, params, new HttpHelper.ResponseCallback() {
           @Override
           public void onSuccess(String response) {
               LogUtil.logInfo("-=-修改购物车商品参数-==-",response);
               SimpleBean bean= GsonUtil.fromJson(response,SimpleBean.class);
               if(bean!=null){
                   int code=bean.getCode();
                   String message=bean.getMessage();
                   if(code==0){
                       // stockNum is the sum from the latest goodsPrices response, or
                       // Integer.MAX_VALUE while that lookup is still pending. Example: stock 5 and
                       // count 5 shows no toast.
                       if(productCount>stockNum){
                           showToast("库存不足!");
                       }
                       loadCartItems(shopPos,productPos,id,checked,orientation);
                   }else {
                       showToast(message);
                   }
               }
           }

           @Override
           public void onError(String error) {
               showToast("网络异常，请稍后重试!");
           }
       });
   }

    /**
     * 加载商品开始
     */
    private void loadCart() {
        // Requests 10 shops per page, and resetPage forces page 1. Example: page 3 without a reset
        // asks for rows 10, page 3.
        Map<String,Object> params=new HashMap<>();
        params.put("rows",10);
        params.put("page",resetPage?1:page);
        HttpHelper.get("https://app.mall.example/goodsItems", true, params, new JsonCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取购物车商品=-=-",response);
                // The flag is read before it is cleared, so this response still knows whether it
                // was a reset load.
                final boolean wasReset=resetPage;
                resetPage=false;
                refreshLayout.finishRefreshOrLoadMore(0,true,true);
                ShopCarBean bean= GsonUtil.fromJson(response, ShopCarBean.class);
                if(bean!=null){
                    int code=bean.getCode();
                    String message=bean.getMessage();
                    if(code==0){
                        ShopCarBean.ProductMessage details=bean.getData();
                        if(details!=null){
                            List<ShopCarBean.ProductMessage.ItemShop> itemShops=details.getRows();
                            int totlePage=details.getTotalPage();
                            totalPage=totlePage;
                            if(page>totalPage){
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);//已经全部加载完毕
                            }else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            // While loading more the page replaces its own earlier rows, if any;
                            // any other load replaces the list.
                            if(loadingMore&&!wasReset){
                                // Example: on page 3 with 25 shops loaded, indexes 20 to 24 are
                                // dropped and the new rows appended. With 15 loaded, min gives 15
                                // and nothing is dropped.
                                shopItems.subList(Math.min((page-1)*10,shopItems.size()),shopItems.size()).clear();
                            }else {
                                shopItems.clear();
                            }
                            shopItems.addAll(itemShops);
                            // Order matters here. rebuildSelectionList recreates one empty
                            // checkedShops entry per shop and recounts totalGoodsCount.
                            // restoreCheckedShops then refills those entries from selectedMap, and
                            // only after that are the adapter and empty view updated.
                            rebuildSelectionList();
                            restoreCheckedShops();
                            updateEmptyState();

                        }
                    }else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshOrLoadMore(0,false,true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    /**
     *加载購物車內容開始
     */
    private void loadCartItems(final int shopPos,final int productPos,final int id, final boolean check, final int orientation) {
        // Same request and list merge as loadCart, used after a quantity update. Instead of
        // restoring picks from selectedMap, it passes the changed row's position, id, check state
        // and direction to updateSelection.
        Map<String,Object> params=new HashMap<>();
        params.put("rows",10);
        params.put("page",resetPage?1:page);
        HttpHelper.get("https://app.mall.example/goodsItems", true, params, new JsonCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取购物车商品=-=-",response);
                final boolean wasReset=resetPage;
                resetPage=false;
                refreshLayout.finishRefreshOrLoadMore(0,true,true);
                ShopCarBean bean= GsonUtil.fromJson(response, ShopCarBean.class);
                if(bean!=null){
                    int code=bean.getCode();
                    String message=bean.getMessage();
                    if(code==0){
                        ShopCarBean.ProductMessage details=bean.getData();
                        if(details!=null){
                            List<ShopCarBean.ProductMessage.ItemShop> itemShops=details.getRows();
                            int totlePage=details.getTotalPage();
                            totalPage=totlePage;
                            if(page>totalPage){
                                refreshLayout.finishRefreshOrLoadMore(1, true, true);//已经全部加载完毕
                            }else {
                                refreshLayout.finishRefreshOrLoadMore(1, true, false);
                            }
                            if(loadingMore&&!wasReset){
                                shopItems.subList(Math.min((page-1)*10,shopItems.size()),shopItems.size()).clear();
                            }else {
                                shopItems.clear();
                            }
                            shopItems.addAll(itemShops);
                            rebuildSelectionList();
                            updateEmptyState();
                            // Runs after rebuildSelectionList, so updateSelection sees fresh empty
                            // checked entries, and the positions from the adapter callback refer
                            // to the reloaded list.
                            updateSelection(shopPos,productPos,id, orientation, check);
                        }
                    }else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finishRefreshOrLoadMore(0,false,true);
                refreshLayout.finishRefreshOrLoadMore(1, false, true);
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Same update request as updateCartItem, used by the spec popup with num -1 so the count is
     * left out. On code 0 it shows a success toast and reloads through loadCart, which restores
     * the existing selection without changing totalPrice.
     */
    private void modifyCartItem(int id,int num,String color,String specification,String goodsPrice,int priceId){
        Map<String,Object> params=new HashMap<>();
        params.put("id", id);
        if(num!=-1){params.put("num",num);}
        if(!TextUtils.isEmpty(color)){params.put("color",color);}
        if(!TextUtils.isEmpty(specification)){params.put("specification",specification);}
        if(priceId!=-1){params.put("goodsPriceId",priceId);}
        params.put("price",goodsPrice);
        HttpHelper.put("https://app.mall.example/goodsItems", true, params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-修改购物车商品参数-==-",response);
                SimpleBean bean= GsonUtil.fromJson(response,SimpleBean.class);
                if(bean!=null){
                    int code=bean.getCode();
                    String message=bean.getMessage();
                    if(code==0){
                        showToast("修改成功!");
                        loadCart();
                    }else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Opens the spec popup on productMessage and registers a submit listener that sends the chosen
     * colour, spec, price and price id for the cart item id captured here. Both colour and spec
     * must be non-empty; otherwise the popup stays open and a toast is shown.
     */
    private void showSpecSelector(int id,String title){
        ProductPopup.showConfirmDialog(activity, productMessage,backLayout,false,title);
        ProductPopup.setOrderListener(new ProductPopup.OrderListener() {
            @Override
            public void submitOrder(int goodsID, String color,String spec,String price,int priceId) {
                if(!TextUtils.isEmpty(color)&&!TextUtils.isEmpty(spec)){
                    ProductPopup.dismiss();
                    modifyCartItem(id,-1,color,spec,price,priceId);
                }else {
                    showToast("请选择参数!");
                }
            }
        });
    }

    /**
     * Looks up the goods' price rows, filtered by colour and spec when given, and stores the sum
     * of their stock in stockNum. Example: rows with num 4 and 6 give 10. A failure, a null parse,
     * a non-zero code or a null list leaves stockNum unchanged, which after onCountChanged means
     * Integer.MAX_VALUE.
     */
    private void fetchGoodsPrices(int goodsId,String color,String specification){
        Map<String,Object> params=new HashMap<>();
        params.put("goodsId", goodsId);
        if(!TextUtils.isEmpty(color)){
            params.put("color",color);
        }
        if(!TextUtils.isEmpty(specification)){
            params.put("specification",specification);
        }
        HttpHelper.get("https://app.mall.example/goodsPrices", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=-=-=-=",response);
                PriceResouceBean bean= GsonUtil.fromJson(response,PriceResouceBean.class);
                if(bean!=null){
                    int code=bean.getCode();
                    if(code==0){
                          List<PriceResouceBean.DataBean> priceList=bean.getData();
                          if(priceList==null){
                              return;
                          }
                          stockNum=0;
                          for (int i = 0; i < priceList.size(); i++) {
                                PriceResouceBean.DataBean dataBean=priceList.get(i);
                                int productNum=dataBean.getNum();
                                stockNum+=productNum;
                          }
                    }
                }
            }
        });
    }

    /**
     * Copies the image and base price into productMessage and hands the price rows to applyPrices.
     * A null detail changes nothing.
     */
    private void applyProductDetail(ProductDetailBean.ProductDetail detail){
        if(detail==null){
            return;
        }
        String imageUrl=detail.getImageUrl();
        BigDecimal unitPrice=detail.getPrice();
        List<ProductDetailBean.ProductDetail.PricesBean> priceList=detail.getPrices();
        productMessage.setImageUrl(imageUrl);
        productMessage.setPrice(unitPrice);
        applyPrices(priceList);
    }

    /**
     * 删除购物车物品
     */
    private void deleteCartItem(Integer id){
        // Deletes one cart item by id. On code 0, resetState clears the selection and reloads page
        // 1, so the selection is rebuilt against the shortened list.
        HttpHelper.delete("https://app.mall.example/goodsItems/"+id, true, new HashMap<String,Object>(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=-删除商品=-=-",response);
                SimpleBean bean= GsonUtil.fromJson(response,SimpleBean.class);
                if(bean!=null){
                    int code=bean.getCode();
                    String message=bean.getMessage();
                    if(code==0){
                        resetState();
                    }else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onError(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * Reapplies a changed row after loadCartItems. When the row is ticked, its key is marked again
     * and totalPrice moves by one unit price: up for orientation 1, down for any other value. Then
     * checkedShops is rebuilt from selectedMap for every shop, and the total, the select-all box
     * and the adapter are refreshed.
     */
    private void updateSelection(int shopPos,int productPos,final int productId, final int type, boolean check) {
        if(check){
            ShopCarBean.ProductMessage.ItemShop localShops=shopItems.get(shopPos);
            int shopUserId=localShops.getShopUserId();
            String remark=localShops.getRemark();
            String shopName=localShops.getShopName();
            ShopCarBean.ProductMessage.ItemShop itemShops=checkedShops.get(shopPos);
            itemShops.setRemark(remark);
            itemShops.setShopName(shopName);
            itemShops.setShopUserId(shopUserId);
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products=itemShops.getList();
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> checkedProduct=localShops.getList();
            ShopCarBean.ProductMessage.ItemShop.ItemProduct product=checkedProduct.get(productPos);
            String price = product.getPrice();
            BigDecimal unitPrice=new BigDecimal(price);
            int number=product.getNum();
            for (int i = 0; i < checkedProduct.size(); i++) {
                if(productPos==i){
                    // Non-short-circuit OR: true when the count is positive or below stockNum.
                    // Example: num 3 is true whatever the stock, and num 0 with stockNum
                    // Integer.MAX_VALUE is also true.
                    boolean b=number>0|number<stockNum;
                    if(b){
                        BigDecimal totalPrice1;
                        // Example: unit price 9.90 and total 19.80; orientation 1 gives 29.70, and
                        // any other value gives 9.90.
                        if(type==1){
                            selectedMap.remove(shopUserId + "_" + productId);
                            Log.e("--aaa--","1");
                            products.remove(product);
                            products.add(product);
                            selectedMap.put(shopUserId + "_" + productId, true);
                            totalPrice1 = totalPrice.add(unitPrice);
                        }else {
                            selectedMap.remove(shopUserId + "_" + productId);
                            products.remove(product);
                            products.add(product);
                            selectedMap.put(shopUserId + "_" + productId, true);
                            totalPrice1=totalPrice.subtract(unitPrice);
                        }
                        totalPrice=totalPrice1;
                    }
                }else {
                    ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=checkedProduct.get(i);
                    Boolean checked = selectedMap.get(shopUserId + "_" + itemProduct.getId());
                    if(checked!=null&&checked){
                        Log.e("--aaa--","2");
                        selectedMap.remove(shopUserId + "_" + itemProduct.getId());
                        selectedMap.put(shopUserId + "_" + itemProduct.getId(), true);
                        products.remove(itemProduct);
                        products.add(itemProduct);
                    }

                }
            }
        }
        // checkedShops is cleared and recreated with one empty entry per shop, then each entry
        // gets its shop's remark and name plus the products whose keys are set in selectedMap.
        checkedShops.clear();
        rebuildSelectionList();
        // 2. 重新构建 selectedMap 对应的 bean
        for (int i = 0; i < shopItems.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop localShops=shopItems.get(i);
            int shopUserId=localShops.getShopUserId();
            String remark=localShops.getRemark();
            String shopName=localShops.getShopName();
            ShopCarBean.ProductMessage.ItemShop itemShops=checkedShops.get(i);
            itemShops.setRemark(remark);
            itemShops.setShopName(shopName);
            itemShops.setShopUserId(shopUserId);
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products=itemShops.getList();
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> checkedProduct=localShops.getList();
            for (int j = 0; j < checkedProduct.size(); j++) {
                ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct=checkedProduct.get(j);
                Boolean checked=selectedMap.get(shopUserId+"_"+itemProduct.getId());
                if(checked!=null&&checked){
                    Log.e("--aaa--","2");
                    selectedMap.remove(shopUserId + "_" + itemProduct.getId());
                    selectedMap.put(shopUserId + "_" + itemProduct.getId(), true);
                    products.remove(itemProduct);
                    products.add(itemProduct);
                }
            }
        }
        // 3. 显示总价格
        String price2 = ViewUtils.formatPrice(totalPrice);
        totalPriceText.setText(price2);
        // 4. 处理全选框
        if(selectedMap.size()==totalGoodsCount){
            selectAllBox.setChecked(true);}
        else {
            selectAllBox.setChecked(false);
        }
        // 构建数据
        cartAdapter.updateData(shopItems, selectedMap);
    }

    /**
     * 删除商品关联信息
     */
    private void deleteItems(List<ShopCarBean.ProductMessage.ItemShop> shopItems,int totalCount){
        // Fires one DELETE per product in the given shop entries and reloads once, after the last
        // success. With a single item, the first success reloads directly. Example with totalCount
        // 3: the first success raises deleteCount to 2, the second raises it to 3, and the third
        // finds 3 ≥ 3 and calls resetState. A non-zero code or a network error does not raise the
        // count.
        deleteCount=1;
        for (int i = 0; i < shopItems.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop localItemShop=shopItems.get(i);
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products=localItemShop.getList();
            if(products==null||products.size()==0){
                continue;
            }
            for (int j = 0; j < localItemShop.getList().size(); j++) {
                final ShopCarBean.ProductMessage.ItemShop.ItemProduct prd=localItemShop.getList().get(j);
                int id=prd.getId();
                HttpHelper.delete("https://app.mall.example/goodsItems/"+id, true, new HashMap<String,Object>(), new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logInfo("=-=-删除商品=-=-",response);
                        SimpleBean bean= GsonUtil.fromJson(response,SimpleBean.class);
                        if(bean!=null){
                            int code=bean.getCode();
                            String message=bean.getMessage();
                            if(code==0){
                                if(totalCount==1){
                                    resetState();
                                }else {
                                    if(deleteCount>=totalCount){
                                        LogUtil.logInfo("--abc--",String.valueOf(deleteCount));
                                        resetState();
                                    }else {
                                        LogUtil.logInfo("--abc--",String.valueOf(deleteCount));
                                        incrementDeleteCount();
                                        LogUtil.logInfo("--abc--",String.valueOf(deleteCount));
                                        LogUtil.logInfo("--abc--",String.valueOf(totalCount));
                                    }
                                }
                            }else {
                                showToast(message);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        showToast("网络异常，请稍后重试!");
                    }
                });
            }
        }

    }

    private void incrementDeleteCount(){
        deleteCount++;
    }

    private void toggleEditMode() {
            // Switches between pay and delete mode. The labels are set from the old mode before
            // the flag flips, and the adapter receives the new mode.
            if (editMode) {
                goToPayButton.setText("结算");
                editText.setText("编辑");
            } else {
                editText.setText("完成");
                goToPayButton.setText("删除");
            }
            editMode = !editMode;
            // 刷新适配器状态
            cartAdapter.setAllChecked(editMode);
    }

    /**
     * Restores the bottom button label for the current mode after the selection is reset or
     * changed.
     */
    private void updateButtonText(){
        boolean isDelete=editMode;
        if(isDelete){
            goToPayButton.setText("删除");

        }else {
            goToPayButton.setText("结算");
        }
    }

    @Override
    protected void initListeners() {
        // Sends taps on the back area, the edit toggle, the select-all box and the bottom button
        // to clickListener, and the refresh gestures to their listeners.
        backLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
        selectAllBox.setOnClickListener(clickListener);
        goToPayButton.setOnClickListener(clickListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: back closes the screen, the top-right area toggles edit mode,
            // select-all rebuilds the selection, and the bottom button pays or deletes.
            switch (v.getId()){
                case R.id.id_layout_left:
                    finish();
                 break;
                case R.id.id_layout_top_right:
                    toggleEditMode();
                    break;
                case R.id.id_select_all:
                    onSelectAllClick();
                    break;

                case R.id.id_go_to_pay:
                    onPayOrDeleteClick();
                    break;

            }
        }
    };
    private void onPayOrDeleteClick() {
           // In edit mode the product names are collected only to count the picked products, and
           // that count tells deleteItems how many successes to wait for before reloading.
           if(editMode){
               // 删除
               List<String> items=new ArrayList<>();
               if(selectedMap.size()!=0){
                   for (int i = 0; i < checkedShops.size(); i++) {
                       ShopCarBean.ProductMessage.ItemShop itemShop=checkedShops.get(i);
                       List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products=itemShop.getList();
                       if(products!=null&&products.size()!=0){
                           for (int j = 0; j < itemShop.getList().size(); j++) {
                               String productName=itemShop.getList().get(j).getGoodsName();
                               items.add(productName);
                           }
                       }
                   }
                   deleteItems(checkedShops,items.size());
               }else {
                   showToast("请选择购物车商品");
               }
           }else {
               // 结算
               if(selectedMap.size()!=0){
                   // Checkout passes only the shops with at least one ticked product, plus the
                   // BigDecimal total, to the confirm screen under request code 100.
                   selectedShops.clear();
                   for (int i = 0; i <checkedShops.size(); i++) {
                       ShopCarBean.ProductMessage.ItemShop itemShop=checkedShops.get(i);
                       List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> productList=itemShop.getList();
                       if(productList!=null&&productList.size()!=0){
                           selectedShops.add(itemShop);
                       }
                   }
                   Intent intent=new Intent(activity,ConfirmSignActivity.class);
                   intent.putExtra("productList",(Serializable) selectedShops);
                   intent.putExtra("totalPrice",totalPrice);
                   intent.putExtra("isShopCar",true);
                   startActivityForResult(intent,100);
               }else {
                   showToast("请选择购物车商品");
               }
           }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the confirm screen, whatever its result code, clears the selection and
        // reloads page 1.
        if(requestCode==100){
            resetState();
        }
    }

    /**
     * 按店铺重建空的勾选列表，并统计商品总数
     */
    private void rebuildSelectionList() {
        // totalGoodsCount is zeroed first, and an empty or null shop list returns before
        // checkedShops is cleared. Example: shops with 3 products, a null list and 2 products give
        // totalGoodsCount 5 and three empty entries holding only shopUserId.
        totalGoodsCount=0;
        if(shopItems==null||shopItems.size()==0){
            return;
        }
        checkedShops.clear();
        for (int i = 0; i < shopItems.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop itemShop=shopItems.get(i);
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products=itemShop.getList();
            if(products!=null){
                totalGoodsCount+=products.size();
            }
            int shopUserId=itemShop.getShopUserId();
            ShopCarBean.ProductMessage.ItemShop itemShop2=new ShopCarBean.ProductMessage.ItemShop();
            itemShop2.setShopUserId(shopUserId);
            itemShop2.setList(new ArrayList<ShopCarBean.ProductMessage.ItemShop.ItemProduct>());
            checkedShops.add(itemShop2);
        }
    }

    private void restoreCheckedShops() {
        // Copies the remark and name onto each aligned checkedShops entry and re-adds the products
        // whose keys are still in selectedMap, so picks survive load-more, which keeps
        // selectedMap. rebuildSelectionList must run on the same shopItems first.
        for (int i = 0; i < shopItems.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop localShop=shopItems.get(i);
            ShopCarBean.ProductMessage.ItemShop checkedShop=checkedShops.get(i);
            checkedShop.setRemark(localShop.getRemark());
            checkedShop.setShopName(localShop.getShopName());
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products=localShop.getList();
            if(products==null){
                continue;
            }
            for (int j = 0; j < products.size(); j++) {
                ShopCarBean.ProductMessage.ItemShop.ItemProduct product=products.get(j);
                Boolean checked=selectedMap.get(localShop.getShopUserId()+"_"+product.getId());
                if(checked!=null&&checked){
                    checkedShop.getList().add(product);
                }
            }
        }
    }

    private void updateEmptyState() {
        // 1. 通知适配器更新
        if (cartAdapter != null) {
            cartAdapter.updateData(shopItems, selectedMap);
        }
        // 2. 更新空视图显示逻辑
        if (shopItems == null || shopItems.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


    private void resetState() {
        // Clears the selection and the displayed total before loadCart, so the response's restore
        // step finds nothing ticked and the list starts unselected. editMode is left as it is.
        selectedMap.clear();
        loadingMore=false;
        page=1;
        totalPrice=new BigDecimal(0);
        selectAllBox.setChecked(false);
        String price = ViewUtils.formatPrice(totalPrice);
        totalPriceText.setText(price);
        checkedShops.clear();
        // checkedShops is cleared explicitly because rebuildSelectionList returns early without
        // clearing it when no shops are loaded.
        rebuildSelectionList();
        updateButtonText();
        loadCart();
    }

    private void applyPrices(List<ProductDetailBean.ProductDetail.PricesBean> priceBeans){
        // A null or empty list returns early, leaving productMessage with the lists of the
        // previous goods. Otherwise it collects distinct colours and specs in first-seen order,
        // sums the stock and sets goodsId from each row, so the last row's id remains. Example:
        // (red, S, 2), (red, M, 3), (blue, S, 1) give colours [red, blue], specs [S, M] and
        // totalNum 6.
        if(priceBeans==null||priceBeans.size()==0){
            return;
        }
        colorList.clear();
        specificationList.clear();
        productMessage.setColorList(colorList);
        productMessage.setTypeList(specificationList);
        totalNum=0;
        for (int i = 0; i < priceBeans.size(); i++) {
            ProductDetailBean.ProductDetail.PricesBean bean=priceBeans.get(i);
            String color=bean.getColor();
            int goodsId=bean.getGoodsId();
            int itemNum=bean.getNum();
            totalNum+=itemNum;
            String spec=bean.getSpecification();
            productMessage.setGoodsId(goodsId);
            if(!colorList.contains(color)){
                colorList.add(color);
            }
            if(!specificationList.contains(spec)){
                specificationList.add(spec);
            }

        }
        productMessage.setTotalNum(totalNum);
    }

    @Override
    protected void onResume() {
        // Each return to the foreground, including after checkout, clears the selection and
        // reloads the first page.
        super.onResume();
        resetState();
    }
    @Override
    public void onBackPressed() {

            // Back first leaves edit mode; only in pay mode does it close the screen.
            if (editMode) {
                // 退出编辑状态
                toggleEditMode();
            } else {
                super.onBackPressed();
            }

    }
}
