/*
 * Holds one static, mutable, process-wide flag that starts false.
 */
package core.util;

public class AnimUtil {

    public static boolean sDisableFragmentAnimations = false;

}
