/*
 * Holds one shared map from cache type to an object, so one part of the app can leave an object
 * that another part later takes out once.
 */
package core.providers;

import java.util.HashMap;

public class CacheInstanceController {

	private static CacheInstanceController instance = null;

	private HashMap<CacheInstanceType,Object> cachedObjects;
	
	private CacheInstanceController()
	{
		cachedObjects = new HashMap<CacheInstanceType,Object>();
	}
	
	public static synchronized CacheInstanceController getInstance() {
		if (instance == null) {
			instance = new CacheInstanceController();
		}
		return instance;
	}
	
	/**
	 * A second add for the same type replaces the earlier object, because put overwrites the
	 * existing entry.
	 */
	public void add(CacheInstanceType type, Object obj)
	{
		if (cachedObjects.containsKey(type)) {
		}
		cachedObjects.put(type, obj);
		 
	}
	
	// Returns the cached object and removes it from the cache
	public Object get(CacheInstanceType type)
	{
		if (cachedObjects.containsKey(type)) {
		}

		// Returns null when the type was never added or was already taken, and removing a missing
		// key changes nothing.
		Object obj = cachedObjects.get(type);
		cachedObjects.remove(type);
		return obj;
	}
}
