/*
 * Shows a product's options in a bottom popup over an Activity and dims the window behind it.
 * There are two forms: a read-only summary of colours, specifications and stock, and a picker
 * where the user ticks at most one colour and one specification, sets a quantity and confirms. All
 * views, the product, the current choices and the stock figure live in static fields, so only one
 * popup is live at a time and each show call overwrites what the previous one built. In the
 * picker, each chip tap sends two GET requests to the same goods-prices endpoint. One is filtered
 * by the tapped axis alone; its rows fill the availability list that the opposite axis's chips are
 * checked against, and both chip groups are then rebuilt. The other is filtered by every chosen
 * axis; its rows set the shown price, the chosen price id and the stock. Confirm checks the
 * quantity against that stock and passes the choice to the registered OrderListener.
 */
package com.garmevan.hsluser.productdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.PriceResouceBean;
import com.garmevan.hsluser.bean.ShowProductMessageBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only has static members, so callers use the class directly and never make an instance. Every
 * method reads and writes the shared fields below.
 */
public class ProductPopup {
    /**
     * Product of the popup shown last; its goods id is the key of both price queries.
     */
    private static ShowProductMessageBean product;
    /**
     * Context from the last show call; setWindowAlpha casts it to Activity, so it must be one.
     */
    private static Context context;
    private static PopupWindow popup;
    private static LinearLayout itemLayout;
    private static ImageView productImage;
    private static TextView priceView;
    private static TextView nameView;
    private static TextView totalCountView;
    private static LinearLayout cancelLayout;
    private static LinearLayout sizeLayout;
    private static RelativeLayout sizeContent;
    private static LinearLayout typeLayout;
    private static RelativeLayout typeContent;
    private static LinearLayout numLayout;
    private static TextView subTv;
    private static EditText numEdit;
    private static TextView addTv;
    private static Button confirmButton;
    /**
     * Raw list of colour names taken from the product; each element is cast to String wherever it
     * is read.
     */
    private static List colorList = new ArrayList<>();
    private static List typeList = new ArrayList<>();
    private static FlowLayout colorFlow;
    private static FlowLayout typeFlow;
    /**
     * Resource colours loaded by showConfirmDialog before the chips are built; the refresh methods
     * read them when styling each chip.
     */
    private static int selectedTextColor;
    private static int highlightColor;
    private static int normalTextColor;
    private static int disabledTextColor;
    private static int stockTextColor;
    /**
     * Empty string means no colour chosen; the chips, both queries and the price logic all test
     * for emptiness rather than null.
     */
    private static String selectedColor = "";
    private static String selectedType = "";
    private static String price;
    /**
     * Price of the exact colour and specification pair; null until a full-choice reply arrives,
     * and reset to null by every fetchPrices call.
     */
    private static String selectedPrice;
    /**
     * Id of the price row that goes with selectedPrice; -1 means no full choice has been priced
     * yet.
     */
    private static int selectedId = -1;
    private static OrderListener orderListener;
    /**
     * One reused Toast, created lazily with the application context, so repeated messages update
     * it instead of making a new one each time.
     */
    private static Toast toast = null;

    /**
     * Shared by the cancel area, the minus and plus controls and the confirm button; it dispatches
     * on the clicked view's id.
     */
    private static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.id_layout_cancle:
                    popup.dismiss();
                    break;
                case R.id.id_sub_tv:
                    decreaseNum();//减少数量
                    break;
                case R.id.id_add_tv:
                    increaseNum();//增加数量
                    break;
                case R.id.id_confirm_buy:
                    // With no listener registered, confirm just closes the popup.
                    if (orderListener != null){
                        String num = numEdit.getText().toString().trim();
                        int count;
                        // An empty quantity field counts as 1, the same default the minus and plus
                        // handlers use.
                        if (TextUtils.isEmpty(num)){
                            count = 1;
                        }else {
                            count = Integer.parseInt(num);
                        }
                        // Stock is the sum from the last full-choice reply, or the product's total
                        // before any reply. For example, typing 9 with a stock of 5 shows the
                        // toast, rewrites the field to 5 and submits nothing, so the user must
                        // confirm again.
                        if (count > stock) {
                            showToast("数量超过库存范围!");
                            numEdit.setText(stock+"");
                            ViewUtils.moveCursorToEnd(numEdit);
                        }else if (count == 0){
                            showToast("数量不能小于1!");
                        }else {
                            // selectedPrice may still be null and selectedId -1 if no
                            // colour-and-specification reply has arrived yet; the listener
                            // receives them as they are.
                            orderListener.submitOrder(count,selectedColor,selectedType,selectedPrice,selectedId);
                        }
                    }else {
                        popup.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Rows from the colour-filtered query, which list the specifications offered for the chosen
     * colour; refreshTypeViews greys out any specification chip that is absent here.
     */
    private static List<PriceResouceBean.DataBean> typePriceData = new ArrayList<>();
    /**
     * Rows from the specification-filtered query; refreshColorViews greys out any colour chip
     * whose name no row carries.
     */
    private static List<PriceResouceBean.DataBean> colorPriceData = new ArrayList<>();

    /**
     * 展示配置参数弹框
     * @param mContext
     * @param product
     * @param parentView
     * @param name
     * @param shopname
     */
    public static void showProductDialog(Context mContext, final ShowProductMessageBean product, View parentView, String name, String shopname) {
        // Builds the read-only summary form. Unlike showConfirmDialog, it loads no text colours
        // and builds no chips, and it never queries prices, so the stock shown is the product's
        // own total.
        context = mContext;
        ProductPopup.product = product;
        colorList = product.getColorList();
        typeList = product.getTypeList();
        price = product.getPrice();
        stock = product.getTotalNum();
        String productImageUrl = product.getImageUrl();

        if (colorList == null){
            colorList = new ArrayList<>();
        }
        if (typeList == null){
            typeList = new ArrayList<>();
        }

        // Clears the choices and both availability lists that a previous popup left in the static
        // fields.
        resetSelection();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_product_data_message, null, false);
        TextView tv_product_name = (TextView) view.findViewById(R.id.id_product_name);
        TextView tv_shop_name = (TextView) view.findViewById(R.id.id_shop_name);
        TextView tv_product_color = (TextView) view.findViewById(R.id.id_product_color);
        TextView tv_product_specification = (TextView) view.findViewById(R.id.id_product_specification);
        TextView tv_product_num = (TextView) view.findViewById(R.id.id_product_num);
        cancelLayout = (LinearLayout) view.findViewById(R.id.id_layout_cancle);
        productImage = (ImageView) view.findViewById(R.id.id_product_iv);

        // Joins names with commas, so ["Red","Blue"] gives "Red,Blue". An empty list leaves the
        // string null, and the view keeps its layout text.
        String colorStr = null;
        for (int i = 0; i < colorList.size(); i++) {
            if (i == 0) {
                colorStr = (String) colorList.get(i);
            } else {
                colorStr = colorStr + "," + (String) colorList.get(i);
            }
        }
        LogUtil.logInfo("--colors--",colorStr);
        if (colorStr != null) {
            tv_product_color.setText(colorStr);
        }
        String typeStr = null;
        for (int i = 0; i < typeList.size(); i++) {
            if (i == 0) {
                typeStr = (String) typeList.get(i);
            } else {
                typeStr = typeStr + "," + (String) typeList.get(i);
            }
        }
        LogUtil.logInfo("--types--",typeStr);
        if (typeStr != null) {
            tv_product_specification.setText(typeStr);
        }
        // A missing or empty image URL falls back to the default cover drawable rather than
        // leaving the view blank.
        if (!TextUtils.isEmpty(productImageUrl)) {
            GlideUtil.display(mContext, productImageUrl, productImage);
        }else {
            productImage.setImageResource(R.drawable.bg_cover_default);
        }
        tv_product_num.setText(String.valueOf(stock));
        tv_product_name.setText(name);
        tv_shop_name.setText(shopname);
        // Passing true makes the popup focusable, so it takes input focus from the window beneath
        // it.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Restores full opacity however the popup closes, whether from the cancel area, from
        // confirm with no listener, or from dismiss().
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(mContext, 1.0f);
            }
        });
        popup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Set after showAtLocation; PopupWindow changes like these may only apply once the popup
        // is shown or updated again.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setContentView(view);
        // Dims the Activity window behind the popup; the dismiss listener above undoes this.
        setWindowAlpha(context,0.4f);
        // Only the cancel area gets the click listener here; this layout has no quantity or
        // confirm controls.
        cancelLayout.setOnClickListener(clickListener);
    }

    /**
     * 展示选择产品详细参数弹框(商品颜色，商品型号单选)
     * @param mContext
     * @param product
     * @param parentView
     * @param showNumEdit
     * @param name
     */
    public static void showConfirmDialog(Context mContext, ShowProductMessageBean product, View parentView, boolean showNumEdit, String name) {
        // Builds the picker form: it resets the choices, inflates the layout, sizes the chip area,
        // builds both chip groups with every chip enabled, shows the popup, and then asks for
        // prices with no colour or specification filter.
        context = mContext;
        ProductPopup.product = product;
        // Loaded from the current context's resources each time, so chips styled later use the
        // colours of the Activity that opened the popup.
        highlightColor = context.getResources().getColor(R.color.color_E30920);
        normalTextColor = context.getResources().getColor(R.color.color_333333);
        disabledTextColor = context.getResources().getColor(R.color.color_999999);
        stockTextColor = context.getResources().getColor(R.color.color_ff1ace9b);
        selectedTextColor = context.getResources().getColor(R.color.color_FFFFFF);
        colorList = product.getColorList();
        typeList = product.getTypeList();
        price = product.getPrice();
        stock = product.getTotalNum();
        String productImageUrl = product.getImageUrl();

        if (colorList == null){
            colorList = new ArrayList<>();
        }
        if (typeList == null){
            typeList = new ArrayList<>();
        }

        // Must run before initColorFlow and initTypeFlow, because they style chips from
        // selectedColor, selectedType and the two availability lists.
        resetSelection();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_product_confirm_message, null, false);
        itemLayout = (LinearLayout) view.findViewById(R.id.id_item_layout);
        productImage = (ImageView) view.findViewById(R.id.id_product_iv);
        priceView = (TextView) view.findViewById(R.id.id_product_price);
        totalCountView = (TextView) view.findViewById(R.id.id_product_total_count);
        cancelLayout = (LinearLayout) view.findViewById(R.id.id_layout_cancle);
        sizeLayout = (LinearLayout) view.findViewById(R.id.id_layout_size);
        sizeContent = (RelativeLayout) view.findViewById(R.id.id_layout_size_content);
        typeLayout = (LinearLayout) view.findViewById(R.id.id_layout_type);
        typeContent = (RelativeLayout) view.findViewById(R.id.id_layout_type_content);
        numLayout = (LinearLayout) view.findViewById(R.id.id_layout_num);
        subTv = (TextView) view.findViewById(R.id.id_sub_tv);
        numEdit = (EditText) view.findViewById(R.id.id_num_tv);
        addTv = (TextView) view.findViewById(R.id.id_add_tv);
        confirmButton = (Button) view.findViewById(R.id.id_confirm_buy);
        // Shows the product's base price until a full colour-and-specification reply replaces it.
        priceView.setText("￥" + price);
        nameView = (TextView) view.findViewById(R.id.id_product_name);
        nameView.setText(name);
        if (!TextUtils.isEmpty(productImageUrl)) {
            GlideUtil.display(mContext, productImageUrl, productImage);
        }else {
            productImage.setImageResource(R.drawable.bg_cover_default);
        }

        // With the quantity row hidden, the edit field is still read on confirm; left empty, it
        // counts as 1.
        if (showNumEdit){
            numLayout.setVisibility(View.VISIBLE);
        }else {
            numLayout.setVisibility(View.GONE);
        }
        ViewUtils.moveCursorToEnd(numEdit);

        //商品颜色、型号区域高度为屏幕高度的三分之二
        int windowHeight = ViewUtils.getScreenHeight();
        // The cast assumes the chip area's parent is a LinearLayout, so its params are
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        // Integer division happens before the multiply, so a 1920 px screen gives 640*2 = 1280,
        // and a 1000 px screen gives 333*2 = 666 rather than 667.
        layoutParams.height = windowHeight/3*2;
        itemLayout.requestLayout();

        // The same listener serves all four controls and tells them apart by view id.
        cancelLayout.setOnClickListener(clickListener);
        subTv.setOnClickListener(clickListener);
        addTv.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // The colour group must be built before any reply arrives, because the reply handlers call
        // refreshColorViews and refreshTypeViews, and those use colorFlow and typeFlow.
        initColorFlow();
        initTypeFlow();

        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(mContext, 1.0f);
            }
        });
        // Shown at the bottom of the window that holds parentView, at full width and with content
        // height.
        popup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setContentView(view);
        setWindowAlpha(context,0.4f);

        //获取商品价格及库存
        fetchPrices();
    }

    /**
     * Kept in a static field, so it outlives the popup and serves every later confirm until it is
     * replaced.
     */
    public static void setOrderListener(OrderListener orderListener){
        ProductPopup.orderListener = orderListener;
    }

    /**
     * Called from confirm with the quantity that passed the stock check, the chosen colour and
     * specification (empty when none), selectedPrice (null if not priced) and selectedId (-1 if
     * not priced).
     */
    public interface OrderListener{//选择完参数后点击完成按钮提交订单回调
        void submitOrder(int num, String color, String specification, String price,int priceId);
    }

    /**
     * Centres the toast and swaps its text, so a quick series of tap warnings shows in one toast.
     */
    public static void showToast(String msg){
        if (toast == null){
            toast = Toast.makeText(App.mContext, "", Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setText(msg);
        toast.show();
    }


    /**
     * The null check covers calls made before either show method has created a popup.
     */
    public static void dismiss(){
        if (popup != null){
            popup.dismiss();
        }
    }

    //设置屏幕背景透明
    private static void setWindowAlpha(Context context,float alpha){
        // Throws ClassCastException if the context is not an Activity.
        Activity mActivity = (Activity) context;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only exactly 1.0f counts as fully opaque and clears the dim flag; any other value, such
        // as the 0.4f the show methods pass, sets FLAG_DIM_BEHIND.
        if (alpha == 1.0f){
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once they are written back to the window.
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 根据选择的颜色，型号实时获取其对应的价格，库存等信息
     * @param refreshColors(true:按当前选择的颜色查询  false:按当前选择的型号查询)
     */
    private static void fetchPricesFor(boolean refreshColors){
        // Filters by one axis only. The reply lists the rows offered for that colour or that
        // specification, and it sets the availability of the opposite axis.
        Map<String,String> params = new HashMap<>();
        String url = "https://app.shop.example/goodsPrices";
        //获取对应颜色或型号的库存,价格
        params.put("goodsId",String.valueOf(product.getGoodsId()));
        // Sends the current value even when the tap just cleared the choice, so the filter may
        // then be an empty string.
        if (refreshColors){
            params.put("color",selectedColor);//当前选择的颜色
        }else {
            params.put("specification",selectedType);//当前选择的型号
        }
        // This reply is applied whenever it succeeds. Unlike fetchPrices, it does not compare the
        // choice that was asked about with the current one.
        HttpHelper.get(url, false, params, new JsonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("-=-=-=-=-=",s);
                PriceResouceBean bean = GsonUtil.fromJson(s,PriceResouceBean.class);
                // A null parse result and a null data list both leave the chips as they are.
                if (bean != null){
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    List<PriceResouceBean.DataBean> list = bean.getData();
                    if (list == null) return;
                    // A non-zero code shows the server's message and leaves both availability
                    // lists unchanged.
                    if (code == 0){
                        // A colour query fills the specification availability list, and a
                        // specification query fills the colour list. Both groups are rebuilt in
                        // either case, which also re-marks the checked chip on each axis.
                        if (refreshColors){
                            typePriceData.clear();
                            typePriceData.addAll(list);
                            refreshColorViews();
                            refreshTypeViews();
                        }else {
                            colorPriceData.clear();
                            colorPriceData.addAll(list);
                            refreshTypeViews();
                            refreshColorViews();
                        }
                    }else {
                        Toast toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast; the chips keep their current enabled
                // states.
                Toast toast = Toast.makeText(context,"网络异常，请稍后重试!",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
    }

    /**
     * Raises the quantity by one while it is below stock. An empty field is read as 1 and so
     * becomes 2. At or above stock, the toast appears and the value is written back unchanged, so
     * with stock 5, "5" stays 5.
     */
    private static void increaseNum() {
        String num = numEdit.getText().toString().trim();
        int count;
        if (TextUtils.isEmpty(num)){
            count = 1;
        }else {
            count = Integer.parseInt(num);
        }

        if (count < stock){
            count++;
        }else {
            showToast("数量超过库存范围!");
        }
        // Writing the text back and moving the cursor to the end keeps the field in step with the
        // count even when it did not change.
        numEdit.setText(count+"");
        ViewUtils.moveCursorToEnd(numEdit);
    }

    /**
     * Lowers the quantity by one but never below 1. An empty field is read as 1 and is written
     * back as "1".
     */
    private static void decreaseNum() {
        String num = numEdit.getText().toString().trim();
        int count;
        if (TextUtils.isEmpty(num)){
            count = 1;
        }else {
            count = Integer.parseInt(num);
        }

        if (count > 1){
            count--;
        }
        numEdit.setText(count+"");
        ViewUtils.moveCursorToEnd(numEdit);
    }

    /**
     * Does not reset selectedPrice or selectedId; fetchPrices clears those when it is called.
     */
    private static void resetSelection() {
        selectedColor = "";
        selectedType = "";
        colorPriceData.clear();
        typePriceData.clear();
    }

    /**
     * 根据颜色标签的text等详细信息创建颜色标签并添加到颜色标签组中
     */
    private static void initColorFlow(){
        // Drops the FlowLayout that a previous popup left in this container before adding a new
        // one.
        sizeContent.removeAllViews();
        colorFlow = new FlowLayout(context);
        sizeContent.addView(colorFlow);

        // Raw pixels, unlike the chip spacings below, which are converted from dp.
        sizeContent.setPadding(10, 10, 10, 10);
        int horizontalSpacing = ViewUtils.dpToPx(6);
        colorFlow.setHorizontalSpacing(horizontalSpacing);
        int verticalSpacing = ViewUtils.dpToPx(10);
        colorFlow.setVerticalSpacing(verticalSpacing);
        refreshColorViews();
    }

    /**
     * Rebuilds every colour chip from scratch. A chip is checked and drawn in the selected text
     * colour when its name equals selectedColor. When colorPriceData has rows, a chip whose name
     * matches no row's colour is disabled and grey. For example, colours [A,B,C] with rows for A
     * and C leave B disabled. An empty list leaves every chip enabled.
     */
    private static void refreshColorViews() {
        colorFlow.removeAllViews();
        // Value a chip writes to selectedColor when tapping it clears the choice.
        final String text = "";
        for (int j = 0; j < colorList.size(); j++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_check_type_flow, null, false);
            final String colorName = (String) colorList.get(j);
            checkBox.setText(colorName);
            checkBox.setEnabled(true);
            if (selectedColor.equals(colorName)) {
                checkBox.setChecked(true);
                checkBox.setTextColor(selectedTextColor);
            }else {
                checkBox.setChecked(false);
                checkBox.setTextColor(normalTextColor);
            }
            if (colorPriceData != null && colorPriceData.size() > 0){//选择型号后需要刷新颜色
                int i;
                // The loop index equals the list size afterwards only when no row matched, and the
                // check below uses that to disable the chip.
                for (i = 0; i < colorPriceData.size(); i++) {
                    String colorItem = colorPriceData.get(i).getColor();
                    if (colorName.equals(colorItem)) {
                        if (selectedColor.equals(colorItem)){
                            checkBox.setEnabled(true);
                            checkBox.setTextColor(selectedTextColor);
                        }else {
                            checkBox.setEnabled(true);
                            checkBox.setTextColor(normalTextColor);
                        }
                        break;
                    }
                }
                if (i >= colorPriceData.size()){
                    checkBox.setEnabled(false);
                    checkBox.setTextColor(disabledTextColor);
                }
            }
            final String label = checkBox.getText().toString();
            // Restyles only the tapped chip. A chip that was checked before keeps its look until a
            // successful colour-filtered reply rebuilds both groups.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chip that is already chosen clears the colour; tapping any other
                    // chip makes it the choice.
                    if (label.equals(selectedColor)) {
                        selectedColor = text;
                        checkBox.setChecked(false);
                        checkBox.setTextColor(normalTextColor);
                    }else {
                        selectedColor = label;
                        checkBox.setChecked(true);
                        checkBox.setTextColor(selectedTextColor);
                    }
                    boolean isAllSelected = TextUtils.isEmpty(selectedColor) ? false : true;
                    isAllSelected = TextUtils.isEmpty(selectedType) ? false : true;

                    //根据选择的颜色获取商品的库存信息
                    fetchPricesFor(true);

                    // Sent after the colour-filtered query, with whatever colour and specification
                    // are now chosen. Its reply sets the price and stock.
                    fetchPrices();
                }
            });
            // Chips are added in the same order as colorList.
            colorFlow.addView(checkBox);
        }
    }

    /**
     * Same setup as initColorFlow, but it places the specification chips in the type container.
     */
    private static void initTypeFlow() {
        typeContent.removeAllViews();
        typeFlow = new FlowLayout(context);
        typeContent.addView(typeFlow);
        typeContent.setPadding(10, 10, 10, 10);
        int horizontalSpacing = ViewUtils.dpToPx(6);
        typeFlow.setHorizontalSpacing(horizontalSpacing);
        int verticalSpacing = ViewUtils.dpToPx(10);
        typeFlow.setVerticalSpacing(verticalSpacing);
        refreshTypeViews();
    }
    /**
     * Mirrors refreshColorViews for specifications. A chip is checked when it equals selectedType.
     * When typePriceData has rows, a chip is disabled and grey if no row's specification matches
     * its name.
     */
    private static void refreshTypeViews() {
        typeFlow.removeAllViews();
        final String text = "";
        for (int i = 0; i < typeList.size(); i++) {
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_check_type_flow, null, false);
            final String typeName = (String) typeList.get(i);
            checkBox.setText(typeName);
            checkBox.setEnabled(true);
            if (selectedType.equals(typeName)) {
                checkBox.setChecked(true);
                checkBox.setTextColor(selectedTextColor);
            } else {
                checkBox.setChecked(false);
                checkBox.setTextColor(normalTextColor);
            }

            if (typePriceData != null && typePriceData.size() > 0){//选择颜色之后需要刷新型号
                int j;
                // As in the colour loop, the index reaching the list size means no row matched.
                for (j = 0; j < typePriceData.size(); j++) {
                    String typeItem = typePriceData.get(j).getSpecification();
                    if (typeName.equals(typeItem)) {
                        if (selectedType.equals(typeItem)){
                            checkBox.setEnabled(true);
                            checkBox.setTextColor(selectedTextColor);
                        }else {
                            checkBox.setEnabled(true);
                            checkBox.setTextColor(normalTextColor);
                        }
                        break;
                    }
                }

                if (j >= typePriceData.size()){
                    checkBox.setEnabled(false);
                    checkBox.setTextColor(disabledTextColor);
                }
            }



            final String label = checkBox.getText().toString();
            // Tapping the chosen specification clears it, and tapping another one selects it. Only
            // this chip is restyled until a reply rebuilds both groups.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (label.equals(selectedType)) {
                        selectedType = text;
                        checkBox.setChecked(false);
                        checkBox.setTextColor(normalTextColor);
                    } else {
                        selectedType = label;
                        checkBox.setChecked(true);
                        checkBox.setTextColor(selectedTextColor);
                    }
                    boolean isAllSelected = TextUtils.isEmpty(selectedColor) ? false : true;
                    isAllSelected = TextUtils.isEmpty(selectedType) ? false : true;
                    //根据选择的型号获取库存，再根据商品颜色、商品型号获取相应价格及库存
                    fetchPricesFor(false);
                    // Re-prices with the current colour and specification after the
                    // specification-filtered query is sent.
                    fetchPrices();
                }
            });
            typeFlow.addView(checkBox);
        }
    }

    /**
     * Shared stock limit used by the quantity controls and confirm. The show methods set it from
     * the product's total, and each successful full-choice reply replaces it with the sum of its
     * rows.
     */
    private static int stock = 0;
    /**
     * Queries with every axis that has a choice, or with the goods id alone when none is chosen.
     * The reply decides the shown price, selectedPrice, selectedId and stock.
     */
    private static void fetchPrices() {
        // Cleared before the request, so until a matching reply lands, confirm can only submit a
        // null price and id -1.
        selectedPrice = null;
        selectedId = -1;
        Map<String,String> params = new HashMap<>();
        String url = "https://app.shop.example/goodsPrices";
        params.put("goodsId",String.valueOf(product.getGoodsId()));
        // Empty choices are left out of the query rather than sent as empty strings, unlike in
        // fetchPricesFor.
        if (!TextUtils.isEmpty(selectedColor)){
            params.put("color",selectedColor);
        }

        if (!TextUtils.isEmpty(selectedType)){
            params.put("specification",selectedType);
        }
        // Captures the choice this request was made for; the reply handler compares it with the
        // current choice.
        final String askedColor = selectedColor, askedType = selectedType;

        HttpHelper.get(url, true, params, new JsonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("-=-=-=-=-=",s);
                // A reply for a choice that has changed since it was asked is dropped.
                if (!askedColor.equals(selectedColor) || !askedType.equals(selectedType)) return;
                PriceResouceBean bean = GsonUtil.fromJson(s,PriceResouceBean.class);
                // A null parse result or a non-zero code changes nothing here. The price was still
                // cleared above, so a failed reply leaves no chosen price.
                if (bean != null && bean.getCode() == 0){
                    List<PriceResouceBean.DataBean> list = bean.getData();
                    if (list == null) return;
                    // Stock is summed afresh from this reply's rows; rows for 3 and 5 pieces give
                    // a stock of 8.
                    stock = 0;
                    for (int i = 0; i < list.size(); i++) {
                        PriceResouceBean.DataBean dataBean = list.get(i);
                        int num = dataBean.getNum();

                        // Until both axes are chosen, the base price is shown. With both chosen,
                        // each row overwrites the price and id, so the last row in the reply wins.
                        if (TextUtils.isEmpty(selectedColor) || TextUtils.isEmpty(selectedType)){
                            priceView.setText("￥" + price);
                        }else {
                            selectedPrice = dataBean.getPrice();
                            selectedId = dataBean.getId();
                            priceView.setText("￥" + selectedPrice);
                        }

                        stock += num;
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure, stock and the displayed price stay as they were, but selectedPrice
                // and selectedId remain cleared.
                Toast toast = Toast.makeText(context,"网络异常，请稍后重试!",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });
    }
}
