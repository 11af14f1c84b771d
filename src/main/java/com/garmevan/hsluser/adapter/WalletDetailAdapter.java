/*
 * Shows wallet transaction rows, each with its time in "MM-dd HH:mm" form, an amount whose sign
 * and colour come from contentType, an icon chosen by type, and a description that a withdrawal
 * status can override. A tap on a row opens IncomeExpenditureDetailsActivity with the row passed
 * as the "detail" extra. setDataList swaps the whole list and redraws.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.IncomeExpenditureDetailsActivity;
import com.garmevan.hsluser.bean.WalletDetailBean;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.List;

/**
 * 钱包详细Adapter
 */
public class WalletDetailAdapter extends HeaderFooterAdapter {


    public WalletDetailAdapter(Activity mContext, List dataList) {
        super(mContext, dataList);

    }

    /**
     * The reference is replaced rather than copied, so later changes to the caller's list show on
     * the next bind; notifyDataSetChanged rebinds every visible row.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
        // Every entry must be a Rows object, or this cast throws ClassCastException.
        final WalletDetailBean.WalletDetailMessage.Rows rows = (WalletDetailBean.WalletDetailMessage.Rows) this.dataList.get(position);
        //日期
        long time = rows.getAddTime();
        String date = DateFormatUtil.formatMillis(time,"MM-dd HH:mm");
        //钱包状态
        int type = rows.getType();
        //金额方向
        int contentType = rows.getContentType();
        //金额
        String money = rows.getAmount();

        WalletDetailHolder detailHolder = (WalletDetailHolder) holder;
        detailHolder.timeText.setText(date);
        String content = rows.getContent();
        String cashOutStatus = rows.getCashOutStatus();
        // The status is cleared first so that a reused holder does not keep the previous row's
        // withdrawal status when this row has none.
        detailHolder.statusText.setText("");
        // Only 0 takes the minus sign; any other contentType counts as income, e.g. amount "50.00"
        // with contentType 1 shows as "+50.00" in the color_E30920 colour.
        if (contentType == 0) {
            //支出
            detailHolder.moneyText.setText("-"+money);
            detailHolder.moneyText.setTextColor(this.mContext.getResources().getColor(R.color.color_black));
        } else {
            //收入
            detailHolder.moneyText.setText("+"+money);
            detailHolder.moneyText.setTextColor(this.mContext.getResources().getColor(R.color.color_E30920));
        }

        // Types 0 and 4 share the same icon; there is no default branch, so for other values this
        // code sets no icon.
        switch (type) {
            case 0://设计师
                detailHolder.iconImage.setImageResource(R.drawable.ic_unselect_designer);
                break;
            case 1://退款
                detailHolder.iconImage.setImageResource(R.drawable.ic_engineer_refund);
                break;
            case 2://罚款
                detailHolder.iconImage.setImageResource(R.drawable.ic_engineer_fine);
                break;
            case 3:
                detailHolder.iconImage.setImageResource(R.drawable.ic_engineer_product);
                break;
            case 4:
                detailHolder.iconImage.setImageResource(R.drawable.ic_unselect_designer);
                break;
        }
        detailHolder.descText.setText(content);
        // When the status is 0 or 1 it replaces the description set just above, which is why this
        // block runs after descText.setText(content); any other value keeps the content text and
        // leaves the status blank.
        if (!TextUtils.isEmpty(cashOutStatus)) {
            LogUtil.logInfo("--cashOutStatus--",cashOutStatus);
            switch (Integer.parseInt(cashOutStatus)) {
                case 0://提现中
                    detailHolder.statusText.setText("提现中");
                    detailHolder.descText.setText("提现");
                    break;
                case 1://提现完成
                    detailHolder.statusText.setText("提现完成");
                    detailHolder.descText.setText("提现");
                    break;
            }
        }

        // Bold is applied again on each bind, for both the amount and the description.
        ViewUtils.setBold(new TextView[]{detailHolder.moneyText, detailHolder.descText});
        // Each bind installs a new listener that captures this bind's final rows, so a reused
        // holder always opens the row it currently shows. putExtra only accepts rows if it is
        // Serializable or Parcelable.
        detailHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IncomeExpenditureDetailsActivity.class);
                intent.putExtra("detail",rows);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_detail_fragment_listview, parent, false);
        return new WalletDetailHolder(view);
    }

    /**
     * Looks up the row's views once per holder, so onBind only fills them in.
     */
    class WalletDetailHolder extends ClickViewHolder {
        public final TextView timeText;
        public final TextView descText;
        public final TextView moneyText;
        public final ImageView iconImage;
        public final RelativeLayout detailLayout;
        public final TextView statusText;
        public WalletDetailHolder(View viewGroup) {
            super(viewGroup);
            this.timeText = viewGroup.findViewById(R.id.id_operation_time);
            this.descText = viewGroup.findViewById(R.id.id_operation_desc);
            this.moneyText = viewGroup.findViewById(R.id.id_operation_money);
            this.iconImage = viewGroup.findViewById(R.id.id_operation_image);
            this.detailLayout = viewGroup.findViewById(R.id.id_detail_rl);
            this.statusText = viewGroup.findViewById(R.id.id_cash_outs_tatus);
        }
    }
}
