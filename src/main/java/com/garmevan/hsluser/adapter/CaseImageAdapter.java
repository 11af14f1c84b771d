/*
 * Shows up to four case images in a RecyclerView, followed by an add tile while fewer than four
 * paths are held. getItemCount decides how many tiles exist. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, and bindHolder chooses per tile
 * between the add button and an image with its delete button. Every click goes to the
 * SelectionListener given through setListener. The path list is kept by reference, so changes to
 * the caller's list appear once the adapter is notified.
 */
package com.garmevan.hsluser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.callback.SelectionListener;
import com.garmevan.hsluser.util.GlideUtil;

import java.util.List;

public class CaseImageAdapter extends RecyclerView.Adapter {

    /**
     * Paths of the images to show; read on every count and bind, never modified here.
     */
    private List<String> imagePaths;
    private Context context;
    //最多添加4张
    private int maxCount = 4;

    public CaseImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.imagePaths = list;
    }

    public CaseImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_case_content, parent, false);
        return new CaseImageHolder(view);
    }

    /**
     * All three views are hidden first because holders are recycled. For example, 2 paths give a
     * count of 3: positions 0 and 1 show images and position 2 shows the add button.
     */
    public void bindHolder(CaseImageHolder holder, final int position) {
        holder.addBtn.setVisibility(View.GONE);
        holder.deleteBtn.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        //未满时最后一项显示添加按钮，其余项显示图片
        if (imagePaths.size() < maxCount && (position == getItemCount() - 1)) {
            holder.addBtn.setVisibility(View.VISIBLE);
        } else if (imagePaths.size() >= maxCount || getItemCount() > 1) {
            holder.addBtn.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteBtn.setVisibility(View.VISIBLE);
            GlideUtil.display(context, imagePaths.get(position), holder.imageView);
        }

        // Position is captured at bind time, so onImageClick and onDelete report the index the
        // tile had when it was last bound.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick();
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(position);
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(position);
            }
        });
    }

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        // Example: 3 paths give 4 tiles (three images plus add), while 4 paths give exactly 4
        // image tiles and no add tile.
        if (imagePaths.size() < maxCount) {
            return imagePaths.size() + 1;
        } else {
            return maxCount;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CaseImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class CaseImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        Button deleteBtn;

        Button addBtn;

        public CaseImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.id_image_view);
            deleteBtn = itemView.findViewById(R.id.imageView_delete);
            addBtn = itemView.findViewById(R.id.add_image);
        }

    }

}
