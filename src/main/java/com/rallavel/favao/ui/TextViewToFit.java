/*
 * Shortens a TextView's text with a trailing "..." so that it lays out no taller than a single
 * line. Text changes set a flag, and the next layout pass (or any size change) measures the
 * content area and calls truncateText. That method measures candidate strings with StaticLayout on
 * the view's own paint, then sets the result and clears the flag.
 */
package com.rallavel.favao.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewToFit extends TextView  {
    /**
     * Set by onTextChanged and cleared at the end of truncateText, so layout re-truncates after
     * the text changes or when the size does.
     */
    private boolean _needsResize = false;
    private int _lineHeight = 1;

    public TextViewToFit(Context context) {
        super(context);
    }

    public TextViewToFit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextViewToFit(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Measures the height source would take when wrapped to width at textSize; it changes the size
     * on the shared paint, so callers must restore it.
     */
    private int getTextHeight(CharSequence source, TextPaint paint, int width, float textSize)
    {
       paint.setTextSize(textSize);
       StaticLayout layout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
       
       return layout.getHeight();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || _needsResize)
        {
            // Content area is the bounds minus padding and compound drawables on each side.
            int widthLimit = (right - left) - getTotalPaddingLeft() - getTotalPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            truncateText(widthLimit, heightLimit);
        }
        // Truncation runs before the superclass lays out, so the new text is what gets positioned.
        super.onLayout(changed, left, top, right, bottom);
    }    
    
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
        final int before, final int after) {
        _needsResize = true;
        super.onTextChanged(text, start, before, after);
    }    
    
    public void truncateText(int width, int height) {
        CharSequence text = getText();
        float scaledTextSize = getTextSize();
        
        if(text == null || text.length() <= 0 || height <= 0 || width <= 0 || scaledTextSize == 0) {
        	return;
        }
        
        int textHeight;
        TextPaint paint = getPaint();
        
        // The height of a one-character layout serves as the one-line target.
        int lineHeight = getTextHeight(text.subSequence(0, 1), paint, width, scaledTextSize);
        
        int truncatingLength = 0;
        
        textHeight = height;
        String result = text.toString();
        // Each pass drops six more characters and adds "...", e.g. 20 characters give 11 plus
        // "...", then 5 plus "...", then "..." alone, where end reaches 0 and the loop stops. If
        // height is already within lineHeight, the text is set unchanged.
        while(textHeight > lineHeight)
        {       	
        	final int magnitude = 6; // Number of characters removed per step
        	
        	truncatingLength+=magnitude;
        	
        	int end = Math.max(0, text.length() - truncatingLength - 3);
        	result = text.subSequence(0, end).toString() + "...";
        	
        	textHeight = getTextHeight(result, paint, width, scaledTextSize);
        	if (end == 0) {
        		break;
        	}
        } 
        
        setText(result);
        // Restores the size that getTextHeight overwrote.
        paint.setTextSize(scaledTextSize);
        // Cleared after setText, since setText itself sets the flag through onTextChanged.
        _needsResize = false;
    }

	@Override
	public void setLineHeight(int line_height) {
		_lineHeight = line_height;
	}

	@Override
	public int getLineHeight() {
		return _lineHeight;
	}
}
