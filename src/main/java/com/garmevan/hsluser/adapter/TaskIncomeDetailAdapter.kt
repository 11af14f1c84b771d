/*
 * Lists the income detail entries of one task and offers a cash button on entries that are not yet
 * cashed and have status 0 or 3. bindHolder fills the time and name, hides taskView on the last
 * row only, and hands taps to the OnCashClickListener with the entry id, its adapter position and
 * its amount. The listener is lateinit and must be set through setCashClickListener before any
 * tap. setDataList swaps the list and redraws everything.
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
import com.garmevan.hsluser.bean.TaskIncomeBean
import com.garmevan.hsluser.util.DateFormatUtil

class TaskIncomeDetailAdapter(datalist: List<TaskIncomeBean.DataBean.RowsBean.GoldIncomeDetailsReqListBean>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var dataList = datalist

    private lateinit var onCashClickListener: OnCashClickListener


    interface OnCashClickListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        abstract fun onCashClick(id: Int,position:Int,amount:Int)
    }


    fun setCashClickListener(onCashClickListener: OnCashClickListener) {
        this.onCashClickListener = onCashClickListener
    }

    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because createHolder always returns a TaskIncomeDetailViewHolder.
        bindHolder(holder as TaskIncomeDetailViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent!!, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): TaskIncomeDetailViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_taskincomedetail_list, parent, false)
        return TaskIncomeDetailViewHolder(view)
    }

    fun bindHolder(holder: TaskIncomeDetailViewHolder, position: Int) {
        val row = dataList[position]
        val content = row.content
        val time = DateFormatUtil.formatMillis(row.addTime, "MM-dd HH:mm")
        val status = row.status
        val amount=row.amount
        val isCash = row.isCash
        holder.timeView.text = time
        // Hidden only on the last row: with 3 entries, position 2 gives 3 == 2 + 1, so taskView
        // disappears there and shows on positions 0 and 1.
        if (dataList.size == position + 1) {
            holder.taskView.visibility = View.GONE
        } else {
            holder.taskView.visibility = View.VISIBLE
        }
        // Uncashed entries show their content and show the button only for status 0 or 3; cashed
        // entries always show a fixed label instead of content and never the button.
        if (!isCash) {
            holder.taskNameView.text = content
            if ((status == 0) || (status == 3)) {
                holder.cashButton.visibility=View.VISIBLE
            }else{
                holder.cashButton.visibility=View.GONE
            }
        }else{
            holder.taskNameView.text="待审核"
            holder.cashButton.visibility=View.GONE
        }

        holder.cashButton.setOnClickListener {
            if (onCashClickListener != null){
                // setDataList rebinds all rows, so the captured position stays in step with
                // dataList after a swap.
                onCashClickListener.onCashClick(row!!.id,position,amount)
            }
        }
    }

    public fun setDataList(datalist: List<TaskIncomeBean.DataBean.RowsBean.GoldIncomeDetailsReqListBean>) {
        this.dataList = datalist
        notifyDataSetChanged()
    }

    //-----------viewholder
    class TaskIncomeDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cashButton: Button = view.findViewById(R.id.id_cash_btn)
        val timeView: TextView = view.findViewById(R.id.id_time_tv)
        val taskNameView: TextView = view.findViewById(R.id.id_task_name)
        val taskView: View = view.findViewById(R.id.id_task_view)

    }

}
