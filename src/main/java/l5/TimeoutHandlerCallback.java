/*
 * Runs on a handler's thread and dismisses a timed record when its timeout message arrives, unless
 * the record has since been replaced.
 */
package l5;

import android.os.Handler;
import android.os.Message;

import aterm.terminal.MultiRoleHolder;

/**
 * Main-thread handler callback of MultiRoleHolder's timeout role (kind 14). Message 0 carries the
 * record whose timeout ran out: if it is still the current or the queued record it is dismissed
 * with event 2.
 */
public final class TimeoutHandlerCallback implements Handler.Callback {
    public final int kind;
    public final MultiRoleHolder holder;

    public TimeoutHandlerCallback(int kind, MultiRoleHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            // Returning false for other message codes lets the handler process them itself.
            return false;
        }
        TimeoutRecord record = (TimeoutRecord) msg.obj;
        // The check and the dispatch run under the lock on holder.first. The comparison is by
        // identity, so a message for a record that is no longer current or queued is ignored.
        synchronized (holder.first) {
            if (holder.third == record || holder.fourth == record) {
                holder.dispatchCallback(record, 2);
            }
        }
        return true;
    }
}
