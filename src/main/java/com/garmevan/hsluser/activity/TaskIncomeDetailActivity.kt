/*
 * Shows the task income rows passed in the intent and runs the checks that must pass before one
 * row's gold can be withdrawn. Each onResume fires two async requests that cache whether a bank
 * card is bound and whether a pay password is set. Tapping cash on a row stores that row's user
 * id, position and amount, then requestUserInfo checks the real-name status, password, work-card
 * status and bank card in that order, and opens CashActivity only when every check passes. A
 * result code of 2 from that screen marks the stored row as cashed and refreshes the adapter.
 */
package com.garmevan.hsluser.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garmevan.hsluser.R
import com.garmevan.hsluser.adapter.TaskIncomeDetailAdapter
import com.garmevan.hsluser.bean.CardData
import com.garmevan.hsluser.bean.SimpleBean
import com.garmevan.hsluser.bean.TaskIncomeBean
import com.garmevan.hsluser.bean.UserBean
import com.garmevan.hsluser.callback.JsonCallback
import com.garmevan.hsluser.http.HttpHelper
import com.garmevan.hsluser.util.DialogUtil
import com.garmevan.hsluser.util.GsonUtil
import com.garmevan.hsluser.util.LogUtil
import com.garmevan.hsluser.util.ViewUtils
import kotlinx.android.synthetic.main.activity_task_income_detail.*
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlin.properties.Delegates

class TaskIncomeDetailActivity : BaseActivity() {
    private lateinit var address: String
    private lateinit var addTime: String
    /**
     * These notNull delegates throw IllegalStateException if read before assignment; userid,
     * goldamount and positionNum are set only in onCashClick, and workCardStatus only after a
     * real-name status of 2 with a password set.
     */
    private var userid by Delegates.notNull<Int>()
    private var goldamount by Delegates.notNull<Int>()
    private var positionNum by Delegates.notNull<Int>()
    private var workCardStatus by Delegates.notNull<Int>()
    /**
     * Both flags start false and keep the value from the most recent onResume response, so a tap
     * that comes before those replies reads false.
     */
    private var bankCardBound: Boolean = false
    private var passwordSet: Boolean = false
    private lateinit var adapter:TaskIncomeDetailAdapter
    /**
     * One list instance is shared by the adapter, the intent and saved-state restores, and
     * onSaveInstanceState.
     */
    private val incomeDetails: MutableList<TaskIncomeBean.DataBean.RowsBean.GoldIncomeDetailsReqListBean> = ArrayList()

    // 查询第三步：
    private fun requestUserInfo() {
        HttpHelper.get("https://api.service.example/users/info", true, HashMap<String, String>(), object : JsonCallback() {
            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(value: String) {
                LogUtil.logInfo("-=-获取基本信息-=-", value)
                val bean = GsonUtil.fromJson(value, UserBean::class.java)
                val code = bean.code
                val message = bean.message
                if (code == 0) {
                    val data = bean.data
                    // With no data the status stays -1, which takes the final branch and opens
                    // AutonymActivity with -1 and an empty reason.
                    var realNameStatus = -1
                    var realNameReasons = ""
                    if (data != null) {
                        realNameStatus = data.realNameStatus
                        if (data.reasons != null) {
                            realNameReasons = data.reasons
                        }
                    }
                    // 跳实名认证
                    if (realNameStatus == 2) {
                        // 是否设置过密码？设置过显示提现；否则跳到设置密码
                        if (passwordSet) {
                            // The work-card status is fetched only on this path, so
                            // handleWorkCardStatus always sees the value from this response.
                            workCardStatus = data.workCardStatus
                            handleWorkCardStatus()
                        } else {
                            openSetPayPassword()
                        }
                    } else if (realNameStatus == 1) {
                        showToast("实名认证审核中，通过即可提现!")
                    } else {
                        showToast("请您先实名认证，才可进行提现操作!")
                        val intent = Intent(mContext, AutonymActivity::class.java)
                        intent.putExtra("realNameStatus", realNameStatus)
                        intent.putExtra("realNameReasons", realNameReasons)
                        startActivity(intent)
                    }
                } else {
                    showToast(message)
                }
            }
        })
    }

    // 查询第二步：是否设置过支付密码
    private fun requestPasswordStatus() {
        HttpHelper.get("https://api.service.example/users/isSetPassword", true, HashMap<String, String>(), object : JsonCallback() {
            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(value: String) {
                LogUtil.logInfo("-=-=是否设置过密码-=-", value)
                val bean = GsonUtil.fromJson(value, SimpleBean::class.java)
                val code = bean.code
                val message = bean.message
                if (code == 0) {
                    val data = bean.data as Boolean
                    // The reply's data field is cast straight to Boolean and cached for
                    // requestUserInfo.
                    passwordSet = data
                } else {
                    showToast(message)
                }
            }
        })
    }

    // 查询第一步：是否绑定过银行卡或支付宝
    private fun requestBankCards() {
        HttpHelper.get("https://api.service.example/userBanks", true, HashMap<String, String>(), object : JsonCallback() {
            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(value: String) {
                LogUtil.logInfo("-=--是否绑定银行卡或支付宝=--=", value)
                val bean = GsonUtil.fromJson(value, SimpleBean::class.java)
                val code = bean.code
                val message = bean.message
                if (code == 0) {
                    // The body is parsed twice: SimpleBean gives the code and message, then
                    // CardData gives the card list.
                    val cardData = GsonUtil.fromJson(value, CardData::class.java)
                    val data = cardData.data
                    // A null or empty list both count as unbound; one entry is enough to count as
                    // bound.
                    bankCardBound = data != null && data.size != 0
                } else {
                    showToast(message)
                }
            }
        })
    }

    private fun openCashWithdraw() {
        // Without a bound card a dialog offers AddCountActivity; returning runs onResume again and
        // refreshes the flag.
        if (!bankCardBound) {
            DialogUtil.showConfirmDialog(mContext, "您还未绑定银行卡，请添加", "取消", "添加",
                    View.OnClickListener { DialogUtil.dismissAll() }, object : View.OnClickListener {
                override fun onClick(view: View?) {
                    DialogUtil.dismissAll()
                    openAddCount()
                }
            })
        } else {
            // 提现
            val intent = Intent(mContext, CashActivity::class.java)
            intent.putExtra("type", 2)
            // The id and amount are sent as strings, so amount 150 arrives as "150".
            intent.putExtra("content", userid.toString())
            intent.putExtra("amount", goldamount.toString())
            // The request code 1 is not checked in onActivityResult; only the result code decides
            // the update.
            startActivityForResult(intent, 1)
        }
    }

    private fun openAddCount() {
        val intent = Intent(mContext, AddCountActivity::class.java)
        startActivity(intent)
    }

    private fun openSetPayPassword() {
        val intent = Intent(mContext, SetPayPasswordActivity::class.java)
        startActivity(intent)
    }

    // 操作工卡信息：待审核显示待审核；通过显示提现；其余跳到工卡页面
    private fun handleWorkCardStatus() {
        // Status 1 shows a toast, 2 continues to the bank-card check, and any other value, such as
        // 0, opens WorkCardActivity.
        when (workCardStatus) {
            1 -> showLongToast("正在审核中,通过即可提现!")
            2 -> openCashWithdraw()
            else -> {
                val intent = Intent(mContext, WorkCardActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_income_detail
    }

    override fun initViews() {
        id_top_center_tv.text = "任务收益详情"
        ViewUtils.setBold(id_top_center_tv)
        id_top_left_iv.setImageResource(R.drawable.ic_back)

        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        id_recyclerview.layoutManager = layoutManager
        // The adapter receives the list that initData and onCreate fill, and setDataList is called
        // on it again after a cash result.
        adapter = TaskIncomeDetailAdapter(incomeDetails,mContext)
        id_recyclerview.adapter = adapter
    }

    override fun initData() {
        address = intent.getStringExtra("address")
        addTime = intent.getStringExtra("addTime")
        id_time_tv.text = addTime

        // The extra is cast unchecked, so a missing or differently typed "data" extra fails here.
        val serializableExtra = intent.getSerializableExtra("data")
                as List<TaskIncomeBean.DataBean.RowsBean.GoldIncomeDetailsReqListBean>
        incomeDetails.addAll(serializableExtra)
    }

    override fun initListeners() {
        id_layout_top_left.setOnClickListener { finish() }

        adapter.setCashClickListener(object : TaskIncomeDetailAdapter.OnCashClickListener {
            // These values stay stored until the next tap, so onActivityResult marks the row that
            // was tapped last.
            override fun onCashClick(userid: Int, positionNum: Int, amount: Int) {
                this@TaskIncomeDetailActivity.userid = userid
                this@TaskIncomeDetailActivity.positionNum = positionNum
                this@TaskIncomeDetailActivity.goldamount = amount
                requestUserInfo()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, after a tap on row 3 and a result code of 2, row 3's isCash becomes true
        // and the list is pushed back to the adapter.
        if (resultCode==2){
            incomeDetails[positionNum].isCash = true
            adapter.setDataList(incomeDetails)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state replaces the list that initData filled from the intent.
        savedInstanceState?.let {
            address = savedInstanceState.getString("address")
            addTime = savedInstanceState.getString("addTime")
            val serializable = savedInstanceState.getSerializable("data")
                    as List<TaskIncomeBean.DataBean.RowsBean.GoldIncomeDetailsReqListBean>
            // Clearing first stops the intent rows and the saved rows from both being kept in the
            // list.
            incomeDetails.clear()
            incomeDetails.addAll(serializable)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both requests run in parallel with no order between them; each sets only its own flag.
        requestBankCards()
        requestPasswordStatus()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("address", address)
        outState?.putString("addTime", addTime)
        // The list is saved as it is, including rows whose isCash was set, so a recreated screen
        // keeps the cashed marks.
        outState?.putSerializable("data",incomeDetails as Serializable)
    }
}
