/*
 * Lists the slots of the shared object cache; NavigationMenu is the only one.
 */
package core.providers;

public enum CacheInstanceType {
	NavigationMenu
}
