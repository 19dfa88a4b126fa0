/*
 * Lets a browse screen set column count and item height on its adapter.
 */
package com.quavavex.jremote.Adapters;

public interface MultiListAdapter {
    int getNumColumns();

    void setNumColumns(int numColumns);

    void setItemHeight(int height);
}
