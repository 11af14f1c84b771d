/*
 * Shows a paged list of invited users' income and drives the withdraw flow from it. onResume goes
 * back to page 1 and reloads the list, and it also asks the server whether a bank card is bound
 * and a pay password is set; the answers land in hasBankCard and hasPassword and are read later.
 * Pull-to-refresh and load-more both go through loadInviteUsers, which replaces or appends rows in
 * inviteUsers, the list shared with the adapter, and then updateList switches between the list and
 * the empty view. A cash click stores the position and amount, then checkRealNameStatus checks
 * real-name, pay password and work-card status before handleWithdraw opens CashActivity or the
 * add-card screen.
 */
package com.garmevan.hsluser.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garmevan.hsluser.R
import com.garmevan.hsluser.adapter.InviteIncomeAdapter
import com.garmevan.hsluser.bean.CardData
import com.garmevan.hsluser.bean.GoldIncomeInviteUsers
import com.garmevan.hsluser.bean.GoldIncomeInviteUsersRow
import com.garmevan.hsluser.bean.SimpleBean
import com.garmevan.hsluser.bean.UserBean
import com.garmevan.hsluser.callback.JsonCallback
import com.garmevan.hsluser.http.HttpHelper
import com.garmevan.hsluser.util.DialogUtil
import com.garmevan.hsluser.util.GsonUtil
import com.garmevan.hsluser.util.LogUtil
import com.garmevan.hsluser.util.ViewUtils
import com.garmevan.hsluser.view.LogoSmartRefreshLayout
import kotlin.properties.Delegates

/**
 * 邀请收益
 */
class InviteIncomeActivity : BaseActivity() {
    /**
     * True while the pending request is a load-more, so loadInviteUsers appends rows instead of
     * replacing them; resetAndLoad sets it back to false.
     */
    private var loadingMore = false
    /**
     * 1-based page index sent as "page"; loadNextPage increments it before comparing with
     * totalPage.
     */
    private var currentPage = 1
    /**
     * Overwritten by each successful reply; starting at 1 means a load-more before any reply stops
     * after page 1.
     */
    private var totalPage = 1
    /**
     * Same list instance handed to the adapter, so clearing or appending here changes what the
     * adapter holds.
     */
    private val inviteUsers = ArrayList<GoldIncomeInviteUsersRow>()
    private lateinit var adapter: InviteIncomeAdapter

    /**
     * notNull delegates throw IllegalStateException if read before being set; userid is set by the
     * cash click before anything reads it.
     */
    private var userid by Delegates.notNull<Int>()
    /**
     * Set only when realNameStatus is 2 and hasPassword is true, right before
     * dispatchWorkCardAction reads it.
     */
    private var workCardStatus by Delegates.notNull<Int>()
    private lateinit var amount: String
    /**
     * Both flags start false and are overwritten by the asynchronous checks started in onResume;
     * until those replies arrive, the withdraw flow treats the password and the card as missing.
     */
    private var hasPassword = false
    private var hasBankCard = false

    override fun getLayoutId(): Int = R.layout.activity_invite_income

    override fun initViews() {
        findViewById<ImageView>(R.id.id_top_left_iv).setImageResource(R.drawable.ic_back)
        findViewById<TextView>(R.id.id_top_center_tv).text = "邀请收益"
        ViewUtils.setBold(findViewById(R.id.id_top_center_tv), findViewById(R.id.id_no_data_tv))

        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_recycleview).layoutManager = layoutManager
        // The adapter gets inviteUsers itself, so later clears and appends act on the list it
        // holds.
        adapter = InviteIncomeAdapter(inviteUsers, mContext)
        findViewById<RecyclerView>(R.id.id_recycleview).adapter = adapter
    }

    override fun initData() {
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.id_layout_top_left).setOnClickListener { finish() }
        findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                resetAndLoad()
            }
        })
        findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNextPage()
            }
        })
        // The adapter reports a position and a money string; the position is kept in userid and
        // later sent to CashActivity as the "content" extra.
        adapter.setCashClickListener(object : InviteIncomeAdapter.OnCashClickListener {
            override fun onCashClick(position: Int, money: String) {
                userid = position
                amount = money
                checkRealNameStatus()
            }
        })
    }

    private fun loadNextPage() {
        // Example: with totalPage 3 and currentPage 3, currentPage becomes 4, which exceeds 3, so
        // no request is sent and the layout is finished with (1, true, true); from currentPage 2
        // it becomes 3 and page 3 is requested.
        currentPage++
        loadingMore = true
        if (currentPage > totalPage) {
            findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).finishRefreshOrLoadMore(1, true, true)//过了最后一页就不执行请求了
        } else {
            // Cleared before the request so further load-more gestures are accepted for this page.
            findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).setNoMoreData(false)
            loadInviteUsers()
        }
    }

    private fun resetAndLoad() {
        loadingMore = false
        // inviteUsers stays empty until the reply for page 1 arrives, because updateList only runs
        // in that reply.
        inviteUsers.clear()
        currentPage = 1
        loadInviteUsers()
    }

    /**
     * 获取用户基本信息
     */
    private fun checkRealNameStatus() {
        HttpHelper.get("https://api.service.example/users/info", true, HashMap<String, String>(), object : JsonCallback() {
            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(result: String) {
                LogUtil.logInfo("-=-获取基本信息-=-", result)
                val userBean = GsonUtil.fromJson(result, UserBean::class.java)
                val code = userBean.code
                val message = userBean.message
                if (code == 0) {
                    // Stays -1 if data is null, which falls through to the last branch and opens
                    // AutonymActivity.
                    var realNameStatus = -1
                    var reasons = ""
                    val data = userBean.data
                    if (data != null) {
                        realNameStatus = data.realNameStatus//实名认证状态，1：正在审核，2：已认证
                        if (data.reasons != null) {
                            reasons = data.reasons
                        }
                    }
                    // Status 2 can only be read from a non-null data, so data!! below does not
                    // throw. Withdraw needs real-name approval, then a pay password, then a work
                    // card.
                    if (realNameStatus == 2) {
                        if (hasPassword) {
                            workCardStatus = data!!.workCardStatus;
                            dispatchWorkCardAction()
                        } else {
                            openSetPayPassword()
                        }
                    } else if (realNameStatus == 1) {
                        showToast("实名认证审核中，通过即可提现!")
                    } else {
                        // Any status other than 1 or 2, such as 0 or -1, lands here, and the
                        // status and reasons are passed on to AutonymActivity.
                        showToast("请您先实名认证，才可进行提现操作!")
                        val intent = Intent(mContext, AutonymActivity::class.java)
                        //跳转到实名认证界面
                        intent.putExtra("realNameStatus", realNameStatus)
                        intent.putExtra("realNameReasons", reasons)
                        startActivity(intent)
                    }
                } else {
                    showToast(message)
                }
            }
        })
    }

    /**
     * 支付密码是否设置过
     */
    private fun checkPasswordSet() {
        HttpHelper.get("https://api.service.example/users/isSetPassword", true, HashMap<String, String>(), object : JsonCallback() {
            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            // Only updates hasPassword and triggers nothing, so checkRealNameStatus reads whatever
            // value has arrived by the time of the click.
            override fun onSuccess(result: String) {
                LogUtil.logInfo("-=-=是否设置过密码-=-", result)
                val descBean = GsonUtil.fromJson(result, SimpleBean::class.java)
                val code = descBean.code
                val message = descBean.message
                // The cast runs only when code is 0, so data must be a Boolean in success replies.
                if (code == 0) {
                    val isNull = descBean.data as Boolean
                    hasPassword = isNull
                } else
                    showToast(message)
            }
        })
    }

    /**
     * 检测是否绑定银行卡或支付宝
     */
    private fun checkBankCardBound() {
        HttpHelper.get("https://api.service.example/userBanks", true, HashMap<String, String>(), object : JsonCallback() {
            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(result: String) {
                LogUtil.logInfo("-=--是否绑定银行卡或支付宝=--=", result)
                val descBean = GsonUtil.fromJson(result, SimpleBean::class.java)
                val code = descBean.code
                val message = descBean.message
                if (code == 0) {
                    // The reply is parsed twice: SimpleBean gives code and message, then CardData
                    // gives the typed card list.
                    val cardData = GsonUtil.fromJson(result, CardData::class.java)
                    val bankCards = cardData.data
                    // A null or empty list both count as no card bound.
                    hasBankCard = bankCards != null && bankCards.size != 0
                } else
                    showToast(message)
            }
        })
    }

    /**
     * 处理提现
     */
    private fun handleWithdraw() {
        if (!hasBankCard) {//判断是否绑定银行卡
            // Cancel uses the shared DismissClickListener; confirm closes all dialogs before
            // opening AddCountActivity.
            DialogUtil.showConfirmDialog(mContext, "您还未绑定银行卡，请添加", "取消", "添加", DismissClickListener,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        DialogUtil.dismissAll()
                        openAddBankCard()
                    }
                })
        } else {
            LogUtil.logInfo("-=-=邀请用户收益列表-=-=", userid.toString())
            val intent = Intent(mContext, CashActivity::class.java)
            // type 1, the clicked position as a string in "content", and the clicked row's amount
            // string.
            intent.putExtra("type", 1)
            intent.putExtra("content", userid.toString())
            intent.putExtra("amount", amount)
            startActivity(intent)
        }
    }


    /**
     * 跳转到添加银行卡或支付宝界面
     */
    private fun openAddBankCard() {
        val intent = Intent(mContext, AddCountActivity::class.java)
        startActivity(intent)
    }

    /**
     * 跳转到设置支付密码界面
     */
    private fun openSetPayPassword() {
        val intent = Intent(mContext, SetPayPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * 根据用户工牌状态分发执行操作
     */
    private fun dispatchWorkCardAction() {
        // 1 shows a message, 2 goes on to handleWithdraw, and any other value, such as 0, opens
        // WorkCardActivity.
        when (workCardStatus) {
            1//审核中
            -> showMessage("正在审核中,通过即可提现!")
            2//已正常
            -> handleWithdraw()
            else -> {//打开工牌页面
                val simpleIntent = Intent(mContext, WorkCardActivity::class.java)
                startActivity(simpleIntent)
            }
        }
    }

    fun loadInviteUsers(){
        // Requests 10 rows of currentPage. On failure or a non-zero code the layout is finished
        // with (1, false, false) and inviteUsers is left as it was.
        HttpHelper.get("https://api.service.example/userGoldIncome/inviteUsers", true, mapOf("page" to currentPage, "rows" to 10), object : JsonCallback() {
            override fun onFailure(e: Exception?) {
                findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).finishRefreshOrLoadMore(1, false, false)
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(result: String?) {
                LogUtil.logInfo("-=-=邀请用户收益列表-=-=", result)
                val descBean = GsonUtil.fromJson(result, GoldIncomeInviteUsers::class.java)
                val code = descBean.code
                val message = descBean.message
                val data = descBean.data
                if (code == 0) {
                    // Refreshed from each reply so loadNextPage compares against the latest count.
                    totalPage = data.totalPage
                    // Load-more path: if currentPage exceeds the new totalPage the layout is
                    // finished as having no more data, otherwise as a normal load; the rows are
                    // appended in either case when present.
                    if (loadingMore) {
                        if (currentPage > totalPage) {//已经是最后一页
                            findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).finishRefreshOrLoadMore(1, true, true)//设置为没有更多数据了，实际上虽然请求了，但是返回的数据为0
                        } else
                            findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).finishRefreshOrLoadMore(1, true, false)//否则表示数据加载成功
                        if (data.rows != null)
                            inviteUsers.addAll(data.rows)
                    } else {
                        // Refresh path: rows are cleared and replaced with this page; null rows
                        // leave the list empty.
                        findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).finishRefreshOrLoadMore(0, true, false)
                        inviteUsers.clear()
                        if (data.rows != null)
                            inviteUsers.addAll(data.rows)
                    }
                    // Runs on both paths, so an empty result shows the no-data layout.
                    updateList()
                } else {
                    findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).finishRefreshOrLoadMore(1, false, false)
                    showToast(message)
                }
            }
        })
    }

    fun updateList() {
        // When empty the refresh layout is hidden entirely; otherwise the adapter is given the
        // list again and the list is shown.
        if (inviteUsers.size == 0){//无数据时显示
            findViewById<LinearLayout>(R.id.id_layout_no_oreder).visibility = View.VISIBLE
            findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).visibility = View.GONE
        }else{
            adapter.setDataList(inviteUsers)
            findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.id_layout_no_oreder).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen starts the list from page 1 again and re-runs both checks, so
        // the flags pick up changes made in AddCountActivity or SetPayPasswordActivity.
        findViewById<LogoSmartRefreshLayout>(R.id.id_refreshlayout).autoRefresh()
        resetAndLoad()
        checkBankCardBound()
        checkPasswordSet()
    }

    /**
     * Single shared listener that only closes open dialogs; handleWithdraw uses it as the cancel
     * action.
     */
    private object DismissClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            DialogUtil.dismissAll()
        }
    }


}
