/*
 * Shows four fixed hole-type rows with a count for each, fetched for one intention order. initData
 * first fills holeItems with zero counts, then starts the request, then binds the adapter to that
 * same list. The response overwrites the "num" of each row by index and pushes the list to the
 * adapter again. The order id comes from the launching intent and falls back to a stored
 * preference when it is empty.
 */
package com.garmevan.hsluser.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.TrepanningListAdapter;
import com.garmevan.hsluser.bean.HoleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrepanningActivity extends BaseActivity {
    private RelativeLayout backLayout; // 返回 layout
    private ImageView backImage;
    private TextView titleText; // title 文本view
    private ListView holeListView;

    private TrepanningListAdapter holeAdapter;
    /**
     * Exactly four rows in the order set by initHoleItems. The response is written into them by
     * index 0 to 3.
     */
    private List<Map<String, String>> holeItems = new ArrayList<>();
    /**
     * Read from the "intentionOrderId" extra. If that is empty, it is replaced from the preference
     * in loadHoles.
     */
    private String intentionOrderId;
    /**
     * Set from the response's id when data is present.
     */
    private int holeId;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_layout:
                    finish();
                    break;
            }
        }
    };
    // 定义获取开孔数据 http请求
    private void loadHoles() {
        // An empty or missing extra falls back to the id stored under "current_intentionorder_id".
        if(TextUtils.isEmpty(intentionOrderId)){
            intentionOrderId=PreferenceUtil.getString("current_intentionorder_id");
        }
        // The order id is appended as the last path segment.
        String loadUrl = "https://app.example/holes/" + intentionOrderId;
        HttpHelper.get(loadUrl, true, new HashMap<String, Object>(),
                new JsonCallback() {

                    @Override
                    public void onSuccess(String json) {
                        LogUtil.logInfo("-=-=获取开孔数据-=-=", json);
                        HoleBean bean = GsonUtil.fromJson(json, HoleBean.class);
                        // If the response does not parse, nothing is shown and the rows keep their
                        // current counts.
                        if (bean != null) {
                            int code = bean.getCode();
                            String msg = bean.getMessage();
                            if (code == 0) {
                                HoleBean.ItemHole data=bean.getData();
                                // Mapping: 0 plumber/electrician, 1 kitchen, 2 gas, 3 air
                                // conditioner. Changing the row order in initHoleItems must
                                // change this too.
                                if(data!=null) {
                                    // Each count is turned into a string for the row. For example,
                                    // a kitchen count of 3 sets row 1's "num" to "3".
                                    holeId=data.getId();
                                    int num1 = data.getPlumberElectricianNum();
                                    int num2 = data.getKitchenNum();
                                    int num3 = data.getGasNum();
                                    int num4 = data.getAirConditionerNum();
                                    holeItems.get(0).put("num", ""+num1);
                                    holeItems.get(1).put("num", ""+num2);
                                    holeItems.get(2).put("num", ""+num3);
                                    holeItems.get(3).put("num", ""+num4);
                                }else{
                                    // A success with no data resets every row to "0", clearing any
                                    // counts shown earlier.
                                    holeItems.get(0).put("num", "0");
                                    holeItems.get(1).put("num", "0");
                                    holeItems.get(2).put("num", "0");
                                    holeItems.get(3).put("num", "0");
                                }
                                refreshAdapter();
                            } else {
                                showToast(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                    }

                });
    }

    /**
     * The request is started in initData before holeAdapter is assigned, so this null check covers
     * a callback that arrives while the adapter is still unset.
     */
    private void refreshAdapter() {

        if (holeAdapter != null) {
            holeAdapter.setItems(holeItems);
        }
    }

    private void initHoleItems() {
        // Clearing first keeps the list at four rows if this runs again. Each row holds a "name"
        // label and a "num" string.
        holeItems.clear();
        Map<String, String> holeItem1 = new HashMap<>();
        holeItem1.put("name", "水电管孔径20mm/个");
        holeItem1.put("num", "0");
        holeItems.add(holeItem1);
        Map<String, String> holeItem2 = new HashMap<>();
        holeItem2.put("name", "厨房燃气灶200mm/个");
        holeItem2.put("num", "0");
        holeItems.add(holeItem2);
        Map<String, String> holeItem3 = new HashMap<>();
        holeItem3.put("name", "浴霸和燃气热水器100mm/个");
        holeItem3.put("num", "0");
        holeItems.add(holeItem3);
        Map<String, String> holeItem4 = new HashMap<>();
        holeItem4.put("name", "空调孔80mm/个");
        holeItem4.put("num", "0");
        holeItems.add(holeItem4);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_trepanning;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_back_layout);
        backImage = findView(R.id.id_back_iv);
        titleText = findView(R.id.id_title_text);
        holeListView = findView(R.id.id_trepanning_listview);

        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("查看开孔数量");
    }

    @Override
    protected void initData() {
        intentionOrderId = getIntent().getStringExtra("intentionOrderId");
        // Order matters here: the rows must exist before the response indexes 0 to 3, and before
        // the adapter receives the list.
        initHoleItems();// 初始化开孔列表
        loadHoles();// 从网络获取开孔数据
        holeAdapter = new TrepanningListAdapter(activity, holeItems);
        holeListView.setAdapter(holeAdapter);

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);// 关闭页面定义事件

    }
}
