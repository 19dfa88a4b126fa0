/*
 * Base for metadata pages: keeps the MetaDataContainer given to setData in mContainer for
 * subclasses to read.
 */
package com.quavavex.jremote.Fragments.Metadata;

import android.support.v4.app.Fragment;

import core.classes.MetaDataContainer;

public class MetaDataBaseFragment extends Fragment implements IMetaDataFragment {
    protected MetaDataContainer mContainer;

    @Override
    public void setData(final MetaDataContainer container) {
        mContainer = container;
    }
}
