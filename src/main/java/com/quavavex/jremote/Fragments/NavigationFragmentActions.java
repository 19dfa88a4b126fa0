/*
 * Callbacks a host implements to receive a chosen play mode and report browse view.
 */
package com.quavavex.jremote.Fragments;

import core.classes.PlayModeSelection;

public interface NavigationFragmentActions {
    void onDialogPlayModeOptionSelected(PlayModeSelection playModeSelection);
    boolean isBrowseView();
}
