package com.calradex.arch.thirdparty.layout.viewer.callback

/**
 * The page callback under the name some callers give it.
 */
typealias ImageViewerCallback = ImagePageCallback
