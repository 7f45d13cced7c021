/*
 * Shows a list of strings one at a time and switches between them on a timer with a vertical
 * slide-and-fade. Two stacked text views share the work: displayView holds the visible word, and
 * fakeView holds the next word one text height below, hidden. Each tick of scrollRunnable first
 * calls showNextWord, which advances currentIndex, fills both views and schedules the next tick.
 * It then calls startFlipAnimation, which slides fakeView into place. When the animation ends,
 * showCurrentWord copies the new word into displayView and resets both views, so the swap is not
 * visible. The loop continues only while the list holds two or more words.
 */
package com.tencent.ait.core.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.calradex.arch.utils.DensityUtils
import com.tencent.ait.core.R

/**
 * 文本跑马灯视图
 * 采用XML配置项:
 *    ml_default_text : 默认的文本内容;
 *    ml_text_color : 字体颜色;
 *    ml_text_size : 字体尺寸;
 *    ml_marquee_duration : 单个Item文字切换动画的时间;
 *    ml_marquee_interval : 文字切换动画的间隔;
 */
class MarqueeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var displayView: TextView
    private lateinit var fakeView: TextView

    private var textColor: Int = Color.LTGRAY
    private var textSize: Int = DensityUtils.dpToPx(12)
    private var defaultText: String? = null
    private var words: List<String>? = null
    /**
     * The delay between flip starts includes the flip itself, so the default gives 300 + 3000 =
     * 3300 ms.
     */
    private var marqueeDelay: Long = 3000 + 300L
    private var flipDuration: Long = 300L

    /**
     * This is the slide distance in pixels. onMeasure overwrites it with displayView's measured
     * height.
     */
    private var textHeight: Int = 109

    private var animator: ValueAnimator? = null

    /**
     * -1 means no word has been chosen yet. showNextWord then starts from index 0.
     */
    private var currentIndex = -1

    init {
        readAttributes(context, attrs)
        initChildViews()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.core_marquee_layout, this, true)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MarqueeLayout)

            // Without this check defaultText stays null when the attribute is absent, so the text
            // from the layout is kept.
            if (typedArray.hasValue(R.styleable.MarqueeLayout_ml_default_text)) {
                defaultText = typedArray.getString(R.styleable.MarqueeLayout_ml_default_text) ?: ""
            }
            textColor = typedArray.getColor(R.styleable.MarqueeLayout_ml_text_color, Color.parseColor("#848E98"))
            textSize = typedArray.getDimensionPixelSize(R.styleable.MarqueeLayout_ml_text_size, DensityUtils.dpToPx(12))
            flipDuration = typedArray.getInt(R.styleable.MarqueeLayout_ml_marquee_duration, 300).toLong()
            marqueeDelay = flipDuration + typedArray.getInt(R.styleable.MarqueeLayout_ml_marquee_interval, 3000).toLong()
            typedArray.recycle()
        }
    }

    private fun initChildViews() {
        // A background set in XML or by a style is left in place.
        if (background == null) {
            setBackgroundResource(R.drawable.core_marquee_layout_background)
        }

        displayView = findViewById(R.id.ml_tv_display)
        fakeView = findViewById(R.id.ml_tv_fake)

        displayView.setTextColor(textColor)
        fakeView.setTextColor(textColor)

        displayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        fakeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        if (null != defaultText) {
            displayView.text = defaultText
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(displayView, widthMeasureSpec, heightMeasureSpec)
        // Each measure pass takes the height again, and resetViews moves fakeView to match it.
        this.textHeight = displayView.measuredHeight
        resetViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancel comes before the listeners are removed, so the end listener can still run
        // showCurrentWord and restore the views.
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        removeCallbacks(scrollRunnable)
    }

    /**
     * 开始播放
     */
    fun startMarquee() {
        // The first tick waits one marqueeDelay. This call does not remove a tick that is already
        // posted.
        postDelayed(scrollRunnable, marqueeDelay)
    }

    /**
     * 停止跑马灯
     */
    fun stopMarquee() {
        removeCallbacks(scrollRunnable)
    }

    private var marqueeListener: ((Int, String) -> Unit)? = null

    /**
     * 设置切换到下个词汇时的监听
     */
    fun setMarqueeListener(block: (Int, String) -> Unit) {
        this.marqueeListener = block
    }

    fun setWords(words: Array<String>) {
        setWords(words.asList())
    }

    fun setWords(words: List<String>, withAnimation: Boolean = false) {
        // 如果一样,没必要更新,直接返回
        if (words == this.words) return
        // Copying the list keeps the caller's later changes out of the rotation.
        this.words = ArrayList(words)
        if (withAnimation) {
            // This advances and flips right away instead of waiting one delay.
            scrollRunnable.run()
        } else {
            showNextWord()
        }
    }

    fun getWord() = displayView.text.toString()

    /**
     * 获取当前词汇的位置
     */
    fun getWordPosition() = currentIndex

    /**
     * 设置当前词汇的位置
     */
    fun setWordPosition(position: Int) {
        words?.run {
            currentIndex = if (currentIndex == -1) {
                0
            } else {
                // After the first call, the position wraps around the list. With 3 words, position
                // 4 gives index 1 and the next word at index 2.
                position % this.size
            }
            var nextIndex = currentIndex
            nextIndex = if (currentIndex != -1) ((nextIndex + 1) % size) else 0
            displayView.text = get(currentIndex)
            fakeView.text = get(nextIndex)
        }
    }

    /**
     * 展示下个词汇
     */
    private fun showNextWord() {
        words?.run {
            // 大于1个才轮播, 否则显示一个
            if (this.size < 2) {
                displayView.text = firstOrNull()
                fakeView.text = null
            } else {
                // 下个Index
                var nextIndex = if (currentIndex == -1) 0 // 第1次, 直接使用0
                else (currentIndex + 1)
                // The index wraps. With 3 words and currentIndex 2, the next index is 0.
                nextIndex %= size
                // When currentIndex is -1, or is left over from a longer list, displayView keeps
                // its old text. Only fakeView is filled.
                if (currentIndex in indices) {
                    displayView.text = get(currentIndex)
                }
                fakeView.text = get(nextIndex)

                // Removing the pending tick before posting keeps only one tick queued.
                removeCallbacks(scrollRunnable)
                postDelayed(scrollRunnable, marqueeDelay)

                // With two or more words the index always changes here, so the listener fires once
                // per advance.
                if (currentIndex != nextIndex) {
                    marqueeListener?.invoke(nextIndex, get(nextIndex))
                }

                currentIndex = nextIndex
            }
        } ?: (removeCallbacks(scrollRunnable))
    }

    private fun startFlipAnimation() {
        words?.takeIf { it.size >= 2 }?.run {
            // 取消上一个动画
            animator?.cancel()

            animator = ValueAnimator.ofInt(0, 1).setDuration(flipDuration)
            animator?.interpolator = AccelerateDecelerateInterpolator()
            animator?.addUpdateListener(updateListener)
            animator?.addListener(animatorListener)
            animator?.start()
        }
    }

    private val scrollRunnable = Runnable {
        showNextWord()
        startFlipAnimation()
    }

    /**
     * 动画值更新函数
     */
    private fun updateFlipFrame(animator: ValueAnimator) {
        val progress: Float = animator.animatedFraction

        // With a textHeight of 40 and progress 0.5, displayView is at -20 with alpha 0.5. fakeView
        // is at 20 with alpha 0.5.
        displayView.translationY = -progress * textHeight
        displayView.alpha = 1 - progress
        fakeView.translationY = textHeight - progress * textHeight
        fakeView.alpha = progress
    }

    /**
     * 显示当前的词汇
     */
    private fun showCurrentWord() {
        words?.run {
            if (currentIndex < size) {
                // currentIndex now points at the word fakeView showed, so displayView takes over
                // that word before fakeView is hidden again.
                displayView.text = get(currentIndex)
            }
        }
        resetViews()
    }

    private fun resetViews() {
        displayView.translationY = 0f
        displayView.alpha = 1f
        fakeView.translationY = textHeight.toFloat()
        fakeView.alpha = 0f
    }

    private val updateListener = ValueAnimator.AnimatorUpdateListener(::updateFlipFrame)

    private val animatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) { showCurrentWord() }
    }

}
