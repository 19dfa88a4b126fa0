package com.quavavex.jremote.Adapters;

import core.classes.ContentItemDetailed;

import java.util.List;

/**
 * Contract for adapters whose rows are detailed track items.
 */
public interface ITrackListMethods {
    //Replace the content with the given items
    public void setDataContent(List<ContentItemDetailed> items);
}
