/*
 * Shows a list of AdvanceOrderBean.DataBean entries in a RecyclerView and passes agree or cancel
 * taps on each row to listeners set from outside. onCreateViewHolder inflates one row layout into
 * an AdvanceOrderViewHolder, which looks up its views once. onBindViewHolder casts the holder back
 * and fills it from the entry at that position. setDataList swaps the whole list and redraws all
 * rows. Both listeners are lateinit, so setAgreeClickListener and setCancelClickListener must be
 * called before any row button is tapped, or the tap throws UninitializedPropertyAccessException.
 */
package com.garmevan.hsluser.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.garmevan.hsluser.R
import com.garmevan.hsluser.bean.AdvanceOrderBean
import com.garmevan.hsluser.util.GlideUtil
import com.garmevan.hsluser.util.ViewUtils
import com.garmevan.hsluser.view.CircularImageView

class AdvanceOrderAdapter(dataList: List<AdvanceOrderBean.DataBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only setDataList replaces this list, and it also triggers a full redraw.
     */
    private var dataList = dataList
    private lateinit var onAgreeClickListener: OnAgreeClickListener
    private lateinit var onCancelClickListener: OnCancelClickListener

    /**
     * Receives the id of the entry whose yes button was tapped.
     */
    interface OnAgreeClickListener {
        abstract fun onAgreeClick(id: Int)
    }

    interface OnCancelClickListener {
        abstract fun onCancelClick(id: Int)
    }

    fun setAgreeClickListener(onAgreeClickListener: OnAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener
    }

    fun setCancelClickListener(onCancelClickListener: OnCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener
    }

    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because every holder here comes from createHolder, which always returns
        // an AdvanceOrderViewHolder.
        bindHolder(holder as AdvanceOrderViewHolder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // A null parent throws NullPointerException here; viewType is ignored because every row
        // uses the same layout.
        return createHolder(parent!!, viewType)
    }

    /**
     * Because holders are recycled, every view and both click listeners are set again on each
     * bind, so nothing from the previously shown entry survives.
     */
    fun bindHolder(holder: AdvanceOrderViewHolder, position: Int) {

        val bean = dataList[position]
        val orderName = bean.orderName
        val orderPhone = bean.orderPhone
        val address = bean.address
        val area = bean.area
        // The raw houseType code is turned into display text by ViewUtils before it is shown.
        val houseType = ViewUtils.getHouseTypeName(bean.houseType)
        val headerImgUrl = bean.avatarImageUrl
        val id = bean.id


        ViewUtils.setBold(holder.addressView, holder.userNameView)
        holder.userNameView.text = orderName
        // Appends a fixed unit suffix to the raw area text.
        holder.areaView.text = area + "平米"
        holder.addressView.text = address
        holder.userPhoneView.text = orderPhone
        holder.houseTypeView.text = houseType
        holder.userNameView.setOnClickListener {
            Toast.makeText(context, "名字", Toast.LENGTH_SHORT).show()
        }
        GlideUtil.display(context, headerImgUrl, holder.avatarView)

        //通过
        holder.yesButton.setOnClickListener {
            // The id captured here belongs to the entry bound at this moment, so a recycled holder
            // reports the row it currently shows.
            onAgreeClickListener.onAgreeClick(id)
        }
        //拒绝
        holder.noButton.setOnClickListener {
            onCancelClickListener.onCancelClick(id)
        }


    }

    fun createHolder(parent: ViewGroup, viewType: Int): AdvanceOrderViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed so the
        // layout's own params apply.
        val view = inflater.inflate(R.layout.item_recommendfitment_listview, parent, false)
        return AdvanceOrderViewHolder(view)
    }

    fun setDataList(datalist: List<AdvanceOrderBean.DataBean>) {
        this.dataList = datalist
        // Rebinds every visible row rather than animating single-item changes.
        notifyDataSetChanged()
    }

    //-----viewholder
    class AdvanceOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: CircularImageView = view.findViewById(R.id.id_me_header)
        val userNameView: TextView = view.findViewById(R.id.id_user_name)
        val userPhoneView: TextView = view.findViewById(R.id.id_user_phone)
        private val statusView: TextView = view.findViewById(R.id.id_status)
        val addressView: TextView = view.findViewById(R.id.id_user_address)
        val areaView: TextView = view.findViewById(R.id.id_area)
        val houseTypeView: TextView = view.findViewById(R.id.id_house_type)
        val noButton: Button = view.findViewById(R.id.id_no_button)
        val yesButton: Button = view.findViewById(R.id.id_yes_button)
    }

}
