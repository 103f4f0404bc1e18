/*
 * Text view that copies its own text to the system clipboard as plain text when tapped and shows a
 * short confirmation toast.
 */
package com.dratenex.common.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import in.mfile.R;

import androidx.appcompat.widget.AppCompatTextView;

public class ClickCopyTextView extends AppCompatTextView implements View.OnClickListener {
    public ClipboardManager clipboardManager;

    public ClickCopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener; setting another listener replaces this one and turns
        // copying off.
        setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        final CharSequence text = getText();
        // Null or empty text ends the tap with no copy and no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            if (clipboardManager == null) {
                // The clipboard service is looked up on the first copy and cached for later taps.
                clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clipData = ClipData.newPlainText("", text);
            clipboardManager.setPrimaryClip(clipData);
            // Any exception ends the tap silently; the toast appears only after setPrimaryClip
            // returns.
            Toast.makeText(getContext(), R.string.click_text_copied_msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
