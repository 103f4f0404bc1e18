package app.subtitle;

import androidx.lifecycle.w0_2;

import app.files.ObservableList;

public class SubtitleViewModel extends w0_2 {
    public final ObservableList subtitles = new ObservableList();

    /**
     * Number of subtitle kinds, fixed when the class loads.
     */
    public static final int typeCount = SubtitleType.values().length;
}
