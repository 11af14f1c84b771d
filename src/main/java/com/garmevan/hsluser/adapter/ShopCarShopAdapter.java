/*
 * Lists the cart grouped by shop. Each row shows a shop name and check box and holds a nested
 * RecyclerView with a new ShopCarProductAdapter for that shop's products. Events from the nested
 * adapter are passed upward with the shop's position added, so the owner learns both the shop and
 * the product. The check map given to updateData is handed by reference to every nested adapter.
 * The shop box is checked only when each counted product is marked true in it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.MerchantsShopActivity;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.view.decoration.DecorationApplier;
import com.garmevan.hsluser.view.decoration.SwipeItemCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车店铺适配器
 */
public class ShopCarShopAdapter extends HeaderFooterAdapter {

    private ShopCheckListener checkListener;
    private ShopProductActionListener productListener;
    private ShopDeleteListener deleteListener;
    private ShopCarShopListener shopListener;
    private boolean allChecked = false;
    /**
     * 存储当前选中的商品条目
     */
    private Map<String ,Boolean> productChecked=new HashMap<>();
    private Map<String ,Boolean> checkedCache=new HashMap<>();

    public interface ShopCarShopListener {

    }


    public ShopCarShopAdapter(Activity context, List dataList) {
        super(context,dataList);
    }

    public void setCheckListener(ShopCheckListener listener) {
        this.checkListener = listener;
    }

    public void setProductListener(ShopProductActionListener listener) {
        this.productListener = listener;
    }

    public void setDeleteListener(ShopDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setShopListener(ShopCarShopListener listener) {
        this.shopListener = listener;
    }

    /**
     * 刷新数据
     */
    public void updateData(List dataList, Map<String ,Boolean> checkedStates) {
        // Keeps the caller's map by reference as productChecked, so this adapter and every nested
        // adapter read the same entries.
        this.dataList = dataList;
        this.productChecked=checkedStates;
        notifyDataSetChanged();
    }


    /**
     * 全选商品
     * @param allChecked true 全选 false 取消全选
     */
    public void setAllChecked(boolean allChecked) {
        // Redraws every shop, and each bind passes the flag on to its nested adapter.
        this.allChecked = allChecked;
        notifyDataSetChanged();
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
        final ShopViewHolder viewHolder=(ShopViewHolder)holder;
        // The entry is cast to ItemShop, so dataList must hold only shop entries.
        final ShopCarBean.ProductMessage.ItemShop shop=(ShopCarBean.ProductMessage.ItemShop)dataList.get(position);
        String shopName=shop.getShopName();
        final int shopUserId=shop.getShopUserId();

        if (!TextUtils.isEmpty(shopName)) {
            viewHolder.shopNameText.setText(shopName);
        } else {
            viewHolder.shopNameText.setText("");
        }

        List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products = shop.getList();
        // The loop looks at the first productChecked.size() products and stops at the end of the
        // list. With 3 products, a map of 5 entries and 2 of this shop's keys true, check is 2 and
        // the box stays clear. A shop with no products gives 0 == 0 and shows checked.
        int check=0;
        //判断店铺是否选中
        for(int i=0;i<productChecked.size();i++){
            if(i==products.size()) break;
            ShopCarBean.ProductMessage.ItemShop.ItemProduct product = products.get(i);
            int id = product.getId();
            Boolean isChecked=productChecked.get(shopUserId+"_"+id);
            if(isChecked!=null&&isChecked){
                check++;
            }
        }

        if(check==products.size()){
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }

        //为RecyclerView绑定adapter
        viewHolder.productList.setLayoutManager(new LinearLayoutManager(mContext));

        // A new product adapter is created and set on every bind. It replaces the one for
        // whichever shop the recycled row showed before.
        final ShopCarProductAdapter productAdapter = new ShopCarProductAdapter(mContext, products);
        viewHolder.productList.setAdapter(productAdapter);

        SwipeItemCallback swipeItemCallback=new SwipeItemCallback();
        swipeItemCallback.setTag("itemView");
        new DecorationApplier(swipeItemCallback).attachTo(viewHolder.productList);

        productAdapter.setCheckListener(new ShopCarProductAdapter.ProductCheckListener() {

            @Override
            public void onCheckChanged(int productPosition, int productId, CheckBox checkBox) {
                if (checkListener != null) {
                    // position is the shop's row as captured at this bind, and productPosition
                    // comes from the nested adapter.
                    checkListener.onProductCheckChanged(position, productPosition, productId, checkBox);
                }
            }
        });

        productAdapter.setActionListener(new ShopCarProductAdapter.ProductActionListener() {

            @Override
            public void onCountChanged(int productPosition, int productId, int count,EditText numberEdit,boolean isChecked,int identify, int goodsId) {
                if (productListener != null) {
                    productListener.onCountChanged(position, productPosition, productId, count,numberEdit,isChecked,identify, goodsId);
                }
            }

            @Override
            public void onProductClick(int productId, int goodsId) {
                if (productListener != null) {
                    productListener.onProductClick(productId, goodsId);
                }
            }
        });

        productAdapter.setDeleteListener(new ShopCarProductAdapter.ProductDeleteListener() {

            @Override
            public void onDeleteClick(int productId) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(productId);
                }
            }
        });

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkListener != null) {
                    checkListener.onShopCheckChanged(position, viewHolder.checkBox);
                }
            }
        });

        // This call must come before updateData. It turns image loading off, and updateData turns
        // it back on, so the nested rows still load their images on this bind.
        productAdapter.setAllChecked(allChecked);

        /**
         * 将商品数据、店铺的每个商品的选中情况、店铺的id传递给详细商品适配器
         */
        productAdapter.updateData(products,productChecked,shopUserId);

        viewHolder.shopNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerchantsShopActivity.class);
                // Opens the shop page keyed by shopUserId, the same id used as the key prefix in
                // the check map.
                intent.putExtra("shopUserId", shopUserId);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_shop,parent,false);
        return new ShopViewHolder(view);
    }


    /**
     * 复选框选中监听事件
     */
    public interface ShopCheckListener {
        /**
         * The check box is passed so the listener can read the state the click has just set.
         */
        void onShopCheckChanged(int position, CheckBox checkBox);

        void onProductCheckChanged(int position, int productPosition, int productId, CheckBox checkBox);
    }

    /**
     * 输入框和编辑框的监听事件
     */
    public interface ShopProductActionListener {
        void onProductClick(int productId, int goodsId);

        /**
         * Same as the nested product callback, with the shop's position added in front.
         */
        void onCountChanged(int position, int productPosition, int productId, int count, EditText numberEdit, boolean isChecked, int identify, int goodsId);
    }

    public interface ShopDeleteListener {
        void onDeleteClick(int productId);
    }


    /**
     * 商店模块中View的集合
     */
    class ShopViewHolder extends HeaderFooterAdapter.ClickViewHolder {

        private CheckBox checkBox;
        private TextView shopNameText;
        private RecyclerView productList;

        public ShopViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.id_check_box);
            shopNameText = (TextView) itemView.findViewById(R.id.id_shop_name);
            productList = (RecyclerView) itemView.findViewById(R.id.id_product_listview);
        }
    }
}
