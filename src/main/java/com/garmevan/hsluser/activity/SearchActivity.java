/*
 * Runs a search screen that shows the user's search history and a set of hot searches as two tag
 * clouds, both fetched from the server when the screen starts. A search can start from the
 * keyboard's search action or from a tapped tag. Either way the text goes to MarketSearchActivity
 * under the "searchText" extra, and this screen closes. The history and hot lists are shared by
 * the loaders, showTags and the two select listeners. A selected tag position indexes straight
 * into the list its adapter was built from, so the lists must only change just before a redraw.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.TagAdapter;
import com.garmevan.hsluser.bean.HotSearchBean;
import com.garmevan.hsluser.bean.SearchHistoryBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity {

    private LinearLayout backLayout;
    private EditText searchEt;
    private ImageView clearIv;
    private ScrollView contentScroll;
    private TextView noHistoryTv;
    private TagFlowLayout historyFlow;
    private ImageView deleteHistoryIv;
    private TagFlowLayout hotFlow;

    private String from;
    /**
     * Both lists are created in the constructor and never reassigned. The loaders clear and refill
     * them in place, and the adapters and select listeners read the same instances.
     */
    private List<String> historyList;
    private List<String> hotList;
    private TagAdapter historyAdapter;
    private TagAdapter hotAdapter;

    public SearchActivity() {
        historyList = new ArrayList<>();
        hotList = new ArrayList<>();
    }

    /**
     * Single listener for the back, delete-history and clear-text views, told apart by view id;
     * initListeners registers it on all three.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_delete_history_iv:
                    deleteHistory();
                    break;
                case R.id.id_clear:
                    // Emptying the field fires textWatcher, which then hides the clear icon.
                    searchEt.setText("");
                    break;
            }
        }
    };

    /**
     * Only IME_ACTION_SEARCH is consumed. Returning false for any other action leaves it to the
     * default editor handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed before use, and an empty or whitespace-only field still
                // starts a search with an empty string.
                String searchText = searchEt.getText().toString().trim();
                ViewUtils.hideKeyboard(searchEt);
                searchEt.setText("");
                startMarketSearch(searchText);
                return true;
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Toggles the clear icon only when its visibility must change. For example, typing "a"
        // into an empty field with the icon GONE makes it VISIBLE. Deleting back to "  " trims to
        // empty and hides it, because whitespace counts as empty.
        @Override
        public void afterTextChanged(Editable s) {
            String contentStr = searchEt.getText().toString().trim();
            if (TextUtils.isEmpty(contentStr) && clearIv.getVisibility() == View.VISIBLE) {
                clearIv.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(contentStr) && clearIv.getVisibility() == View.GONE) {
                clearIv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * TagFlowLayout reports the set of selected positions, and each one indexes historyList. The
     * loop starts one search per position, and each search also calls finish.
     */
    private TagFlowLayout.OnSelectListener historySelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            for (Integer pos : selectPosSet) {
                String searchText = historyList.get(pos);
                startMarketSearch(searchText);
            }
        }
    };

    /**
     * Same as the history listener, but positions index hotList, which holds only the item names
     * copied by loadHotSearch.
     */
    private TagFlowLayout.OnSelectListener hotSelectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            for (int pos : selectPosSet) {
                String searchText = hotList.get(pos);
                startMarketSearch(searchText);
            }
        }
    };

    /**
     * finish runs right after startActivity, so this screen leaves the back stack, and backing out
     * of the results does not return here.
     */
    private void startMarketSearch(String searchText) {
        Intent intent = new Intent(this, MarketSearchActivity.class);
        intent.putExtra("searchText", searchText);
        startActivity(intent);
        finish();
    }

    // 删除搜索历史，成功后重新获取
    private void deleteHistory() {
        // Sends an empty parameter map. A non-zero code shows the server's message through
        // showMessage, and a response that fails to parse to a bean is ignored without feedback.
        HttpHelper.delete("https://api.example/goods/deleteKeyword", true, new HashMap(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-删除历史搜索-=-=", response);
                SimpleBean simpleBean = GsonUtil.fromJson(response, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String message = simpleBean.getMessage();
                    if (code == 0) {
                        loadHistory();
                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    // 获取热门搜索
    private void loadHotSearch() {
        // On code 0, hotList is cleared before refilling so repeated loads don't duplicate tags.
        // Only each item's name is kept, and null data leaves the list empty while the flow is
        // still redrawn.
        HttpHelper.get("https://api.example/goodsCategories/recommend", true, new HashMap(), new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-获取热门搜索=-=-", result);
                HotSearchBean searchBean = GsonUtil.fromJson(result, HotSearchBean.class);
                if (searchBean != null) {
                    int code = searchBean.getCode();
                    String message = searchBean.getMessage();
                    if (code == 0) {
                        List<HotSearchBean.ItemHotSearch> data = searchBean.getData();
                        hotList.clear();
                        if (data != null) {
                            for (HotSearchBean.ItemHotSearch itemHotSearch : data) {
                                hotList.add(itemHotSearch.getName());
                            }
                        }
                        showTags();
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    // 获取搜索历史
    private void loadHistory() {
        // On code 0, the server's keyword list replaces historyList wholesale. Null data leaves it
        // empty, which showTags turns into the no-history placeholder.
        HttpHelper.get("https://api.example/goods/findKeywords", true, new HashMap(), new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-获取搜索历史=-=-", result);
                SearchHistoryBean historyBean = GsonUtil.fromJson(result, SearchHistoryBean.class);
                if (historyBean != null) {
                    int code = historyBean.getCode();
                    String message = historyBean.getMessage();
                    if (code == 0) {
                        List<String> data = historyBean.getData();
                        historyList.clear();
                        if (data != null) {
                            historyList.addAll(data);
                        }
                        // showTags redraws both flows, so either response refreshes history and
                        // hot tags together.
                        showTags();
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    // 刷新历史和热门标签
    private void showTags() {
        // With no history, the placeholder text shows and the history flow is hidden. The history
        // adapter is not rebuilt then, so the hidden flow keeps its previous adapter.
        if (historyList == null || historyList.size() == 0) {
            noHistoryTv.setVisibility(View.VISIBLE);
            historyFlow.setVisibility(View.GONE);
        } else {
            noHistoryTv.setVisibility(View.GONE);
            historyFlow.setVisibility(View.VISIBLE);

            // A new TagAdapter over the shared list is built and set on every call instead of
            // updating the existing one.
            historyAdapter = new TagAdapter(activity, historyList);
            historyFlow.setAdapter(historyAdapter);

        }

        // The hot flow is rebuilt on every call, even when hotList is still empty because its
        // response has not arrived.
        hotAdapter = new TagAdapter(activity, hotList);
        hotFlow.setAdapter(hotAdapter);

    }


    /**
     * Closes the screen directly through finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Binds every view field by id. initListeners and showTags dereference these fields, so this
     * must have run before either.
     */
    @Override
    protected void initViews() {
        searchEt = (EditText) findView(R.id.id_search_et);

        backLayout = (LinearLayout) findView(R.id.id_layout_back);
        searchEt = (EditText) findView(R.id.id_search_et);
        clearIv = (ImageView) findView(R.id.id_clear);
        contentScroll = (ScrollView) findView(R.id.id_search_content);
        noHistoryTv = (TextView) findView(R.id.id_no_history_tv);
        historyFlow = (TagFlowLayout) findView(R.id.id_history_content);
        deleteHistoryIv = (ImageView) findView(R.id.id_delete_history_iv);
        hotFlow = (TagFlowLayout) findView(R.id.id_hot_content);

        searchEt = (EditText) findView(R.id.id_search_et);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        loadHistory();
        loadHotSearch();

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        clearIv.setOnClickListener(clickListener);
        searchEt.setOnEditorActionListener(editorActionListener);
        deleteHistoryIv.setOnClickListener(clickListener);
        searchEt.setOnEditorActionListener(editorActionListener);
        searchEt.addTextChangedListener(textWatcher);

        historyFlow.setOnSelectListener(historySelectListener);
        hotFlow.setOnSelectListener(hotSelectListener);
    }


}
