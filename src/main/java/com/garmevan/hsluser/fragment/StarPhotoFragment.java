/*
 * Lists the user's collected photos in a two-column grid, paging through the collections endpoint
 * with type 3 and ten items per page. It uses the same flow as the case list: refresh or
 * loadNextPage sets page and loadingMore, the callback replaces or extends photoList, failed or
 * rejected load-mores roll page back, and finishLoading closes the active indicator. Besides
 * feeding photoList to the adapter, updateView rebuilds photoUrls, a list running parallel to
 * photoList that holds each photo's content string under the key net. Tapping a photo sends that
 * list and the tapped position to a zoom screen with request code 100, and coming back from it
 * reloads page 1.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.adapter.HeaderFooterAdapter;
import com.garmevan.hsluser.adapter.StarPhotoAdapter;
import com.garmevan.hsluser.bean.StarPhotoBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarPhotoFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private StarPhotoAdapter photoAdapter;
    private boolean loadingMore;

    /**
     * Photo rows in server order across pages; photoUrls is rebuilt from it so both lists share
     * the same indexes.
     */
    private List<StarPhotoBean.StarPhotoMessage.StarPhoto> photoList = new ArrayList<>();
    /**
     * One map per photo, in photoList order, each holding the photo's content string under the key
     * net; this is the list handed to the zoom screen.
     */
    private List<Map<String, String>> photoUrls = new ArrayList<>();

    private LogoSmartRefreshLayout refreshLayout;
    /**
     * Starts at 1, so page >= totalPage holds before any response; each successful response with
     * data overwrites it.
     */
    private int totalPage = 1;
    private int page = 1;
    private LinearLayout noDataLayout;

    private HeaderFooterAdapter.OnItemClickListener itemClickListener = new HeaderFooterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The position is passed straight to openImage and used as an index into photoUrls on
            // the zoom screen.
            openImage(position);
        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    //上拉加载更多
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadNextPage();
        }
    };

    /**
     * The page is raised before loadPhotos reads it, so the request asks for the next page.
     */
    private void loadNextPage() {
        page++;
        loadingMore = true;
        loadPhotos();
    }

    /**
     * photoList is not cleared here; the old photos stay visible until the response replaces them.
     */
    private void refresh() {
        page = 1;
        loadingMore = false;
        loadPhotos();
    }

    private void loadPhotos() {
        Map<String, Object> map = new HashMap<>();
        // type is 3 here, while StarCaseFragment calls the same endpoint with type 1.
        map.put("type", 3);
        map.put("page", page);
        map.put("rows", 10);
        HttpHelper.get("https://app.service.example/userCollections", true, map, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                if (loadingMore) {
                    // Rolls back the increment from loadNextPage before the third argument is
                    // computed, so it reflects the last page that loaded.
                    page--;
                    refreshLayout.finishRefreshOrLoadMore(1, false, page >= totalPage);
                } else {
                    refreshLayout.finishRefreshOrLoadMore(0, false, page >= totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("-=-=获取图片收藏-=-", result);
                LogUtil.logLong(result, 200);
                StarPhotoBean wholeBean = GsonUtil.fromJson(result, StarPhotoBean.class);
                // A body that parses to null changes no list, but finishLoading below still closes
                // the indicator.
                if (wholeBean != null) {
                    int code = wholeBean.getCode();
                    String message = wholeBean.getMessage();
                    StarPhotoBean.StarPhotoMessage starCaseMessage = wholeBean.getData();
                    if (code == 0) { //正确返回
                        if (starCaseMessage != null) {
                            totalPage = starCaseMessage.getTotalPage();
                            List<StarPhotoBean.StarPhotoMessage.StarPhoto> rows = starCaseMessage.getRows();
                            // A refresh replaces photoList with this page and a load-more appends
                            // it: pages of 10 and 10 leave 20 photos.
                            if (!loadingMore) {
                                photoList.clear();
                                if (rows != null) {
                                    photoList.addAll(rows);
                                }
                            } else if (rows != null) {
                                photoList.addAll(rows);
                            }
                        }
                        updateView();
                    } else {
                        showToast(message);
                        if (loadingMore) {
                            // A rejected load-more is rolled back so the same page is asked for
                            // again on the next pull-up.
                            page--;
                        }
                    }
                }
                // Called on every success path, including a null body and a non-zero code.
                finishLoading();
            }
        });
    }

    /**
     * With totalPage 2, loading page 1 passes false as the third argument and loading page 2
     * passes true.
     */
    private void finishLoading() {
        if (loadingMore) {
            refreshLayout.finishRefreshOrLoadMore(1, true, page >= totalPage);
        } else {
            if (page >= totalPage) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            refreshLayout.finishRefreshOrLoadMore(0, true, page >= totalPage);
        }
    }

    private void updateView() {
        // The URL list is rebuilt before the adapter update so a tap always finds an entry at the
        // same index as the photo.
        buildUrlList();
        if (photoAdapter != null) {
            photoAdapter.setPhotos(photoList);
        }
        if (photoList == null || photoList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void buildUrlList() {
        // photoUrls is only ever assigned an ArrayList, so this branch only matters if it were set
        // to null.
        if (photoUrls == null) {
            photoUrls = new ArrayList<>();
        }
        photoUrls.clear();
        // Every rebuild covers the whole list: after two pages of 10, photoUrls holds 20 maps,
        // index 0 to 19.
        for (int position = 0; position < photoList.size(); position++) {
            String contentString = photoList.get(position).getContent();
            Map<String, String> netMap = new HashMap<>();
            netMap.put("net", contentString);
            photoUrls.add(netMap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the zoom screen reloads from page 1 and rebuilds both lists.
        if (requestCode == 100) {
            refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_photo;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewInRoot(R.id.id_photo_recyclerview);
        refreshLayout = findViewInRoot(R.id.id_smart_refresh);
        noDataLayout = findViewInRoot(R.id.id_nodata_layout);
        ImageView noDataImage = findViewInRoot(R.id.id_no_data_iv);
        TextView noDataText = findViewInRoot(R.id.id_txt_nodata);
        TextView warningText = findViewInRoot(R.id.id_waring_tv);
        // Two columns, filled row by row in photoList order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        noDataImage.setImageResource(R.drawable.ic_no_star);
        ViewUtils.setBold(new TextView[]{noDataText});
        noDataText.setText("暂无收藏");
        warningText.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // The adapter is created before the first request, so updateView has an adapter to feed.
        photoAdapter = new StarPhotoAdapter(activity, photoList);
        photoAdapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(photoAdapter);
        // Relies on the field defaults, page 1 and loadingMore false, so this first call behaves
        // like a refresh.
        loadPhotos();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * Public and called from itemClickListener with the tapped position.
     */
    public void openImage(int position) {
        Intent intent = new Intent(activity, ZoomImageActivity.class);
        intent.putExtra("POSITION", position);
        // The list is an ArrayList of HashMaps, both Serializable, and the cast is needed because
        // the field is declared as List.
        intent.putExtra("NETLIST", (Serializable) photoUrls);
        startActivityForResult(intent, 100);
    }

}
