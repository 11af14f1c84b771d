/*
 * Loads one page of topics of type 2 into the list state inherited from FoundPagerFragment. It
 * sends the inherited currentPage with ten rows per page, stores the total page count from the
 * reply in totalPage, and then calls refreshList to redraw from items.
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

public class DictionaryFoundPagerFragment extends FoundPagerFragment {

    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("rows", 10);
        params.put("type", 2);

        HttpHelper.get("https://api.service.example/topics", false, params, new JsonCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast; currentPage, items and the list are left
                // as they were.
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("-=-=获取发现数据=-=", response);

                FoundBean foundBean = GsonUtil.fromJson(response, FoundBean.class);
                // A null parse result ends here with no toast and no refresh.
                if (foundBean == null) {
                    return;
                }
                int code = foundBean.getCode();
                String message = foundBean.getMessage();
                if (code == 0) {
                    FoundBean.FoundMessage data = foundBean.getData();
                    if (data == null) {
                        return;
                    }
                    totalPage = data.getTotalPage();

                    List<FoundBean.FoundMessage.FoundItem> rows = data.getRows();
                    // A reply with null rows keeps the old items even when not loading more,
                    // though refreshList still runs.
                    if (null != rows) {
                        if (!isLoadingMore) {
                            items.clear();
                        }
                        items.addAll(rows);
                    }

                    refreshList();
                }else{
                    showToast(message);
                }
            }
        });
    }

}
