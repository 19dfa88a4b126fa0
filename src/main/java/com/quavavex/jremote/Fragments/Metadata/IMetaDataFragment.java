/*
 * Contract for metadata views that receive a MetaDataContainer through setData.
 */
package com.quavavex.jremote.Fragments.Metadata;

import core.classes.MetaDataContainer;

public interface IMetaDataFragment {
    void setData(final MetaDataContainer container);
}
