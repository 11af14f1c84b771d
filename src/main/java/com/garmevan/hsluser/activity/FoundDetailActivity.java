/*
 * Shows a detail page whose title comes from the "title" intent extra, with a web view, a comment
 * box, and comment, like and share bars taken from the layout. Clicks are acted on only for the
 * back area, which finishes the activity, and the comment bar, which opens CommentActivity.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;

public class FoundDetailActivity extends BaseActivity {

    private ImageView backIv;
    private RelativeLayout backLayout;
    private TextView titleTv;

    private WebView webView;
    private EditText commentEt;
    private ImageView emojiIv;

    private LinearLayout commentLayout;
    private TextView commentCountTv;
    private LinearLayout likeLayout;
    private TextView likeCountTv;
    private LinearLayout shareLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_found_detail;
    }

    @Override
    protected void initViews() {
        backIv = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_back);
        titleTv = (TextView) findView(R.id.id_title);

        webView = (WebView) findView(R.id.id_web_view);
        commentEt = (EditText) findView(R.id.id_comment_et);
        emojiIv = (ImageView) findView(R.id.id_emoji_iv);

        commentLayout = (LinearLayout) findView(R.id.id_layout_comment);
        commentCountTv = (TextView) findView(R.id.id_comment_count);
        likeLayout = (LinearLayout) findView(R.id.id_layout_like);
        likeCountTv = (TextView) findView(R.id.id_like_count);
        shareLayout = (LinearLayout) findView(R.id.id_layout_share);

        // Only the back icon is set here. The title text is filled in by initData once the intent
        // has been read.
        backIv.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        // A missing extra gives null, and setText(null) leaves the title blank.
        String title = getIntent().getStringExtra("title");
        titleTv.setText(title);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        // These views share one listener, which dispatches on the view id.
        commentLayout.setOnClickListener(clickListener);
        likeLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_comment:
                    openComments();
                    break;
                case R.id.id_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 打开评论页
    private void openComments() {
        // Starts CommentActivity with an intent that carries no extras.
        Intent intent = new Intent(activity, CommentActivity.class);
        startActivity(intent);
    }

}
