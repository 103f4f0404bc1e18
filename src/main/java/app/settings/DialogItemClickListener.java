/*
 * Carries a KindedClickListener and an array of SubtitleType entries for a list item click handler
 * whose onItemClick is native. The constructor only stores both, and NativeUtil.classesInit0 runs
 * when the class loads.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.subtitle.SubtitleType;

import com.dratenex.protect.NativeUtil;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener
{
    static
    {
        NativeUtil.classesInit0(186);
    }

    public final androidx.appcompat.app.KindedClickListener dialog;

    public final SubtitleType[] entries;

    public DialogItemClickListener(androidx.appcompat.app.KindedClickListener dialog, SubtitleType[] entries) {
        this.dialog = dialog;
        this.entries = entries;
    }

    @Override
    public final native void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
