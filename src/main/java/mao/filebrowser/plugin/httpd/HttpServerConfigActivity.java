/*
 * Shows whether the HTTP server is running by keeping a button label and the server URL in a view
 * model bound to the layout. The state is read from NanoHttpdService's static methods in onCreate
 * and again after each started, stopped or failed broadcast. A receiver that lives from onCreate
 * to onDestroy handles those broadcasts and also turns stop and failure into a toast.
 */
package mao.filebrowser.plugin.httpd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.g;

import in.mfile.R;

import mao.filebrowser.databinding.HttpServerConfigBinding;
import mao.filebrowser.ui.BaseActivity;
import mao.filebrowser.ui.BaseApp;

public class HttpServerConfigActivity extends BaseActivity {
    private HttpServerConfigBinding binding;
    private HttpServerViewModel viewModel;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = g.a(this, R.layout.activity_http_server_config);
        // Created before refreshState, which writes into it.
        viewModel = new HttpServerViewModel();
        refreshState();
        binding.setViewModel(viewModel);


        Toolbar toolbar = binding.toolbar;
        a(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        IntentFilter filter = new IntentFilter("mao.filebrowser.httpd.ACTION_SERVER_STARTED");
        filter.addAction("mao.filebrowser.httpd.ACTION_SERVER_STOPPED");
        filter.addAction("mao.filebrowser.httpd.ACTION_SERVER_FAILED");
        receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;

                switch (action) {
                    case "mao.filebrowser.httpd.ACTION_SERVER_STARTED":
                        // No toast for a start; the refresh below updates the label and URL.
                        break;
                    case "mao.filebrowser.httpd.ACTION_SERVER_STOPPED":
                        BaseApp.showToast(R.string.http_server_stopped);
                        break;
                    case "mao.filebrowser.httpd.ACTION_SERVER_FAILED":
                        // The service's network check is run again here to tell a missing local
                        // network apart from other failures.
                        if (!NanoHttpdService.isNetworkAvailable(BaseApp.getAppContext())) {
                            BaseApp.showToast(R.string.http_server_no_local_network);
                        } else BaseApp.showToast(R.string.http_server_failed);
                        break;
                }
                refreshState();
            }
        };
        registerReceiver(receiver, filter);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void refreshState() {
        // isRunning is true as soon as the service has created its server thread, before the
        // server is up, and getServerUrl itself can return an empty string.
        viewModel.setButtonText(getString(NanoHttpdService.isRunning() ? R.string.http_stop_server : R.string.http_start_server));
        viewModel.setServerUrl(NanoHttpdService.isRunning() ? NanoHttpdService.getServerUrl() : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        viewModel.clear();
    }

}
