/*
 * Shows the owner's pre-orders in a vertical list and lets the user agree to or reject each one.
 * initViews binds the adapter to dataList, and initListeners routes the adapter's agree and cancel
 * callbacks to submitOrder and the pull-to-refresh gesture to loadOrders. adapter is lateinit, so
 * initViews has to run before initListeners. submitOrder posts the decision, and after a
 * successful submit the list is reloaded from the server rather than edited locally. onResume
 * reloads the list each time the screen comes back.
 */
package com.garmevan.hsluser.activity

import android.support.v7.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garmevan.hsluser.R
import com.garmevan.hsluser.adapter.AdvanceOrderAdapter
import com.garmevan.hsluser.bean.AdvanceOrderBean
import com.garmevan.hsluser.bean.SimpleBean
import com.garmevan.hsluser.callback.JsonCallback
import com.garmevan.hsluser.http.HttpHelper
import com.garmevan.hsluser.util.GsonUtil
import com.garmevan.hsluser.util.LogUtil
import kotlinx.android.synthetic.main.activity_recommendfitment.*

//  推荐装修
class RecommendFitmentActivity : BaseActivity() {

    // The adapter is built over this list, and loadOrders replaces its contents in place, so the
    // same list object stays bound to the adapter.
    private val dataList: MutableList<AdvanceOrderBean.DataBean> = mutableListOf()
    private lateinit var adapter: AdvanceOrderAdapter

    override fun getLayoutId(): Int = R.layout.activity_recommendfitment

    override fun initViews() {
        id_top_left_iv.setImageResource(R.drawable.ic_back)

        id_top_center_tv.text = "推荐装修"

        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        id_recyclerview.layoutManager = layoutManager
        adapter = AdvanceOrderAdapter(dataList, mContext)
        id_recyclerview.adapter = adapter
    }

    override fun initData() {

    }

    override fun initListeners() {
        id_layout_top_left.setOnClickListener {
            finish()
        }

        //同意或拒绝预下单
        adapter.setAgreeClickListener(object : AdvanceOrderAdapter.OnAgreeClickListener {
            override fun onAgreeClick(id: Int) {
                // Agree sends userStatus 1 and cancel sends 2, matching the codes listed above
                // submitOrder.
                submitOrder(id, 1)
            }
        })
        adapter.setCancelClickListener(object : AdvanceOrderAdapter.OnCancelClickListener {
            override fun onCancelClick(id: Int) {
                submitOrder(id, 2)
            }
        })
        //下拉刷新
        id_refresh.setOnRefreshListener(OnRefreshListener {
            loadOrders()
        })

    }

    //userStatus 1同意 2拒绝
    private fun submitOrder(id: Int, userStatus: Int) {
        // The form body carries the order id and the decision; for example, rejecting order 7
        // sends id=7 and userStatus=2.
        val map = hashMapOf("id" to id, "userStatus" to userStatus)
        HttpHelper.postForm("https://app.decor.example/advanceOrder/doAdvanceOrder", true, map, object : JsonCallback() {
            override fun onSuccess(s: String) {
                LogUtil.logInfo("-=-=同意或拒绝下单=-=", s)
                val bean = GsonUtil.fromJson(s, SimpleBean::class.java)
                // A body that fails to parse is ignored, with no toast and no refresh.
                bean?.let {
                    val code = it.code
                    val message = it.message

                    // Code 0 means the decision was accepted. Any other code shows the server's
                    // message but still refreshes, so the list follows the server's state.
                    if (code == 0) {
                        showToast("提交成功!")
                        id_refresh.autoRefresh()//提交成功后调用自动刷新
                        loadOrders()
                    } else {
                        id_refresh.autoRefresh()
                        showToast(message)
                    }

                }
            }

            override fun onFailure(e: Exception) {
                id_refresh.autoRefresh()
                showToast("网络异常，请稍后重试!")
            }
        })
    }

    //业主查询预下单信息
    private fun loadOrders() {
        val map = hashMapOf<String, Any>()
        HttpHelper.get("https://app.decor.example/advanceOrder", true, map, object : JsonCallback() {
            override fun onSuccess(s: String?) {
                LogUtil.logInfo("-=-=业主查询预下单信息-=-=", s)
                // The refresh indicator is closed before parsing, so it stops even when the body
                // cannot be parsed and the early return below is taken.
                id_refresh.finishRefreshOrLoadMore(0, true, true)

                val bean = GsonUtil.fromJson(s, AdvanceOrderBean::class.java) ?: return

                val code = bean.code
                val message = bean.message
                val data = bean.data
                // On success the list is fully replaced, never appended to.
                if (code == 0) {
                    dataList.clear()
                    dataList.addAll(data)

                    updateAdapter()
                } else {
                    showToast(message)
                }
            }

            override fun onFailure(e: Exception?) {
                showToast("网络异常，请稍后重试!")
                id_refresh.finishRefreshOrLoadMore(0, false, true)
            }
        })
    }

    private fun updateAdapter() {
        // Passes the same dataList the adapter was built with, after its contents have been
        // replaced.
        adapter.setDataList(dataList)
    }

    override fun onResume() {
        super.onResume()
        id_refresh.autoRefresh()//调用自动刷新

        loadOrders()


    }
}
