/*
 * Lists every image in the external media store, newest first, in a grid where the user picks
 * photos, and returns the picks to the caller. The caller's COUNT and MAXNUM extras are passed to
 * PhotoGridAdapter's setCounts. A worker thread refills the shared imageList from a MediaStore
 * query and then sends message 100 to a main-thread Handler, which hands the list to the adapter.
 * The right-hand top button returns the adapter's selected entries under "SELECT_LIST".
 */
package com.garmevan.hsluser.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PhotoGridAdapter;
import com.garmevan.hsluser.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView titleView;
    private TextView rightTextView;
    private RelativeLayout rightLayout;

    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    /**
     * Each map holds the file path under "local" and "ischeck" set to "0"; this same instance is
     * given to the adapter and refilled by the loader thread.
     */
    private List<Map<String,String>> imageList = new ArrayList<Map<String,String>>();
    private int maxNum;
    private int selectedCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initViews() {
        backIcon = findView(R.id.id_top_back_iv);
        backLayout = findView(R.id.id_layout_top_left);
        rightTextView = findView(R.id.id_top_right_tv);
        rightLayout = findView(R.id.id_layout_top_right);
        titleView  = findView(R.id.id_top_title_tv);

        photoGrid = findView(R.id.id_photo_gridview);

        titleView.setText("");
        rightTextView.setText("");
        rightTextView.setTextSize(15);
        backIcon.setImageResource(R.drawable.ic_back);

        rightLayout.setEnabled(true);
    }

    @Override
    protected void initData() {
        selectedCount = getIntent().getIntExtra("COUNT",0);
        // A missing MAXNUM, and also an explicit -1, becomes a limit of 4; COUNT defaults to 0.
        maxNum= getIntent().getIntExtra("MAXNUM",-1);
        if(maxNum == -1){
            maxNum = 4;
        }

        photoAdapter = new PhotoGridAdapter(activity,imageList);
        photoAdapter.setCounts(selectedCount,maxNum);
        photoGrid.setAdapter(photoAdapter);

        loadImages(); //加载所有相册图片
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        rightLayout.setOnClickListener(clickListener);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so refreshAdapter runs where views may be touched.
     */
    private Handler loadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100){
                refreshAdapter();
            }
        }
    };

    private void refreshAdapter(){
        if(photoAdapter != null && imageList != null){
            photoAdapter.setItems(imageList);
        }
    }

    private void loadImages(){
        // When external storage is not mounted, nothing is queried and the grid stays empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = getContentResolver();
                    // A null projection returns all columns, and sorting by DATE_ADDED descending
                    // puts the newest image first.
                    Cursor cursor = contentResolver.query(contentUri,null,null,null, MediaStore.Images.Media.DATE_ADDED + " desc");
                    LogUtil.logInfo("TAG",""+cursor.getCount());
                    // Cleared before the loop so the list holds only this query's rows.
                    imageList.clear();
                    while(cursor.moveToNext()){
                        // The DATA column gives the image's file-system path.
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Map<String,String> item = new HashMap<>();
                        item.put("local",path);
                        item.put("ischeck","0");
                        imageList.add(item);
                        LogUtil.logInfo("-=-=-path==-=-",path);
                    }
                    cursor.close();
                    // The adapter is refreshed through the handler instead of from this worker
                    // thread.
                    loadHandler.sendEmptyMessage(100);
                }
            }).start();
        }
    }


    private View.OnClickListener clickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.id_layout_top_left:
                    finish();
                   break;
                case R.id.id_layout_top_right:
                    // Disabled at once so a second tap cannot return the result twice.
                    rightLayout.setEnabled(false);
                    returnSelected();
                    break;
            }
        }
    };


    private void returnSelected(){
        if(photoAdapter!= null){
            List<Map<String,String>> result = photoAdapter.getSelectedList();

            Intent intent = new Intent();
            // The cast makes putExtra store the list as a Serializable extra, which the caller
            // reads back under "SELECT_LIST".
            intent.putExtra("SELECT_LIST", (Serializable) result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
