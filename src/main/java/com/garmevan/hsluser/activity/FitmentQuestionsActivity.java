/*
 * Shows a paged questionnaire in a pull-to-refresh list and submits the chosen answers.
 * loadQuestions fetches pages of ten questions: a pull down resets to page one and replaces the
 * list, and a pull up appends the next page until totalPages is passed. The adapter reports each
 * answer toggle into the static selectedAnswers map, keyed by question order, and collectAnswers
 * turns the map into a "question=answers;..." string for submitAnswers. Confirming the leave
 * dialog (from the skip action or Back), or a successful submit, starts MainActivity and posts
 * "toFitment"; onDestroy clears the map.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.AnswerAdapter;
import com.garmevan.hsluser.bean.QuestionsBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.garmevan.hsluser.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 装修问卷调查界面
 */
public class FitmentQuestionsActivity extends BaseActivity {

    private TextView titleText, rightText, warningText;
    private RelativeLayout topRightLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private Button submitButton;

    private AnswerAdapter adapter;

    /**
     * Raw list shared with the adapter; it accumulates question rows across loaded pages.
     */
    private List questions = new ArrayList();


    //问题，答案 ：key-value
    public static Map<Integer, List<String>> selectedAnswers = new HashMap<>();


    /**
     * noMoreData is set when a pull up asks for a page past totalPages and cleared once the
     * no-more toast is shown; loadingMore tells loadQuestions whether to append or replace.
     */
    private boolean noMoreData = false;
    private boolean loadingMore = false;
    /**
     * page starts at 1; totalPages stays 0 until the first successful response sets it.
     */
    private int page = 1;//当前第几页
    private int totalPages = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fitment_questions;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findView(R.id.id_title_text);
        rightText = (TextView) findView(R.id.id_top_right_tv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);

        warningText = (TextView) findView(R.id.id_warning_text);
        refreshListView = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setSelector(R.color.color_00000000);

        submitButton = (Button) findView(R.id.id_complite_btn);

        titleText.setText("填写调查问卷");
        rightText.setText("跳过");
        rightText.setTextSize(15);
        warningText.setSelected(true);
        // BOTH enables pull down and pull up, which reach the two methods of refreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initData() {
        adapter = new AnswerAdapter(activity, questions);
        adapter.setOnAnswerChangedListener(new AnswerAdapter.OnAnswerChangedListener() {
            @Override
            public void onAnswerChanged(int questionOrder, int answerOrder, boolean isChoosed) {

                // Creates the answer list for a question on its first toggle; deselecting removes
                // one matching entry.
                List<String> answers = selectedAnswers.get(questionOrder);
                if (answers == null) {
                    answers = new ArrayList<>();
                    selectedAnswers.put(questionOrder, answers);
                }
                if (isChoosed) {
                    answers.add(answerOrder + "");
                } else {
                    answers.remove(answerOrder + "");
                }


            }
        });
        listView.setAdapter(adapter);


        loadQuestions();

    }

    @Override
    protected void initListeners() {
        topRightLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        refreshListView.setOnRefreshListener(refreshListener);
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // RefreshTask only waits 250 ms and then ends the refresh indicator; the request
            // starts independently, so the indicator can stop before the data arrives.
            new RefreshTask().execute();//刷新
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask().execute();//加载
            loadNextPage();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_right:
                    showLeaveDialog();
                    break;
                case R.id.id_complite_btn:
                    collectAnswers();
                    break;

            }
        }
    };


    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }


    /**
     * Sleeps briefly in the background, then on the UI thread stops the refresh indicator and
     * shows the no-more toast after a pull up that went past the last page.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onRefreshDone(result);
        }

        protected void onRefreshDone(Void result) {
            refreshListView.onRefreshComplete();
            if (noMoreData && loadingMore) {
                noMoreData = false;
                ViewUtils.showNoMoreToast(activity);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * 加载更多
     */
    private void loadNextPage() {
        // Example: with totalPages 3 and page 3 loaded, a pull up makes page 4, sets noMoreData
        // and skips the request, leaving page at 4.
        page++;
        loadingMore = true;
        if (page > totalPages) {
            noMoreData = true;
        }
        if (!noMoreData) {
            loadQuestions();
        }
    }

    /**
     * Resets to page one with loadingMore false, so the response replaces the list instead of
     * appending to it.
     */
    private void refresh() {
        page = 1;
        loadingMore = false;
        loadQuestions();
    }

    private void showLeaveDialog() {
        DialogUtil.showWarningDialog(activity, "离开",
                "是否确认离开此页面，确认离开此页面后操作内容将不会保留",
                "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogUtil.dismissAll();
                        backToFitment();
                    }
                });

    }

    /**
     * Starts MainActivity, posts the string "toFitment" on the default EventBus, and finishes this
     * screen.
     */
    private void backToFitment() {
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        EventBus.getDefault().post("toFitment");
        finish();
    }



    /**
     * Builds, for example, {3=[2,1], 5=[4]} into "3=2,1;5=4". Answers are joined by commas in
     * selection order and entries by semicolons, empty lists are skipped, and the trailing
     * semicolon is trimmed. Entry order is whatever HashMap iteration gives. If nothing was
     * chosen, a tip is shown and nothing is sent.
     */
    private void collectAnswers() {
        String content = "";
        Iterator<Map.Entry<Integer, List<String>>> iterator = selectedAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<String>> next = iterator.next();
            Integer key = next.getKey();//问题orderNo
            List<String> value = next.getValue();//未排序的答案orderNo
            if(value == null || value.size() == 0){
                continue;
            }

            String ansContent = "";
            for (int i = 0; i < value.size(); i++) {
                String ansStr = value.get(i);
                if (i == value.size() - 1) {
                    ansContent = ansContent + ansStr;
                } else {
                    ansContent = ansContent + ansStr + ",";
                }
            }
            content = content + key + "=" + ansContent + ";";
        }
        if (!TextUtils.isEmpty(content)) {
            content = content.substring(0, content.length() - 1);
            submitAnswers(content);
        } else {
            showTip("请选择");
        }
    }

    /**
     * 上传选中的答案，跳转到首页
     */
    private void submitAnswers(String content) {
        // The intention order id is read through PreferenceUtil under current_intentionorder_id
        // and sent with the answer string.
        String intentionorderId = PreferenceUtil.getString("current_intentionorder_id");
        Map<String, Object> params = new HashMap<>();
        params.put("intentionOrderId", intentionorderId);
        params.put("content", content);
        HttpHelper.postForm("https://service.example/questions", true, params, new JsonCallback() {
            @Override
            public void onFailure(Exception error) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("=-=上传选择的答案-=-=", response);
                SimpleBean bean = GsonUtil.fromJson(response, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                if (code == 0) {
                    showToast("上传成功!");
                    backToFitment();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Requests the current page with ten rows. On failure during a pull up, page is rolled back by
     * one so the same page is asked for again. On success, totalPages is updated, rows replace the
     * list on refresh or are appended on load-more, and the list is handed to the adapter again.
     */
    private void loadQuestions() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 10);
        HttpHelper.get("https://service.example/questions", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception error) {
                if (loadingMore) {
                    page--;
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取问题列表-=-", response);
                QuestionsBean bean = GsonUtil.fromJson(response, QuestionsBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                if (code == 0) {
                    QuestionsBean.QuestionMessage message = bean.getData();
                    if (message != null) {
                        totalPages = message.getTotalPage();

                        List<QuestionsBean.QuestionMessage.Question> rows = message.getRows();//问题列表
                        if (!loadingMore) {
                            questions.clear();
                        }
                        questions.addAll(rows);
                        refreshAdapter();
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }


    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setData(questions);
        }
    }


    /**
     * Clearing the static map here keeps selections from this screen out of a later instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedAnswers.clear();

    }

}
