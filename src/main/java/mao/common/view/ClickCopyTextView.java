/*
 * Text view that copies its current text to the clipboard as plain text when clicked and shows a
 * short toast; each constructor registers the view as its own click listener.
 */
package mao.common.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import b.b.q.u;

import in.mfile.R;

public class ClickCopyTextView extends u implements View.OnClickListener {

    public ClickCopyTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ClickCopyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public ClickCopyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public ClipboardManager clipboardManager;

    @Override
    public void onClick(View v) {
        // The clipboard service is looked up on the first click and cached for later clicks.
        ClipboardManager manager = clipboardManager;
        if (manager == null) {
            manager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager = manager;
        }
        // The clip has an empty label and holds whatever the view shows at click time.
        manager.setPrimaryClip(ClipData.newPlainText("", getText()));
        Toast.makeText(getContext(), R.string.click_text_copied_msg,
                Toast.LENGTH_SHORT).show();

    }
}
