/*
 * Runs the configured shell on a pseudo terminal and connects it to the AbstractTerminal base.
 * start() builds the argument and environment lists, has Pty fork the process, and wraps the
 * returned descriptor in streams. It then starts a reader thread that feeds appendOutput and a
 * waiter thread that reports onProcessExit. writeToPty and onResize act only after start() has set
 * ptyOutput and pty, and close() hands shutdown to a separate thread.
 */
package com.dratenex.aterm;

import android.util.Log;

import app.archive.ActionRunnable;
import app.stream.PtyHandle;
import app.stream.WrappedInputStream;
import app.stream.WrappedOutputStream;

import aterm.pty.Pty;
import aterm.terminal.AbstractTerminal;

import com.dratenex.base.BaseApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * A terminal over a local shell on a pseudo terminal (aterm.pty.Pty).
 */
public final class LocalTerminal extends AbstractTerminal {
    /** Shell command line, as "/system/bin/sh -". */
    public final String shell;
    public final String workingDirectory;
    public PtyHandle pty;
    public InputStream ptyInput;
    public OutputStream ptyOutput;
    public int processId;

    public LocalTerminal(String shell, String workingDirectory, String name) {
        this.shell = shell;
        this.workingDirectory = workingDirectory;
        this.name = name;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public OutputStream getOutputStream() {
        return ptyOutput;
    }

    /**
     * Splits a command line at spaces; a lone "-" asks for a login shell, which the pipes of
     * the pty stand in for with an interactive one.
     */
    public static ArrayList<String> splitCommand(String command) {
        ArrayList<String> args = new ArrayList<>();
        // Runs of whitespace count as one separator, and the check below drops the empty part a
        // blank input yields, so "" gives an empty list and "  sh  - " gives sh and -.
        for (String part : command.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                args.add(part);
            }
        }
        return args;
    }

    @Override
    protected void start() throws IOException {
        ArrayList<String> command = splitCommand(shell);
        if (command.isEmpty()) {
            command.add("/system/bin/sh");
        }
        String program = command.get(0);
        ArrayList<String> args = new ArrayList<>();
        args.add(program);
        for (int i = 1; i < command.size(); i++) {
            String arg = command.get(i);
            // Every "-" becomes "-i", and a program with no arguments also gets "-i". So
            // "/system/bin/sh -" and "/bin/bash" run as "/system/bin/sh -i" and "/bin/bash -i",
            // while "/bin/bash -l" is kept as it is.
            args.add("-".equals(arg) ? "-i" : arg);
        }
        if (args.size() == 1) {
            args.add("-i");
        }
        String home = BaseApp.getHomeDir();
        ArrayList<String> env = new ArrayList<>();
        // The app's own environment is inherited, and the terminal type, home and current size are
        // appended after it.
        for (Map.Entry<String, String> e : System.getenv().entrySet()) {
            env.add(e.getKey() + "=" + e.getValue());
        }
        env.add("TERM=xterm-256color");
        env.add("HOME=" + home);
        env.add("COLUMNS=" + getColumnCount());
        env.add("LINES=" + getRowCount());
        // A null or missing directory falls back to the home directory.
        String cwd = workingDirectory != null && new File(workingDirectory).isDirectory() ? workingDirectory : home;
        int[] pid = new int[1];
        int fd = Pty.createSubprocess(program, cwd, args.toArray(new String[0]), env.toArray(new String[0]), pid);
        processId = pid[0];
        pty = new PtyHandle(fd);
        ptyInput = new WrappedInputStream(pty);
        ptyOutput = new WrappedOutputStream(pty);
        final InputStream in = ptyInput;
        final Thread reader = new Thread("LocalTerminal-read") {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    // Each read passes only the n bytes it read; the loop ends at end of stream,
                    // and an IOException ends it quietly.
                    while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                        appendOutput(buffer, n);
                    }
                } catch (IOException e) {
                    // the pty was closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        Thread waiter = new Thread("LocalTerminal-wait") {
            @Override
            public void run() {
                int code = Pty.waitFor(processId);
                // The join waits one second at most, so a reader that never finishes cannot hold
                // back onProcessExit.
                try {
                    // Output still in the pty is shown before the session ends.
                    reader.join(1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                onProcessExit(code);
            }
        };
        waiter.setDaemon(true);
        waiter.start();
    }

    @Override
    public void writeToPty(byte[] data, int len) {
        // The field is read once into a local, so the null check and the write use the same
        // stream; input sent before start() is dropped.
        OutputStream out = ptyOutput;
        if (out == null) {
            return;
        }
        try {
            out.write(data, 0, len);
        } catch (IOException e) {
            Log.e("LocalTerminal", "write: ", e);
        }
    }

    @Override
    protected void onResize(int rows, int columns) {
        PtyHandle handle = pty;
        // The resize is skipped before start() and whenever the handle's fd is -1.
        if (handle != null && handle.fd != -1) {
            Pty.setWindowSize(handle.fd, rows, columns);
        }
    }

    /**
     * Sends end of input to the shell and closes the pty, off the main thread.
     */
    @Override
    protected void close() {
        // ptyOutput is set only by start(), so a terminal that never started creates no closing
        // thread.
        if (ptyOutput != null) {
            new Thread(new ActionRunnable(9, this), "LocalTerminal-close").start();
        }
    }
}
