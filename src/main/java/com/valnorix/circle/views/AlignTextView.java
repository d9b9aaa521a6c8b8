/*
 * Draws its text one character at a time with its own Paint, starting a new line at each newline
 * or when the next character would pass the available width. onMeasure calls computeWidth first,
 * which sets maxWidth, fitsInWidth and startOffset, then computeHeight, which repeats the same
 * wrapping walk to count lines. onDraw walks the characters a third time to place each glyph, so
 * the three loops must wrap identically or the drawn lines will not match the measured height.
 * Colour, size, spacing and font come from the XML attributes once, at construction, and only
 * reach the paint there.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.circle.util.FontManager;

public class AlignTextView extends TextView {

    /**
     * Namespace for the custom textSize, textColor, customFont and lineSpacing attributes; the
     * text itself is read from the android namespace.
     */
    private final String  namespace = "http://www.app.example/";

    private String        text;
    private int           textColor;
    private float         textSize;
    private boolean       customFont;

    private Paint         paint     = new Paint();
    private float         lineSpacing;

    /**
     * Cleared by computeWidth when the unwrapped text is wider than the available width; onDraw
     * then starts the first line at x 0 instead of at startOffset.
     */
    private boolean       fitsInWidth = true;
    /**
     * Left offset that centres one line: (available width minus text width) / 2, so 300 px
     * available and 200 px of text gives 50.
     */
    private float         startOffset = 0;
    /**
     * Wrap limit in pixels; onMeasure sets it from computeWidth before computeHeight and onDraw
     * read it.
     */
    private float         maxWidth;

    public AlignTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(final Context context, final AttributeSet attributeSet) {
        text = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        // Sizes arrive as plain integers in sp and are turned into pixels below, so with a scaled
        // density of 2 the default 16 becomes 32 px.
        textSize = attributeSet.getAttributeIntValue(namespace, "textSize", 16);
        textColor = attributeSet.getAttributeIntValue(namespace, "textColor", Color.WHITE);
        customFont = attributeSet.getAttributeBooleanValue(namespace, "customFont", false);
        lineSpacing = attributeSet.getAttributeIntValue(namespace, "lineSpacing", 0);
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                lineSpacing, getResources().getDisplayMetrics());
        
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // The shared typeface is used only when the customFont attribute is true and FontManager
        // already holds one.
        if (customFont && (FontManager.typeface != null)) {
        	paint.setTypeface(FontManager.typeface);
        }
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The current TextView text replaces the value read from the attributes, so setText
        // changes what is drawn.
        text = getText().toString();
        if (text == null) {
            return;
        }
        final char[] stringToCharArray = text.toCharArray();
        float baseX = 0;
        float baseY = 0;
        //Put the origin of the layout in the middle
        if (fitsInWidth) {
            baseX = startOffset;
        }
        int textLine = 0;
        for (int individualTextPosition = 0; individualTextPosition < stringToCharArray.length; individualTextPosition++) {
            // The width is measured before the newline check, but a newline only moves to the next
            // line and draws nothing.
            final float charMesasuredWidth = paint.measureText(stringToCharArray,
                    individualTextPosition, 1);
            if (stringToCharArray[individualTextPosition] == '\n') {
                textLine++;
                baseX = 0;
                continue;
            }
            // Wraps when the space left is narrower than this character: with maxWidth 100, baseX
            // 95 and a character 8 wide, the character starts the next line at x 0, not at
            // startOffset.
            if ((maxWidth - baseX) < charMesasuredWidth) {
                textLine++;
                baseX = 0;
            }
            baseY = ((textLine + 1) * textSize);
            canvas.drawText(stringToCharArray, individualTextPosition, 1, baseX, baseY + (lineSpacing * textLine), paint);
            baseX += charMesasuredWidth;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width comes first because computeHeight wraps against maxWidth, which must already hold
        // this pass's width.
        final int width = computeWidth(widthMeasureSpec);
        maxWidth = width;
        final int height = computeHeight(heightMeasureSpec);
        // Lets TextView do its own measuring, then overrides the result with the computed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
        final ViewGroup.LayoutParams current = getLayoutParams();
        // In a LinearLayout the view pins its own layout params to the measured size with centre
        // gravity; the equality check skips setLayoutParams when nothing changed, since that call
        // requests another layout.
        if ((getParent() instanceof LinearLayout)
                && !((current instanceof LinearLayout.LayoutParams) && (current.width == width)
                        && (current.height == height)
                        && (((LinearLayout.LayoutParams) current).gravity == Gravity.CENTER))) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            
            setLayoutParams(layoutParams);
        }
    }

    private int computeHeight(final int heightMeasureSpec) {
        int result = 0;
        text = getText().toString();
        if (text == null) {
            return result;
        }
        final char[] stringToCharArray = text.toCharArray();
        float baseX = 0;
        int textLine = 0;
        for (int individualTextPosition = 0; individualTextPosition < stringToCharArray.length; individualTextPosition++) {
            final float charMesasuredWidth = paint.measureText(stringToCharArray,
                    individualTextPosition, 1);
            if (stringToCharArray[individualTextPosition] == '\n') {
                textLine++;
                baseX = 0;
                continue;
            }
            if ((maxWidth - baseX) < charMesasuredWidth) {
                textLine++;
                baseX = 0;
            }
            baseX += charMesasuredWidth;
        }
        // Each line costs textSize plus lineSpacing, truncated to int, plus 5 px; three lines at
        // 32 and 8 give 3 * 40 + 5 = 125.
        result = (textLine + 1) * (int) (textSize + lineSpacing) + 5;
        return result;
    }

    private int computeWidth(final int widthMeasureSpec) {
        int result = 0;
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthTotal = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY and AT_MOST keep the size from the spec; UNSPECIFIED falls back to 500 px.
        switch (mode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                break;
            default:
                widthTotal = 500;
                break;
        }
        text = getText().toString();
        if (text == null) {
            return result;
        }
        final char[] stringToCharArray = text.toCharArray();
        float baseX = 0;
        // Adds character widths until the running total passes the available width, then stops and
        // marks the text as not fitting.
        for (int individualTextPosition = 0; individualTextPosition < stringToCharArray.length; individualTextPosition++) {
            final float charMesasuredWidth = paint.measureText(stringToCharArray,
                    individualTextPosition, 1);
            baseX += charMesasuredWidth;
            if (baseX > widthTotal) {
                fitsInWidth = false;
                break;
            }
        }
        // The centring offset is updated only without the custom font and only when the whole text
        // fits on one line.
        if (!customFont) {
            if (fitsInWidth) {
                startOffset = (widthTotal - baseX) / 2;
            }
        }
        // The view always claims the full available width, whatever the text's width.
        result = widthTotal;
        return result;
    }

}
