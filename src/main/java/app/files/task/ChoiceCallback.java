/*
 * Built with the names shown to the user (choices), a map from each shown name to its value, and
 * the receiver to call. Any kind other than 4 falls through the switch and does nothing.
 */
package app.files.task;

import app.dialog4.IndexSelectListener;
import app.files.EncodingCallback;
import app.files.TextEncoding;

import java.util.Map;

/**
 * Turns the index picked in a choice list into the value behind it. Kind 4 looks the picked
 * name up in the encodings and hands the encoding to the callback.
 */
public final class ChoiceCallback implements IndexSelectListener {
    public final Object callback;
    public final String[] choices;
    public final Map values;
    public final int kind;

    public ChoiceCallback(Object callback, String[] choices, Map values, int kind) {
        this.callback = callback;
        this.choices = choices;
        this.values = values;
        this.kind = kind;
    }

    @Override
    public final void onIndexPicked(int index) {
        switch (this.kind) {
            case 4:
                // index must lie within choices. For kind 4 the map's values are cast to
                // TextEncoding, so they must be encodings.
                TextEncoding encoding = (TextEncoding) this.values.get(this.choices[index]);
                // A name with no entry in the map leaves the callback uncalled.
                if (encoding != null) {
                    ((EncodingCallback) this.callback).onEncoding(encoding);
                }
                return;
        }
    }
}
