/*
 * A TextView that keeps bad span data from crashing text setting, measuring or key handling. When
 * measuring throws, it copies the text, inserts spaces next to span starts and ends that are not
 * already beside a space, and retries. Once a measure succeeds, it removes those spaces one by
 * one, keeping each removal only if measuring still works. If the text has no spans, or no attempt
 * measures, it measures the plain string, and as a last resort it measures empty text.
 */
package com.kakao.adfit.common.inappbrowser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class JellyBeanSpanFixTextView extends TextView {

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyBeanSpanFixTextView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        try {
            super.setText(text, type);
        } catch (final Exception e) {
            // Falls back to the plain string, dropping the spans; a null text becomes empty.
            super.setText(text != null ? text.toString() : "", type);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (final Exception e) {
            measureSafely(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressLint("WrongCall")
    private void measureSafely(final int widthMeasureSpec, final int heightMeasureSpec) {
        try {
            final CharSequence text = this.getText();
            if (text instanceof Spanned) {
                measureWithSpanFix(new SpannableStringBuilder(text), widthMeasureSpec, heightMeasureSpec);
            } else {
                measurePlainText(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (final Exception e) {
            try {
                // As a last resort the view is measured with empty text; if even that throws, it
                // is left unmeasured.
                this.setText("");
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (final Exception e1) {
                // NOP
            }
        }
    }

    private void measureWithSpanFix(final SpannableStringBuilder text, final int widthMeasureSpec, final int heightMeasureSpec) {
        final SpanFixResult result = fixSpanBoundaries(text, widthMeasureSpec, heightMeasureSpec);
        if (result.valid) {
            restoreSpaces(widthMeasureSpec, heightMeasureSpec, text, result);
        } else {
            measurePlainText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Works on the copy built in measureSafely. For each span in turn it pads the start and end,
     * then tries a measure. The first measure that succeeds returns the spans padded so far. If
     * every attempt throws IndexOutOfBoundsException the result is invalid; other exceptions reach
     * measureSafely's catch. Each inserted space shifts later offsets, so span positions are read
     * from the builder right before use.
     */
    private SpanFixResult fixSpanBoundaries(final SpannableStringBuilder text, final int widthMeasureSpec, final int heightMeasureSpec) {
        final int length = text.length();
        final Object[] spans = text.getSpans(0, length, Object.class);

        final List<Object> endSpans = new ArrayList<Object>(spans.length);
        final List<Object> startSpans = new ArrayList<Object>(spans.length);
        for (final Object span : spans) {
            final int start = text.getSpanStart(span);
            if (needsSpaceAt(text, start - 1)) {
                text.insert(start, " ");
                endSpans.add(span);
            }
            final int end = text.getSpanEnd(span);
            if (needsSpaceAt(text, end)) {
                text.insert(end, " ");
                startSpans.add(span);
            }
            try {
                measureCharSequence(text, widthMeasureSpec, heightMeasureSpec);
                return SpanFixResult.of(endSpans, startSpans);
            } catch (final IndexOutOfBoundsException e) {
                // text 설정에 실패한 경우 원인을 찾기 위한 수정을 진행한다.
            }
        }
        return SpanFixResult.empty();
    }

    /**
     * Returns true when a space should be inserted, meaning the index is outside the text or holds
     * a non-space. For "a b", index 1 gives false, while index -1 or 3 gives true.
     */
    private boolean needsSpaceAt(final CharSequence text, final int index) {
        if (index < 0) {
            return true;
        }
        if (index >= text.length()) {
            return true;
        }
        if (text.charAt(index) != ' ') {
            return true;
        }
        return false;
    }

    @SuppressLint("WrongCall")
    private void measureCharSequence(final CharSequence text, final int widthMeasureSpec, final int heightMeasureSpec) {
        // setText shows this padded copy before measuring, so a successful measure leaves that
        // text displayed.
        this.setText(text);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    private void restoreSpaces(final int widthMeasureSpec, final int heightMeasureSpec, final SpannableStringBuilder text, final SpanFixResult result) {
        for (final Object endSpan : result.endSpans) {
            final int end = text.getSpanEnd(endSpan);
            text.delete(end, end + 1);
            try {
                this.measureCharSequence(text, widthMeasureSpec, heightMeasureSpec);
            } catch (final IndexOutOfBoundsException e) {
                text.insert(end, " ");
            }
        }
        boolean notMeasured = true;

        for (final Object startSpan : result.startSpans) {
            final int start = text.getSpanStart(startSpan);
            text.delete(start - 1, start);
            try {
                this.measureCharSequence(text, widthMeasureSpec, heightMeasureSpec);
                notMeasured = false;
            } catch (final IndexOutOfBoundsException e) {
                text.insert(start - 1, " ");
                notMeasured = true;
            }
        }
        if (notMeasured) {
            this.setText(text);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measurePlainText(final int widthMeasureSpec, final int heightMeasureSpec) {
        // toString strips the spans before measuring.
        final CharSequence text = this.getText().toString();
        this.measureCharSequence(text, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // An exception during key handling reports the key as unhandled instead of propagating.
        try {
            return super.onKeyDown(keyCode, event);
        } catch (final Exception ignored) {
            return false;
        }
    }

    /**
     * Outcome of fixSpanBoundaries: valid with the padded span lists, or invalid with null lists,
     * which measureWithSpanFix never passes to restoreSpaces.
     */
    static class SpanFixResult {

        public final boolean valid;

        public final List<Object> startSpans;
        public final List<Object> endSpans;

        public static SpanFixResult of(final List<Object> loneEndSpans, final List<Object> loneStartSpans) {
            return new SpanFixResult(true, loneEndSpans, loneStartSpans);
        }

        public static SpanFixResult empty() {
            return new SpanFixResult(false, null, null);
        }

        private SpanFixResult(final boolean valid, final List<Object> startSpans, final List<Object> endSpans) {
            this.valid = valid;
            this.startSpans = startSpans;
            this.endSpans = endSpans;
        }
    }
}
