/*
 * Shows a comment list with a text field and an emoji button, filled with fixed entries, where
 * pull-down and pull-up only run a short timed task that ends the refresh animation. The refresh
 * listener starts that task and then updates the paging fields on the UI thread. Because
 * onPostExecute is delivered on that same thread afterwards, it sees the flags those handlers set.
 * A pull-up that moves pageIndex past totalPages arms the no-more toast, and a pull-down disarms
 * it by clearing loading.
 */
package com.garmevan.hsluser.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CommentListAdapter;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.garmevan.hsluser.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity {

    private ImageView backIcon;
    private RelativeLayout titleBar;
    private TextView titleText;
    private PullToRefreshListView refreshLayout;
    private ListView listView;

    /**
     * Never assigned in this class, so it stays 0; with pageIndex starting at 1, every pull-up
     * passes the check in advancePage.
     */
    private int totalPages;
    private int pageIndex = 1;
    private boolean hasMore = false;
    private boolean loading = false;

    private List comments = new ArrayList();

    private EditText commentInput;
    private ImageView emojiButton;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The listener is attached only to the title bar, so a tap anywhere on it closes the
            // screen.
            if (id == R.id.rl_layout) {
                finish();
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            // The task starts first, but its onPostExecute cannot run before this handler returns,
            // so resetPage has already cleared loading when the toast check runs.
            new CommentLoadTask().execute();
            resetPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            new CommentLoadTask().execute();
            advancePage();
        }
    };

    private void advancePage() {
        pageIndex++;
        loading = true;
        // Example: pageIndex 1 becomes 2, and 2 > 0 sets hasMore while loading is true, so the
        // pending task shows the toast.
        if (pageIndex > totalPages) {
            hasMore = true;
        }
        if (hasMore) {
        }
    }

    private void resetPage() {
        // Clearing loading keeps the toast from showing when a pull-down finishes, even if an
        // earlier pull-up left hasMore set.
        loading = false;
        pageIndex = 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.iv_back);
        titleBar = (RelativeLayout) findView(R.id.rl_layout);
        titleText = (TextView) findView(R.id.id_data_class_tv);
        refreshLayout = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = (ListView) refreshLayout.getRefreshableView();

        commentInput = (EditText) findView(R.id.id_comment_et);
        emojiButton = (ImageView) findView(R.id.id_emoji_iv);

        backIcon.setImageResource(R.drawable.ic_back);

        listView.setVerticalScrollBarEnabled(false);

        listView.setSelector(R.color.color_00000000);
        listView.setDivider(null);
        // BOTH lets pull-down and pull-up each reach refreshListener.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initData() {
        // The list gets four identical fixed entries; nothing in this class adds more.
        comments.add("==");
        comments.add("==");
        comments.add("==");
        comments.add("==");
        CommentListAdapter adapter = new CommentListAdapter(activity, comments);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(backClickListener);

        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private class CommentLoadTask
            extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interruption is swallowed and the task returns at once.
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Stops the pull indicator roughly 250 ms after either pull direction.
            refreshLayout.onRefreshComplete();
            // The toast appears only after a pull-up past totalPages. hasMore is then cleared, so
            // the toast shows once per such pull.
            if (hasMore && loading) {
                hasMore = false;
                ViewUtils.showNoMoreToast(activity);
            }
            super.onPostExecute(aVoid);
        }

    }
}
