/*
 * Answers a few FTP control commands for one session, choosing the behaviour from an integer id
 * fixed at construction. run reads the shared task context: CDUP may replace the context's current
 * directory, PWD builds a quoted path from that directory and the watcher's root, and ABOR drains
 * and closes the session's queued data sockets. Each branch ends by sending one reply through the
 * session and returning.
 */
package ftp.command;

import app.vfs.FilePath;
import app.adapter.CodeTextWatcher;
import context.TaskContext;
import messages.BindingErrorMessages;
import session.DateFormats;
import session.FtpSession;
import app.server.command.FtpTask;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;

/**
 * Runs one of the simple FTP control commands (CDUP, PWD, ABOR, ALLO, SMNT), selected by the command id.
 */
public final class FtpCommandTask implements FtpTask
{
    //region Fields
    public final TaskContext context;
    /**
     * Selects the branch in run: 0 is CDUP, 1 PWD, 2 ABOR, 3 ALLO, and any other value, negatives
     * included, falls to the SMNT reply.
     */
    public final int commandId;
    //endregion

    //region Construction
    public FtpCommandTask(final TaskContext context, final int commandId)
    {
        this.commandId = commandId;
        this.context = context;
    }
    //endregion

    //region Methods
    @Override
    public void run()
    {
        switch (this.commandId)
        {
            // CDUP moves one level up but never above the watcher's root directory.
            case 0:
            {
                // CDUP

                //region CDUP algorithm
                final CodeTextWatcher watcher = ((CodeTextWatcher) this.context.watcher);
                // For example, a current directory of root/a/b becomes root/a, while a current
                // directory equal to the root is kept as it is.
                final FilePath currentDir = (FilePath) (this.context.currentDirectory);

                // stay in place when already at the root directory
                final FilePath newDir = !currentDir.isSamePath((FilePath) watcher.rootDirectory) ? currentDir.parent : currentDir;

                // The new directory is written back into the shared context, so later commands on
                // this session resolve paths from it.
                this.context.currentDirectory = newDir;
                //endregion

                //send CDUP OK
                ((FtpSession) this.context.session).sendReply(
                        200,
                        "The working directory was changed");
                // Reply 200 is sent in both cases, including when the directory was already the
                // root.
                return;
            }
            //----------------------------------------------------------------------------------------------------------
            case 1:
            {
                // PWD

                final StringBuilder pwdPathBuilder = new StringBuilder("/");
                final FilePath argPath = (FilePath) (this.context.currentDirectory);

                final CodeTextWatcher watcher = ((CodeTextWatcher) this.context.watcher);
                final FilePath rootDir = (FilePath) watcher.rootDirectory;
                // The builder is pre-filled with "/" before buildPath receives it, along with the
                // current directory and the root.
                final String pwdPath = BindingErrorMessages.buildPath(argPath, rootDir, pwdPathBuilder);

                ((FtpSession) this.context.session).sendReply(
                        257,
                        "\"" + pwdPath + "\" CWD Name");
                // The path is wrapped in double quotes, as a 257 reply carries it.
                return;
            }
            //----------------------------------------------------------------------------------------------------------
            case 2:
            {
                // ABOR
                final FtpSession psi = (FtpSession) this.context.session;

                final ArrayDeque<Socket> clientDataSockets = psi.dataSockets;
                // copy refers to the same deque, so the loop ends only once poll has removed every
                // queued socket.
                ArrayDeque<Socket> copy = clientDataSockets;
                while (!copy.isEmpty())
                {
                    final Socket dataSocket = clientDataSockets.poll();
                    // A null entry is dropped and the loop continues with the next socket.
                    if (dataSocket != null)
                    {
                        // reading the field makes sure DateFormats is initialised
                        final SimpleDateFormat dateFormat = DateFormats.dateFormat;
                        // A failed close is ignored so the remaining sockets are still closed.
                        try
                        {
                            dataSocket.close();
                        }
                        catch (IOException ignored)
                        {
                        }
                    }
                }

                // Reply 226 is sent after the queue is empty, whether or not every close
                // succeeded.
                psi.sendReply(
                        226,
                        "All transfers were aborted successfully");
                return;
            }
            //----------------------------------------------------------------------------------------------------------
            case 3:
            {
                // ALLO
                ((FtpSession) this.context.session).sendReply(
                        200,
                        "There's no need to allocate space");
                // ALLO changes no state and only acknowledges the request.
                return;
            }
            //----------------------------------------------------------------------------------------------------------
            default:
            {
                // SMNT
                ((FtpSession) this.context.session).sendReply(
                        502,
                        "SMNT is not implemented in this server");
                return;
            }
            //----------------------------------------------------------------------------------------------------------
        }
    }
    //endregion
}
