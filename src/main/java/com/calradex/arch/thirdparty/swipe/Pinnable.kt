/*
 * Items whose pinned flag the swipe actions read and flip.
 */
package com.calradex.arch.thirdparty.swipe

interface Pinnable {
    var isPinned: Boolean
}
