/*
 * Empty type that adapters implement and holders keep as their listener.
 */
package com.quavavex.jremote.Adapters.RecyclerUtil;

public interface IViewHolderActions {
}
