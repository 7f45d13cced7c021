// The error a picture save ends with when the gallery did not take the picture.
package com.tencent.ait.core.glide

class ImageDownloadException(message: String) : Exception(message)
