// Stand-in for the Android support library's android.support.v8.renderscript.Type: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

/** A two-dimensional shape of cells. */
public class Type {
    private final Element mElement;
    private final int mX;
    private final int mY;

    Type(Element element, int x, int y) {
        mElement = element;
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public static class Builder {
        private final Element mElement;
        private int mX;
        private int mY;

        public Builder(RenderScript rs, Element e) {
            mElement = e;
        }

        public Builder setX(int value) {
            mX = value;
            return this;
        }

        public Builder setY(int value) {
            mY = value;
            return this;
        }

        public Type create() {
            return new Type(mElement, mX, mY);
        }
    }
}
