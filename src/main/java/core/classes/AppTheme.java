/*
 * Two-value theme enum with an integer code, where fromInt maps a stored int back to a theme.
 */
package core.classes;

public enum AppTheme {
    Light(0),
    Dark(1);

    private final int value;

    private AppTheme(int value) {
        this.value = value;

    }

    public static AppTheme fromInt(int val) {
        switch (val) {
            case 0:
                return Light;
            case 1:
                return Dark;
            // Any code other than 0 or 1, e.g. -1 or 7, falls back to Dark instead of failing.
            default:
                return Dark;
        }
    }


}
