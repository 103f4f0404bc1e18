/*
 * Keeps a list of Transcoder entries and answers which result classes can satisfy a requested
 * target class. Entries arrive through onEvent, which appends each non-NIL node's piece.
 * findHandlers scans that list under the registry's monitor.
 */
package app.dorvilin;

import android.graphics.Bitmap;

import app.imaging.Transcoder;

import java.util.ArrayList;
import java.util.Iterator;

public final class HandlerRegistry implements EventSink {
    public final ArrayList handlers;

    public HandlerRegistry() {
        this.handlers = new ArrayList<>();
    }

    public HandlerRegistry(ArrayList handlers) {
        this.handlers = handlers;
    }

    // Lists the result classes that sourceClass can be turned into for targetClass.
    public synchronized ArrayList findHandlers(Class sourceClass, Class targetClass) {
        ArrayList matches;
        matches = new ArrayList();
        // A direct type match returns only targetClass and ignores the handlers.
        if (targetClass.isAssignableFrom(sourceClass)) {
            matches.add(targetClass);
        } else {
            Iterator it = this.handlers.iterator();
            while (it.hasNext()) {
                Transcoder transcoder = (Transcoder) it.next();
                // Transcoder results count only when sourceClass is Bitmap or a subclass; a result
                // class is listed once however many handlers produce it.
                if (Bitmap.class.isAssignableFrom(sourceClass) && targetClass.isAssignableFrom(transcoder.resultClass) && !matches.contains(transcoder.resultClass)) {
                    matches.add(transcoder.resultClass);
                }
            }
        }
        return matches;
    }

    @Override // app.dorvilin.EventSink
    public void onEvent(Node2 node) {
        if (node != Node2.NIL) {
            this.handlers.add(node.piece);
        }
    }
}
