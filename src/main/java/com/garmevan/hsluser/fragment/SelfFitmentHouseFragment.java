/*
 * Collects a house area and room counts, then opens AllCaseActivity with them. initData copies
 * four option lists from DataSource, and tapping any of the four count labels opens one
 * four-column picker. The picker's start positions are read from preferences and its result is
 * written back there, so each opening starts at the last choice. Submitting reads the area and the
 * labels, resets the labels to empty grey text, reports an analytics event and passes the values
 * as extras.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.picker.CasePicker;
import com.garmevan.hsluser.picker.CasePickerListener;
import com.garmevan.hsluser.util.AnalyticsUtils;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfFitmentHouseFragment extends BaseFragment {

    /**
     * Static, so all instances of this fragment share them; loadOptionData replaces them on each
     * initData.
     */
    private static List<String> roomOptions = new ArrayList<>();
    private static List<String> loungeOptions = new ArrayList<>();
    private static List<String> bathroomOptions = new ArrayList<>();
    private static List<String> balconyOptions = new ArrayList<>();

    private EditText houseAreaEdit;
    private TextView roomText;
    private TextView loungeText;
    private TextView bathroomText;
    private TextView balconyText;
    private Button caseButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fitment_house;
    }

    @Override
    protected void initViews() {
        houseAreaEdit = (EditText) findViewInRoot(R.id.id_house_area);
        roomText = (TextView) findViewInRoot(R.id.id_room_tv);
        loungeText = (TextView) findViewInRoot(R.id.id_lounge_tv);
        bathroomText = (TextView) findViewInRoot(R.id.id_bathroom_tv);
        balconyText = (TextView) findViewInRoot(R.id.id_balcony_tv);
        caseButton = (Button) findViewInRoot(R.id.id_case_btn);
    }

    @Override
    protected void initData() {
        loadOptionData();
    }

    @Override
    protected void bindListeners() {
        roomText.setOnClickListener(clickListener);
        loungeText.setOnClickListener(clickListener);
        bathroomText.setOnClickListener(clickListener);
        balconyText.setOnClickListener(clickListener);
        caseButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_room_tv:
                case R.id.id_lounge_tv:
                case R.id.id_bathroom_tv:
                case R.id.id_balcony_tv:
                    // All four labels open the same picker, which sets all four counts at once.
                    showPicker();
                    break;
                case R.id.id_case_btn:
                    submitHouseInfo();
                    break;
                default:
                    break;
            }
        }
    };

    private void showPicker() {
        // Restores the last saved column positions, defaulting each to 0 when none has been
        // stored.
        CasePicker.setSelection(PreferenceUtil.getIntWithDefault("home_first_index", 0), PreferenceUtil.getIntWithDefault("home_second_index", 0), PreferenceUtil.getIntWithDefault("home_third_index", 0), PreferenceUtil.getIntWithDefault("home_fourth_index", 0));
        CasePicker.show(activity, roomOptions, loungeOptions, bathroomOptions, balconyOptions, new CasePickerListener.OnOptionsSelectedListener() {
            @Override
            public void onOptionsSelected(int firstIndex, int secondIndex, int thirdIndex, int fourthIndex) {
                // Saves the positions before using them so the next showPicker call opens at this
                // selection.
                PreferenceUtil.putInt("home_first_index", firstIndex);
                PreferenceUtil.putInt("home_second_index", secondIndex);
                PreferenceUtil.putInt("home_third_index", thirdIndex);
                PreferenceUtil.putInt("home_fourth_index", fourthIndex);
                // The indexes refer to the same lists handed to CasePicker.show, so each maps back
                // to the displayed option text.
                String room = roomOptions.get(firstIndex);
                String lounge = loungeOptions.get(secondIndex);
                String bathroom = bathroomOptions.get(thirdIndex);
                String balcony = balconyOptions.get(fourthIndex);
                roomText.setText(room);
                loungeText.setText(lounge);
                bathroomText.setText(bathroom);
                balconyText.setText(balcony);
                // Switches the labels to the normal text color once they hold a chosen value;
                // submitHouseInfo sets them back to the grey color.
                roomText.setTextColor(activity.getResources().getColor(R.color.color_424242));
                loungeText.setTextColor(activity.getResources().getColor(R.color.color_424242));
                bathroomText.setTextColor(activity.getResources().getColor(R.color.color_424242));
                balconyText.setTextColor(activity.getResources().getColor(R.color.color_424242));
            }
        });
    }

    private void loadOptionData() {
        roomOptions = DataSource.getBedroomCounts();
        loungeOptions = DataSource.getLivingRoomCounts();
        bathroomOptions = DataSource.getToiletCounts();
        balconyOptions = DataSource.getBalconyCounts();
    }

    private void submitHouseInfo() {
        // All values are read before the labels are cleared below, so the cleared state does not
        // affect what is sent.
        String houseAreaText = houseAreaEdit.getText().toString().trim();
        String roomText = this.roomText.getText().toString().trim();
        String loungeText = this.loungeText.getText().toString().trim();
        String bathroomText = this.bathroomText.getText().toString().trim();
        String balconyText = this.balconyText.getText().toString().trim();
        // Clearing and greying the labels resets the form after each submit, while the saved
        // picker positions in preferences are kept.
        this.roomText.setText("");
        this.loungeText.setText("");
        this.bathroomText.setText("");
        this.balconyText.setText("");
        this.roomText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        this.loungeText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        this.bathroomText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        this.balconyText.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        HashMap<String, String> params = new HashMap<>();
        // The area goes into the analytics parameters only when the field is non-empty.
        if(!TextUtils.isEmpty(houseAreaText)) {
            int houseArea = Integer.parseInt(houseAreaText);
            params.put("area", "" + houseArea);
        }
        // Joins the four label texts with fixed unit suffixes; "3", "2", "1", "1" gives
        // "3室2厅1卫1阳台", and empty labels leave only the suffixes.
        params.put("housetype", roomText + "室" + loungeText + "厅" + bathroomText + "卫" + balconyText + "阳台");
        AnalyticsUtils.reportEventWithParams("myroom", params);
        Intent intent = new Intent(activity, AllCaseActivity.class);
        // With an empty area field no "area" extra is added, so the receiving activity finds no
        // such key.
        if (!TextUtils.isEmpty(houseAreaText)) {
            intent.putExtra("area", Integer.parseInt(houseAreaText));
        }
        // Count extras are sent as the label strings, which can be empty if the picker was never
        // used.
        intent.putExtra("room", roomText);
        intent.putExtra("lounge", loungeText);
        intent.putExtra("bathroom", bathroomText);
        intent.putExtra("balcony", balconyText);
        startActivity(intent);
    }
}
