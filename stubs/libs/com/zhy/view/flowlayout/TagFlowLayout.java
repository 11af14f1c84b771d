// Stand-in for zhy flowlayout's TagFlowLayout (not served by any registry): a FlowLayout of the
// adapter's tag views. A click on a tag selects that tag alone and reports it to the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            LayoutParams lp = tagView.getLayoutParams();
            if (lp == null) {
                MarginLayoutParams mlp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mlp.setMargins(margin, margin, margin, margin);
                lp = mlp;
            } else if (!(lp instanceof MarginLayoutParams)) {
                lp = new MarginLayoutParams(lp);
            }
            // A click always selects the clicked tag alone and reports a one-element set, and a
            // second click on the same tag leaves it selected. By default the library instead
            // toggles a tag on each click and lets several tags be selected at once.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(getChildAt(j) == tagView);
                    }
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(Collections.singleton(position));
                    }
                }
            });
            addView(tagView, lp);
        }
    }
}
