package com.quavavex.jremote.Fragments;

/**
 * Receives taps on entries of an action list, with the action passed as an int.
 */
public interface IActionListCallbacks {
    /**
     * User pressed an action
     * @param action the pressed action
     */
    void onActionClicked(int action);
}
