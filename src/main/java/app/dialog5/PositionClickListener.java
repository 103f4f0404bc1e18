package app.dialog5;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.connection.FtpProfile;

import com.dratenex.protect.NativeUtil;

import in.mfile.R;

/**
 * Keeps the dialog and a position for the native click handler.
 */
public final class PositionClickListener implements View.OnClickListener {

    public final int position;

    public final FtpDialog fragment;

    static {
        // Registers this class's native code; it must run before onClick is called.
        NativeUtil.classesInit0(200);
    }

    public PositionClickListener(FtpDialog f, int position) {
        this.position = position;
        this.fragment = f;
    }

    @Override
    public final void onClick(View v) {
        FtpDialog dialog = this.fragment;
        FtpProfile profile = dialog.viewModel;
        String host = profile.host.trim();
        // An empty host is shown on its field and the dialog stays open.
        if (TextUtils.isEmpty(host)) {
            dialog.binding.textLayout.setError(dialog.getString(R.string.empty_host));
            return;
        }
        String port = profile.port.trim();
        // The connection travels as a URI: ftp://host:port/path with the login, passive mode and
        // charset as query parameters, the form SearchMountTask and FtpProfile read back.
        Uri uri = new Uri.Builder().scheme("ftp")
                .encodedAuthority(TextUtils.isEmpty(port) ? host : host + ":" + port)
                .path(profile.path)
                .appendQueryParameter("username", profile.username)
                .appendQueryParameter("password", profile.password)
                .appendQueryParameter("passive", profile.passive ? "1" : "0")
                .appendQueryParameter("charset", profile.charset)
                .build();
        // Without a display name the device is named after its host.
        String name = TextUtils.isEmpty(profile.remoteDir) ? host : profile.remoteDir;
        if (dialog.listener != null) {
            dialog.listener.onUriPicked(profile.name, name, uri);
        }
        dialog.dismiss();
    }
}
