/*
 * Supplies the request for a paged topic list of type 1, ten rows per page, using paging state and
 * a list inherited from FoundPagerFragment. currentPage chooses the page, isLoadingMore decides
 * between replacing and appending items, and totalPage is taken from each response before
 * refreshList redraws. Failures and non-zero codes only show a toast and leave the state
 * unchanged.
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

public class QuestionFoundPagerFragment extends FoundPagerFragment {

    /***********************************************网络数据****************************************/
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("rows", 10);
        params.put("type", 1);
        HttpHelper.get("https://app.homedecor.example/topics", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("-=-=获取发现数据=-=", json);
                FoundBean foundBean = GsonUtil.fromJson(json, FoundBean.class);
                if (foundBean != null) {
                    int code = foundBean.getCode();
                    String message = foundBean.getMessage();
                    if (code == 0) {
                        FoundBean.FoundMessage foundMessage = foundBean.getData();
                        // Missing data returns here without calling refreshList, so the list is
                        // neither changed nor redrawn.
                        if (foundMessage == null) {
                            return;
                        }
                        totalPage = foundMessage.getTotalPage();
                        List<FoundBean.FoundMessage.FoundItem> rows = foundMessage.getRows();
                        if (rows != null) {
                            // Clearing sits inside the rows check, so a response with null rows
                            // keeps the existing items even on a refresh.
                            if (!isLoadingMore) {
                                items.clear();
                            }
                            items.addAll(rows);
                        }
                        refreshList();
                    } else {
                        showToast(message);
                    }
                }
            }
        });
    }
}
