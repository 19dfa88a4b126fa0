/*
 * Text colour span whose alpha can be changed after it is created.
 */
package core.classes.custom;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * Foreground colour span whose alpha (0..255) can be changed, e.g. to fade a toolbar title.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha;

    public AlphaForegroundColorSpan(int color) {
        super(color);
        // The starting alpha is taken from the colour itself, e.g. 255 for a fully opaque colour.
        mAlpha = Color.alpha(color);
    }

    public void setAlpha(float alpha) {
        // Clamps to 0..255, e.g. 300 becomes 255 and -5 becomes 0.
        mAlpha = Math.max(0, Math.min(255, alpha));
    }

    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public int getForegroundColor() {
        int color = super.getForegroundColor();
        // Keeps the base colour's RGB and replaces its alpha; the cast drops the fraction, so
        // 127.9 becomes 127.
        return Color.argb((int) mAlpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Goes through getForegroundColor so that the current alpha is applied when drawing.
        ds.setColor(getForegroundColor());
    }
}
