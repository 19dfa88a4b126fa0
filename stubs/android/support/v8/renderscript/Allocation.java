// Stand-in for the Android support library's android.support.v8.renderscript.Allocation: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/** A block of RGBA pixels, kept premultiplied by alpha as in bitmap memory (one packed ARGB int per cell). */
public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;
    public static final int USAGE_SHARED = 0x0080;

    public enum MipmapControl {
        MIPMAP_NONE, MIPMAP_FULL, MIPMAP_ON_SYNC_TO_TEXTURE
    }

    private final Type mType;
    final int[] mData;

    Allocation(Type type) {
        mType = type;
        mData = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        int w = b.getWidth(), h = b.getHeight();
        Allocation a = new Allocation(new Type(Element.U8_4(rs), w, h));
        b.getPixels(a.mData, 0, w, 0, 0, w, h);
        for (int i = 0; i < a.mData.length; i++) {
            int c = a.mData[i], alpha = c >>> 24;
            a.mData[i] = (c & 0xFF000000) | (mul(c >> 16, alpha) << 16) | (mul(c >> 8, alpha) << 8) | mul(c, alpha);
        }
        return a;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return mType;
    }

    /** Writes the cells into the bitmap, which must be mutable and of the same size. */
    public void copyTo(Bitmap b) {
        int[] colors = new int[mData.length];
        for (int i = 0; i < colors.length; i++) {
            int c = mData[i], alpha = c >>> 24;
            colors[i] = (c & 0xFF000000) | (div(c >> 16, alpha) << 16) | (div(c >> 8, alpha) << 8) | div(c, alpha);
        }
        b.setPixels(colors, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    private static int mul(int channel, int alpha) {
        return ((channel & 0xFF) * alpha + 127) / 255;
    }

    private static int div(int channel, int alpha) {
        return alpha == 0 ? 0 : Math.min(255, ((channel & 0xFF) * 255 + alpha / 2) / alpha);
    }
}
