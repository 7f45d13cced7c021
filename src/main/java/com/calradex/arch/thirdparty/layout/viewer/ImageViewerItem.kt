package com.calradex.arch.thirdparty.layout.viewer

/**
 * Frame, in window coordinates, of the view a picture opens from and closes back to, and the
 * picture's own size once it has loaded (0 while unknown).
 */
class ImageViewerItem {
    var x = 0
    var y = 0
    var width = 0
    var height = 0
    var imageWidth = 0
    var imageHeight = 0
}
