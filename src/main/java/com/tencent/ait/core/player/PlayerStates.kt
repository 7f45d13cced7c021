// The UI states of the player's controller view (PlayerControlView.getUIState / setUIState).
package com.tencent.ait.core.player

/**
 * Plain Int states; ControllerView.updateUi shows and hides its layouts by them.
 */
object PlayerStates {
    fun idle() = 0

    fun preparing() = 1

    fun prepared() = 2

    fun normalMode() = 3

    fun miniMode() = 4

    fun paused() = 5

    fun error() = 6

    fun trafficWarning() = 7
}
