// Stand-in for the Android support library's android.support.v8.renderscript.ScriptIntrinsicBlur: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

/** Gaussian blur of radius r (1..25): a (2r+1)-tap kernel with sigma 0.4 r + 0.6, across then down, edges clamped. */
public final class ScriptIntrinsicBlur extends Script {
    private float mRadius = 5f;

    private ScriptIntrinsicBlur() {
    }

    /**
     * Both arguments are ignored; the library throws for an element that is neither U8 nor U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Any value is stored; the library throws RSIllegalArgumentException for a radius that is not
     * above 0 and at most 25.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setInput(Allocation ain) {
        mInput = ain;
    }

    public void forEach(Allocation aout) {
        run(mInput, aout);
    }

    public KernelID getKernelID() {
        return kernelID();
    }

    @Override
    void run(Allocation in, Allocation out) {
        int w = in.getType().getX(), h = in.getType().getY(), r = (int) Math.ceil(mRadius);
        float sigma = 0.4f * mRadius + 0.6f, sum = 0;
        float[] weights = new float[2 * r + 1];
        for (int i = -r; i <= r; i++) {
            weights[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] across = new int[w * h];
        pass(in.mData, across, w, h, weights, true);
        pass(across, out.mData, w, h, weights, false);
    }

    private static void pass(int[] src, int[] dst, int w, int h, float[] weights, boolean horizontal) {
        int r = weights.length / 2;
        float[] acc = new float[4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                acc[0] = acc[1] = acc[2] = acc[3] = 0;
                for (int i = -r; i <= r; i++) {
                    int p = horizontal ? src[y * w + Math.max(0, Math.min(w - 1, x + i))]
                            : src[Math.max(0, Math.min(h - 1, y + i)) * w + x];
                    for (int c = 0; c < 4; c++) {
                        acc[c] += weights[i + r] * channel(p, c);
                    }
                }
                dst[y * w + x] = pack(acc);
            }
        }
    }
}
