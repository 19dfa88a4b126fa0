// Stand-in for the Android support library's android.support.v8.renderscript.ScriptIntrinsicConvolve3x3: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

/** 3x3 convolution of every channel (coefficients row by row, edges clamped); identity until set. */
public final class ScriptIntrinsicConvolve3x3 extends Script {
    private final float[] mValues = {0, 0, 0, 0, 1, 0, 0, 0, 0};

    private ScriptIntrinsicConvolve3x3() {
    }

    public static ScriptIntrinsicConvolve3x3 create(RenderScript rs, Element e) {
        return new ScriptIntrinsicConvolve3x3();
    }

    public void setCoefficients(float[] v) {
        System.arraycopy(v, 0, mValues, 0, 9);
    }

    public void setInput(Allocation ain) {
        mInput = ain;
    }

    /**
     * The kernel runs at once on the calling thread, unlike the library, which queues it on the
     * RenderScript context.
     */
    public void forEach(Allocation aout) {
        run(mInput, aout);
    }

    public KernelID getKernelID() {
        return kernelID();
    }

    @Override
    void run(Allocation in, Allocation out) {
        int w = in.getType().getX(), h = in.getType().getY();
        float[] acc = new float[4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                acc[0] = acc[1] = acc[2] = acc[3] = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.max(0, Math.min(w - 1, x + k % 3 - 1));
                    int sy = Math.max(0, Math.min(h - 1, y + k / 3 - 1));
                    int p = in.mData[sy * w + sx];
                    for (int c = 0; c < 4; c++) {
                        acc[c] += mValues[k] * channel(p, c);
                    }
                }
                out.mData[y * w + x] = pack(acc);
            }
        }
    }
}
