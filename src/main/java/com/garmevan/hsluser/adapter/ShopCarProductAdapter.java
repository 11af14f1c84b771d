/*
 * Lists one shop's cart products as swipeable rows, each with a check box, quantity buttons, an
 * editable count, a spec line and a delete button revealed by sliding. The adapter changes no cart
 * data itself. Clicks become calls on the three listener interfaces, carrying row position, cart
 * entry id and goods id. Check state is read from a shared map keyed "shopUserId_id" that the
 * owner passes to updateData with the products. updateData must therefore run before any row is
 * bound. setAllChecked redraws without reloading images.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.view.decoration.Swipeable;

import java.util.List;
import java.util.Map;

public class ShopCarProductAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products;
    private ProductCheckListener checkListener;
    private ProductActionListener actionListener;
    private ProductDeleteListener deleteListener;
    private boolean allChecked = false;
    /**
     * Set false by setAllChecked and true again by updateData. While it is false, binding leaves
     * the ImageView's current picture untouched.
     */
    private boolean imageLoadEnabled = true;//控制图片是否加载
    private int shopUserId;
    /**
     * Held by reference from the caller. Keys are the shop id, an underscore and the cart entry
     * id, so shop 7 and entry 42 give "7_42". A missing key counts as unchecked.
     */
    private Map<String ,Boolean> checkedStates;

    public ShopCarProductAdapter(Context context, List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 3.0, 100 dp gives
     * 300.5 and so 300 px; at density 1.5, 15 dp gives 23 px.
     */
    public static int dpToPx(Context context, float dp)
    {
        float f = context.getResources().getDisplayMetrics().density;
        return (int)(0.5F + f * dp);
    }

    //内部类ViewHolder
    public class ProductViewHolder extends RecyclerView.ViewHolder implements Swipeable {
        LinearLayout contentLayout;//滑动布局的内容区域
        RelativeLayout slideLayout;//整个需要滑动布局的区域
        CheckBox checkBox;
        ImageView productImage;
        TextView nameText;//商品的名称
        TextView colorText;
        TextView priceText;
        LinearLayout subButton;//数量加减部分
        LinearLayout addButton;//数量加减部分
        EditText numberEdit;//数量加减部分
        TextView originalPriceText;//商品的原价
        TextView deleteText;//删除

        public ProductViewHolder(View itemView) {
            super(itemView);
            slideLayout=(RelativeLayout) itemView.findViewById(R.id.slide_itemView);
            checkBox=(CheckBox) itemView.findViewById(R.id.id_check_box);
            productImage=(ImageView) itemView.findViewById(R.id.id_product_iv);
            nameText=(TextView) itemView.findViewById(R.id.id_product_name);
            colorText=(TextView) itemView.findViewById(R.id.id_product_color);
            priceText=(TextView) itemView.findViewById(R.id.id_current_price);
            subButton=(LinearLayout) itemView.findViewById(R.id.id_sub_tv);
            numberEdit=(EditText) itemView.findViewById(R.id.id_num_tv);
            addButton=(LinearLayout)itemView.findViewById(R.id.id_add_tv);
            originalPriceText=(TextView) itemView.findViewById(R.id.id_product_price);
            deleteText=(TextView) itemView.findViewById(R.id.id_delete_tv);
            contentLayout=(LinearLayout) itemView.findViewById(R.id.itemView);
        }

        @Override
        public View getSwipeView() {
            return this.slideLayout;
        }


        /**
         * Reports a swipe limit of 100 dp converted for the current screen, for example 300 px at
         * density 3.0. getSwipeView above names slideLayout as the view that moves.
         */
        @Override
        public float getMaxSwipeWidth() {
            return ShopCarProductAdapter.dpToPx(this.deleteText.getContext(),100.0F);
        }
    }

    public ProductViewHolder inflateViewHolder(ViewGroup parent,int viewType){
        View v= LayoutInflater.from(context).inflate(R.layout.item_shop_car_slide,parent,false);
        return new ProductViewHolder(v);
    }

    /**
     * 设置商品选中状态改变时的回调
     */
    public void setCheckListener(ProductCheckListener listener){
        this.checkListener=listener;
    }

    /**
     * 设置商品数量改变和规格点击的回调
     */
    public void setActionListener(ProductActionListener listener){
        this.actionListener=listener;
    }

    /**
     * 设置删除商品信息的回调
     */
    public void setDeleteListener(ProductDeleteListener listener){
        this.deleteListener=listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindProduct((ProductViewHolder) holder,position);
    }

    public void bindProduct(final ProductViewHolder holder, final int position){
        final ShopCarBean.ProductMessage.ItemShop.ItemProduct product = products.get(position);
        final int id = product.getId();
        //商品的id，用于查询 商品详情（ProductDetailActivity）
        final int goodsId = product.getGoodsId();
        // A null result means the entry has no mark in the shared map, and it is shown unchecked.
        final Boolean isChecked=checkedStates.get(shopUserId+"_"+id);

        String name=product.getGoodsName();
        String productImageUrl=product.getGoodsImageUrl();
        String price=product.getPrice();
        int number=product.getNum();
        String color=product.getColor();
        String specification=product.getSpecification();

        holder.nameText.setText(name);
        holder.priceText.setText("￥"+price);
        // The buttons and the keyboard action below read this text back rather than the product
        // object. A typed but unconfirmed count is therefore what plus and minus step from.
        holder.numberEdit.setText(""+number);
        holder.colorText.setText(color+" ; "+specification);

        // When images are disabled after setAllChecked, the image view is left as it is. Otherwise
        // a missing URL sets a transparent colour, so a recycled row drops the previous product's
        // picture.
        if(imageLoadEnabled){
            if (!TextUtils.isEmpty(productImageUrl)) {
                GlideUtil.display(context, productImageUrl, holder.productImage);
            } else {
                holder.productImage.setImageResource(R.color.color_00000000);
            }
        }


        if(isChecked!=null&&isChecked){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // This is a snapshot taken at bind time, so the count listeners report the state from this
        // bind rather than the check box's live state.
        final boolean checkedFlag=isChecked==null?false:isChecked;
        holder.subButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(actionListener!=null){
                    String str= holder.numberEdit.getText().toString().trim();
                    // Empty text counts as 1. A decrease is requested only when the count is above
                    // 1, so the lowest count ever sent is 1, and it is sent with identify 2.
                    int num=TextUtils.isEmpty(str)?1:Integer.parseInt(str);
                    if(num>1){
                        actionListener.onCountChanged(position,id,num - 1,holder.numberEdit,checkedFlag,2, goodsId);
                    }
                }
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    String str= holder.numberEdit.getText().toString().trim();
                    int num=TextUtils.isEmpty(str)?1:Integer.parseInt(str);
                    // Requests an increase only below 99999. At 99998 the listener gets 99999, and
                    // at 99999 nothing is sent. Identify 1 marks an increase.
                    if(num<99999){
                        actionListener.onCountChanged(position, id, num + 1, holder.numberEdit, checkedFlag, 1, goodsId);
                    }
                }
            }
        });

        holder.numberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME done action sends the typed count, with identify 3 and no range
                // check, and empty text is sent as 1. Returning false leaves the default done
                // handling in place.
                if (actionListener!=null&&i== EditorInfo.IME_ACTION_DONE)
                    {
                    String str = holder.numberEdit.getText().toString().trim();
                    int num = TextUtils.isEmpty(str) ? 1 : Integer.parseInt(str);
                    actionListener.onCountChanged(position, id, num, holder.numberEdit, checkedFlag, 3, goodsId);
                }
                return false;
            }
        });

        // Tapping the colour and spec line only reports the cart entry id and goods id to the
        // action listener.
        holder.colorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener!=null){
                    actionListener.onProductClick(id, goodsId);
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Delete reports only the cart entry id. Removing the row and refreshing are left
                // to the listener.
                if(deleteListener!=null){
                    deleteListener.onDeleteClick(id);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The check box has already toggled itself when onClick runs, so the listener
                // receives the box and can read the new state.
                if (checkListener != null) {
                    checkListener.onCheckChanged(position, id, holder.checkBox);
                }
            }
        });

        holder.productImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                // The detail screen gets goodsId as its productId extra, not the cart entry id.
                // The name text below opens the same screen.
                intent.putExtra("productId", goodsId);
                context.startActivity(intent);
            }
        });

        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", goodsId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    /**
     * 更新数据
     */
    public void updateData(List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products, Map<String ,Boolean> checkedStates, int shopUserId) {
        // Products, check map and shop id are replaced together, and image loading is turned back
        // on before the redraw. The map is kept by reference, so checks the owner writes into it
        // appear on the next bind.
        this.products = products;
        this.checkedStates=checkedStates;
        this.shopUserId=shopUserId;
        imageLoadEnabled=true;
        notifyDataSetChanged();
    }

    /**
     * 记录全选状态，刷新时不重新加载图片
     * @param all 是否全选
     */
    public void setAllChecked(boolean all) {
        this.allChecked = all;
        // Stays false until the next updateData, so every bind in between skips image loading.
        imageLoadEnabled=false;
        notifyDataSetChanged();
    }


    /**
     * 商品数量变化监听事件
     */
    public interface ProductActionListener {
        void onProductClick(int productId, int goodsId);

        /**
         * identify tells how count was produced: 1 from plus, 2 from minus, 3 from the keyboard
         * done action. isChecked is the row's state at bind time.
         */
        void onCountChanged(int position, int productId, int count,EditText numberEdit,boolean isChecked,int identify, int goodsId);
    }

    public interface ProductCheckListener {
        void onCheckChanged(int position, int productId,CheckBox checkBox);
    }

    public interface ProductDeleteListener {
        void onDeleteClick(int productId);
    }

}
