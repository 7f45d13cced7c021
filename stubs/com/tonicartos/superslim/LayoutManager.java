// Stand-in for SuperSLiM 0.4 (com.tonicartos.superslim.LayoutManager): a vertical RecyclerView layout manager
// for sections. A section starts at the item whose first position is its own; it is a list (LinearSLM) or a
// grid (GridSLM); a header item takes a full row and, with the sticky bit (16) in headerDisplay, stays pinned
// at the top while its section scrolls under it.
package com.tonicartos.superslim;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

/**
 * Unlike SuperSLiM, only the sticky bit of headerDisplay is read here; every header is laid out
 * inline across the full width, so the start, end and overlay header flags have no effect.
 */
public class LayoutManager extends RecyclerView.LayoutManager {
    private static final int HEADER_STICKY = 16;
    private final ArrayList<Rect> rects = new ArrayList<>();
    private final ArrayList<Integer> widthUsed = new ArrayList<>();
    private final SparseIntArray headers = new SparseIntArray();
    private final SparseArray<View> measured = new SparseArray<>();
    private int offset, pendingPosition = RecyclerView.NO_POSITION;
    private int y, column, columns, rowHeight;
    private boolean grid;

    /**
     * The context is ignored; SuperSLiM's constructor registers its list and grid section managers
     * and accepts more through addSlm, while here only those two layouts exist, built into
     * measureNext.
     */
    public LayoutManager(Context context) {}

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public boolean isHeader;
        public int headerDisplay;
        int slm = LinearSLM.ID;
        int firstPosition = RecyclerView.NO_POSITION;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) other;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                setMarginStart(m.getMarginStart());
                setMarginEnd(m.getMarginEnd());
            }
            if (other instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) other;
                isHeader = lp.isHeader;
                headerDisplay = lp.headerDisplay;
                slm = lp.slm;
                firstPosition = lp.firstPosition;
            }
        }

        public void setSlm(int id) {
            slm = id;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new GridSLM.LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * SuperSLiM's findFirstVisibleItemPosition and the other position finders are absent from this
     * stub.
     */
    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * SuperSLiM scrolls smoothly to the position, while this stub jumps there at once through
     * scrollToPosition.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollToPosition(position);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        rects.clear();
        widthUsed.clear();
        headers.clear();
        y = getPaddingTop();
        column = rowHeight = 0;
        columns = 1;
        grid = false;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            int target = Math.min(pendingPosition, state.getItemCount() - 1);
            while (rects.size() <= target) measureNext(recycler);
            if (target >= 0) offset = rects.get(target).top - getPaddingTop();
            pendingPosition = RecyclerView.NO_POSITION;
        }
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
        int bottom = y + (column > 0 ? rowHeight : 0) + getPaddingBottom();
        int max = rects.size() == count ? Math.max(0, bottom - getHeight()) : Integer.MAX_VALUE;
        int target = Math.max(0, Math.min(wanted, max));
        int consumed = target - offset;
        offset = target;

        int sticky = -1;
        for (int i = 0; i < headers.size() && rects.get(headers.keyAt(i)).top - offset <= getPaddingTop(); i++) {
            sticky = headers.keyAt(i);
        }
        if (sticky >= 0 && (headers.get(sticky) & HEADER_STICKY) == 0) sticky = -1;
        for (int i = 0; i < rects.size(); i++) {
            Rect r = rects.get(i);
            if (i != sticky && r.bottom - offset > 0 && r.top - offset < getHeight()) place(recycler, i, r.top - offset);
        }
        if (sticky >= 0) {
            int top = getPaddingTop();
            int next = headers.indexOfKey(sticky) + 1;
            if (next < headers.size()) {
                top = Math.min(top, rects.get(headers.keyAt(next)).top - offset - rects.get(sticky).height());
            }
            place(recycler, sticky, top);
        }
        for (int i = 0; i < measured.size(); i++) recycler.recycleView(measured.valueAt(i));
        measured.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) recycler.recycleView(holder.itemView);
        return consumed;
    }

    private void place(RecyclerView.Recycler recycler, int position, int top) {
        View view = measured.get(position);
        measured.remove(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            measureChildWithMargins(view, widthUsed.get(position), 0);
        }
        addView(view);
        Rect r = rects.get(position);
        layoutDecoratedWithMargins(view, r.left, top, r.right, top + r.height());
    }

    private void newRow() {
        if (column > 0) y += rowHeight;
        column = rowHeight = 0;
    }

    private void measureNext(RecyclerView.Recycler recycler) {
        int position = rects.size();
        View view = recycler.getViewForPosition(position);
        LayoutParams lp = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams() : null;
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean header = lp != null && lp.isHeader;
        if (lp != null && (header || lp.firstPosition == position)) {
            newRow();
            grid = lp.slm == GridSLM.ID;
            columns = 1;
            if (grid && lp instanceof GridSLM.LayoutParams) {
                GridSLM.LayoutParams g = (GridSLM.LayoutParams) lp;
                if (g.numColumns > 0) columns = g.numColumns;
                else if (g.columnWidth > 0) columns = Math.max(1, available / g.columnWidth);
            }
            if (header) headers.put(position, lp.headerDisplay);
        }
        boolean cell = grid && !header;
        int used = cell ? available - available / columns : 0;
        measureChildWithMargins(view, used, 0);
        RecyclerView.LayoutParams m = (RecyclerView.LayoutParams) view.getLayoutParams();
        int w = getDecoratedMeasuredWidth(view) + m.leftMargin + m.rightMargin;
        int h = getDecoratedMeasuredHeight(view) + m.topMargin + m.bottomMargin;
        int left = getPaddingLeft();
        if (cell) {
            if (column >= columns) newRow();
            left += column * (available / columns);
            column++;
            rowHeight = Math.max(rowHeight, h);
            rects.add(new Rect(left, y, left + w, y + h));
        } else {
            newRow();
            rects.add(new Rect(left, y, left + w, y + h));
            y += h;
        }
        widthUsed.add(used);
        measured.put(position, view);
    }
}
