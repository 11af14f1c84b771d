/*
 * Starts with an empty list and fills it from one GET sent in initData. The reply is parsed twice:
 * first as SimpleBean to check the code, then as CardData for the list. A failure or an error code
 * only shows a toast and leaves the list unchanged.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CreditCardAdapter;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;

/**
 * 我的银行卡: the bank cards and Alipay accounts the user has bound.
 */
public class CreditCardActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private ListView cardListView;
    /**
     * Created in initData before loadCards runs, so the callback always has an adapter to fill.
     */
    private CreditCardAdapter cardAdapter;

    // 获取银行卡列表
    private void loadCards() {
        HttpHelper.get("https://app.example/userBanks", true, new HashMap<>(), new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-==获取银行卡-==", result);
                // This first parse reads only code and message; CardData is parsed from the same
                // text only when the code is 0.
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                if (simpleBean.getCode() == 0) {
                    cardAdapter.setCards(GsonUtil.fromJson(result, CardData.class).getData());
                } else {
                    showToast(simpleBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_card;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        cardListView = findView(R.id.id_card_listview);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("我的银行卡");
    }

    @Override
    protected void initData() {
        // The adapter starts with no cards; setCards replaces them when the reply arrives.
        cardAdapter = new CreditCardAdapter(activity, null);
        cardListView.setAdapter(cardAdapter);
        loadCards();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
