/*
 * Fits its text into the view by stepping the font size down one pixel at a time from the size
 * last requested, until a StaticLayout of the text is no taller than the space inside the padding,
 * and never below the minimum. A change of text, requested size, minimum or view size reruns the
 * fit. Each fit starts again from the stored maximum, so repeated fits do not keep shrinking the
 * text.
 */
package pl.com.pellarel.utc;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks its text from the size last set until it fits the view, but not below the minimum.
 */
public class AutoResizeTextView extends TextView
{
    /**
     * Both sizes are in pixels, as getTextSize returns them; the minimum is 0 until it is set.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context)
    {
        super(context);
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize)
    {
        this.minTextSize = minTextSize;
        fitText(getWidth(), getHeight());
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        // Read back after super converts the unit, so the maximum is in pixels. fitText applies
        // its result through super.setTextSize, which leaves this maximum untouched.
        maxTextSize = getTextSize();
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A call made while maxTextSize is still 0 returns early in fitText.
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitText(width, height);
    }

    private void fitText(int width, int height)
    {
        int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout the size is 0, so the current text size is kept until onSizeChanged brings
        // a real size.
        if (maxTextSize == 0 || textWidth <= 0 || textHeight <= 0)
        {
            return;
        }
        // A copy, so that trying sizes does not change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // With a maximum of 30 and text that first fits at 24, sizes 30 down to 25 fail and 24 is
        // kept. If nothing fits, the loop stops at the first size not above the minimum. With a
        // minimum of 12.5 it stops at 12, and Math.max raises that back to 12.5.
        while (size > minTextSize && !fits(paint, size, textWidth, textHeight))
        {
            size--;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
    }

    /**
     * Only the height is compared, because the layout wraps lines at textWidth, so width never
     * overflows.
     */
    private boolean fits(TextPaint paint, float size, int textWidth, int textHeight)
    {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= textHeight;
    }
}
