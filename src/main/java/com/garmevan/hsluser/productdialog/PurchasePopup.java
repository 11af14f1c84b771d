/*
 * Shows a bottom sheet where the user picks a color, a specification and a quantity, then passes
 * the choice to an OnPurchaseListener for add-to-cart or buy-now. All state lives in static
 * fields, so show must run first, and each call replaces the previous context, product, listener
 * and views. Tapping a color or specification option updates the selection and starts two
 * requests. fetchPrices narrows which options on the other axis stay enabled and redraws both
 * option flows, while loadPrices refreshes the price, variant id and stock. The click listener
 * checks the typed quantity against that stock before it calls the listener.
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
import android.view.Window;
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

public class PurchasePopup {

     /**
      * Set by show and cast to Activity in setWindowAlpha, so it must be an Activity.
      */
     private static Context context;

    /**
     * Receives the final choice; when it is null, the cart and buy buttons only close the sheet.
     */
    private static OnPurchaseListener listener;

    /**
     * The color and spec arguments are empty when nothing is chosen on that axis; price is null
     * and id is -1 unless loadPrices matched rows while both a color and a specification were
     * selected.
     */
    public interface OnPurchaseListener {
        void onAddToCart(int quantity, String color, String spec, String price, int id);

        void onBuyNow(int quantity, String color, String spec, String price, int id);
    }

    private static PopupWindow popupWindow;
    private static ShowProductMessageBean product;
    private static LinearLayout itemLayout, cancelLayout, sizeLayout, typeLayout;
    private static ImageView productImage;
    private static TextView priceText;
    private static TextView nameText;
    private static RelativeLayout sizeContent, typeContent;
    private static TextView subButton;
    private static EditText numberEdit;
    private static TextView addButton;
    private static Button addToCartButton;
    private static Button buyButton;
    // 颜色、规格
    private static List colorList = new ArrayList();
    /**
     * Raw lists from the product bean, each element cast to String in the fill methods; show
     * replaces a null list with an empty one so those loops still run.
     */
    private static List specList = new ArrayList();
    /**
     * An empty string means nothing is chosen. Both must be non-null before any fill method runs,
     * because the fill methods call equals on them.
     */
    private static String selectedColor, selectedSpec;
    /**
     * Rows returned by fetchPrices after a color tap. Specifications missing from these rows are
     * disabled; while the list is empty, every specification stays enabled.
     */
    private static List<PriceResouceBean.DataBean> specFilteredList = new ArrayList<>();  // 筛选后
    /**
     * Rows returned by fetchPrices after a specification tap; they decide which colors stay
     * enabled, in the same way.
     */
    private static List<PriceResouceBean.DataBean> colorFilteredList = new ArrayList<>();  // 筛选后
    // 颜色、规格  Select  数量
    private static int selectedId = -1;
    /**
     * Upper bound for the quantity. It starts at the product's total count and is replaced by the
     * summed num of the rows that loadPrices returns.
     */
    private static int stock;
    /**
     * Created on the first showToast call and reused afterwards.
     */
    private static Toast toast = null;
    // 颜色、规格  Option
    private static FlowLayout specFlow, colorFlow;

    /**
     * Resolved from resources on every show call.
     */
    private static int textColor, whiteColor, greenColor, priceColor, disabledColor;
    // 基础价格、选中价格
    private static String basePrice, selectedPrice;

    /**
     * Does nothing if show has never run; closing the sheet also restores the window alpha through
     * the dismiss listener set in show.
     */
    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * parentView only anchors the sheet at the bottom of its window, and context must be an
     * Activity for the dimming to work.
     */
    public static void show(Context context, ShowProductMessageBean product, String productName, View parentView,
                            OnPurchaseListener listener) {

        PurchasePopup.context = context;
        PurchasePopup.product = product;
        PurchasePopup.listener = listener;
        // 各个颜色
        priceColor = PurchasePopup.context.getResources().getColor(R.color.color_E30920);
        textColor = PurchasePopup.context.getResources().getColor(R.color.color_333333);
        disabledColor = PurchasePopup.context.getResources().getColor(R.color.color_999999);
        whiteColor = PurchasePopup.context.getResources().getColor(R.color.color_FFFFFF);
        greenColor = PurchasePopup.context.getResources().getColor(R.color.color_ff1ace9b);
        // 颜色、规格  Data
        colorList = product.getColorList();
        specList = product.getTypeList();
        basePrice = product.getPrice();
        stock = product.getTotalNum();
        String productImageUrl = product.getImageUrl();

        if (colorList == null) {
            colorList = new ArrayList();
        }
        if (specList == null) {
            specList = new ArrayList();
        }

        // Must run before the flows are built. The field declarations leave selectedColor and
        // selectedSpec null, and the fill methods call equals on them. It also clears filters left
        // over from an earlier show.
        resetSelection();

        // 初始数据
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_product_message, null, false);
        itemLayout = contentView.findViewById(R.id.id_item_layout);
        productImage = contentView.findViewById(R.id.id_product_iv);
        priceText = contentView.findViewById(R.id.id_product_price);
        nameText = contentView.findViewById(R.id.id_product_name);
        cancelLayout = contentView.findViewById(R.id.id_layout_cancle);
        sizeLayout = contentView.findViewById(R.id.id_layout_size);
        sizeContent = contentView.findViewById(R.id.id_layout_size_content);
        typeLayout = contentView.findViewById(R.id.id_layout_type);
        typeContent = contentView.findViewById(R.id.id_layout_type_content);
        subButton = contentView.findViewById(R.id.id_sub_tv);
        numberEdit = contentView.findViewById(R.id.id_num_tv);
        addButton = contentView.findViewById(R.id.id_add_tv);
        addToCartButton = contentView.findViewById(R.id.id_add_to_shop_car);
        buyButton = contentView.findViewById(R.id.id_buy_btn);

        priceText.setText("￥" + basePrice);
        if (!TextUtils.isEmpty(productImageUrl)) {
            GlideUtil.display(context, productImageUrl, productImage);
        } else {
            productImage.setImageResource(R.drawable.bg_cover_default);
        }
        nameText.setText(productName);

        ViewUtils.moveCursorToEnd(numberEdit);
        // 动态设置高度
        int screenHeight = ViewUtils.getScreenHeight();
        // The division runs first on ints. A 1920-pixel screen gives 1920 / 3 = 640, times 2 =
        // 1280; a 1000-pixel screen gives 333 × 2 = 666, slightly under two thirds.
        int maxHeight = screenHeight / 3 * 2;
        // The cast assumes that the item layout sits inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        layoutParams.height = maxHeight;
        itemLayout.requestLayout();

        cancelLayout.setOnClickListener(clickListener);
        subButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        addToCartButton.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);

        // 构造颜色列表
        setupColorFlow();

        // 构造规格列表
        setupSpecFlow();

        // The final true makes the popup focusable, so the quantity EditText can take keyboard
        // input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Restores full opacity however the sheet closes, whether by the cancel area, an outside
        // touch or dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1.0f);
            }
        });
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // 点击其他部分消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体的布局
        popupWindow.setContentView(contentView);
        // Dims the host activity while the sheet is open; the dismiss listener above undoes this.
        setWindowAlpha(context, 0.4f);
    }

    /**
     * 显示轻提示
     */
    public static void showToast(String content) {
        // One Toast built on the application context is reused, and each call replaces its text
        // and shows it again.
        if (toast == null) {
            toast = Toast.makeText(App.mContext, "", Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(content);
        toast.show();
    }

    // 背景透明度
    private static void setWindowAlpha(Context context, float alpha) {
        // Throws ClassCastException if the context is not an Activity.
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        // Only exactly 1.0 clears the dim flag; any other alpha adds it.
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);
    }

    // 根据选择的颜色或规格  筛选可选项
    private static void fetchPrices(boolean isColor) {
        // Sends only the axis that was just tapped. The returned rows are for that color or
        // specification and decide which options on the other axis remain enabled.
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", product.getGoodsId());
        if (isColor) {
            params.put("color", selectedColor);
        } else {
            params.put("specification", selectedSpec);
        }
        HttpHelper.get("https://app.shop.example/goodsPrices", false, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=-=-=-=", response);
                PriceResouceBean data = GsonUtil.fromJson(response, PriceResouceBean.class);
                if (data != null) {
                    int code = data.getCode();
                    String message = data.getMessage();
                    List<PriceResouceBean.DataBean> list = data.getData();
                    // A null data list ends handling before the code is checked, so an error code
                    // with no data shows no message.
                    if (list == null) {
                        return;
                    }
                    if (code == 0) {
                        // A color query fills specFilteredList. Both flows are then rebuilt, so
                        // checked states are redrawn from selectedColor and selectedSpec; the
                        // rebuild replaces the CheckBox views that the tap had changed.
                        if (isColor) {
                            // 刷新规格列表
                            specFilteredList.clear();
                            specFilteredList.addAll(list);
                            fillColorOptions();
                            fillSpecOptions();
                        } else {
                            // 刷新颜色列表
                            colorFilteredList.clear();
                            colorFilteredList.addAll(list);
                            fillSpecOptions();
                            fillColorOptions();
                        }
                    } else {
                        // A non-zero code shows the server's message and leaves the filters as
                        // they were.
                        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast toast = Toast.makeText(context, "网络异常，请稍后重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });
    }


    // 颜色、规格
    private static void resetSelection() {
        // selectedId and selectedPrice return to their initial null and -1 until loadPrices sets them.
        selectedColor = "";
        selectedSpec = "";
        selectedId = -1;
        selectedPrice = null;
        // With the filters empty, the next fill enables every option.
        colorFilteredList.clear();
        specFilteredList.clear();
    }

    // +  -
    private static void increaseQuantity() {
        // Blank text counts as 1. Any other text must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        String quantityStr = numberEdit.getText().toString().trim();
        int number;
        if (TextUtils.isEmpty(quantityStr)) {
            number = 1;
        } else {
            number = Integer.parseInt(quantityStr);
        }
        // The value only grows while it is below stock. With stock 5, 4 becomes 5, while 5 stays 5
        // and shows the toast. Blank text with stock 3 becomes 1 and then 2.
        if (number < stock) {
            number++;
        } else {
            showToast("数量超过库存范围!");
        }
        numberEdit.setText("" + number);
        ViewUtils.moveCursorToEnd(numberEdit);
    }

    private static void decreaseQuantity() {
        String quantityStr = numberEdit.getText().toString().trim();
        int number;
        if (TextUtils.isEmpty(quantityStr)) {
            number = 1;
        } else {
            number = Integer.parseInt(quantityStr);
        }

        // The floor is 1: 3 becomes 2 and 1 stays 1. A typed 0 also stays 0, and the cart and buy
        // buttons reject it later.
        if (number > 1) {
            number--;
        }
        numberEdit.setText("" + number);
        ViewUtils.moveCursorToEnd(numberEdit);
    }

    // 颜色
    private static void setupColorFlow() {
        // Clearing first leaves exactly one FlowLayout in the container on each show.
        sizeContent.removeAllViews();
        colorFlow = new FlowLayout(context);
        sizeContent.addView(colorFlow);
        sizeContent.setPadding(10, 10, 10, 10);
        int horizontalSpacing = ViewUtils.dpToPx(6);
        colorFlow.setHorizontalSpacing(horizontalSpacing);
        // 设置垂直方向的间隔
        int verticalSpacing = ViewUtils.dpToPx(10);
        colorFlow.setVerticalSpacing(verticalSpacing);

        fillColorOptions();
    }


    private static void fillColorOptions() {
        // Rebuilds every color CheckBox from colorList. A box is checked and drawn in white when
        // its text equals selectedColor.
        colorFlow.removeAllViews();
        for (int i = 0; i < colorList.size(); i++) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_check_type_flow, null, false);
            String color = (String) colorList.get(i);
            checkBox.setText(color);
            checkBox.setEnabled(true);
            int labelColor = selectedColor.equals(color) ? whiteColor : textColor;
            checkBox.setChecked(selectedColor.equals(color)?true:false);
            checkBox.setTextColor(labelColor);

            // Filtering applies only after a specification query has returned rows. The inner loop
            // ends with j equal to the list size when no row has this color. For example, rows for
            // Red and Blue with options Red, Green and Blue leave Green disabled and grey.
            if (colorFilteredList != null && colorFilteredList.size() > 0) {
                int j = 0;
                for (j = 0; j < colorFilteredList.size(); j++) {
                    PriceResouceBean.DataBean dataBean = colorFilteredList.get(j);
                    String specification = dataBean.getColor();
                    if (color.equals(specification)) {
                        // 筛选结果中有的颜色可选
                        labelColor = selectedColor.equals(specification) ? whiteColor : textColor;
                        checkBox.setEnabled(true);
                        checkBox.setTextColor(labelColor);
                        break;
                    }
                }
                if (j >= colorFilteredList.size()) {
                    checkBox.setEnabled(false);
                    checkBox.setTextColor(disabledColor);
                }
            }


            // Captured for the click handler; it matches the color string.
            String label = checkBox.getText().toString();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the chosen color clears the selection instead of keeping it.
                    if (label.equals(selectedColor)) {
                        // 已经选中的就取消并置灰
                        selectedColor = "";
                        checkBox.setChecked(false);
                        checkBox.setTextColor(textColor);
                    } else {
                        selectedColor = label;
                        checkBox.setChecked(true);
                        checkBox.setTextColor(whiteColor);
                    }
                    if (!TextUtils.isEmpty(selectedColor)) {
                    } else {
                        if (TextUtils.isEmpty(selectedSpec)) {
                        }
                    }
                    // fetchPrices filters the specifications by this color, and loadPrices
                    // reprices using both current selections.
                    fetchPrices(true);
                  loadPrices();
                }
            });
            colorFlow.addView(checkBox);

        }

    }

    // 规格
    private static void setupSpecFlow() {
        typeContent.removeAllViews();
        specFlow = new FlowLayout(context);
        typeContent.addView(specFlow);
        typeContent.setPadding(10, 10, 10, 10);
        int horizontalSpacing = ViewUtils.dpToPx(6);
        specFlow.setHorizontalSpacing(horizontalSpacing);
        // 设置垂直方向的间隔
        int verticalSpacing = ViewUtils.dpToPx(10);
        specFlow.setVerticalSpacing(verticalSpacing);

        fillSpecOptions();

    }

    private static void fillSpecOptions() {
        // Mirrors fillColorOptions using specList, selectedSpec and specFilteredList, matching
        // rows by getSpecification.
        specFlow.removeAllViews();
        for (int i = 0; i < specList.size(); i++) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_check_type_flow, null, false);
            String spec = (String) specList.get(i);
            checkBox.setText(spec);
            checkBox.setEnabled(true);
            int labelColor = selectedSpec.equals(spec) ? whiteColor : textColor;
            checkBox.setChecked(selectedSpec.equals(spec)?true:false);
            checkBox.setTextColor(labelColor);

            if (specFilteredList != null && specFilteredList.size() > 0) {
                int j = 0;
                for (j = 0; j < specFilteredList.size(); j++) {
                    PriceResouceBean.DataBean dataBean = specFilteredList.get(j);
                    String specification = dataBean.getSpecification();
                    if (spec.equals(specification)) {
                        // 筛选结果中有的规格可选
                        labelColor = selectedSpec.equals(specification) ? whiteColor : textColor;
                        checkBox.setEnabled(true);
                        checkBox.setTextColor(labelColor);
                        break;
                    }
                }
                // j reaches the list size only when no row matched this specification.
                if (j >= specFilteredList.size()) {
                    checkBox.setEnabled(false);
                    checkBox.setTextColor(disabledColor);
                }
            }


            String label = checkBox.getText().toString();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chosen specification again clears it.
                    if (label.equals(selectedSpec)) {
                        // 已经选中的就取消并置灰
                        selectedSpec = "";
                        checkBox.setChecked(false);
                        checkBox.setTextColor(textColor);
                    } else {
                        selectedSpec = label;
                        checkBox.setChecked(true);
                        checkBox.setTextColor(whiteColor);
                    }
                    if (!TextUtils.isEmpty(selectedColor)) {
                    } else {
                        if (!TextUtils.isEmpty(selectedSpec)) {
                        }
                    }
                    // A specification tap filters the colors through fetchPrices(false) and then
                    // reprices.
                    fetchPrices(false);
                    loadPrices();

                }
            });
            specFlow.addView(checkBox);
        }
    }

    // 获取价格
    private static void loadPrices() {
        // Sends each non-empty selection, so with only one axis chosen the reply covers every row
        // with that value.
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", product.getGoodsId());
        if (!TextUtils.isEmpty(selectedColor)) {
            params.put("color", selectedColor);
        }
        if (!TextUtils.isEmpty(selectedSpec)) {
            params.put("specification", selectedSpec);
        }
        HttpHelper.get("https://app.shop.example/goodsPrices", true, params, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=-=-=-=", response);
                PriceResouceBean data = GsonUtil.fromJson(response, PriceResouceBean.class);
                if (data != null) {
                    int code = data.getCode();
                    List<PriceResouceBean.DataBean> list = data.getData();
                    if (list == null) {
                        return;
                    }
                    if (code == 0) {
                        // Stock is rebuilt as the sum of num over all returned rows, so rows with
                        // 2 and 5 give 7. When both selections are set, each row overwrites the
                        // price and id, so the last row's values remain.
                        stock = 0;
                        int storeValue = 0;
                        for (int i = 0; i < list.size(); i++) {
                            PriceResouceBean.DataBean dataBean = list.get(i);
                            storeValue = dataBean.getNum();
                            if (!TextUtils.isEmpty(selectedColor) && !TextUtils.isEmpty(selectedSpec)) {
                                selectedPrice = dataBean.getPrice();
                                selectedId = dataBean.getId();
                                priceText.setText("￥" + selectedPrice);
                            } else {
                                // With either selection missing, the base price is shown again,
                                // and selectedPrice and selectedId are cleared to null and -1.
                                selectedPrice = null;
                                selectedId = -1;
                                priceText.setText("￥" + basePrice);
                            }
                            // 规格下的库存
                            stock += storeValue;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast toast = Toast.makeText(context, "网络异常，请稍后重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });
    }

    // 弹框点击事件
    private static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes every tap in the sheet by view id.
            switch (view.getId()) {
                case R.id.id_layout_cancle:
                    popupWindow.dismiss();
                    break;
                // 加入购物车
                case R.id.id_add_to_shop_car:
                    if (listener != null) {
                        // Blank counts as 1, as in the quantity buttons; text that is not an
                        // integer makes parseInt throw.
                        String quantityStr = numberEdit.getText().toString().trim();
                        int number;
                        if (TextUtils.isEmpty(quantityStr)) {
                            number = 1;
                        } else {
                            number = Integer.parseInt(quantityStr);
                        }
                        // With stock 5, typing 8 shows the toast, resets the field to 5 and does
                        // not call the listener. A typed 0 is also rejected.
                        if (number > stock) {
                            showToast("数量超过库存范围!");
                            numberEdit.setText("" + stock);
                            ViewUtils.moveCursorToEnd(numberEdit);
                            return;
                        } else if (number == 0) {
                            showToast("数量不能小于1!");
                            return;
                        }
                        // The return skips the dismiss below, so the sheet stays open after the
                        // callback.
                        listener.onAddToCart(number, selectedColor, selectedSpec, selectedPrice,selectedId);
                        return;
                    }
                    // Reached only when no listener is set.
                    popupWindow.dismiss();
                    break;
                case R.id.id_buy_btn:
                    if (listener != null) {
                        String quantityStr = numberEdit.getText().toString().trim();
                        int number;
                        if (TextUtils.isEmpty(quantityStr)) {
                            number = 1;
                        } else {
                            number = Integer.parseInt(quantityStr);
                        }
                        if (number > stock) {
                            showToast("数量超过库存范围!");
                            numberEdit.setText("" + stock);
                            ViewUtils.moveCursorToEnd(numberEdit);
                            return;
                        } else if (number == 0) {
                            showToast("数量不能小于1!");
                            return;
                        }
                        // Same checks as add-to-cart, then onBuyNow; here too the sheet stays
                        // open.
                        listener.onBuyNow(number, selectedColor, selectedSpec, selectedPrice,selectedId);
                        return;
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.id_sub_tv:
                    decreaseQuantity();
                    break;
                case R.id.id_add_tv:
                    increaseQuantity();
                    break;
            }
        }
    };

}
