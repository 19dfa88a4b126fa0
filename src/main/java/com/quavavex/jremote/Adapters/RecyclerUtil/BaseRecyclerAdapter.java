/*
 * Abstract shape for holder-based lists: subclasses create and bind holders and report ids and
 * counts, while notifyDataSetChanged tells every observer registered on mObservable.
 */
package com.quavavex.jremote.Adapters.RecyclerUtil;

import android.database.DataSetObservable;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> implements IViewHolderActions {

    protected final DataSetObservable mObservable = new DataSetObservable();

    public abstract VH onCreateViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract long getItemId(int position);

    public abstract int getItemCount();

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
