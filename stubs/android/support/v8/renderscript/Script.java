// Stand-in for the Android support library's android.support.v8.renderscript.Script: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

/** A kernel that maps an input allocation to an output allocation of the same size. */
public abstract class Script {
    Allocation mInput;
    private KernelID mKernelID;

    Script() {
    }

    KernelID kernelID() {
        if (mKernelID == null) {
            mKernelID = new KernelID(this);
        }
        return mKernelID;
    }

    abstract void run(Allocation in, Allocation out);

    /** Channel c (0 = blue .. 3 = alpha) of a packed pixel. */
    static int channel(int pixel, int c) {
        return (pixel >>> (c * 8)) & 0xFF;
    }

    static int pack(float[] channels) {
        int pixel = 0;
        for (int c = 0; c < 4; c++) {
            pixel |= Math.max(0, Math.min(255, Math.round(channels[c]))) << (c * 8);
        }
        return pixel;
    }

    public static final class KernelID {
        final Script mScript;

        KernelID(Script script) {
            mScript = script;
        }
    }
}
