/*
 * Holds a single SubtitleType, fixed at construction.
 */
package app.subtitle;

import androidx.annotation.NonNull;

public final class SubtitleHolder {
    public final SubtitleType type;

    public SubtitleHolder(@NonNull SubtitleType type) {
        this.type = type;
    }
}
