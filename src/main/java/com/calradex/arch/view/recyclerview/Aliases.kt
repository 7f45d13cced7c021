package com.calradex.arch.view.recyclerview

// Description: 调用方对本包 footer、空状态、错误视图接口所用的其他名字，及 footer 状态的 setter 调用形式

typealias ILoadMoreFooterView = LoadMoreFooter

typealias LoadMoreView = LoadMoreFooter

typealias IEmptyView = EmptyStateView

typealias IErrorView = Retryable

fun LoadMoreFooter.setStatus(status: Status) {
    this.status = status
}
