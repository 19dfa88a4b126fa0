// Stand-in for the Android support library's android.support.v8.renderscript.Element: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

/** The data kind of a cell; only 4 x 8 bit (RGBA pixels) is used. */
public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    /**
     * The rs argument is ignored, so every context gets one shared instance, unlike the library,
     * which caches one per context.
     */
    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
