/*
 * Gathers unrelated single-method callbacks in one stateless class: a brace-match item for the
 * editor's text action menu, object-pool factory and reset hooks, media sources read from a
 * ByteBuffer, inset padding, an always-started lifecycle, a list preference summary and a float
 * evaluator. No method touches instance state, so one object can serve every role.
 */
package app.rootfs;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.pool.FactoryPools;

import com.nineoldandroids.animation.TypeEvaluator;

import digest.DigestHolder;

import editor.ArchiveObserver;
import editor.EditorView;

import in.mfile.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import zendelor.Scintilla;

import commons.text.SelectionUtils;
import commons.text.ActionModeCallback;
import commons.text.ScintillaView;

import media.ByteBufferDataSource;
import media.MediaSourceInitializer;

public class AppCallbacks
implements ActionModeCallback,
FactoryPools.Resetter,
FactoryPools.Factory,
MediaSourceInitializer,
OnApplyWindowInsetsListener,
Lifecycle,
Preference.SummaryProvider,
TypeEvaluator<Float> {
    public static volatile AppCallbacks current;
    public static AppCallbacks cached;
    public static AppCallbacks shared;

    public static String formatLocation(EditorView editor) {
        ArchiveObserver location = editor.location;
        if (location == null) {
            return null;
        }
        return location.source + ":" + location.line + ":" + location.column;
    }

    /**
     * The action mode is finished before the cursor moves; any other item returns false so another
     * handler can take it.
     */
    public boolean onMenuItemClicked(ScintillaView scintillaView, ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.move_brace_match) {
            actionMode.finish();
            scintillaView.moveBraceMatch(false);
            return true;
        }
        return false;
    }

    /**
     * The argument must be a ByteBuffer, or the cast throws ClassCastException.
     */
    public void initRetriever(MediaMetadataRetriever retriever, Object o) {
        ByteBuffer byteBuffer = (ByteBuffer)o;
        retriever.setDataSource(new ByteBufferDataSource(byteBuffer));
    }

    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsResult) {
        WindowInsetsCompat insetsSource = insetsResult;
        // The view is padded by one inset type only while another type is hidden. The insets are
        // returned unconsumed so that child views still see them.
        if (!insetsSource.isVisible(8)) {
            Insets insets = insetsSource.getInsets(2);
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        return insetsResult;
    }

    public void reset(Object object) {
        ((List)object).clear();
    }

    /**
     * Acts as a lifecycle that is always started: each listener gets onStart at once and is not
     * kept, so removal has nothing to undo.
     */
    public void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    public void removeListener(LifecycleListener listener) {
    }

    public Object create() {
        // Every Java platform must provide SHA-256, so the checked exception is only rethrown
        // unchecked.
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
    }

    public void onCreateMenu(ScintillaView v, Menu m) {
        boolean hasMatch = false;
        if (v.spannableText != null) {
            // For a cursor at 5 it tries 5, then 4. The position > 0 check avoids asking for -1,
            // and the item is added only if either lookup is not -1.
            int position = SelectionUtils.getSelectionStart(v.spannableText);
            int match = Scintilla.getLineEndBytes(position, v.scintillaPtr);
            // also try the character before the cursor
            if (match == -1 && position > 0) {
                match = Scintilla.getLineEndBytes(position - 1, v.scintillaPtr);
            }
            hasMatch = match != -1;
        }
        if (hasMatch) {
            m.add(0, R.id.move_brace_match, 1000, R.string.editor_move_brace_match);
        }
    }

    public void initExtractor(MediaExtractor extractor, Object o) throws IOException {
        ByteBuffer byteBuffer = (ByteBuffer)o;
        extractor.setDataSource(new ByteBufferDataSource(byteBuffer));
    }

    public CharSequence provideSummary(Preference preference) {
        ListPreference listPreference = (ListPreference)preference;
        // Falls back to the not_set string when the chosen entry is null or empty.
        if (TextUtils.isEmpty(listPreference.getEntry())) {
            return listPreference.getContext().getString(R.string.not_set);
        }
        return listPreference.getEntry();
    }

    public Float evaluate(float fraction, Float start, Float end) {
        float startValue = start.floatValue();
        // Linear interpolation: start 10, end 20 and fraction 0.25 give (20 - 10) * 0.25 + 10 =
        // 12.5.
        return (end.floatValue() - startValue) * fraction + startValue;
    }
}
