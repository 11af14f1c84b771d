/*
 * Lets the user pick one image from the device's media store and returns its path. initData binds
 * the adapter to photoList, and loadPhotos fills that same list on a worker thread, newest images
 * first. It then sends message 100 so the handler refreshes the adapter on the main thread. A tap
 * returns the tapped entry's path in the "path" extra with RESULT_OK and closes the screen.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PhotoGridAdapter2;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册
 */
public class SinglePhotoActivity extends BaseActivity {

    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;

    private GridView photoGridView;
    private PhotoGridAdapter2 photoAdapter;
    /**
     * Shared by the adapter and the loader thread. Each entry maps "local" to a file path and
     * "ischeck" to "0".
     */
    private List<Map<String, String>> photoList = new ArrayList<>();

    private RelativeLayout titleBar;


    /**
     * Created while the activity is built on the main thread, so handleMessage runs there; only
     * message 100 triggers a refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                updatePhotos();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes photoList directly, so the grid has to show the list in the same
            // order.
            String imagePath = photoList.get(position).get("local");
            Intent intent = new Intent();
            intent.putExtra("path", imagePath);  // 返回所选图片路径
            setResult(RESULT_OK, intent);
            finish();

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_layout:
                    finish();
                    break;
            }

        }
    };



    private void updatePhotos() {
        if (photoAdapter != null && photoList != null)
            photoAdapter.updatePhotos(photoList);  // 更新数据
    }



    private void loadPhotos() {
        String storageState = Environment.getExternalStorageState();// 获取储存状态
        // If external storage is not mounted, only a toast is shown and the grid stays empty.
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {  // 存储不可用
            showToast("获取图片失败，请检查软件是否有读取sd卡权限!");
        } else {  // 读取媒体库中的图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    ContentResolver mContentResolver = getContentResolver();  // 内容解析器
                    // A null projection reads every column. Rows are sorted by DATE_ADDED
                    // descending, so the newest image comes first.
                    Cursor cursor = mContentResolver.query(mImageUri, null,
                            null, null, MediaStore.Images.Media.DATE_ADDED + " desc");  // 时间顺序倒叙
                    LogUtil.logInfo("TAG", cursor.getCount() + "");
                    // Clears and refills the list off the main thread before the handler tells the
                    // adapter to refresh.
                    photoList.clear();   // 清除数据
                    while (cursor.moveToNext()) {
                        // 获取图片的路径
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Map<String, String> map = new HashMap<>();
                        map.put("local", path);
                        map.put("ischeck", "0");
                        photoList.add(map);
                    }
                    cursor.close();
                    // Message 100 moves the adapter refresh back to the main thread through
                    // handler.
                    handler.sendEmptyMessage(100);
                }
            }).start();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_photo;
    }

    @Override
    protected void initViews() {
        backIcon = findView(R.id.id_back_icon);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.tv_base_title);
        photoGridView = findView(R.id.id_photo_grid_view);

        titleBar = findView(R.id.id_title_bar);

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("选择图片");
    }

    @Override
    protected void initData() {
        photoAdapter = new PhotoGridAdapter2(activity, photoList);
        photoGridView.setAdapter(photoAdapter);
        loadPhotos();

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        photoGridView.setOnItemClickListener(itemClickListener);
    }


}
