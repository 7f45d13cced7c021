// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): constant.RefreshState.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
