/*
 * Turns HTML-style text into a Spannable whose URLSpans are replaced by colored, optionally
 * underlined ClickableSpans that report taps with the link's index and URL. Text comes either from
 * XML, where a format mask is filled with anchor tags built from comma-separated names and links,
 * or from setText(text, listener). One shared LinkTouchMovementMethod tracks the span under the
 * finger, toggles its pressed colors and fires its onClick on release. The longPressed and
 * suppressClick flags are shared between the view and its spans, so a long press does not trigger
 * a link and a link tap does not also reach the view's click listener.
 */
package com.calradex.arch.thirdparty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.calradex.arch.thirdparty.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支持内部URLSpan点击事件的TextView
 */
public class LinksClickableTextView extends AppCompatTextView {

    private boolean underlineLinks;
    private @ColorInt int linkColor;
    private @ColorInt int pressedLinkColor;
    private @ColorInt int linkBackgroundColor;
    private @ColorInt int pressedLinkBackgroundColor;
    /**
     * Set by a link span's onClick and cleared by the wrapped click listener, so a link tap
     * swallows the next view click.
     */
    boolean suppressClick;
    /**
     * Set by either performLongClick overload and reset on each ACTION_DOWN; while true, link
     * spans ignore taps.
     */
    boolean longPressed = false;
    /**
     * Unparsed source text, kept so setSpanClickListener can rebuild the spans with a new
     * listener.
     */
    private CharSequence text;


    public LinksClickableTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LinksClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * When attrs is null only the movement method is installed; the color fields stay 0 and
     * underlining stays off.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinksClickableTextView);
            linkColor = ta.getColor(R.styleable.LinksClickableTextView_lctLinkColor, Color.rgb(40, 177, 229));
            // Falls back to the resolved normal link color, so links keep their color on press
            // unless this attribute is set.
            pressedLinkColor = ta.getColor(R.styleable.LinksClickableTextView_lctPressedLinkColor, linkColor);
            linkBackgroundColor = ta.getColor(R.styleable.LinksClickableTextView_lctLinkBackgroundColor, Color.TRANSPARENT);
            pressedLinkBackgroundColor = ta.getColor(R.styleable.LinksClickableTextView_lctPressedLinkBackgroundColor, Color.TRANSPARENT);
            underlineLinks = ta.getBoolean(R.styleable.LinksClickableTextView_lctUnderline, false);

            // The mask is a String.format pattern; names and links are only substituted when both
            // are present, otherwise the mask is shown as written.
            String textMask = ta.getString(R.styleable.LinksClickableTextView_lctTextMask);
            if (textMask != null) {
                String textNames = ta.getString(R.styleable.LinksClickableTextView_lctTextNames);
                String links = ta.getString(R.styleable.LinksClickableTextView_lctLinks);
                // 只有在这三个参数都有的情况下才执行该操作，如果遇到有个其中一个为null，则忽略该属性
                if (textNames != null && links != null) {
                    String[] texts = textNames.split(",");
                    String[] arrLinks = links.split(",");
                    if (texts.length != arrLinks.length) {
                        throw new IllegalArgumentException("在格式化字符串时,名字和链接数量必须相同!");
                    }
                    List<String> listData = new ArrayList<>();
                    for (int i = 0; i < texts.length; i++) {
                        // Each name becomes the anchor text and the matching link its href; a
                        // count mismatch between the lists throws before this.
                        listData.add(buildLinkHtml(texts[i], arrLinks[i]));
                    }

                    // Example: mask "Read %s and %s", names "Terms,Privacy", links "t,p" gives
                    // "Read <a href= 't'>Terms</a> and <a href= 'p'>Privacy</a>".
                    textMask = String.format(Locale.getDefault(), textMask, listData.toArray());
                }
            }
            if (textMask != null) {
                text = textMask;
                setText(buildSpannable(textMask, null));
            }
            ta.recycle();
        }
        setLinksClickable(true);
        // The movement method is one shared instance, so its pressed-span state is shared by every
        // view of this class.
        setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // A click right after a link tap is skipped; the flag is cleared after every click,
        // including skipped ones.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !suppressClick) {
                    listener.onClick(LinksClickableTextView.this);
                }
                suppressClick = false;
            }
        });
    }

    public void setText(CharSequence text, OnLinkClickListener listener) {
        this.text = text;
        super.setText(buildSpannable(text, listener));
    }

    private SpannableStringBuilder buildSpannable(CharSequence text, OnLinkClickListener listener) {
        return toSpannable(text, listener);
    }

    /***
     * 将字符串处理，使之含有Spanned链接效果
     */
    private SpannableStringBuilder toSpannable(CharSequence text, final OnLinkClickListener listener) {
        // Already-spanned text skips HTML parsing; only its URLSpans are converted, and spaces and
        // newlines stay as they are.
        if (text instanceof Spanned) {
            return applyUrlSpans((Spanned) text, listener);
        }

        String htmlBody;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Spaces are left alone when anchors are present, because "&nbsp;" would turn "<a
            // href" into "<a&nbsp;href" and the tag would no longer parse.
            if (text.toString().contains("<a href")) {
                htmlBody = text.toString().replace("\n", "<br/>");
            } else {
                // 在进行HTML转译的时候可能会丢失空格，所以将空格替换为"&nbsp;"
                htmlBody = text.toString().replace("\n", "<br/>").replace(" ", "&nbsp;");
            }
            // Example without anchors: "a b\nc" becomes "a&nbsp;b<br/>c" before parsing, so both
            // the space and the line break survive.
            Spanned bodySpanned = Html.fromHtml(htmlBody.toString().replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY);
            return applyUrlSpans(bodySpanned, listener);
        } else {
            if (text.toString().contains("<a href")) {
                htmlBody = text.toString().replace("\n", "<br/>");
            } else {
                htmlBody = text.toString().replace("\n", "<br/>").replace(" ", "&nbsp;");
            }
            Spanned bodySpanned = Html.fromHtml(htmlBody.toString().replace("\n", "<br/>"));
            return applyUrlSpans(bodySpanned, listener);
        }
    }

    /**
     * Re-parses the stored source, not the displayed text, and passes the result to the plain
     * setText, so the stored source is kept.
     */
    public void setSpanClickListener(OnLinkClickListener listener) {
        setText(buildSpannable(this.text, listener));
    }

    /**
     * The first argument becomes the visible text and the second the href: ("Terms", "t") gives
     * "<a href= 't'>Terms</a>".
     */
    public static String buildLinkHtml(String link, String id) {
        String content = "<a href= '%s'>%s</a>";
        return String.format(Locale.getDefault(), content, id, link);
    }

    /**
     * 选区起止为-1时不交给父类处理
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selStart == -1 || selEnd == -1) {
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 存在选区时按下，重新设置文本以清除选区
        if (getSelectionStart() != getSelectionEnd() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clearing and re-setting the same text resets the selection, so a range left from an
            // earlier press is dropped when a new press starts.
            CharSequence currentText = getText();
            setText(null);
            setText(currentText);
        }

        // Each gesture starts with longPressed cleared, so only a long press in the current
        // gesture blocks link clicks.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        longPressed = true;
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        longPressed = true;
        return super.performLongClick(x, y);
    }

    /**
     * The index each span reports is its position in the array returned by getSpans, counting from
     * 0.
     */
    private SpannableStringBuilder applyUrlSpans(Spanned spanned, OnLinkClickListener listener) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        for (int i = 0; i < urlSpans.length; i++) {
            URLSpan urlSpan = urlSpans[i];
            spannableStringBuilder = replaceUrlSpan(spannableStringBuilder, i, urlSpan, listener);
        }
        return spannableStringBuilder;
    }

    private SpannableStringBuilder replaceUrlSpan(SpannableStringBuilder spannableStringBuilder, final int index, final URLSpan span, final OnLinkClickListener listener) {
        // Start, end and flags are read before the URLSpan is removed, since removal makes them
        // unavailable; the new span takes the same range and flags.
        int spanStart = spannableStringBuilder.getSpanStart(span);
        int spanEnd = spannableStringBuilder.getSpanEnd(span);
        int spanFlags = spannableStringBuilder.getSpanFlags(span);
        ColorLinkSpan colorLinkSpan = new ColorLinkSpan(linkColor, pressedLinkColor, linkBackgroundColor, pressedLinkBackgroundColor) {
            @Override
            public void onClick(View widget) {
                if (!longPressed) {
                    // Set even when listener is null, so any link tap keeps the view's click
                    // listener from firing once.
                    suppressClick = true;
                    if (listener != null) {
                        listener.onUrlClick(widget, index, span.getURL());
                    }
                }
            }
        };
        spannableStringBuilder.setSpan(colorLinkSpan, spanStart, spanEnd, spanFlags);
        spannableStringBuilder.removeSpan(span);
        return spannableStringBuilder;
    }

    /**
     * 按设置决定链接是否显示下划线
     */
    private abstract class UnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan's default drawing is not applied, so color and underline come only
            // from this span and its subclass.
            ds.setUnderlineText(underlineLinks);
        }

    }

    public abstract class ColorLinkSpan extends UnderlineClickableSpan {
        private boolean pressed;
        private int normalBackgroundColor = Color.TRANSPARENT;
        private int pressedBackgroundColor = Color.TRANSPARENT;
        private int normalTextColor;
        private int pressedTextColor;

        ColorLinkSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
            super();
            this.normalTextColor = normalTextColor;
            this.pressedTextColor = pressedTextColor;
            this.normalBackgroundColor = normalBackgroundColor;
            this.pressedBackgroundColor = pressedBackgroundColor;
        }

        void setPressed(boolean isSelected) {
            pressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(pressed ? pressedTextColor : normalTextColor);
            ds.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        }
    }

    /**
     * 自定义ClickableSpan的点击移动过程
     */
    private static class LinkTouchMovementMethod extends LinkMovementMethod {
        private static LinkTouchMovementMethod instance;
        /**
         * The span pressed in the current gesture, or null once the finger leaves it or the
         * gesture ends.
         */
        private ColorLinkSpan pressedSpan;

        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // The raw action is compared, so pointer-down and pointer-up events of extra fingers
            // fall into the last branch and end the press.
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                ColorLinkSpan touchedSpan = findSpan(widget, buffer, event);
                // Moving off the span cancels the press, so lifting elsewhere fires nothing;
                // moving back onto it does not restore it.
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    // The parent runs only while a span is still pressed; on ACTION_UP it calls
                    // onClick of the ClickableSpan under the finger.
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // Every event is reported as handled, whether or not it hit a link.
            return true;
        }

        private ColorLinkSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: a touch at x=120 with 16 of left
            // padding and no scroll gives 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns spans covering that offset; when several overlap, the
            // first in the array is taken.
            ColorLinkSpan[] link = buffer.getSpans(off, off, ColorLinkSpan.class);
            ColorLinkSpan touchedSpan = null;
            if (link.length > 0) {
                touchedSpan = link[0];
            }
            return touchedSpan;
        }
    }

    public interface OnLinkClickListener {
        /**
         * @param view     被点击的控件
         * @param urlIndex 被点击链接在文本中的序号
         * @param url      被点击链接的地址
         */
        void onUrlClick(View view, int urlIndex, String url);
    }
}
