/*
 * Lets the user narrow the case list by style, function and decoration type, then opens
 * AllCaseActivity with the chosen ids. initData fetches the label lists once from the server, and
 * populateLabels writes the first four names of each list onto the four radio buttons of the
 * matching group. One shared checked-change listener turns a checked button into a list position,
 * recolors that group, and copies the matching entry's id and name into fields and into
 * queryParams. The case button then sends queryParams to analytics and passes the collected ids as
 * intent extras.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.bean.HomeCaseBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfFitmentCaseFragment extends BaseFragment {

    /**
     * bindListeners dereferences these three groups and caseButton, so it relies on initViews
     * having assigned them first.
     */
    private RadioGroup styleRadioGroup;
    private RadioGroup functionRadioGroup;
    private RadioGroup typeRadioGroup;
    private RadioButton styleFirstBtn, styleSecondBtn, styleThirdBtn, styleFourthBtn;
    private RadioButton functionFirstBtn, functionSecondBtn, functionThirdBtn, functionFourthBtn;
    private RadioButton typeFirstBtn, typeSecondBtn, typeThirdBtn, typeFourthBtn;
    private Button caseButton;

    /**
     * Filled only from the server response in populateLabels; null until that arrives, which the
     * listener checks before any lookup.
     */
    private List<HomeCaseBean.CaseLabel.UserCaseStyleListBean> styleList;
    private List<HomeCaseBean.CaseLabel.UserCaseFunctionListBean> functionList;
    private List<HomeCaseBean.CaseLabel.CaseDecorationTypeListBean> decorationList;

    /**
     * Ids of the selected entries, sent as extras by openAllCases; they stay 0 while their group
     * has no selection.
     */
    private int styleId = 0;
    private int functionId = 0;
    /**
     * Null until a function option is picked, so openAllCases can send a null funcName.
     */
    private String functionName;
    private int fitmentId = 0;

    /**
     * Analytics parameters keyed "style", "function" and "fitment", filled only by the listener;
     * each key holds the latest pick and stays set across later button clicks.
     */
    private HashMap<String, String> queryParams = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fitment_case;
    }

    @Override
    protected void initViews() {
        // Each group has exactly four buttons, matching the four positions that populateLabels and
        // the listener handle.
        styleRadioGroup = (RadioGroup) findViewInRoot(R.id.id_style_radio_group);
        functionRadioGroup = (RadioGroup) findViewInRoot(R.id.id_function_radio_group);
        typeRadioGroup = (RadioGroup) findViewInRoot(R.id.id_type_radio_group);

        styleFirstBtn = (RadioButton) findViewInRoot(R.id.id_style_first);
        styleSecondBtn = (RadioButton) findViewInRoot(R.id.id_style_second);
        styleThirdBtn = (RadioButton) findViewInRoot(R.id.id_style_third);
        styleFourthBtn = (RadioButton) findViewInRoot(R.id.id_style_fourth);

        functionFirstBtn = (RadioButton) findViewInRoot(R.id.id_function_first);
        functionSecondBtn = (RadioButton) findViewInRoot(R.id.id_function_second);
        functionThirdBtn = (RadioButton) findViewInRoot(R.id.id_function_third);
        functionFourthBtn = (RadioButton) findViewInRoot(R.id.id_function_fourth);

        typeFirstBtn = (RadioButton) findViewInRoot(R.id.id_type_first);
        typeSecondBtn = (RadioButton) findViewInRoot(R.id.id_type_second);
        typeThirdBtn = (RadioButton) findViewInRoot(R.id.id_type_third);
        typeFourthBtn = (RadioButton) findViewInRoot(R.id.id_type_fourth);

        caseButton = (Button) findViewInRoot(R.id.id_case_btn);
    }

    @Override
    protected void initData() {
        loadSearchBar();
    }

    @Override
    protected void bindListeners() {
        styleRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        functionRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        typeRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        caseButton.setOnClickListener(caseClickListener);
    }

    /**
     * Stores all three lists even when they are too short to label the buttons, so a later
     * selection can still read them. A null data argument leaves the lists and button texts as
     * they were.
     */
    private void populateLabels(HomeCaseBean.CaseLabel data) {
        if(data != null) {
            decorationList = data.getCaseDecorationTypeList();
            functionList = data.getUserCaseFunctionList();
            styleList = data.getUserCaseStyleList();
            // Buttons are relabeled only when the list has at least four entries; any entries past
            // the fourth are ignored. With three entries the layout's own texts remain, but
            // checking the third button still reads entry 2 of the stored list.
            if(decorationList != null && decorationList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    HomeCaseBean.CaseLabel.CaseDecorationTypeListBean bean = decorationList.get(i);
                    String name = bean.getDecorationTypeName();
                    switch (i) {
                        case 0:
                            typeFirstBtn.setText(name);
                            break;
                        case 1:
                            typeSecondBtn.setText(name);
                            break;
                        case 2:
                            typeThirdBtn.setText(name);
                            break;
                        case 3:
                            typeFourthBtn.setText(name);
                            break;
                    }
                }
            }
            // Same four-entry rule for the function buttons.
            if(functionList != null && functionList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    HomeCaseBean.CaseLabel.UserCaseFunctionListBean bean = functionList.get(i);
                    String name = bean.getFunctionName();
                    switch (i) {
                        case 0:
                            functionFirstBtn.setText(name);
                            break;
                        case 1:
                            functionSecondBtn.setText(name);
                            break;
                        case 2:
                            functionThirdBtn.setText(name);
                            break;
                        case 3:
                            functionFourthBtn.setText(name);
                            break;
                    }
                }
            }
            // Same four-entry rule for the style buttons.
            if(styleList != null && styleList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    HomeCaseBean.CaseLabel.UserCaseStyleListBean bean = styleList.get(i);
                    String name = bean.getStyleName();
                    switch (i) {
                        case 0:
                            styleFirstBtn.setText(name);
                            break;
                        case 1:
                            styleSecondBtn.setText(name);
                            break;
                        case 2:
                            styleThirdBtn.setText(name);
                            break;
                        case 3:
                            styleFourthBtn.setText(name);
                            break;
                    }
                }
            }
        }
    }

    // Highlights the checked option and picks the label at the same position in its list
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Position of the checked button within its group, used as the index into that group's
            // list.
            int index = 0;
            // Dispatches on the group view's id because this one listener is attached to all three
            // groups.
            switch (group.getId()) {
                case R.id.id_style_radio_group:
                    // All four buttons are first reset to the normal text color so that only the
                    // newly checked one ends up white.
                    styleFirstBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    styleSecondBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    styleThirdBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    styleFourthBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    switch (checkedId){
                        case R.id.id_style_first:
                            styleFirstBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 0;
                            break;
                        case R.id.id_style_second:
                            styleSecondBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 1;
                            break;
                        case R.id.id_style_third:
                            styleThirdBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 2;
                            break;
                        case R.id.id_style_fourth:
                            styleFourthBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 3;
                            break;
                    }
                    // The button position must match the list position, which holds because
                    // populateLabels filled them in order. This lookup is skipped if it runs before
                    // the labels arrive or if the list is shorter than the index.
                    if (styleList != null && index < styleList.size()) {
                        HomeCaseBean.CaseLabel.UserCaseStyleListBean style = styleList.get(index);
                        // Kept for the intent extra, while the name goes to analytics.
                        styleId = style.getId();
                        queryParams.put("style", style.getStyleName());
                    }
                    break;
                case R.id.id_function_radio_group:
                    functionFirstBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    functionSecondBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    functionThirdBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    functionFourthBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    switch (checkedId){
                        case R.id.id_function_first:
                            functionFirstBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 0;
                            break;
                        case R.id.id_function_second:
                            functionSecondBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 1;
                            break;
                        case R.id.id_function_third:
                            functionThirdBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 2;
                            break;
                        case R.id.id_function_fourth:
                            functionFourthBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 3;
                            break;
                    }
                    // The function lookup follows the same position rule and null or length guard
                    // as the style lookup.
                    if (functionList != null && index < functionList.size()) {
                        HomeCaseBean.CaseLabel.UserCaseFunctionListBean function = functionList.get(index);
                        functionId = function.getId();
                        // The name is stored as well as the id because openAllCases sends both as
                        // extras.
                        functionName = function.getFunctionName();
                        queryParams.put("function", functionName);
                    }
                    break;
                // Any group other than style and function lands here; of the bound groups that is
                // only typeRadioGroup.
                default:
                    typeFirstBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    typeSecondBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    typeThirdBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    typeFourthBtn.setTextColor(activity.getResources().getColor(R.color.color_424242));
                    switch (checkedId){
                        case R.id.id_type_first:
                            typeFirstBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 0;
                            break;
                        case R.id.id_type_second:
                            typeSecondBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 1;
                            break;
                        case R.id.id_type_third:
                            typeThirdBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 2;
                            break;
                        case R.id.id_type_fourth:
                            typeFourthBtn.setTextColor(activity.getResources().getColor(R.color.color_white));
                            index = 3;
                            break;
                    }
                    // Same position rule as the style lookup. A null or short decorationList skips
                    // it.
                    if (decorationList != null && index < decorationList.size()) {
                        HomeCaseBean.CaseLabel.CaseDecorationTypeListBean type = decorationList.get(index);
                        // The decoration type id is sent to AllCaseActivity under the "fitmentId"
                        // key.
                        fitmentId = type.getId();
                        queryParams.put("fitment", type.getDecorationTypeName());
                    }
            }
        }
    };

    /**
     * Only caseButton is bound to this listener, so the id check passes on every click it
     * receives.
     */
    private View.OnClickListener caseClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.id_case_btn) {
                openAllCases();
            }
        }
    };

    /**
     * Requests the search-bar labels with type 1 and hands the parsed label block to
     * populateLabels.
     */
    private void loadSearchBar() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        HttpHelper.get("https://app.example/cases/selectCaseSearchBar", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast, so the buttons keep their layout texts and
                // the lists stay null.
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.logInfo("-=-=获取案例选项-=-=", data);
                HomeCaseBean bean = GsonUtil.fromJson(data, HomeCaseBean.class);
                int code = bean.getCode();
                String message = bean.getMessage();
                // A response code of 0 is treated as success; any other code shows the server's
                // message and leaves the labels untouched.
                if (code == 0) {
                    HomeCaseBean.CaseLabel caseLabel = bean.getData();
                    populateLabels(caseLabel);
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Reports the accumulated queryParams, then starts AllCaseActivity with the three ids and the
     * function name.
     */
    private void openAllCases() {
        AnalyticsUtils.reportEventWithParams("findcase", queryParams);
        Intent intent = new Intent(activity, AllCaseActivity.class);
        // Extra keys are styleId, funcId, funcName and fitmentId; an unpicked group sends 0, or
        // null for funcName.
        intent.putExtra("styleId", styleId);
        intent.putExtra("funcId", functionId);
        intent.putExtra("funcName", functionName);
        intent.putExtra("fitmentId", fitmentId);
        startActivity(intent);
    }
}
