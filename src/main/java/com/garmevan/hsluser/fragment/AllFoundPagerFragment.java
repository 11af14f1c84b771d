/*
 * Loads one page of topics (ten rows, type 4) into the list and paging fields inherited from
 * FoundPagerFragment. It differs from the type 0 page only in the type value. The reply sets
 * totalPage, then either replaces or extends the shared items depending on isLoadingMore, and
 * refreshList redraws the list.
 */
package com.garmevan.hsluser.fragment;

import com.garmevan.hsluser.bean.FoundBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部列表Fragment
 */
public class AllFoundPagerFragment extends FoundPagerFragment {

    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        // The page sent is whatever currentPage holds at call time.
        params.put("page", currentPage);
        params.put("rows", 10);
        params.put("type", 4);
        HttpHelper.get("https://api.example/topics", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取发现数据=-=", json);
                FoundBean foundBean = GsonUtil.fromJson(json, FoundBean.class);
                // Null parse results end the callback silently.
                if (foundBean == null)
                    return;
                int code = foundBean.getCode();
                String message = foundBean.getMessage();
                // Non-zero codes show the server message and skip the list update.
                if (code == 0) {
                    FoundBean.FoundMessage foundMessage = foundBean.getData();
                    if (foundMessage == null)
                        return;
                    totalPage = foundMessage.getTotalPage();
                    List<FoundBean.FoundMessage.FoundItem> foundItems = foundMessage.getRows();
                    if (foundItems != null) {
                        // The items are cleared only when this is not a load-more. Three pages of
                        // 10 rows therefore build up to 30 items, and a refresh resets them to the
                        // newest 10.
                        if (!isLoadingMore) {
                            items.clear();
                        }
                        items.addAll(foundItems);
                    }
                    // Called even when rows is null, so the view still redraws.
                    refreshList();
                } else {
                    showToast(message);
                }
            }
        });
    }
}
