/*
 * Shows the user's recommendation income as a paged list with pull-to-refresh and load-more. page,
 * totalPages and isLoadMore are shared state. refreshData resets to page 1, loadMore advances the
 * page and stops past totalPages, and loadData requests the current page and then either replaces
 * or appends the returned rows. totalPages is taken from each successful reply, so the load-more
 * bound follows the latest response. updateList switches between the list and an empty-state
 * layout depending on whether any rows are held.
 */
package com.garmevan.hsluser.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garmevan.hsluser.R
import com.garmevan.hsluser.adapter.TaskIncomeAdapter
import com.garmevan.hsluser.bean.TaskIncomeBean
import com.garmevan.hsluser.callback.JsonCallback
import com.garmevan.hsluser.http.HttpHelper
import com.garmevan.hsluser.util.GsonUtil
import com.garmevan.hsluser.util.LogUtil
import com.garmevan.hsluser.util.ViewUtils
import kotlinx.android.synthetic.main.activity_task_income.*

//  任务收益
class TaskIncomeActivity : BaseActivity() {

    // Page number starting at 1 that is sent with each request; only refreshData and loadMore
    // change it.
    private var page: Int = 1

    // Starts at 1, so a load-more before any reply stops at once; each successful response
    // overwrites it with totalPage.
    private var totalPages: Int = 1

    // Tells loadData whether to append the reply to the list or replace the list.
    private var isLoadMore: Boolean = false//是否是加载更多

    private lateinit var adapter: TaskIncomeAdapter

    private val dataList = mutableListOf<TaskIncomeBean.DataBean.RowsBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_task_income
    }

    override fun initViews() {
        id_top_left_iv.setImageResource(R.drawable.ic_back)

        id_top_center_tv.text = "任务收益"

        ViewUtils.setBold(id_top_center_tv, id_no_data_tv)

        id_recyclerview.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter = TaskIncomeAdapter(dataList, mContext)
        id_recyclerview.adapter = adapter
    }

    override fun initData() {

    }

    override fun initListeners() {
        id_layout_top_left.setOnClickListener {
            finish()
        }


        //加载下一页
        id_refreshlayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })
        //刷新
        id_refreshlayout.setOnRefreshListener(OnRefreshListener {
            refreshData()
        })
    }

    private fun refreshData() {
        isLoadMore = false
        // Empties the list as soon as a refresh starts; loadData clears it again when the reply
        // arrives.
        dataList.clear()
        page = 1
        loadData()
    }

    private fun loadMore() {
        // Example: with totalPages 3, the third load-more after a refresh moves page from 3 to 4
        // and ends loading with no more data instead of sending a request.
        page += 1
        isLoadMore = true
        if (page > totalPages) {
            id_refreshlayout.finishRefreshOrLoadMore(1, true, true)
        } else {
            // Turns loading back on in case an earlier call marked the list as finished.
            id_refreshlayout.setNoMoreData(false)
            loadData()
        }
    }

    fun loadData() {
        // Ten rows per page. page is read here, so refreshData or loadMore must set it first.
        val map = mapOf("page" to page, "rows" to 10)
        LogUtil.logInfo("推荐任务收益列表map", map.toString())

        HttpHelper.get("https://app.decor.example/userGoldIncome/recommend", true, map, object : JsonCallback() {
            override fun onSuccess(s: String?) {
                LogUtil.logInfo("推荐任务收益列表map", s)
                val bean = GsonUtil.fromJson(s, TaskIncomeBean::class.java)
                val code = bean.code
                val message = bean.message
                val data = bean.data
                if (code == 0) {
                    // Updated on each success, so the next loadMore check uses the latest page
                    // count.
                    totalPages = data.totalPage//总页数

                    if (isLoadMore) {
                        // Checked against the total just received, because loadMore only checked
                        // the total from the previous reply.
                        if (page > totalPages) {
                            id_refreshlayout.finishRefreshOrLoadMore(1, true, true)//true-已经加载全部了 false-未加载结束
                        } else {
                            id_refreshlayout.finishRefreshOrLoadMore(1, true, false)
                        }

                        // Rows are appended after the existing ones; a null rows list adds
                        // nothing.
                        data.rows?.let { dataList.addAll(it) }
                    } else {
                        id_refreshlayout.finishRefreshOrLoadMore(0, true, true) //true-禁用加载更多  false-开启加载更多
                        // Clearing here makes the reply replace whatever the list holds when it
                        // arrives.
                        dataList.clear()
                        data.rows?.let { dataList.addAll(it) }
                    }

                    updateList()
                } else {
                    id_refreshlayout.finishRefreshOrLoadMore(1, false, true)
                    showToast(message)
                }
            }

            override fun onFailure(e: Exception?) {
                showToast("网络异常，请稍后重试!")
                id_refreshlayout.finishRefreshOrLoadMore(1, false, true)
            }
        })
    }

    private fun updateList() {
        // With no rows, the refresh layout is hidden and the empty-state layout shown; the adapter
        // is only updated when rows exist.
        if (dataList.size != 0) {
            adapter.setDataList(dataList)

            id_refreshlayout.visibility = View.VISIBLE
            id_layout_no_oreder.visibility = View.GONE
        } else {
            id_refreshlayout.visibility = View.GONE
            id_layout_no_oreder.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        id_refreshlayout.autoRefresh()
        // Reloads from page 1 each time the screen comes back.
        refreshData()
    }
}
