/*
 * Keeps the full text apart from what is displayed and shows it either cut short with an expand
 * label or whole with a collapse label. setTextWithLineWidth stores the text and a pixel line
 * width. refreshText then picks a layout, estimating characters per line as lineWidth divided by
 * textSize. The label, plus an optional icon from DrawableCenterSpan, carries one shared
 * ClickSpan. onTouchEvent dispatches taps on that span itself, and each tap flips expanded and
 * rebuilds the text. getText returns the full text, so code that needs the displayed spans must
 * read super.getText.
 */
package com.calradex.arch.thirdparty.text

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.calradex.arch.thirdparty.R

class ExpandableTextView : AppCompatTextView {

    /**
     * These values are matched against the exttv_mode attribute. Without attributes, mode stays
     * modeWords, but when attributes are read the default becomes modeLines.
     */
    private val modeLines = 1
    private val modeWords = 2

    /**
     * A single character appended after the label so that a DrawableCenterSpan can cover it and
     * draw the icon.
     */
    private val toggleSymbol = "\u203B"

    // 是否可扩展，默认开启
    private var expandable = true

    // 展开的文本，默认展开
    private var expandText: CharSequence = "展开"

    // 收起样式的文本
    private var collapseText: CharSequence = "收起"

    // 展开收起取色
    private var expandTextColor: Int = Color.BLUE

    // expand drawable
    private var expandDrawableId: Int? = null

    // collapse drawable
    private var collapseDrawableId: Int? = null

    // 当前行的宽度
    private var lineWidth :Int = 0
    // 展开监听
    private var expandListener: ((Boolean) -> Unit)? = null

    // 是否按住的是Span，默认false
    private var pressedOnSpan = false

    // 是否展开
    private var expanded = false

    // 省略号替换字符
    private var ellipsis: String = "…"

    // 开始裁剪的行数，默认3
    private var trimLines: Int = 3

    // 全文
    private var fullText : CharSequence = ""

    // 展开模式
    private var mode = modeWords

    /**
     * -1 means no limit, and ellipsizeByWords then shows the whole text with no label.
     */
    private var maxWords = -1

    /**
     * Lazy, so expandTextColor is read at first click-span use, after initAttributes has run. The
     * same instance is reused in every rebuilt text. A click toggles expanded, rebuilds the text,
     * then reports the new state to the listener.
     */
    private val mClickSpan: ClickSpan by lazy {
        object : ClickSpan(expandTextColor) {
            override fun onClick(widget: View) {
                // 切换展开/收起状态
                expanded = !expanded
                refreshText()
                expandListener?.invoke(expanded)
            }
        }
    }

    /**
     * Colours the label and removes the default link underline.
     */
    private abstract class ClickSpan(private val color: Int) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    /**
     * initAttributes reads styled attributes only when both context and attrs are non-null, so
     * this constructor keeps the field defaults.
     */
    constructor(context: Context?) : super(context) {
        this.initAttributes(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.initAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initAttributes(context, attrs)
    }

    /**
     * The drawable ids are set only when their attribute is present, so a null id means no icon is
     * appended.
     */
    private fun initAttributes(context: Context?, set: AttributeSet?) {
        if (context !== null && set !== null) {
            val a = context.obtainStyledAttributes(set, R.styleable.ExpandableTextView)
            expandable = a.getBoolean(R.styleable.ExpandableTextView_exttv_expandable, true)
            expanded = a.getBoolean(R.styleable.ExpandableTextView_exttv_expanded, false)

            val expandText = a.getText(R.styleable.ExpandableTextView_exttv_expand_text)
            if (expandText != null) {
                this.expandText = expandText
            }
            val collapseText = a.getText(R.styleable.ExpandableTextView_exttv_collapse_text)
            if (collapseText != null) {
                this.collapseText = collapseText
            }

            expandTextColor = a.getColor(R.styleable.ExpandableTextView_exttv_expand_text_color, Color.BLUE)

            trimLines = a.getInt(R.styleable.ExpandableTextView_exttv_trim_lines, 3)

            if (a.hasValue(R.styleable.ExpandableTextView_exttv_expand_text_drawable)) {
                expandDrawableId = a.getResourceId(R.styleable.ExpandableTextView_exttv_expand_text_drawable, -1)
            }
            if (a.hasValue(R.styleable.ExpandableTextView_exttv_collapse_text_drawable)) {
                collapseDrawableId = a.getResourceId(R.styleable.ExpandableTextView_exttv_collapse_text_drawable, -1)
            }

            mode = a.getInt(R.styleable.ExpandableTextView_exttv_mode, modeLines)

            maxWords = a.getInt(R.styleable.ExpandableTextView_exttv_max_words, -1)

            a.recycle()
        }
    }

    /**
     * A DOWN returns true only when it lands on a ClickSpan, so other touches are left unconsumed.
     * An UP fires the spans only if the press started on a span and ends on one. A MOVE keeps the
     * gesture only while it stays over a span. Other actions go to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                pressedOnSpan = this.hasClickSpanAt(event)
                return pressedOnSpan
            }
            MotionEvent.ACTION_UP -> {
                val clickSpans = getClickSpans(event)
                if (pressedOnSpan && clickSpans != null && clickSpans.isNotEmpty()) {
                    for (clickSpan in clickSpans) {
                        clickSpan.onClick(this)
                    }
                    return true
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                return if (pressedOnSpan && hasClickSpanAt(event)) {
                    true
                } else {
                    false
                }
            }
            else -> return super.onTouchEvent(event)
        }
    }

    /**
     * Use this entry point instead of setText, because truncation depends on lineWidth and on
     * fullText.
     */
    fun setTextWithLineWidth(s: CharSequence, lineWidth: Int) {
        fullText = s
        this.lineWidth = lineWidth
        refreshText()
    }

    fun setExpandListener(block: (Boolean) -> Unit) {
        this.expandListener = block
    }

    fun setExpandable(enable: Boolean) {
        this.expandable = enable
        refreshText()
    }

    fun setExpanded(expanded:Boolean){
        this.expanded = expanded
        refreshText()
    }

    override fun getText(): CharSequence {
        return fullText
    }

    /**
     * An empty text is set as is, before any width arithmetic runs.
     */
    private fun refreshText() {
        if (expandable) {
            if (fullText.isEmpty()) {
                setText(fullText)
                return
            }
            if (expanded) {
                appendCollapseLabel()
            } else {
                when(mode){
                    modeLines->{
                        ellipsizeByLines()
                    }
                    modeWords->{
                        ellipsizeByWords()
                    }
                }
            }
        } else {
            setText(fullText)
        }
    }

    /**
     * Example: lineWidth 300 and textSize 30 give 10 characters per line. With maxWords 20 and a
     * two-character label, requiredLines is 2 and lineLimit is 3 (24 over 10, rounded up), so a
     * newline puts the label on its own line. With maxWords 25, both values are 3 and the label
     * follows the ellipsis directly.
     */
    private fun ellipsizeByWords(){
        if (maxWords == -1) {
            // maxWords未设置，直接显示完整内容，不添加展开/收起按钮
            setText(fullText)
        } else {
            if (fullText.length <= maxWords) {
                // 当前文字数量不超过指定值，不需要收起操作，不添加展开/收起按钮
                setText(fullText)
            } else {
                val charsPerLine = (lineWidth / textSize).toInt().coerceAtLeast(1)

                val requiredLines = ((maxWords) / charsPerLine) + if (((maxWords) % charsPerLine) == 0) 0 else 1
                val lineLimit = ((maxWords + expandText.length + 2) / charsPerLine) + if (((maxWords + expandText.length + 2) % charsPerLine) == 0) 0 else 1

                val s = fullText.subSequence(0, maxWords)
                val span = SpannableStringBuilder(s)
                span.append(ellipsis)
                if (requiredLines < lineLimit) {
                    span.append("\n")
                }
                span.append(expandText)
                if (expandDrawableId != null) {
                    span.append(toggleSymbol)
                    span.setSpan(DrawableCenterSpan(context, expandDrawableId!!, textSize.toInt(), textSize.toInt()), span.length - toggleSymbol.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The click range covers the label and, when an icon is present, the icon
                // character too.
                span.setSpan(mClickSpan, span.length - expandText.length - if (expandDrawableId != null) toggleSymbol.length else 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(span)
                setLinksClickable(true)
                // LinkMovementMethod is the platform's handler for ClickableSpan text.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * Example: 10 characters per line and trimLines 3 give a budget of 30, and length is 28 with a
     * two-character label. A text of up to 28 characters is shown whole. Otherwise, 25 characters
     * are kept, and with the ellipsis and label the result fills 28 positions, or 29 with the
     * icon. This path expects lineWidth to be set first.
     */
    private fun ellipsizeByLines(){
        val charsPerLine = (lineWidth / textSize).toInt()

        val lineLimit = charsPerLine * trimLines
        val length = lineLimit - expandText.length
        if (fullText.length <= length) {
            // 当前文字数量不超过指定值，不需要收起操作，不添加展开/收起按钮
            setText(fullText)
            // Plain text drops link handling so the view behaves like an ordinary TextView.
            setLinksClickable(false)
            movementMethod = defaultMovementMethod
        } else {
            // 未展开状态
            val s = fullText.subSequence(0, length - 2 - 1)
            val span = SpannableStringBuilder(s)
            span.append(ellipsis)
            span.append(expandText)
            if (expandDrawableId != null) {
                span.append(toggleSymbol)
                val span1 = DrawableCenterSpan(context, expandDrawableId!!, textSize.toInt(), textSize.toInt())
                span.setSpan(span1, span.length - toggleSymbol.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            span.setSpan(mClickSpan, span.length - expandText.length - if (expandDrawableId != null) toggleSymbol.length else 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(span)
            // 设置携带点击事件
            setLinksClickable(true)
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Example: 10 characters per line with a two-character label. A 48-character text needs 5
     * lines, but 52 would need 6, so a newline is inserted. A 45-character text fits with the
     * label in 5 lines, so only a space is added.
     */
    private fun appendCollapseLabel() {
        val charsPerLine = (lineWidth / textSize).toInt().coerceAtLeast(1)
        val requiredLines = fullText.length / charsPerLine + if ((fullText.length % charsPerLine) == 0) 0 else 1
        val lineLimit = (fullText.length + collapseText.length + 2) / charsPerLine + if (((fullText.length + collapseText.length + 2) % charsPerLine) == 0) 0 else 1
        val span = SpannableStringBuilder(fullText)
        if (requiredLines < lineLimit) {
            // 说明这一行显示不下“收起”字样，换行显示
            span.append("\n")
        } else {
            span.append(" ")
        }
        span.append(collapseText)
        if (collapseDrawableId != null) {
            span.append(toggleSymbol)
            val drawableCenterSpan = DrawableCenterSpan(context, collapseDrawableId!!, textSize.toInt(), textSize.toInt())
            span.setSpan(drawableCenterSpan, span.length - toggleSymbol.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        span.setSpan(mClickSpan, span.length - collapseText.length - if (collapseDrawableId != null) toggleSymbol.length else 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(span)
        setLinksClickable(true)
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Maps the touch y position to a line and the x position to a character offset, then collects
     * the ClickSpans covering that offset. Returns null when no layout exists yet or the displayed
     * text is not Spanned.
     */
    private fun getClickSpans(event: MotionEvent): Array<ClickSpan>? {
        // 获取当前点击事件所对应的Span数组
        val layout = layout ?: return null
        val line = layout.getLineForVertical(event.y.toInt())
        val offset = layout.getOffsetForHorizontal(line, event.x)

        val text = super.getText()
        return if (text is Spanned) {
            text.getSpans(offset, offset, ClickSpan::class.java)
        } else {
            null
        }
    }

    private fun hasClickSpanAt(event: MotionEvent): Boolean {
        // 判断当前点击是否点击在Span上
        val clickSpans: Array<ClickSpan>? = getClickSpans(event)
        return clickSpans != null && clickSpans.isNotEmpty()
    }

}
