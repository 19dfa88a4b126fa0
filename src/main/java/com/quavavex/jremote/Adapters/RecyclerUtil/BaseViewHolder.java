/*
 * Base holder that keeps a row view and the adapter's action listener; subclasses are left to set
 * mPosition.
 */
package com.quavavex.jremote.Adapters.RecyclerUtil;

import android.view.View;

public abstract class BaseViewHolder {

    public final View itemView;
    protected final IViewHolderActions mListener;
    protected int mPosition;

    public BaseViewHolder(View view, IViewHolderActions listener) {
        itemView = view;
        mListener = listener;
    }
}
