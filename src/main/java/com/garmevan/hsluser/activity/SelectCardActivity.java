/*
 * Lets the user pick a bank card and returns its id, bank name and card number to the caller. The
 * card list is reloaded on every onResume, so a card added in AddCountActivity, which opens
 * without expecting a result, appears on return. A loading overlay covers the screen while each
 * request runs. The adapter is built in initData over the shared cardList with the bankId the
 * caller passed, or -1 if it passed none.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectCardAdapter;
import com.garmevan.hsluser.bean.CardBean;
import com.garmevan.hsluser.bean.CardData;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCardActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private ListView cardListView;
    private TextView useNewCardTv;
    private RelativeLayout loadingLayout;

    private SelectCardAdapter cardAdapter;
    /**
     * Raw List: the loader fills it with CardBean items, and the click listener casts entries back
     * to CardBean.
     */
    private List cardList;

    public SelectCardActivity() {
        cardList = new ArrayList<>();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_use_new_card:
                    openAddCard();
                    break;
            }

        }
    };

    /**
     * The tapped position indexes cardList. Its id, bank name and card number become the "bankId",
     * "bankName" and "cardNo" extras of the RESULT_OK result, and a null entry does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CardBean selectCard = (CardBean) cardList.get(position);
            if (selectCard != null) {
                int bankId = selectCard.getId();
                String bankName = selectCard.getBankName();
                String cardNo = selectCard.getCardNo();
                Intent intent = new Intent();
                intent.putExtra("bankId", bankId);
                intent.putExtra("bankName", bankName);
                intent.putExtra("cardNo", cardNo);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    // 打开添加银行卡页面
    private void openAddCard() {
        // Opened with plain startActivity, so no result comes back, and the refresh on return
        // comes from onResume.
        Intent intent = new Intent(activity, AddCountActivity.class);
        startActivity(intent);
    }

    // 获取银行卡列表
    private void loadCards() {
        // The overlay shows before the request starts, and both onSuccess and onFailure hide it
        // again.
        loadingLayout.setVisibility(View.VISIBLE);
        HttpHelper.get("https://api.example/userBanks", true, new HashMap<>(), new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-==获取银行卡-==", result);
                loadingLayout.setVisibility(View.GONE);
                // The same response is parsed twice: first as SimpleBean to read the code and
                // message, then as CardData to read the card list.
                SimpleBean simpleBean = GsonUtil.fromJson(result, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    // 0是成功
                    CardData cardData = GsonUtil.fromJson(result, CardData.class);
                    List<CardBean> dataList = cardData.getData();

                    // Clearing and refilling in place keeps the instance the adapter holds, so the
                    // list is replaced rather than appended on each resume.
                    cardList.clear();
                    cardList.addAll(dataList);
                    refreshAdapter();
                } else {
                    showToast(message);
                }

            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    // 刷新银行卡列表
    private void refreshAdapter() {
        // refreshAdapter skips the update while cardAdapter is still null.
        if (cardAdapter != null && cardList != null) {
            cardAdapter.setCards(cardList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_card;
    }

    @Override
    protected void initViews() {

        backIv = (ImageView) findView(R.id.id_top_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        titleTv = (TextView) findView(R.id.id_title_text);
        cardListView = (ListView) findView(R.id.id_card_listview);
        useNewCardTv = (TextView) findView(R.id.id_use_new_card);
        loadingLayout = (RelativeLayout) findView(R.id.id_layout_loading);

        backIv.setImageResource(R.drawable.ic_back);
        titleTv.setText("选择银行卡");
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        // -1 is the fallback when the caller sends no bankId, and the value is handed unchanged to
        // the adapter.
        int bankId = intent.getIntExtra("bankId", -1);

        cardAdapter = new SelectCardAdapter(activity, cardList, bankId);
        cardListView.setAdapter(cardAdapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        useNewCardTv.setOnClickListener(clickListener);
        cardListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Fetches on every resume, including the first display and each return from the add-card
     * screen, so the list reflects the server each time the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

}
