/*
 * Keeps a bound state model showing a start or stop label and the server URL, both read from
 * NanoHttpdService's static state. The model is filled once in onCreate and again after each
 * started, stopped or failed broadcast, with a toast for the last two. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package mao.plugin.httpd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.main.databinding.ActivityHttpServerConfigBinding;
import app.main.ui.BaseActivity;
import app.plugin.httpd.HttpServerConfigModel;

import b.j.g_2;

import in.mfile.R;

import mao.filebrowser.ui.BaseApp;

public class HttpServerConfigActivity extends BaseActivity {
    public ActivityHttpServerConfigBinding binding;
    public HttpServerConfigModel state;

    public BroadcastReceiver statusReceiver;

    /**
     * isRunning only checks that a server thread is recorded, so the label can already read stop
     * before ACTION_SERVER_STARTED arrives; while not running the URL is an empty string rather
     * than null.
     */
    public final void updateServerState() {
        state.setActionText(getString(NanoHttpdService.isRunning() ? R.string.http_stop_server : R.string.http_start_server));
        state.setServerUrl(NanoHttpdService.isRunning() ? NanoHttpdService.getServerUrl() : "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (ActivityHttpServerConfigBinding) g_2.a(this, R.layout.activity_http_server_config);
        state = new HttpServerConfigModel();
        // Filled before setState so the first binding already shows current values.
        updateServerState();
        binding.setState(state);

        Toolbar toolbar = binding.toolbar;
        a(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        IntentFilter filter = new IntentFilter(NanoHttpdService.ACTION_SERVER_STARTED);
        filter.addAction(NanoHttpdService.ACTION_SERVER_STOPPED);
        filter.addAction(NanoHttpdService.ACTION_SERVER_FAILED);
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A broadcast without an action is ignored and does not refresh the model.
                if (action == null) {
                    return;
                }
                switch (action) {
                    // Started gets no toast, but like the other two cases it still reaches
                    // updateServerState below.
                    case NanoHttpdService.ACTION_SERVER_STARTED:
                        break;
                    case NanoHttpdService.ACTION_SERVER_STOPPED:
                        BaseApp.showToast(R.string.http_server_stopped);
                        break;
                    case NanoHttpdService.ACTION_SERVER_FAILED:
                        // A failure while no local network is found gets the network message; any
                        // other failure gets the generic one.
                        if (!NanoHttpdService.isNetworkAvailable((BaseApp) BaseApp.appContext)) {
                            BaseApp.showToast(R.string.http_server_no_local_network);
                        } else {
                            BaseApp.showToast(R.string.http_server_failed);
                        }
                        break;
                }
                updateServerState();
            }
        };
        registerReceiver(statusReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(statusReceiver);

        // Runs after unregistering, so no late broadcast can call updateServerState on the model
        // once it is cleared.
        state.clear();
    }

}
