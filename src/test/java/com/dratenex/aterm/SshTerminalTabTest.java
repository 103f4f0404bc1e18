package com.dratenex.aterm;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import app.filechooser.FileChooserFragment;
import app.mount.MountManager;
import aterm.terminal.AbstractTerminal;
import com.dratenex.files.ui.FileOperationsTest;

import static com.dratenex.aterm.ATermActivityTest.findList;
import static com.dratenex.aterm.ATermActivityTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.texts;
import static com.dratenex.nmm.TextEditorActivityTest.tapChooserRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A saved SSH server opens as a terminal tab that shows the server's shell. */
@RunWith(RobolectricTestRunner.class)
public class SshTerminalTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SshServer ssh;
    private ServiceController<ATermService> service;
    private ActivityController<ATermActivity> controller;
    private ATermActivity activity;

    @Before
    public void start() throws Exception {
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost("127.0.0.1");
        ssh.setPort(0);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(folder.newFile("host.ser").toPath()));
        // With MINA's security registrars off (pom.xml) the server offers ECDH on P-256.
        ssh.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, Collections.singletonList(BuiltinDHFactories.ecdhp256), ServerBuilder.DH2KEX));
        ssh.setPasswordAuthenticator((name, secret, session) -> "gina".equals(name) && "secret".equals(secret));
        ssh.setShellFactory(channel -> new GreetingShell());
        ssh.start();

        Application app = RuntimeEnvironment.getApplication();
        AppSettings.instance = null;
        // Each test starts from an empty terminal database in its own app folder.
        com.dratenex.aterm.db.ATermDatabase.instance = null;
        AppSettings.getInstance(app).preferences.edit().putString("shell", "/bin/sh -").commit();
        service = Robolectric.buildService(ATermService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ATermService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(ATermActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() throws Exception {
        controller.destroy();
        service.destroy();
        idle();
        ssh.stop(true);
    }

    @Test
    public void aSavedServerOpensAnSshTab() throws Exception {
        AlertDialog terminals = newTerminalDialog();
        saveServer(terminals);

        // The saved server is a row of the new-terminal list; a click opens its tab.
        View row = serverRow(findList(terminals.getWindow().getDecorView()), "127.0.0.1");
        assertNotNull(row);
        row.performClick();
        idle();
        assertEquals(2, activity.sessionData.terminals.size());
        assertLoggedIn("gina@127.0.0.1");
    }

    @Test
    public void aSavedServerWhosePasswordIsWrongTellsWhyItsTabClosed() throws Exception {
        // The server no longer takes the saved password.
        ssh.setPasswordAuthenticator((name, secret, session) -> false);
        AlertDialog terminals = newTerminalDialog();
        saveServer(terminals);
        serverRow(findList(terminals.getWindow().getDecorView()), "gina@127.0.0.1").performClick();
        idle();
        for (int i = 0; i < 100 && activity.sessionData.terminals.size() > 1; i++) {
            Thread.sleep(100);
            idle();
        }

        // The tab is gone and the login's failure is shown.
        assertEquals(1, activity.sessionData.terminals.size());
        assertEquals("Exhausted available authentication methods", ShadowToast.getTextOfLatestToast());
        // Its connection to the server is closed as well.
        for (int i = 0; i < 50 && !ssh.getActiveSessions().isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(0, ssh.getActiveSessions().size());
    }

    @Test
    public void aSavedServerIsDeletedFromTheList() throws Exception {
        AlertDialog terminals = newTerminalDialog();
        saveServer(terminals);
        RecyclerView choices = findList(terminals.getWindow().getDecorView());
        View row = serverRow(choices, "gina@127.0.0.1");
        assertNotNull(row);

        ((ImageButton) ((ViewGroup) row).getChildAt(0)).performClick();
        for (int i = 0; i < 50 && serverRow(choices, "gina@127.0.0.1") != null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNull(serverRow(choices, "gina@127.0.0.1"));
        assertNotNull(serverRow(choices, "Local Terminal"));

        // The list opened again reads the saved servers anew: the server is gone from them.
        terminals.dismiss();
        idle();
        AlertDialog again = newTerminalDialog();
        RecyclerView listed = findList(again.getWindow().getDecorView());
        assertNotNull(serverRow(listed, "Local Terminal"));
        assertNull(serverRow(listed, "gina@127.0.0.1"));
    }

    @Test
    public void aLongClickedServerIsEditedInItsDialogAndKeepsItsLogin() throws Exception {
        AlertDialog terminals = newTerminalDialog();
        saveServer(terminals);
        RecyclerView choices = findList(terminals.getWindow().getDecorView());

        // A long click on the saved server opens the server dialog titled Edit, filled with it.
        assertTrue(serverRow(choices, "gina@127.0.0.1").performLongClick());
        idle();
        CreateSshServerDialog server = shown(CreateSshServerDialog.class);
        AlertDialog form = (AlertDialog) server.getDialog();
        List<String> shown = new ArrayList<>();
        texts(form.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Edit"));
        assertEquals("127.0.0.1", field(form.getWindow().getDecorView(), "Host").getText().toString());
        assertEquals(String.valueOf(ssh.getPort()), field(form.getWindow().getDecorView(), "Port").getText().toString());
        assertEquals("gina", field(form.getWindow().getDecorView(), "User name").getText().toString());
        field(form.getWindow().getDecorView(), "Host").setText("localhost");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The list shows the edited server in place of the old one (the local terminal and one
        // server), and so does the list opened again from the saved servers.
        assertNotNull(serverRow(choices, "gina@localhost"));
        assertEquals(2, choices.getAdapter().getItemCount());
        terminals.dismiss();
        idle();
        RecyclerView listed = findList(newTerminalDialog().getWindow().getDecorView());
        View row = serverRow(listed, "gina@localhost");
        assertNotNull(row);
        assertEquals(2, listed.getAdapter().getItemCount());

        // The edited server kept its port and password: its tab logs in.
        row.performClick();
        idle();
        assertLoggedIn("gina@localhost");
    }

    @Test
    public void aServerWithAKeyFileChosenInItsDialogLogsInWithTheKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        File keys = new File(MountManager.externalRoot.getPath(), "sshkeys");
        keys.mkdirs();
        Files.write(new File(keys, "id_gina").toPath(), ("-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes("UTF-8")).encodeToString(pair.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n").getBytes("UTF-8"));
        ssh.setPasswordAuthenticator(null);
        ssh.setPublickeyAuthenticator((name, key, session) -> "gina".equals(name) && key.equals(pair.getPublic()));
        try {
            AlertDialog terminals = newTerminalDialog();
            CreateSshServerDialog server = newServerForm(terminals);
            server.binding.enabledSwitch.setChecked(true);
            server.binding.confirmButton.performClick();
            idle();
            FileChooserFragment chooser = shown(FileChooserFragment.class);
            tapChooserRow(chooser, "sshkeys");
            tapChooserRow(chooser, "id_gina");
            for (int i = 0; i < 50 && server.options.privateKey.isEmpty(); i++) {
                Thread.sleep(100);
                idle();
            }
            assertTrue(server.options.privateKey.startsWith("-----BEGIN PRIVATE KEY-----"));
            ((AlertDialog) server.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();

            serverRow(findList(terminals.getWindow().getDecorView()), "gina@127.0.0.1").performClick();
            idle();
            assertLoggedIn("gina@127.0.0.1");
        } finally {
            FileOperationsTest.remove(keys);
        }
    }

    @Test
    public void aKeyServerEditedToItsPasswordLogsInWithThePassword() throws Exception {
        // A key made by ssh-keygen, pasted into a new server's form; the server takes passwords only.
        File key = new File(folder.getRoot(), "id_gina");
        assertEquals(0, new ProcessBuilder("ssh-keygen", "-q", "-t", "rsa", "-N", "", "-f", key.getPath()).start().waitFor());
        AlertDialog terminals = newTerminalDialog();
        CreateSshServerDialog server = newServerForm(terminals);
        server.binding.enabledSwitch.performClick();
        idle();
        server.binding.nameInput.setText(new String(Files.readAllBytes(key.toPath()), "UTF-8"));
        ((AlertDialog) server.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Edited: the key switch off, the password typed (and the host by name); its tab logs in
        // with the password.
        RecyclerView choices = findList(terminals.getWindow().getDecorView());
        assertTrue(serverRow(choices, "gina@127.0.0.1").performLongClick());
        idle();
        CreateSshServerDialog edit = shown(CreateSshServerDialog.class);
        edit.binding.enabledSwitch.performClick();
        idle();
        field(edit.getDialog().getWindow().getDecorView(), "Password").setText("secret");
        field(edit.getDialog().getWindow().getDecorView(), "Host").setText("localhost");
        ((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        serverRow(choices, "gina@localhost").performClick();
        idle();
        assertLoggedIn("gina@localhost");
    }

    /** The new-terminal dialog, opened from the terminal's left button. */
    private AlertDialog newTerminalDialog() throws Exception {
        activity.binding.leftButton.performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Saves gina's server on the SSH server from the dialog's "new SSH server" button. */
    private void saveServer(AlertDialog terminals) throws Exception {
        AlertDialog server = (AlertDialog) newServerForm(terminals).getDialog();
        field(server.getWindow().getDecorView(), "Password").setText("secret");
        server.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The "new SSH server" dialog with gina's host, port and user name typed in. */
    private CreateSshServerDialog newServerForm(AlertDialog terminals) throws Exception {
        CreateSshServerDialog server = openServerDialog(terminals);
        View form = server.getDialog().getWindow().getDecorView();
        field(form, "Host").setText("127.0.0.1");
        field(form, "Port").setText(String.valueOf(ssh.getPort()));
        field(form, "User name").setText("gina");
        return server;
    }

    /** The server dialog, opened from the new-terminal dialog's "new SSH server" button. */
    private CreateSshServerDialog openServerDialog(AlertDialog terminals) throws Exception {
        terminals.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        return shown(CreateSshServerDialog.class);
    }

    /** The row of the list showing the text, waited for up to five seconds; null when none does. */
    private static View serverRow(RecyclerView choices, String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (int j = 0; j < choices.getChildCount(); j++) {
                List<String> texts = new ArrayList<>();
                texts(choices.getChildAt(j), texts);
                if (texts.toString().contains(text)) {
                    return choices.getChildAt(j);
                }
            }
            Thread.sleep(100);
            idle();
        }
        return null;
    }

    /** A shell that greets its user and then ends. */
    static final class GreetingShell implements Command {
        private OutputStream out;
        private ExitCallback exit;

        @Override
        public void setInputStream(InputStream in) {
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback callback) {
            this.exit = callback;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            new Thread(() -> {
                try {
                    out.write(("welcome, " + channel.getSession().getUsername() + "\r\n").getBytes("UTF-8"));
                    out.flush();
                } catch (Exception ignored) {
                }
            }).start();
        }

        @Override
        public void destroy(ChannelSession channel) {
        }
    }

    private static EditText field(View view, String hint) {
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint()))) {
            return ((TextInputLayout) view).getEditText();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown tab is titled after the server and its shell greets the user. */
    private void assertLoggedIn(String title) throws InterruptedException {
        AbstractTerminal terminal = activity.terminalView.terminal;
        assertTrue(terminal.getTitle(), terminal.getTitle().startsWith(title));
        String screen = "";
        for (int i = 0; i < 100 && !screen.contains("welcome, gina"); i++) {
            Thread.sleep(100);
            idle();
            screen = terminal.getText(0, 0, terminal.getRowCount() - 1, terminal.getColumnCount());
        }
        assertTrue(terminal.message + "\n" + screen, screen.contains("welcome, gina"));
    }

    /** The last fragment of that type the activity shows. */
    private <T extends Fragment> T shown(Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        assertNotNull(type.getName(), found);
        return found;
    }
}
