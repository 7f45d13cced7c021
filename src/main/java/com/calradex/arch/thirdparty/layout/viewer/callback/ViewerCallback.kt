package com.calradex.arch.thirdparty.layout.viewer.callback

/**
 * The state callback under the name some callers give it.
 */
typealias ViewerCallback = PreviewCallback
