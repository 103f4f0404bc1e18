/*
 * Keeps an observable list of subtitles and the number of SubtitleType constants, which is seven
 * here.
 */
package app.subtitle;

import androidx.lifecycle.ViewModel;

import app.files.ObservableList;

public class SubtitleViewModel extends ViewModel {
    public final ObservableList subtitles = new ObservableList();

    public static final int typeCount = SubtitleType.values().length;
}
