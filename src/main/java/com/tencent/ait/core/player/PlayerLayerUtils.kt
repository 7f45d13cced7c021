// The list fragments' name for SharePanel, the share layer over a player's activity, with its callbacks.
package com.tencent.ait.core.player

import android.app.Activity

class PlayerLayerUtils(activity: Activity) : SharePanel(activity) {

    interface ShareCallback : SharePanel.ShareCallback

    /**
     * The same callback under another version's name.
     */
    interface Callback : ShareCallback
}
