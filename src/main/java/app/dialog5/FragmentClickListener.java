/*
 * Click handler bound to an SftpDialog, with the action chosen by position. For position 1 it
 * validates the host and username and builds an sftp URI from the profile's fields. It then passes
 * that URI to the dialog's listener and dismisses the dialog.
 */
package app.dialog5;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.connection.SftpProfile;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

public final class FragmentClickListener implements View.OnClickListener {

    public final int position;

    public final SftpDialog fragment;

    static {
        NativeUtil.classesInit0(204);
    }

    public FragmentClickListener(SftpDialog fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only 1 is served. Any other value throws UnsupportedOperationException when the click
        // happens, not when the listener is constructed.
        switch (this.position) {
            case 1: {
                SftpDialog dialog = this.fragment;
                SftpProfile profile = dialog.model;
                // Trimmed only for the checks and the authority; the profile keeps the text as
                // typed.
                String host = profile.host.trim();
                // Host, then username: the first empty one is shown on its field and the dialog
                // stays open.
                if (TextUtils.isEmpty(host)) {
                    dialog.binding.hostLayout.setError(dialog.getString(R.string.empty_host));
                    return;
                }
                if (TextUtils.isEmpty(profile.username.trim())) {
                    dialog.binding.passwordLayout.setError(dialog.getString(R.string.empty_username));
                    return;
                }
                // An empty trimmed port leaves the bare host as the authority. For example, host
                // "nas" with port " 22 " gives "nas:22", and port "" gives "nas".
                String port = profile.port.trim();
                // sftp://host:port/path with the login and options as query parameters, the form
                // SearchMountTask and SftpProfile read back; a key goes instead of the password.
                Uri.Builder builder = new Uri.Builder().scheme("sftp")
                        .encodedAuthority(TextUtils.isEmpty(port) ? host : host + ":" + port)
                        .path(profile.path)
                        .appendQueryParameter("username", profile.username);
                // With a key, the key text is percent-encoded by Uri.encode and then encoded again
                // by appendQueryParameter. No password is sent, and the passphrase goes as typed.
                if (profile.usePrivateKey) {
                    builder.appendQueryParameter("privateKey", Uri.encode(profile.privateKey))
                            .appendQueryParameter("passphrase", profile.passphrase);
                } else {
                    builder.appendQueryParameter("password", profile.password);
                }
                builder.appendQueryParameter("compression", profile.compression ? "1" : "0");
                // The display name is remoteDir when it is set, otherwise the trimmed host.
                String name = TextUtils.isEmpty(profile.remoteDir) ? host : profile.remoteDir;
                // Without a listener the result is dropped, but the dialog still closes.
                if (dialog.listener != null) {
                    dialog.listener.onUriPicked(profile.name, name, builder.build());
                }
                dialog.dismiss();
                return;
            }
            default:
                throw new UnsupportedOperationException("FragmentClickListener position " + this.position);
        }
    }

}
