/*
 * Maps list positions to an indicator character, and an indicator back to a scroll position.
 */
package core.classes.custom.quickscroll;

public interface Scrollable {
	Character getIndicatorForPosition(int childposition, int groupposition);
	
	int getScrollPosition(int childposition, int groupposition, Character indicator);
}
