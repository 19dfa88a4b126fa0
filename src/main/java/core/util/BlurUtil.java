/*
 * Produces blurred, darkened copies of bitmaps with RenderScript intrinsics. blurBitmap runs a
 * single blur script and then darkens on a Canvas, multiplying every pixel by a gray chosen by its
 * two flags. BlurAndDarken chains the blur into a 3x3 convolution inside a ScriptGroup, so both
 * steps run in one pass. Both methods recycle the source bitmap and destroy their RenderScript
 * context before returning, so callers must not use the bitmap they pass in afterwards.
 * getCoefficients supplies the convolution weights.
 */
package core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptGroup;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.ScriptIntrinsicConvolve3x3;
import android.support.v8.renderscript.Type;

import com.quavavex.jremote.App;

public class BlurUtil {

    private static enum ConvolutionFilter {
        SHARPEN, LIGHTEN, DARKEN, EDGE_DETECT, EMBOSS
    };

    public static Bitmap blurBitmap(Bitmap source, int blurRadius, boolean extraDark, boolean nowPlayingScreen) {
        RenderScript rs = RenderScript.create(App.getContext());
        // A mutable ARGB_8888 copy is needed because its four bytes per pixel match the U8_4
        // element of the scripts, and output.copyTo writes the result back into it.
        Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(
                rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values make setRadius
        // throw.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(blurredBitmap);
        // After this line the caller's bitmap is unusable; only blurredBitmap and bmOut remain.
        source.recycle();
        rs.destroy();

        // The blurred pixels are drawn into a fresh bitmap through a MULTIPLY color filter, which
        // scales each color channel by the filter's channel divided by 255.
        final Bitmap bmOut = Bitmap.createBitmap(
                blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmOut);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // nowPlayingScreen takes precedence over extraDark. For example, a channel of 200 becomes
        // about 31 with gray 40, about 53 with DKGRAY (0x44 = 68), and about 102 with gray 130.
        if(nowPlayingScreen == true) {
            PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(Color.argb(255, 40, 40, 40), PorterDuff.Mode.MULTIPLY);
            paint.setColorFilter(filter);
        } else if(extraDark == true) {
            PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            paint.setColorFilter(filter);
        } else {
            PorterDuffColorFilter filter =
                    new PorterDuffColorFilter(Color.argb(255, 130, 130, 130), PorterDuff.Mode.MULTIPLY);
            paint.setColorFilter(filter);
        }

        canvas.drawBitmap(blurredBitmap, 0, 0, paint);
        return bmOut;
    }

    public static Bitmap BlurAndDarken(Bitmap source, int blurRadius) {
        RenderScript rs = RenderScript.create(App.getContext());
        Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(
                rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setRadius(blurRadius);

        ScriptIntrinsicConvolve3x3 convolveScript = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        // DARKEN's only nonzero weight is 0.3 at the centre, so each channel of a blurred pixel is
        // scaled to 30%; for example, 200 becomes 60.
        convolveScript.setCoefficients(getCoefficients(ConvolutionFilter.DARKEN));


        // The allocation that links the two kernels must have the input's width and height, so its
        // type copies the input's X and Y.
        Type.Builder typeBuilder = new Type.Builder(rs, Element.U8_4(rs)); typeBuilder.setX(input.getType().getX()); typeBuilder.setY(input.getType().getY());
        Type connect = typeBuilder.create();

        // blur output feeds the darkening convolution
        ScriptGroup.Builder builder = new ScriptGroup.Builder(rs);
        builder.addKernel(blurScript.getKernelID());
        builder.addKernel(convolveScript.getKernelID());
        builder.addConnection(connect, blurScript.getKernelID(), convolveScript.getKernelID());
        ScriptGroup group = builder.create();

        // The input is bound to the first kernel and the output to the last, with the connection
        // carrying data between them; both must be set before execute.
        blurScript.setInput(input);
        group.setOutput(convolveScript.getKernelID(), output);
        group.execute();
        output.copyTo(blurredBitmap);

        source.recycle();
        rs.destroy();

        // Unlike blurBitmap, this returns the reused copy itself, with no Canvas step.
        return blurredBitmap;
    }


    /**
     * Returns nine weights in row-major order, as ScriptIntrinsicConvolve3x3.setCoefficients
     * expects: the centre entry weights the pixel itself and the others its eight neighbours.
     */
    private static float[] getCoefficients(ConvolutionFilter filterType) {
        float[] result = null;
        switch(filterType) {
            case SHARPEN:
                // The weights sum to 1 (5 minus four 1s), so flat areas keep their brightness
                // while differences between neighbours are boosted.
                result = new float[] {
                  0.0f, -1.0f, 0.0f,
                  -1.0f, 5.0f, -1.0f,
                  0.0f, -1.0f, 0.0f
                };
                break;
            case LIGHTEN:
                // Scales each channel by 1.5; for example, 100 becomes 150.
                result = new float[] {
                  0.0f, 0.0f, 0.0f,
                  0.0f, 1.5f, 0.0f,
                  0.0f, 0.0f, 0.0f
                };
                break;
            case DARKEN:
                result = new float[] {
                        0.0f, 0.0f, 0.0f,
                        0.0f, 0.3f, 0.0f,
                        0.0f, 0.0f, 0.0f
                };
                break;
            case EDGE_DETECT:
                // As with SHARPEN and EMBOSS, the weights sum to 1, so a uniform area keeps its
                // value and only neighbour differences change the output.
                result = new float[] {
                  0.0f, 1.0f, 0.0f,
                  1.0f, -3.0f, 1.0f,
                  0.0f, 1.0f, 0.0f
                };
                break;
            case EMBOSS:
                result = new float[] {
                  -2.0f, -1.0f, 0.0f,
                  -1.0f, 1.0f, 1.0f,
                  0.0f, 1.0f, 2.0f
                };
                break;
        }
        return result;
    }
}
