package com.calradex.arch.thirdparty.layout.viewer

/**
 * The image loader under the name some callers give it.
 */
typealias ImageViewerCallback<T> = ImageViewerLoader<T>
