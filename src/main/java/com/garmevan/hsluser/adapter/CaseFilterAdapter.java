/*
 * Binds one filter chip, a RadioButton, for each entry of a list that may mix style, function,
 * decoration-type and area labels from HomeCaseBean.CaseLabel. The caller stores the current
 * selection through the four setters, and onBind compares each entry with the matching stored
 * value to set its checked state and text colour. A new selection therefore shows only after the
 * rows are bound again. A click does not change any selection here; it only reports the position
 * to the FilterSelectListener, so the caller decides what is selected. Margins depend on the
 * position, so the first chip sits flush and the last leaves room on its right.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.HomeCaseBean;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

public class CaseFilterAdapter extends HeaderFooterAdapter {

    /**
     * Each selection field starts at 0, so before its setter is called any entry whose id is 0
     * matches and shows as checked.
     */
    private int selectedStyleId;
    private int selectedFunctionId;
    private int selectedDecorationId;
    /**
     * Unlike the three ids, this is a single area value that is tested against each area entry's
     * range, so it can check a chip without equalling any stored id.
     */
    private int selectedArea;
    private FilterSelectListener listener;

    public CaseFilterAdapter(Activity mContext, List dataList) {
        super(mContext, dataList);
    }

    public void setSelectedStyleId(int selectedStyleId) {
        this.selectedStyleId = selectedStyleId;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns click reporting off.
     */
    public void setOnItemClickListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedFunctionId(int selectedFunctionId) {
        this.selectedFunctionId = selectedFunctionId;
    }

    public void setSelectedDecorationId(int selectedDecorationId) {
        this.selectedDecorationId = selectedDecorationId;
    }

    public void setSelectedArea(int selectedArea) {
        this.selectedArea = selectedArea;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
        FilterHolder filterHolder = (FilterHolder) holder;
        Object data = dataList.get(position);
        int id;
        String typeStr;
        // Each branch sets both the checked state and the colour because holders are reused, and a
        // value left unset would keep the previous row's look.
        if (data instanceof HomeCaseBean.CaseLabel.UserCaseStyleListBean) {
            HomeCaseBean.CaseLabel.UserCaseStyleListBean styleBean = (HomeCaseBean.CaseLabel.UserCaseStyleListBean) data;
            typeStr = styleBean.getStyleName();
            id = styleBean.getId();
            if (selectedStyleId == id) {
                filterHolder.filterButton.setChecked(true);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            } else {
                filterHolder.filterButton.setChecked(false);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_626262));
            }
            filterHolder.filterButton.setText(typeStr);
        } else if (data instanceof HomeCaseBean.CaseLabel.UserCaseFunctionListBean) {
            HomeCaseBean.CaseLabel.UserCaseFunctionListBean functionBean = (HomeCaseBean.CaseLabel.UserCaseFunctionListBean) data;
            typeStr = functionBean.getFunctionName();
            id = functionBean.getId();
            if (selectedFunctionId == id) {
                filterHolder.filterButton.setChecked(true);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            } else {
                filterHolder.filterButton.setChecked(false);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_626262));
            }
            filterHolder.filterButton.setText(typeStr);
        } else if (data instanceof HomeCaseBean.CaseLabel.CaseDecorationTypeListBean) {
            HomeCaseBean.CaseLabel.CaseDecorationTypeListBean decorationBean = (HomeCaseBean.CaseLabel.CaseDecorationTypeListBean) data;
            typeStr = decorationBean.getDecorationTypeName();
            id = decorationBean.getId();
            if (selectedDecorationId == id) {
                filterHolder.filterButton.setChecked(true);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            } else {
                filterHolder.filterButton.setChecked(false);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_626262));
            }
            filterHolder.filterButton.setText(typeStr);
        } else if (data instanceof HomeCaseBean.CaseLabel.CaseAreaVos) {
            HomeCaseBean.CaseLabel.CaseAreaVos area = (HomeCaseBean.CaseLabel.CaseAreaVos) data;
            String areaStr = area.getArea();
            int minArea = area.getMinArea();
            int maxArea = area.getMaxArea();
            // Both bounds are inclusive; e.g. a selectedArea of 90 checks a chip with min 60 and
            // max 90, and would also check a following chip with min 90.
            if (selectedArea >= minArea && selectedArea <= maxArea) {
                filterHolder.filterButton.setChecked(true);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            } else {
                filterHolder.filterButton.setChecked(false);
                filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_626262));
            }
            filterHolder.filterButton.setText(areaStr);
        } else {
            filterHolder.filterButton.setText("");
            filterHolder.filterButton.setChecked(false);
            filterHolder.filterButton.setTextColor(mContext.getResources().getColor(R.color.color_626262));
        }

        // The params are cast to LinearLayout.LayoutParams, so the button's parent in
        // item_all_case_filter_normal has to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams;
        // Position 0 is tested first, so a list with a single entry gets zero margins rather than
        // the last-item margins.
        if (position == 0) {
            layoutParams = (LinearLayout.LayoutParams) filterHolder.filterButton.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else if (position == dataList.size() - 1) {
            layoutParams = (LinearLayout.LayoutParams) filterHolder.filterButton.getLayoutParams();
            layoutParams.leftMargin = ViewUtils.dpToPx(12);
            layoutParams.rightMargin = ViewUtils.dpToPx(20);
        } else {
            layoutParams = (LinearLayout.LayoutParams) filterHolder.filterButton.getLayoutParams();
            layoutParams.leftMargin = ViewUtils.dpToPx(12);
            layoutParams.rightMargin = 0;
        }
        // The params were changed in place, which does not by itself lay the view out again, so a
        // layout pass is requested.
        filterHolder.filterButton.requestLayout();
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; the position is the one captured at bind time.
        filterHolder.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_case_filter_normal, parent, false);
        return new FilterHolder(view);
    }

    /**
     * Reports the adapter position of the tapped chip; the receiver maps it back to the list entry
     * and updates the selection setters.
     */
    public interface FilterSelectListener {
        void onItemClick(int position);
    }

    class FilterHolder extends ClickViewHolder {
        private final RadioButton filterButton;

        public FilterHolder(View viewGroup) {
            super(viewGroup);
            this.filterButton = (RadioButton) viewGroup.findViewById(R.id.id_item_filter);
        }
    }
}
