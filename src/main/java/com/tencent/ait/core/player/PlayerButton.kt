/*
 * ImageView that switches between two drawables to show the play or pause state. Every constructor
 * centres the icon without scaling and then calls setPausing, so a new button shows the play icon.
 * Callers switch the look with setPlaying and setPausing.
 */
package com.tencent.ait.core.player

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import com.tencent.ait.core.R

internal class PlayerButton : ImageView {
    private var playIcon: Int = R.drawable.core_ic_media_play_center
    private var pauseIcon: Int = R.drawable.core_ic_media_pause_center

    public constructor(context: Context?) : super(context) {
        scaleType = ScaleType.CENTER
        setPausing()
    }

    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER
        setPausing()
    }

    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        scaleType = ImageView.ScaleType.CENTER
        setPausing()
    }

    /**
     * This constructor works only from API 21 up, because the four-argument View constructor
     * exists only from that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        scaleType = ImageView.ScaleType.CENTER
        setPausing()

    }

    /**
     * While playing, the button shows the pause icon so that a tap reads as pausing. setPausing
     * does the reverse and shows the play icon.
     */
    fun setPlaying() {
        setImageResource(pauseIcon)
    }

    fun setPausing() {
        setImageResource(playIcon)
    }
}
