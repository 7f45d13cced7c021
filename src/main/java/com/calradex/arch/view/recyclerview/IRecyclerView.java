/*
 * A RecyclerView that swaps its rows for a single status placeholder while loading, failed or
 * empty, and adds a load-more footer in the normal state. The constructor inflates the optional
 * loading, error and empty layouts into one FrameLayout and builds the footer. setIAdapter wraps
 * the caller's adapter in a WrapperAdapter, which reads the status and the load-more flag from
 * this view to decide its rows. A status or flag change that can alter the rows ends in
 * notifyDataSetChanged so the wrapper recounts. Scrolling posts a check that calls the
 * OnLoadMoreListener once the footer is laid out as the last row and idle.
 */
package com.calradex.arch.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calradex.arch.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Description: 带加载中/出错/空状态视图和加载更多 footer 的 RecyclerView，footer 空闲地显示出来时回调 {@link OnLoadMoreListener}；
 * status 0 正常、1 加载中、2 出错、3 空
 */
public class IRecyclerView extends RecyclerView implements Retryable {
    /**
     * A value outside these four hides every status view and still counts as not normal, so the
     * wrapper then shows only an empty placeholder.
     */
    private static final int NORMAL = 0, LOADING = 1, ERROR = 2, EMPTY = 3;

    /**
     * Package-visible because WrapperAdapter uses these two views as the item views of its own
     * rows.
     */
    final FrameLayout statusView;
    final View footerView;
    private final View loadingView, errorView, emptyView;
    private final Runnable loadMoreCheck = this::loadMoreIfReady;
    private Adapter iAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private int status = NORMAL;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new FrameLayout(context);
        // RecyclerView.LayoutParams, because the placeholder is laid out as a list item.
        statusView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IRecyclerView);
        // A missing attribute gives 0, so that view stays null and its status shows an empty
        // placeholder.
        loadingView = addStatusView(a.getResourceId(R.styleable.IRecyclerView_irv_loadingLayout, 0));
        errorView = addStatusView(a.getResourceId(R.styleable.IRecyclerView_irv_errorLayout, 0));
        emptyView = addStatusView(a.getResourceId(R.styleable.IRecyclerView_irv_emptyLayout, 0));
        int footerLayout = a.getResourceId(R.styleable.IRecyclerView_irv_loadMoreFooterLayout, 0);
        a.recycle();
        if (footerLayout != 0) {
            // statusView is passed only to resolve layout params; the footer is not attached to
            // it.
            footerView = LayoutInflater.from(context).inflate(footerLayout, statusView, false);
        } else {
            footerView = new DefaultLoadMoreFooterView(context);
            footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Each status view starts hidden; setStatus reveals at most one of them.
     */
    private View addStatusView(int layout) {
        if (layout == 0) return null;
        View view = LayoutInflater.from(getContext()).inflate(layout, statusView, false);
        view.setVisibility(GONE);
        statusView.addView(view);
        return view;
    }

    public Adapter getIAdapter() { return iAdapter; }

    /**
     * getIAdapter returns the caller's adapter while RecyclerView itself holds the wrapper; null
     * clears both.
     */
    public void setIAdapter(Adapter adapter) {
        iAdapter = adapter;
        setAdapter(adapter == null ? null : new WrapperAdapter(adapter, this));
    }

    public LoadMoreFooter getLoadMoreFooterView() { return (LoadMoreFooter) footerView; }

    /**
     * These casts need the configured layout roots to implement the interfaces. getErrorView and
     * setRetryListener also need an error layout to be set.
     */
    public Retryable getErrorView() { return (Retryable) errorView; }

    public EmptyStateView getEmptyView() { return (EmptyStateView) emptyView; }

    @Override
    public void setRetryListener(Function1<? super View, Unit> block) { getErrorView().setRetryListener(block); }

    public void setLoadMoreRetryListener(Function1<? super LoadMoreFooter, Unit> block) { getLoadMoreFooterView().setOnRetryListener(block); }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) { onLoadMoreListener = listener; }

    public boolean isLoadMoreEnabled() { return loadMoreEnabled; }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled == enabled) return;
        loadMoreEnabled = enabled;
        // Outside NORMAL the wrapper has one row whatever the flag is, so only the normal list
        // needs recounting.
        if (status == NORMAL && getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    public void setFinal(boolean isFinal) { getLoadMoreFooterView().setStatus(isFinal ? Status.THE_END : Status.IDLE); }

    public void setLoadMoreError() { getLoadMoreFooterView().setStatus(Status.ERROR); }

    public int getStatus() { return status; }

    public void setStatus(int status) {
        // Setting the same status again changes nothing and skips the rebuild.
        if (this.status == status) return;
        this.status = status;
        show(loadingView, LOADING);
        show(errorView, ERROR);
        show(emptyView, EMPTY);
        // The wrapper's count and view types depend on the status, so everything is rebuilt. For
        // example, going from 20 rows to EMPTY leaves one row.
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    private void show(View view, int viewStatus) {
        if (view != null) view.setVisibility(status == viewStatus ? VISIBLE : GONE);
    }

    public void setNormal() { setStatus(NORMAL); }

    public void setLoading() { setStatus(LOADING); }

    public void setError() { setStatus(ERROR); }

    public void setEmpty() { setStatus(EMPTY); }

    public boolean isNormal() { return status == NORMAL; }

    public boolean isRefreshing() { return status == LOADING; }

    /**
     * True while the list can still scroll up, that is, while it is not at its top.
     */
    public boolean canScrollToTop() { return canScrollVertically(-1); }

    /**
     * With a linear manager the item is pinned to the top edge; other managers only scroll it into
     * view.
     */
    public void moveToPosition(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    /**
     * Sizes the single placeholder row, which otherwise fills the list in both directions.
     */
    public void setPlaceHolderSize(int width, int height) {
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        params.width = width;
        params.height = height;
        statusView.setLayoutParams(params);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Removing before posting folds several scroll events in one frame into a single check,
        // run after the pending layout.
        removeCallbacks(loadMoreCheck);
        post(loadMoreCheck);
    }

    private void loadMoreIfReady() {
        LayoutManager layout = getLayoutManager();
        // The footer is the last adapter row only in NORMAL with load more enabled, and
        // findViewByPosition returns it only once it is laid out. Requiring Status.IDLE means a
        // footer set to ERROR or THE_END blocks further calls.
        if (onLoadMoreListener != null && loadMoreEnabled && status == NORMAL && layout != null && getAdapter() != null
                && layout.findViewByPosition(getAdapter().getItemCount() - 1) == footerView
                && getLoadMoreFooterView().getStatus() == Status.IDLE) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
