/*
 * Links ATermActivity to the running ATermService. On connect the activity and its data binding
 * get the service's TerminalTabs, the activity's preference listener is registered, and the shown
 * terminal is observed for the activity's lifecycle. On disconnect only sessionData is cleared, so
 * the registered listener then finds no tabs and does nothing.
 */
package com.dratenex.aterm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.ui.binding.TerminalBinding;

/**
 * Connects ATermActivity to ATermService: the activity takes the service's tabs, follows the
 * shown session and its settings, and gets a local shell tab when there is none.
 */
public final class TermServiceConnection implements ServiceConnection {
    public final ATermActivity activity;

    public TermServiceConnection(ATermActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ATermActivity activity = this.activity;
        // A connection that arrives after onDestroy finds no view and is ignored.
        if (activity.terminalView == null) {
            return;
        }
        ATermService service = ((ATermService.LocalBinder) binder).getService();
        TerminalTabs tabs = service.tabs;
        activity.sessionData = tabs;
        TerminalBinding binding = (TerminalBinding) activity.binding;
        binding.mViewModel = tabs;
        // The dirty flag is set under the binding's lock; the notify and the rebind that follow
        // make the binding read mViewModel again on its next pass.
        synchronized (binding) {
            binding.mDirtyFlags |= 2L;
        }
        binding.notifyPropertyChanged(184);
        binding.requestRebind();
        AppSettings.getInstance(activity.getApplication()).preferences
                .registerOnSharedPreferenceChangeListener(activity.preferenceListener);
        tabs.liveTerminal.observe(activity, new Buffer2(0, activity));
        // A reconnect to a service that still holds tabs keeps them all and adds no new shell tab.
        if (tabs.terminals.isEmpty()) {
            service.addTerminal(tabs.createLocalTerminal(null));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.sessionData = null;
    }
}
