/*
 * Shows the user's gold income and runs the withdrawal gate. Each resume fires three requests
 * whose callbacks set the pay-password flag, the bank-card flag, and the registration income with
 * its withdrawal status, which also switches the withdraw button and status text. Pressing
 * withdraw fetches user info and checks, in order, real-name status, pay password, work-card
 * status, bank card and loaded income before opening the cash page. Click-time checks read
 * whatever the latest successful responses stored; a failed or pending request leaves a flag at
 * its false default or earlier value.
 */
package com.garmevan.hsluser.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garmevan.hsluser.R
import com.garmevan.hsluser.bean.CardData
import com.garmevan.hsluser.bean.RegisterIncomeBean
import com.garmevan.hsluser.bean.SimpleBean
import com.garmevan.hsluser.bean.UserBean
import com.garmevan.hsluser.callback.JsonCallback
import com.garmevan.hsluser.http.HttpHelper
import com.garmevan.hsluser.util.DialogUtil
import com.garmevan.hsluser.util.GsonUtil
import com.garmevan.hsluser.util.LogUtil
import com.garmevan.hsluser.util.ViewUtils
import kotlin.properties.Delegates

class GoldIncomeActivity : BaseActivity() {

    /**
     * Reading amount or userId before loadRegisterIncome succeeds throws IllegalStateException.
     * handleCashClick reads both, once that has succeeded, when it builds the cash page extras.
     */
    private var amount: Int by Delegates.notNull()
    /**
     * The JVM accessor names are renamed, so at bytecode level this property's getter and setter
     * are getIncomeUserId and setIncomeUserId rather than getUserId and setUserId.
     */
    @get:JvmName("getIncomeUserId") @set:JvmName("setIncomeUserId")
    private var userId: Int by Delegates.notNull()
    /**
     * Set only in loadUserInfoData, just before checkWithdraw reads it, and only when real-name
     * status is 2 and a pay password exists.
     */
    private var workCardStatus: Int by Delegates.notNull()

    /**
     * The three flags start false and are set only by successful responses; incomeLoaded is never
     * reset, so it guards the first read of amount and userId.
     */
    private var hasPayPassword = false
    private var hasBankCard = false
    private var incomeLoaded = false


    override fun getLayoutId(): Int {
        return R.layout.activity_goldincome
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.id_top_left_iv).setImageResource(R.drawable.ic_back)
        findViewById<TextView>(R.id.id_top_center_tv).text = "金币收益"
        ViewUtils.setBold(findViewById<TextView>(R.id.id_top_center_tv))
    }

    override fun initData() {

    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.id_layout_top_left).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.id_layout_invite).setOnClickListener {
            val intent = Intent(activity, InviteIncomeActivity::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.id_layout_task).setOnClickListener {
            val intent = Intent(activity, TaskIncomeActivity::class.java)
            startActivity(intent)
        }

        // The withdraw button goes through the user-info check rather than straight to the cash
        // page, so every gate is rechecked with fresh server data.
        findViewById<Button>(R.id.button).setOnClickListener { loadUserInfoData() }//提现

    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume lets the flags pick up changes made on the add-card or
        // set-password pages once the user comes back here.
        loadPayPasswordStatus()
        loadBankCardStatus()
        loadRegisterIncome()
    }

    /**
     * Used as the cancel action of the bank-card confirm dialog; it only closes dialogs and starts
     * no navigation.
     */
    private object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            DialogUtil.dismissAll()
        }
    }

    private fun openAddCardPage() {
        val intent = Intent(activity, AddCountActivity::class.java)
        startActivity(intent)
    }

    private fun openSetPayPasswordPage() {
        val intent = Intent(activity, SetPayPasswordActivity::class.java)
        startActivity(intent)
    }

    /**
     * Runs only when work-card status is 2. A missing card takes priority over unloaded income:
     * with no card the add-card prompt shows even if income never loaded. The cash page gets type
     * 3 and both numbers as strings, so amount 500 is passed as "500".
     */
    private fun handleCashClick() {
        if (!hasBankCard) {
            //提示用户绑定银行卡
            DialogUtil.showConfirmDialog(activity, "您还未绑定银行卡，请添加", "取消", "添加", DismissClickListener, object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogUtil.dismissAll()
                    openAddCardPage()
                }
            })
        } else if (!incomeLoaded) {
            showToast("网络异常，请稍后重试!")
        } else {
            val intent = Intent(activity, CashActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("content", userId.toString())
            intent.putExtra("amount", amount.toString())
            startActivity(intent)
        }

    }

    private fun loadRegisterIncome() {
        // No query parameters are sent; the server works out which user's income to return.
        val map: Map<String, String> = mapOf()
        HttpHelper.get("https://app.service.example/userGoldIncome/getRegisterIncome", true, map, object : JsonCallback() {
            override fun onFailure(e: Exception?) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(response: String?) {
                    LogUtil.logInfo("-=-=家居召唤师注册收益详情-=-=",response)
                val bean = GsonUtil.fromJson(response, RegisterIncomeBean::class.java)
                val code = bean.code
                val data = bean.data

                // Any other code, or a null data, changes nothing and shows no message, so the
                // button and status text keep their current visibility.
                if (code==0&&data!=null){
                    this@GoldIncomeActivity.amount=data.amount
                    Log.d("=-=家居召唤师注册收益详情-=-=", amount.toString())
                    this@GoldIncomeActivity.userId=data.id
                    incomeLoaded = true
                    val status = data.status
                    //0未申请提现，1审核中，2成功，其他失败
                    when {
                        // Status 0 only shows the button and leaves the status text as it is; 1
                        // and 2 hide the button and show the status; any other value shows both
                        // the button and a failed status, so the user can try again.
                        status === 0 -> findViewById<Button>(R.id.button).visibility=View.VISIBLE
                        status === 1 -> {

                            findViewById<TextView>(R.id.id_status_tv).visibility=View.VISIBLE

                            findViewById<Button>(R.id.button).visibility=View.GONE
                            findViewById<TextView>(R.id.id_status_tv).text="提现审核中"

                        }
                        status === 2 -> {

                            findViewById<TextView>(R.id.id_status_tv).visibility=View.VISIBLE

                            findViewById<Button>(R.id.button).visibility=View.GONE
                            findViewById<TextView>(R.id.id_status_tv).text="提现成功"

                        }
                        else -> {

                            findViewById<TextView>(R.id.id_status_tv).visibility=View.VISIBLE

                            findViewById<Button>(R.id.button).visibility=View.VISIBLE
                            findViewById<TextView>(R.id.id_status_tv).text="提现失败"

                        }
                    }

                }
            }
        })
    }

    /**
     * 获取个人信息
     */
    private fun loadUserInfoData() {
        val params = HashMap<String, String>()
        HttpHelper.get("https://app.service.example/users/info", true, params, object : JsonCallback() {

            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(response: String) {
                LogUtil.logInfo("-=-获取基本信息-=-", response)
                val bean = GsonUtil.fromJson(response, UserBean::class.java)
                val code = bean.code
                val message = bean.message
                if (code == 0) {
                    // These defaults hold when data is null, which falls to the last branch and
                    // opens the real-name page with status -1 and an empty reason.
                    var realNameStatus = -1
                    var reason = ""
                    val data = bean.data
                    if (data != null) {
                        realNameStatus = data.realNameStatus
                        if (data.reasons != null) {
                         reason=data.reasons
                        }
                    }
                    if (realNameStatus == 2) {//实名认证成功，判断用户提现，是否设置支付密码和是否绑定银行卡
                        if (hasPayPassword) {
                            // data is non-null here, because realNameStatus can only be 2 after it
                            // was read from data.
                            workCardStatus = data.workCardStatus
                            checkWithdraw()//提现
                        } else {
                            // Withdrawal stops here; after the password page, onResume refreshes
                            // hasPayPassword and the user must press withdraw again.
                            openSetPayPasswordPage()
                        }
                    } else if (realNameStatus == 1) {
                        showToast("实名认证审核中，通过即可提现!")
                    } else {
                        showToast("请您先实名认证，才可进行提现操作!")
                        val intent = Intent(activity, AutonymActivity::class.java)
                        intent.putExtra("realNameStatus", realNameStatus)
                        intent.putExtra("realNameReasons", reason)
                        startActivity(intent)
                    }
                } else {

                    showToast(message)
                }
            }
        })
    }

    private fun loadPayPasswordStatus() {
        val params = HashMap<String, String>()
        HttpHelper.get("https://app.service.example/users/isSetPassword", true, params, object : JsonCallback() {

            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(response: String) {
                LogUtil.logInfo("-=-=是否设置过密码-=-", response)
                val bean = GsonUtil.fromJson(response, SimpleBean::class.java)
                val code = bean.code
                val message = bean.message
                val data = bean.data
                if (code == 0) {

                    // Only a code 0 response changes the flag; an error code keeps the previous
                    // value and shows the server message.
                    hasPayPassword = data as Boolean
                } else {

                    showToast(message)
                }
            }
        })

    }

    /**
     * 是否绑定银行卡或支付宝
     */
    private fun loadBankCardStatus() {
        val params = HashMap<String, String>()
        HttpHelper.get("https://app.service.example/userBanks", true, params, object : JsonCallback() {

            override fun onFailure(e: Exception) {
                showToast("网络异常，请稍后重试!")
            }

            override fun onSuccess(response: String) {
                LogUtil.logInfo("-=--是否绑定银行卡或支付宝=--=", response)
                // This first parse is used only for code and message; the card list is read by
                // parsing the same response again as CardData.
                val bean = GsonUtil.fromJson(response, SimpleBean::class.java)

                val code = bean.code
                val message = bean.message

                if (code == 0) {

                    val data1 = GsonUtil.fromJson(response, CardData::class.java)
                    val data=data1.data

                    // A null or empty list counts as no card; any entry, bank card or other,
                    // counts as bound.
                    hasBankCard = data != null && data.size != 0
                } else {

                    showToast(message)
                }
            }
        })

    }


    private fun checkWithdraw() {
        // Status 1 shows a review message and stops, 2 continues to the bank-card and income
        // checks, and any other value sends the user to the work-card page.
        when(workCardStatus){

            1-> showMessage("正在审核中,通过即可提现!")
            2->handleCashClick() //提现
            else->startActivity(Intent(activity, WorkCardActivity::class.java))
        }
    }

}
