// Stand-in for the Android support library's android.support.v7.app.AlertDialog: only the members this app calls, on the framework API.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert dialog built by the framework's AlertDialog.Builder: showing, hiding and dismissing act on that
 * framework dialog, which is the one on screen and the one handed to the button and item listeners.
 */
public class AlertDialog extends AppCompatDialog {
    private final android.app.AlertDialog mDialog;

    AlertDialog(Context context, android.app.AlertDialog dialog) {
        super(context);
        mDialog = dialog;
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void cancel() {
        mDialog.cancel();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public static class Builder {
        private final Context mContext;
        private final android.app.AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mContext = context;
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            mBuilder.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            mBuilder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public Builder setView(int layoutResId) {
            mBuilder.setView(layoutResId);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(mContext, mBuilder.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
