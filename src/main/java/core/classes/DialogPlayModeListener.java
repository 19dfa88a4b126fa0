/*
 * Callback that receives the play mode selection chosen from a dialog.
 */
package core.classes;

public interface DialogPlayModeListener {
    void onDialogPlayModeOptionSelected(PlayModeSelection selection);
}
