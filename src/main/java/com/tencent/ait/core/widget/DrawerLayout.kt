/*
 * Implements a right-side drawer: a sliding "behavior" view fills the screen width left over by a
 * scrim strip on the start side, and this layout's own background is a scrim ColorDrawable whose
 * alpha tracks how far the behavior view is open. Styled attributes set the strip size, color,
 * start state and which child slides. onFinishInflate sizes both views and places the drawer open
 * or shut. Touches go through onInterceptTouchEvent and onTouchEvent, which drag by translationX
 * and then settle into expand or collapse with a short ViewPropertyAnimator run. SavedState
 * carries the flags across recreation.
 */
package com.tencent.ait.core.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout

import com.tencent.ait.core.R

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.backgroundDrawable

class DrawerLayout : FrameLayout {

    /**
     * Tapping the scrim strip collapses the drawer; setScrimCancellable adds or removes this
     * listener.
     */
    private val mOutsideTouchListener by lazy { View.OnClickListener { collapse() } }
    /**
     * First read in onFinishInflate, after readAttributes, so it takes the styled color rather
     * than the default.
     */
    private val mColorDrawable by lazy { ColorDrawable(scrimColor) }

    private var scrimCancellable: Boolean = true
    private var scrimColor = 0x4F000000
    /**
     * Default strip is 17% of the screen width, e.g. 1080 px gives 183 px; readAttributes may
     * replace it.
     */
    private var scrimSize: Int = (getScreenWidth() * 0.17f).toInt()
    /**
     * 1 means start expanded; any other value, including the default -1, starts collapsed.
     */
    private var state = -1
    private var behaviorViewId: Int = -1

    private val mScrimView: View by lazy {
        View(context).apply {
            layoutParams = LayoutParams(scrimSize, matchParent).apply { gravity = Gravity.START }
            id = R.id.dl_scrim_view
        }
    }
    /**
     * With no id attribute this takes child 1, which is the first inflated child because
     * onFinishInflate puts the scrim at index 0 before this is first read.
     */
    private val mBehaviorView: View by lazy {
        if (behaviorViewId != -1)
            findViewById<View>(behaviorViewId)
        else
            getChildAt(1)
    }

    val mSlop: Int by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    /**
     * Set by applyLayout as screen width minus scrimSize; a translationX of this value moves the
     * drawer fully off its resting place, 0 shows it fully.
     */
    private var behaviorWidth: Int = 0
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    private var expanded = false
    private var locked = false

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DrawerLayout)
        scrimCancellable = array.getBoolean(R.styleable.DrawerLayout_dl_scrim_cancellable, true)
        scrimColor = array.getColor(R.styleable.DrawerLayout_dl_scrim_color, 0x4F000000)
        // A fraction such as 25% gives 0.25 × screen width, e.g. 270 px on a 1080 px screen.
        if (array.hasValue(R.styleable.DrawerLayout_dl_scrim_size)) {
            val tv = TypedValue()
            if (array.getValue(R.styleable.DrawerLayout_dl_scrim_size, tv)) {
                // Either an absolute dimension or a fraction of the screen width
                scrimSize = if (tv.type == TypedValue.TYPE_DIMENSION) {
                    tv.getDimension(context.resources.displayMetrics).toInt()
                } else {
                    (tv.getFraction(1f, 1f) * getScreenWidth()).toInt()
                }
            }
        }
        state = array.getInt(R.styleable.DrawerLayout_dl_state, -1)
        behaviorViewId = array.getResourceId(R.styleable.DrawerLayout_dl_behavior_view_id, -1)
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundDrawable = mColorDrawable
        // The scrim goes in at index 0, so it is drawn under the behavior view.
        addView(mScrimView, 0)
        applyLayout()
        expanded = state == 1
        // Only the start position is set; the scrim alpha and visibility were already set by
        // applyLayout from the same state.
        mBehaviorView.translationX = if (expanded) 0f else behaviorWidth.toFloat()
        setScrimCancellable(scrimCancellable)
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setExpanded(isExpand: Boolean) {
        if (isExpand) {
            expand()
        } else {
            collapse()
        }
    }

    fun setScrimCancellable(isEnable: Boolean) {
        scrimCancellable = isEnable
        if (isEnable) {
            mScrimView.isClickable = true
            mScrimView.setOnClickListener(mOutsideTouchListener)
        } else {
            mScrimView.setOnClickListener(null)
            mScrimView.isClickable = false
        }
    }

    fun setScrimSize(scrimSize: Int) {
        this.scrimSize = scrimSize
        applyLayout()
    }

    fun setScrimSize(percent: Float) {
        this.scrimSize = (getScreenWidth() * percent).toInt()
        applyLayout()
    }

    fun setScrimColor(color: Int) {
        this.mColorDrawable.color = color
    }

    /**
     * Only while open and unlocked: a move that is mostly horizontal and longer than the touch
     * slop takes the gesture from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!expanded || locked) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x
                lastTouchY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - lastTouchX
                val dy = ev.y - lastTouchY
                if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy)) return true
                // The slop is measured against the initial down position.
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!expanded || locked) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x
                lastTouchY = ev.y
                // Stops any running expand or collapse so the drag starts from where the drawer
                // now is.
                cancelAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                // Each move applies only the delta since the previous event, because lastTouchX is
                // advanced right after.
                dragBy(ev.x - lastTouchX)
                lastTouchX = ev.x
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Ending or cancelling the gesture always ends in an expand or collapse animation.
                settle()
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops an animation whose update listener would otherwise keep changing the scrim alpha.
        cancelAnimation()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val ss = super.onSaveInstanceState()
        return SavedState(ss, scrimCancellable, scrimColor, scrimSize, state, behaviorViewId, behaviorWidth, expanded, locked)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The drawer is placed directly, with no animation, using the behaviorWidth that
        // applyLayout computed during inflation.
        val ss = state as SavedState
        scrimCancellable = ss.isCancellable
        scrimColor = ss.scrimColor
        scrimSize = ss.scrimSize
        this.state = ss.state
        behaviorViewId = ss.behaviorViewId
        expanded = ss.isShowing
        locked = ss.isLocked

        if (expanded) {
            mBehaviorView.translationX = 0f
            setScrimColorAlpha(1f)
            mScrimView.visibility = View.VISIBLE
        } else {
            mBehaviorView.translationX = behaviorWidth.toFloat()
            setScrimColorAlpha(0f)
            mScrimView.visibility = View.GONE
        }
        super.onRestoreInstanceState(ss.superState)
    }

    /**
     * Reapplied whenever scrimSize changes so the strip and behavior view widths always add up to
     * the screen width.
     */
    private fun applyLayout() {
        if (state == 1) {
            mScrimView.visibility = View.VISIBLE
            mColorDrawable.alpha = 255
        } else {
            mScrimView.visibility = View.GONE
            mColorDrawable.alpha = 0
        }
        val scrimParams = mScrimView.layoutParams
        scrimParams.width = scrimSize
        mScrimView.layoutParams = scrimParams

        // The behavior view fills the screen width not taken by the scrim, anchored to the end
        (mBehaviorView.layoutParams as FrameLayout.LayoutParams).apply {
            // E.g. 1080 px screen with a 183 px strip gives a 897 px drawer.
            behaviorWidth = (getScreenWidth() - scrimSize)
            width = behaviorWidth
            gravity = Gravity.END
            mBehaviorView.layoutParams = this
        }
    }

    private fun getScreenWidth(): Int {
        // Falls back to the display metrics width when no WindowManager is returned.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            val point = Point()
            windowManager.defaultDisplay.getSize(point)
            return point.x
        }
        return resources.displayMetrics.widthPixels
    }

    /**
     * Clamps the position to 0..behaviorWidth, then sets alpha to 1 - t/behaviorWidth; e.g. t =
     * 448 of 897 gives alpha about 0.5, so 127 of 255.
     */
    private fun dragBy(delta: Float) {
        var newTranslationX = mBehaviorView.translationX + delta
        when {
            newTranslationX < 0 -> newTranslationX = 0f
            newTranslationX > behaviorWidth -> newTranslationX = behaviorWidth.toFloat()
        }
        mBehaviorView.translationX = newTranslationX
        setScrimColorAlpha(1 - mBehaviorView.translationX / behaviorWidth)
    }

    // Collapses once dragged more than 20% of the behavior width, otherwise snaps back open
    private fun settle() {
        if (mBehaviorView.translationX > behaviorWidth * 0.2f) {
            collapse()
        } else {
            expand()
        }
    }

    private fun collapse() {
        val transX = mBehaviorView.translationX
        // Duration scales with the distance left: 897 px wide at t = 200 gives (697 × 200 / 897) ≈
        // 155 ms; a full close takes 200 ms.
        val duration = ((behaviorWidth - transX) * 200f / behaviorWidth).toLong()
        mBehaviorView.animate()
                .translationX(behaviorWidth.toFloat())
                .setDuration(duration)
                .setUpdateListener { setScrimColorAlpha(1 - mBehaviorView.translationX / behaviorWidth) }
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        mScrimView.visibility = View.GONE
                    }
                })
                .start()
        // The flag changes at once, so touches stop being handled as soon as a collapse starts,
        // not when it ends.
        expanded = false
    }

    private fun expand() {
        val transX = mBehaviorView.translationX
        // Simplifies to t × 200 / behaviorWidth, so at t = 200 of 897 the return takes about 44
        // ms.
        val duration = ((1 - ((behaviorWidth - transX) / behaviorWidth)) * 200f).toLong()
        mBehaviorView.animate()
                .translationX(0f)
                .setDuration(duration)
                .setUpdateListener { setScrimColorAlpha(1 - mBehaviorView.translationX / behaviorWidth) }
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        mScrimView.visibility = View.VISIBLE
                    }
                })
                .start()
        // Set before the animation ends, so a new gesture can already interrupt the opening run.
        expanded = true
    }

    private fun setScrimColorAlpha(value: Float) {
        // 0..1 maps to 0..255 and truncates, e.g. 0.5 gives 127.
        mColorDrawable.alpha = (255 * value).toInt()
    }

    private fun cancelAnimation() {
        mBehaviorView.animate().cancel()
    }

    /**
     * Holds every field of the layout; the Parcel order in the constructor below must mirror
     * writeToParcel exactly, with booleans stored as 1 or 0.
     */
    class SavedState(private val superParcelable: Parcelable?,
                     val isCancellable: Boolean,
                     val scrimColor: Int,
                     val scrimSize: Int,
                     val state: Int,
                     val behaviorViewId: Int,
                     val behaviorWidth: Int,
                     val isShowing: Boolean,
                     val isLocked: Boolean) : View.BaseSavedState(superParcelable), Parcelable {

        constructor(source: Parcel) : this(
                source.readParcelable(null),
                source.readInt() == 1,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt() == 1,
                source.readInt() == 1
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(superParcelable, flags)
            dest.writeInt(if (isCancellable) 1 else 0)
            dest.writeInt(scrimColor)
            dest.writeInt(scrimSize)
            dest.writeInt(state)
            dest.writeInt(behaviorViewId)
            dest.writeInt(behaviorWidth)
            dest.writeInt(if (isShowing) 1 else 0)
            dest.writeInt(if (isLocked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The static CREATOR field is the Parcelable convention by which the framework rebuilds
         * the state from a Parcel.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
