package com.calradex.arch.view.recyclerview

/**
 * Description: 设置内部adapter
 */
interface WrapperAware {
  /**
   * 设置Wrapper
   */
  fun setWrapperAdapter(adapter: WrapperAdapter)
}
