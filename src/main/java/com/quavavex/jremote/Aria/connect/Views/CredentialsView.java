/*
 * Shows a username, password and domain form and, when the connect button is pressed, hands the
 * values to a weakly held listener as AriaCredentials. init stores the mode, access path and
 * listener and chooses the header; it must run before the button is used, since the submit path
 * reads the listener. setInitialValues can prefill the three fields from existing credentials. A
 * submit is ignored unless both username and password are non-empty, while the domain may be
 * empty.
 */
package com.quavavex.jremote.Aria.connect.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentials;
import com.quavavex.jremote.Aria.connect.connect.AriaCredentialsMode;
import com.quavavex.jremote.R;

import java.lang.ref.WeakReference;

public class CredentialsView extends LinearLayout {
    TextView txtHeader;
    EditText editUsername;
    EditText editPassword;
    EditText editDomain;
    Button btnContinue;

    /**
     * Set by init. The access path only shows in the header when the mode is NetworkFolderAccess.
     */
    AriaCredentialsMode mode;
    String accessPath;
    WeakReference<CredentialsListener> listener;

    public CredentialsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_aria_credentials, this);

        txtHeader = (TextView)v.findViewById(R.id.textView_description);
        editUsername = (EditText)v.findViewById(R.id.editText_username);
        editPassword = (EditText)v.findViewById(R.id.editText_password);
        editDomain = (EditText)v.findViewById(R.id.editText_domain);
        btnContinue = (Button)v.findViewById(R.id.button_connect);
        btnContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCredentials();
            }
        });
    }

    /**
     * For NetworkFolderAccess the access path is formatted into the credentials prompt; any other
     * mode gets the fixed could-not-map message instead.
     */
    public void init(AriaCredentialsMode mode, String accessPath, CredentialsListener listener) {
        this.mode = mode;
        this.accessPath = accessPath;
        this.listener = new WeakReference<>(listener);

        if (mode == AriaCredentialsMode.NetworkFolderAccess)
            txtHeader.setText(String.format(App.getContext().getString(R.string.aria_access_credentials), accessPath));
        else
            txtHeader.setText(R.string.aria_access_could_not_map);
    }

    public void setInitialValues(AriaCredentials creds) {
        editUsername.setText(creds.getUsername());
        editPassword.setText(creds.getPassword());
        editDomain.setText(creds.getDomain());
    }


    /**
     * Reads all three fields as strings. For example, username "u" with an empty password sends
     * nothing and leaves the form as it is. The domain is passed through even when it is empty.
     */
    void validateCredentials() {
        String domain = this.editDomain.getText().toString();
        String username = this.editUsername.getText().toString();
        String password = this.editPassword.getText().toString();

        if (!username.isEmpty() && !password.isEmpty()) {
            AriaCredentials creds = new AriaCredentials(username, password, domain);
            listener.get().onCredentialsEntered(creds);
        }
    }

    public interface CredentialsListener {
        void onCredentialsEntered(AriaCredentials creds);
    }
}
