// Stand-in for Google flexbox-layout 1.0.0 (com.google.android.flexbox.FlexboxLayoutManager): a vertically
// scrolling RecyclerView layout manager that places items left to right in rows, wrapping to a new row when
// the next item does not fit (any other flexWrap keeps every item on one row).
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private final int flexWrap;
    private final ArrayList<Rect> rects = new ArrayList<>();
    private final SparseArray<View> measured = new SparseArray<>();
    private int offset, x, y, rowHeight;

    /**
     * The flexDirection argument is ignored, so items always run left to right in rows, whereas
     * the library also lays them out in columns or in reverse.
     */
    public FlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        this.flexWrap = flexWrap;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Plain RecyclerView params carry no flex attributes such as flexGrow or flexBasisPercent,
        // unlike the library's own LayoutParams.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        rects.clear();
        x = getPaddingLeft();
        y = getPaddingTop();
        rowHeight = 0;
        fill(recycler, state, 0);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        return fill(recycler, state, dy);
    }

    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state, int dy) {
        int count = state.getItemCount();
        int wanted = offset + dy;
        while (rects.size() < count && y <= wanted + getHeight()) measureNext(recycler);
        int max = rects.size() == count ? Math.max(0, y + rowHeight + getPaddingBottom() - getHeight()) : Integer.MAX_VALUE;
        int target = Math.max(0, Math.min(wanted, max));
        int consumed = target - offset;
        offset = target;
        for (int i = 0; i < rects.size(); i++) {
            Rect r = rects.get(i);
            if (r.bottom - offset <= 0 || r.top - offset >= getHeight()) continue;
            View view = measured.get(i);
            measured.remove(i);
            if (view == null) {
                view = recycler.getViewForPosition(i);
                measureChildWithMargins(view, 0, 0);
            }
            addView(view);
            layoutDecoratedWithMargins(view, r.left, r.top - offset, r.right, r.bottom - offset);
        }
        for (int i = 0; i < measured.size(); i++) recycler.recycleView(measured.valueAt(i));
        measured.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) recycler.recycleView(holder.itemView);
        return consumed;
    }

    private void measureNext(RecyclerView.Recycler recycler) {
        int position = rects.size();
        View view = recycler.getViewForPosition(position);
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
        // Only WRAP starts a new row here; the library also wraps under WRAP_REVERSE.
        if (flexWrap == FlexWrap.WRAP && x + w > getWidth() - getPaddingRight() && x > getPaddingLeft()) {
            x = getPaddingLeft();
            y += rowHeight;
            rowHeight = 0;
        }
        rects.add(new Rect(x, y, x + w, y + h));
        x += w;
        rowHeight = Math.max(rowHeight, h);
        measured.put(position, view);
    }
}
