/*
 * Lists task income rows and, for rows with userStatus 1, opens TaskIncomeDetailActivity with that
 * row's data. bindHolder derives the state label from userStatus and, for userStatus 1, from the
 * status of the last entry in goldIncomeDetailsReqList. A click listener is attached on every bind
 * and does nothing unless userStatus is 1. There are no external listeners to set; setDataList
 * replaces the list and refreshes all rows.
 */
package com.garmevan.hsluser.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.garmevan.hsluser.R
import com.garmevan.hsluser.activity.TaskIncomeDetailActivity
import com.garmevan.hsluser.bean.TaskIncomeBean
import com.garmevan.hsluser.util.DateFormatUtil
import java.io.Serializable

class TaskIncomeAdapter(dataList: List<TaskIncomeBean.DataBean.RowsBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList = dataList

    /**
     * Codes -1, 0, 1 and 2 each have a label; any other value falls to the else label.
     */
    private fun getStatusText(status: Int): String {
        val stateText = when (status) {
            -1 -> "不能提现"
            0 -> "未提现"
            1 -> "待审核"
            2 -> "已提现"
            else -> "提现失败"

        }
        return stateText
    }

    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindHolder(holder as TaskIncomeViewHolder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent!!, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): TaskIncomeViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_taskincome_list, parent, false)
        return TaskIncomeViewHolder(view)
    }

    fun bindHolder(holder: TaskIncomeViewHolder, position: Int) {
        val row = dataList[position]
        val address = row.address
        // addTime is formatted once here and reused both for display and for the Intent extra.
        val time = DateFormatUtil.formatMillis(row.addTime, "MM-dd HH:mm")
        //判断用户是否同意 是否有详情

        val userState = row.userStatus
        val id = row.id
        val list = row.goldIncomeDetailsReqList
        // userStatus 0 and 1 have their own handling; every other value takes the else branch with
        // its fixed label.
        when (userState) {
            0 -> {
                holder.taskStateView.text = "用户未同意"
            }
            1 -> {
                // A row with userStatus 1 but no detail entries gets a fixed label instead of
                // indexing an empty list, which would throw.
                if (list.isEmpty()) {
                    holder.taskStateView.text = "早期错误数据"
                } else {
                    // Only the last entry counts: with entry statuses [2, 1], the row shows the
                    // label for 1.
                    val statusText = getStatusText(list[list.size - 1].status)
                    holder.taskStateView.text = statusText
                }
            }
            else -> {
                holder.taskStateView.text = "已拒绝"
            }
        }

        holder.addressView.text = address
        holder.timeView.text = time
        // Reset on every bind so a recycled holder never keeps an earlier row's behaviour; taps on
        // rows whose userStatus is not 1 are ignored.
        holder.itemView.setOnClickListener {
            if (userState == 1) {
                val intent = Intent(context, TaskIncomeDetailActivity::class.java)
                intent.putExtra("address", address)
                // Passes the already formatted time string, not the raw millis.
                intent.putExtra("addTime", time)
                intent.putExtra("id", id)
                // The cast lets the list travel as an Intent extra; it throws ClassCastException
                // if the list's runtime type is not Serializable.
                val datalist = row.goldIncomeDetailsReqList as Serializable
                intent.putExtra("data", datalist)
                context.startActivity(intent)
            }


        }
    }

    public fun setDataList(datalist: List<TaskIncomeBean.DataBean.RowsBean>) {
        this.dataList = datalist
        // Rebinds every visible row, so both labels and click handling follow the new list.
        notifyDataSetChanged()
    }

    //-----------viewholder
    class TaskIncomeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val taskStateView: TextView = view.findViewById(R.id.id_task_state)
        val addressView: TextView = view.findViewById(R.id.id_user_address)
        val timeView: TextView = view.findViewById(R.id.id_time_tv)
        private val container: RelativeLayout = view.findViewById(R.id.container)
    }

}
