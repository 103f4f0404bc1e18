/*
 * Keeps an input method informed of the selection and composing region in an editable buffer, for
 * one of two host views chosen by attrId: 0 for a TerminalView, any other value for an EditHex. As
 * a SpanWatcher, every span add, change or removal goes to onSelectionSpanChanged, which reacts
 * only to the selection start and end spans and then reports the current ranges through
 * InputMethodManager.updateSelection. As a TextWatcher, the before-change and on-change callbacks
 * do nothing, while afterTextChanged tells the host its text changed: the terminal through
 * TerminalView.onEditableChanged, the hex view by invalidating it so it redraws.
 */
package aterm.terminal;

import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

import app.commons.hex.EditHex;
import app.commons.hex.HexView;
import commons.text.AppUtils;

public final class EditWatcher implements TextWatcher, SpanWatcher {
    /**
     * Selects the host: 0 means view is a TerminalView, anything else an EditHex. The span and
     * after-change callbacks cast without checking, so a mismatched kind throws ClassCastException
     * on the first such callback.
     */
    public final int            attrId;
    public final View view;

    public EditWatcher(View view, int kind) {
        super();
        attrId = kind;
        this.view = view;
    }

    private final void onBeforeChangeIgnored(int s, int s2, int s3, CharSequence text) {
    }

    private final void onTextChangedIgnored(int start, int before, int count, CharSequence text) {
    }

    /**
     * Ignores every span except Selection.SELECTION_START and SELECTION_END, so composing, style
     * or other spans never trigger an update on their own.
     */
    public final void onSelectionSpanChanged(Object what) {
        switch (attrId) {
            case 0: {
                TerminalView view = (TerminalView) this.view;
                if (what == Selection.SELECTION_START || what == Selection.SELECTION_END) {
                    // A positive batchDepth suppresses the report, so nothing is sent while the
                    // batch counter is raised.
                    if (view.imeState.batchDepth <= 0) {
                        InputMethodManager imm = com.bumptech.glide.c_2.a;
                        SpannableStringBuilder txt = view.editable;
                        // Either may be null, and then nothing is reported.
                        if (imm != null && txt != null) {
                            int imeStart = Selection.getSelectionStart(txt);
                            int imeEnd = Selection.getSelectionEnd(txt);
                            // Start lies after end when a selection was made backwards; swapping
                            // hands the IME an ordered range, e.g. start 9 and end 4 become 4 and
                            // 9. The hex branch below passes the raw order unchanged.
                            if (imeStart > imeEnd) {
                                int tmp = imeEnd;
                                imeEnd = imeStart;
                                imeStart = tmp;
                            }
                            // Composing bounds come back as -1 when no composing span exists and
                            // are passed on as such.
                            int cComposingStart = BaseInputConnection.getComposingSpanStart(txt);
                            int cComposingEnd = BaseInputConnection.getComposingSpanEnd(txt);
                            imm.updateSelection(view, imeStart, imeEnd, cComposingStart, cComposingEnd);
                        }
                    }
                }
                break;
            }
            default: {
                HexView view = (EditHex) this.view;
                if (what == Selection.SELECTION_START || what == Selection.SELECTION_END) {
                    // Same gating as the terminal branch but keyed on focusSerial: any value above
                    // zero suppresses the update.
                    if (view.focusSerial <= 0) {
                        InputMethodManager imm = AppUtils.inputMethodManager;
                        SpannableStringBuilder txt = view.textBuffer;
                        if (imm != null && txt != null) {
                            int cSelectionStart = Selection.getSelectionStart(txt);
                            int cSelectionEnd = Selection.getSelectionEnd(txt);
                            int cComposingStart = BaseInputConnection.getComposingSpanStart(txt);
                            int cComposingEnd = BaseInputConnection.getComposingSpanEnd(txt);
                            imm.updateSelection(view, cSelectionStart, cSelectionEnd, cComposingStart, cComposingEnd);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int s, int s2, int s3) {
        // Both known kinds route to an empty handler, so text changes in progress cause no work;
        // any other kind matches no case and also does nothing.
        switch (attrId) {
            case 0:
                onTextChangedIgnored(s, s2, s3, text);
                break;
            case 1:
                onTextChangedIgnored(s, s2, s3, text);
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int s, int s2, int s3) {
        switch (attrId) {
            case 0:
                onBeforeChangeIgnored(s, s2, s3, text);
                break;
            case 1:
                onBeforeChangeIgnored(s, s2, s3, text);
                break;
        }
    }

    @Override
    public final void onSpanChanged(Spannable spanned, Object what, int i, int end, int nstart, int nend) {
        // Every kind takes the same path; the span positions are dropped because
        // onSelectionSpanChanged rereads the selection from the host's own buffer.
        switch (attrId) {
            case 0:
                onSelectionSpanChanged(what);
                break;
            default:
                onSelectionSpanChanged(what);
                break;
        }
    }

    @Override
    public final void onSpanRemoved(Spannable spanned, Object what, int i, int end) {
        // A removed selection span is reported too; the reread then gets -1 for any selection
        // bound that is gone.
        switch (attrId) {
            case 0:
                onSelectionSpanChanged(what);
                break;
            default:
                onSelectionSpanChanged(what);
                break;
        }
    }

    @Override
    public final void onSpanAdded(Spannable spannable, Object what, int i, int end) {
        switch (attrId) {
            case 0:
                onSelectionSpanChanged(what);
                break;
            default:
                onSelectionSpanChanged(what);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable arg1) {
        // The Editable argument is unused, since each host works from its own buffer.
        switch (attrId) {
            case 0: {
                TerminalView.onEditableChanged((TerminalView) view);
                break;
            }
            default: {
                ((EditHex) view).invalidate();
                break;
            }
        }
    }
}
