/*
 * Lists invited users with their reward status and lets the user request a cash-out on eligible
 * rows. Holders are inflated from one layout and filled in bindHolder from dataList at the given
 * position. The status code is mapped to a label by getStatusText and also decides whether the
 * cash button shows. A tap passes the row's id and amount to the OnCashClickListener, which is
 * lateinit and must be set through setCashClickListener before any tap. setDataList replaces the
 * list and redraws all rows.
 */
package com.garmevan.hsluser.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.garmevan.hsluser.R
import com.garmevan.hsluser.bean.GoldIncomeInviteUsersRow
import com.garmevan.hsluser.util.DateFormatUtil
import com.garmevan.hsluser.util.LogUtil

class InviteIncomeAdapter(datalist: List<GoldIncomeInviteUsersRow>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList = datalist

    private lateinit var onCashClickListener: OnCashClickListener


    interface OnCashClickListener {
        abstract fun onCashClick(id: Int,amount:String)
    }

    /**
     * Codes -1, 0, 1 and 2 each get their own label; any other value, including 3, falls to the
     * else label.
     */
    private fun getStatusText(status: Int): String {
        val stateText = when (status) {
            -1 -> "不能提现"
            0 -> "邀请通过"
            1 -> "等待审核"
            2 -> "提现成功"
            else -> "提现失败"

        }
        return stateText
    }


    fun setCashClickListener(onCashClickListener: OnCashClickListener) {
        this.onCashClickListener = onCashClickListener
    }

    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because createHolder always returns an InviteViewHolder.
        bindHolder(holder as InviteViewHolder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent!!, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_inviteincome_list, parent, false)
        return InviteViewHolder(view)
    }

    fun bindHolder(holder: InviteViewHolder, position: Int) {
        val row = dataList[position]
        val userName = row?.userName
        // addTime is formatted as month-day hour:minute; when it is null, time stays null and the
        // TextView is cleared.
        val time = row?.addTime?.let { DateFormatUtil.formatMillis(it, "MM-dd HH:mm") }
        val state = row?.status
        // A null status gives a null label, which also empties the state view.
        val stateText = state?.let { getStatusText(it) }
        holder.userNameView.text = "邀请用户：" + userName
        holder.timeView.text = time
        holder.stateView.text = stateText
        LogUtil.logInfo("-=-获取基本信息-=-", state.toString())
        // The button shows only for status 0 or 3; both branches set visibility because a recycled
        // holder may still carry the previous row's setting. Status 3 shows the button while its
        // label is the else text.
        if ((state == 0) || (state == 3)) {
            holder.button.visibility = View.VISIBLE
        } else {
            holder.button.visibility = View.GONE
        }
        holder.button.setOnClickListener {
            if (onCashClickListener != null) {
                // row!! throws if the entry at this position is null; id and amount come from the
                // entry bound at this moment.
                onCashClickListener.onCashClick(row!!.id,row.amount)
            }

        }


    }

    public fun setDataList(datalist: List<GoldIncomeInviteUsersRow>) {
        this.dataList = datalist
        // Rebinds every visible row, so button visibility is recomputed for all of them.
        notifyDataSetChanged()
    }

    //-----------viewholder
    class InviteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userNameView: TextView = view.findViewById(R.id.id_user_name)
        val stateView: TextView = view.findViewById(R.id.id_invite_state)
        val timeView: TextView = view.findViewById(R.id.id_time_tv)
        val button: Button=view.findViewById(R.id.button)

    }


}
