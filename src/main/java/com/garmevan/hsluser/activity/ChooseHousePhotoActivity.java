/*
 * Lets the user pick effect images for an intention order, keeps a running price total, and starts
 * payment for the picked images. initData reads the intent extras, wires the adapter's tap
 * callback to togglePhotoSelection, and calls loadEffectImages. That request fills photoPrices in
 * place and sets photoCount. Selection state lives in selectedPhotos and totalPrice, which
 * togglePhotoSelection, selectAll and paySelectedPhotos all share. Payment goes through a popup to
 * PayManager, and onActivityResult closes the screen when request 100 reports success.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.HousePhotoAdapter;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.PhotoPriceBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayManager;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseHousePhotoActivity extends BaseActivity {

    private ImageView backImage;
    private RelativeLayout backLayout;
    private TextView titleText;
    private RecyclerView photoRecyclerView;
    private CheckBox checkAll;
    private TextView totalPriceView;
    private String styleId;
    private Button payButton;

    /**
     * The same list object is given to the adapter in initData. It is only cleared and refilled in
     * place, never reassigned.
     */
    private List<PhotoPriceBean.PhotoPrice> photoPrices = new ArrayList<>();
    private HousePhotoAdapter photoAdapter;
    private String intentionOrderId;
    /**
     * Picked images. Toggling tests membership with contains, so the beans' equality decides
     * whether a tap adds or removes an image.
     */
    private List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> selectedPhotos = new ArrayList<>();

    /**
     * Sum of the prices of selectedPhotos, kept as BigDecimal so decimal prices add exactly (0.10
     * + 0.20 gives 0.30, not a binary approximation).
     */
    BigDecimal totalPrice = new BigDecimal(0);
    /**
     * The number of images counted as "all", set to two per price entry; the select-all checkbox
     * compares the selection size against it.
     */
    private int photoCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_house_photo;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_title_back_image);
        backLayout = findView(R.id.id_layout_back);
        titleText = findView(R.id.id_title_text);
        photoRecyclerView = findView(R.id.id_photo_recyclerview);
        checkAll = findView(R.id.id_check_all);
        totalPriceView = findView(R.id.id_total_price);
        payButton = findView(R.id.id_pay_btn);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        photoRecyclerView.setLayoutManager(layoutManager);

        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("");
    }

    @Override
    protected void initData() {
        // "style" is optional and filters the request only when present; "intentionOrderId" is
        // sent in every case.
        styleId = getIntent().getStringExtra("style");
        intentionOrderId = getIntent().getStringExtra("intentionOrderId");

        photoAdapter = new HousePhotoAdapter(activity, photoPrices);
        photoAdapter.setListener(new HousePhotoAdapter.OnPhotoSelectListener() {
            @Override
            public void onPhotoSelected(PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean object) {
                togglePhotoSelection(object);
            }
        });
        photoRecyclerView.setAdapter(photoAdapter);

        loadEffectImages();
    }

    /**
     * Each tap flips membership and moves the total by that image's price, which must be a decimal
     * string. Example: from 0, tapping 12.50 gives 12.50, tapping 8 gives 20.50, and tapping 12.50
     * again gives 8.00.
     */
    private void togglePhotoSelection(PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean object) {
        BigDecimal nowBigDecimal;
        String price = object.getPrice();
        BigDecimal priceBigDecimal = new BigDecimal(price);
        if (selectedPhotos.contains(object)) {
            selectedPhotos.remove(object);
            nowBigDecimal = totalPrice.subtract(priceBigDecimal);
        } else {
            selectedPhotos.add(object);
            nowBigDecimal = totalPrice.add(priceBigDecimal);
        }
        totalPrice = nowBigDecimal;
        // Pay is enabled only while at least one image is selected.
        if (selectedPhotos.size() == 0) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }

        // The checkbox mirrors whether every image is picked. With 3 price entries photoCount is
        // 6, so it shows checked only when the selection holds 6 images.
        if (selectedPhotos.size() == photoCount) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }

        totalPriceView.setText(totalPrice + "");
    }


    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        checkAll.setOnClickListener(clickListener);
    }

    /**
     * Select-all rebuilds the selection from scratch: the first two images of each entry with at
     * least two, skipping shorter entries. The total is then re-summed. Example: entries with
     * prices 10 and 15, and 20 and 20, give a total of 65. The final call pushes the selection to
     * the adapter so the rows reflect it.
     */
    private void selectAll(boolean isSelectAll) {
        totalPrice = new BigDecimal(0);
        if (isSelectAll) {
            selectedPhotos.clear();
            for (int i = 0; i < photoPrices.size(); i++) {
                PhotoPriceBean.PhotoPrice photoPrice = photoPrices.get(i);
                List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> effectImageDetailsVosBeans = photoPrice.getEffectImageDetailsVos();
                if (effectImageDetailsVosBeans != null && effectImageDetailsVosBeans.size() >= 2) {
                    PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean item1 = effectImageDetailsVosBeans.get(0);
                    PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean item2 = effectImageDetailsVosBeans.get(1);
                    selectedPhotos.add(item1);
                    selectedPhotos.add(item2);
                }
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String price = selectedPhotos.get(i).getPrice();
                BigDecimal priceBigDecimal = new BigDecimal(price);
                BigDecimal nowBigDecimal = totalPrice.add(priceBigDecimal);
                totalPrice = nowBigDecimal;
            }
            totalPriceView.setText(totalPrice + "");
            payButton.setEnabled(true);
        } else {
            selectedPhotos.clear();
            totalPriceView.setText(totalPrice + "");
            payButton.setEnabled(false);
        }
        photoAdapter.setSelectedPhotos(selectedPhotos);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_pay_btn:
                    paySelectedPhotos();
                    break;
                case R.id.id_check_all:
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already holds the new state.
                    boolean checked = checkAll.isChecked();
                    selectAll(checked);
                    break;
            }
        }
    };

    /**
     * Joins the selected ids with commas and no trailing separator. Ids 5, 9 and 12 give "5,9,12";
     * an empty selection gives "".
     */
    private void paySelectedPhotos(){
        String imageIds = "";
        for (int i = 0; i < selectedPhotos.size(); i++) {
            int id = selectedPhotos.get(i).getId();
            if (i == selectedPhotos.size() - 1) {
                imageIds = imageIds + id;
            } else {
                imageIds = imageIds + id + ",";
            }
        }
        // Falls back to the order id stored in preferences when the intent carried none.
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = PreferenceUtil.getString("current_intentionorder_id");
        }
        // The id must be a decimal integer string, since parseInt throws NumberFormatException
        // otherwise.
        int intOrderId = Integer.parseInt(intentionOrderId);
        // Captured as final so the anonymous pay listener below can read it.
        final String currentImageIds = imageIds;

        PayInfoBean.PayMessage payMessage = new PayInfoBean.PayMessage();
        final String payBody = "支付效果图费用";
        payMessage.setTitle(payBody);
        payMessage.setPrice(totalPrice);

        String nowPriceUrl = "https://app.decor-service.example/pay;jsessionid="
                + PreferenceUtil.getString("session_id")
                + "?orderAmount=" + totalPrice
                + "" + intentionOrderId;
        // The popup is anchored to backLayout. Once the user picks a pay type, every popup is
        // dismissed and PayManager.pay gets the total, order id, joined image ids, the literal
        // arguments -1 and 2, the body text and the chosen type.
        PopupManager.showPayPopup(activity, backLayout, payMessage, new PopupManager.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int payType) {
                PopupManager.dismissAll();
                PayManager.getInstance().setPayContent("");
                // 2 marks an effect image payment
                PayManager.getInstance().pay(activity, totalPrice, intOrderId, currentImageIds, -1, 2, payBody, payType);
            }
        });

    }

    /**
     * styleCategoryId is added only for a non-empty style, while intentionOrderId is always put
     * into the map.
     */
    private void loadEffectImages() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(styleId)) {
            map.put("styleCategoryId", styleId);
        }
        map.put("intentionOrderId", intentionOrderId);
        HttpHelper.get("https://app.decor-service.example/designerProcesses/findEffectImages", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("");
            }

            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.logInfo("", responseInfo);
                PhotoPriceBean photoPriceBean = GsonUtil.fromJson(responseInfo, PhotoPriceBean.class);
                int code = photoPriceBean.getCode();
                String message = photoPriceBean.getMessage();
                // On code 0 the list is replaced and photoCount becomes twice the number of
                // entries, so 4 entries give 8. An empty result leaves photoCount at 0.
                if (code == 0) {
                    photoPrices.clear();
                    List<PhotoPriceBean.PhotoPrice> data = photoPriceBean.getData();
                    if (data != null && data.size() > 0) {
                        photoPrices.addAll(data);
                    }
                    photoCount = 2 * photoPrices.size();
                    refreshAdapter();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Guarded because the adapter is only created in initData.
     */
    private void refreshAdapter() {
        if (photoAdapter != null) {
            photoAdapter.refreshNormal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK is handled. A missing extra reads as false, so the
        // screen stays open unless payment is explicitly reported as successful.
        if (requestCode == 100 && resultCode == activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            boolean isPaySuccess = data.getBooleanExtra("isPaySuccess", false);
            if (isPaySuccess) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
