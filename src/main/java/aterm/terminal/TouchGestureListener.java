/*
 * A single GestureDetector listener serves several unrelated views, with type choosing both the
 * target's class and the behaviour: 0 TerminalView, 1 ImageViewerFragment, 2 ZoomableView, 3
 * EditHex, 4 GestureHelper, 5 SciEdit, 6 TextDiffView. Each callback switches on type, casts
 * target to match, and falls back to the SimpleOnGestureListener default for types it does not
 * handle. For the terminal, double tap and long press start a selection, while a single tap clears
 * it, forwards a mouse click when tracking is on and raises the soft keyboard. The hex and text
 * editors pick selections from taps and long presses, and a tap in a diff view gutter copies a
 * change across.
 */
package aterm.terminal;

import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.diff.DiffChange;
import diffutil.DiffBlockSearch;
import imageviewer.ImageViewerFragment;
import commons.text.DragState;
import app.commons.hex.EditHex;
import app.commons.hex.HexView;
import commons.text.Document;
import commons.text.GestureHelper;
import commons.text.NativeUtils;
import commons.text.SciEdit;
import commons.text.ScintillaView;
import commons.text.SelectionUtils;
import commons.text.TextDiffView;
import commons.text.TextLayout;
import app.photo.ZoomableView;

public final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Must match the class of target, since every case casts target without checking; a mismatch
     * throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public TouchGestureListener(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        switch (type) {
            case 0:
                TerminalView.startSelection((TerminalView) target, event);
                return true;
            case 4: {
                // Only stores the tap position and mode 1 on the helper; nothing else happens
                // here.
                GestureHelper helper = (GestureHelper) target;
                helper.lastTapX = event.getX();
                helper.lastTapY = event.getY();
                helper.mode = 1;
                return true;
            }
            default:
                return super.onDoubleTap(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        switch (type) {
            // Claims every down for the terminal, where the default would return false.
            case 0:
                return true;
            default:
                return super.onDown(event);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (type) {
            case 2:
                return false;
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (type) {
            case 0:
                TerminalView.startSelection((TerminalView) target, event);
                return;
            case 2: {
                // Passes the zoomable's targetView, not the zoomable itself, to its long-click
                // listener; without a listener the press is dropped.
                ZoomableView zoomable = (ZoomableView) target;
                View.OnLongClickListener listener = zoomable.longClickListener;
                if (listener != null) {
                    listener.onLongClick(zoomable.targetView);
                }
                return;
            }
            case 3: {
                EditHex hex = (EditHex) target;
                // Resets any drag to mode 0 so the long press starts a fresh selection.
                DragState dragState = hex.dragState;
                if (dragState != null) {
                    dragState.mode = 0;
                }
                HexView.updateInputMode(hex, (int) event.getX());
                // hitTest maps the touch point to an offset, and the one-position range from
                // offset to offset + 1 becomes the selection.
                long offset = hex.hitTest(event.getX(), event.getY()).offset; app.commons.hex.Selections.setSelection(hex.getText(), offset, offset + 1L);
                hex.startSelectionActionMode();
                hex.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                hex.longPressHandled = true;
                return;
            }
            case 5: {
                SciEdit edit = (SciEdit) target;
                ScintillaView.GestureState helper = edit.gestureState;
                // ignore long press while another gesture is in progress
                if (helper == null || helper.pendingCount == 0) {
                    // A hit on a selection handle wins over the gutter, and the gutter wins over
                    // text, where the word at the touch position is selected; haptic feedback for
                    // the gutter comes only when selectAll succeeds.
                    if (edit.hitSelectionHandle(event.getX(), event.getY())) {
                        edit.invalidate();
                    } else if (edit.isInGutter(event.getX(), event.getY())) {
                        if (edit.performMenuAction(android.R.id.selectAll)) {
                            edit.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        }
                    } else {
                        edit.selectWordAt(edit.positionAt(event.getX(), event.getY()));
                        edit.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                    // Set after any of the three branches, but not when the press is skipped.
                    edit.longPressed = true;
                }
                return;
            }
            default:
                super.onLongPress(event);
                return;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        switch (type) {
            case 1:
                ((ImageViewerFragment) target).toggleControls();
                return true;
            default:
                return super.onSingleTapConfirmed(event);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (type) {
            case 0: {
                TerminalView view = (TerminalView) target;
                AbstractTerminal current = view.terminal;
                boolean handled = true;
                if (current != null) {
                    // Every tap clears the selection first, even one that is then sent as a mouse
                    // click.
                    view.clearSelection();
                    // report the tap as a mouse click when the terminal tracks the mouse
                    if (view.isMouseEnabled() && view.terminal.isMouseTracking()) {
                        AbstractTerminal terminal = view.getTerminal();
                        int column = view.columnAt(event.getX());
                        float y = event.getY();
                        float lineHeight = view.paintMetrics.lineHeight;
                        // Row is ceil((y - lineHeight - topOffset) / lineHeight); e.g. lineHeight
                        // 40, topOffset 0 and y 130 give ceil(2.25) = 3, while the column comes
                        // from columnAt.
                        terminal.setMousePosition((int) Math.ceil((y - lineHeight - view.topOffset) / lineHeight), column);
                        // A press followed by a release of button 1 forms one complete click.
                        terminal.sendMouseButton(1, true);
                        terminal.sendMouseButton(1, false);
                    }
                    // The soft keyboard is requested only when no hardware keyboard is exposed,
                    // and the tap then counts as handled.
                    if (view.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                        InputMethodManager imm = (InputMethodManager) view.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                            return handled;
                        }
                    }
                    // Reached when no keyboard was requested, so the tap is reported unhandled; a
                    // null terminal instead returns true.
                    handled = false;
                }
                return handled;
            }
            case 3: {
                EditHex hex = (EditHex) target;
                // Input mode follows the tap's x only when a listener is set; the tap itself is
                // never consumed.
                if (hex.inputModeListener != null) {
                    HexView.updateInputMode(hex, (int) event.getX());
                }
                return false;
            }
            case 5: {
                float x = event.getX();
                float y = event.getY();
                SciEdit edit = (SciEdit) target;
                // Handle taps only redraw, gutter taps select a line, and any other tap returns
                // false.
                boolean onHandle = edit.hitSelectionHandle(x, y);
                boolean handled = true;
                if (onHandle) {
                    edit.invalidate();
                } else if (edit.isInGutter(x, y)) {
                    // tapping the gutter selects the whole line
                    int position = edit.positionAt(0.0F, y);
                    // The native Scintilla handle turns the gutter position into a line, and the
                    // selection runs from that line's start position to its end position.
                    int line = NativeUtils.getLineFromPosition0(edit.scintillaPtr, position);
                    int lineStart = NativeUtils.getPositionFromLine0(edit.scintillaPtr, line);
                    int lineEnd = NativeUtils.getLineEndPosition0(edit.scintillaPtr, line);
                    SelectionUtils.setSelection(edit.getText(), lineStart, lineEnd);
                } else {
                    handled = false;
                }
                return handled;
            }
            case 6: {
                TextDiffView diffView = (TextDiffView) target;
                DiffChange[] changes = diffView.diffBlocks;
                // Without diff blocks no tap is handled.
                if (changes != null) {
                    ScintillaView edit1 = diffView.getEdit1();
                    ScintillaView edit2 = diffView.getEdit2();
                    TextLayout layout = edit1.getLayout();
                    // Tap y plus each editor's scroll offset gives a document y, which that
                    // editor's native layout converts to a line, so each side is looked up with
                    // its own line.
                    float leftY = event.getY() + edit1.getSciScrollY();
                    int leftLine = NativeUtils.getLineFromLocation0(layout.layoutPtr, 0.0F, leftY);
                    DiffChange leftChange = DiffBlockSearch.findLeft(changes, leftLine);
                    // arrow right of the left editor copies the change to the right side
                    if (leftChange != null && leftLine == leftChange.inserted) {
                        float x = event.getX();
                        int right = edit1.getRight();
                        Document document2 = diffView.doc2;
                        // Copying to the right needs a writable right document and a tap within
                        // gutter1's width just right of the left editor, on the line equal to the
                        // change's inserted field.
                        if ((document2 == null ? false : !document2.isReadOnly()) && x > right) {
                            if (x < right + diffView.gutter1.getWidth()) {
                                TextDiffView.syncSelection(leftChange, edit1, edit2, diffView.getDoc1(),
                                        diffView.getDoc2(), true);
                                return true;
                            }
                        }
                    }
                    // When the left-side test fails, the same tap is tried against the right
                    // editor.
                    TextLayout layout2 = edit2.getLayout();
                    float rightY = event.getY() + edit2.getSciScrollY();
                    int rightLine = NativeUtils.getLineFromLocation0(layout2.layoutPtr, 0.0F, rightY);
                    DiffChange rightChange = DiffBlockSearch.findRight(changes, rightLine);
                    // arrow left of the right editor copies the change to the left side
                    if (rightChange != null && rightLine == rightChange.line0) {
                        float x = event.getX();
                        int left = edit2.getLeft();
                        Document document1 = diffView.doc1;
                        // Mirror of the left case: needs a writable left document and x within
                        // gutter2's width just left of the right editor, on the line equal to
                        // line0.
                        if (document1 == null ? false : !document1.isReadOnly()) {
                            if (x > left - diffView.gutter2.getWidth() && x < left) {
                                TextDiffView.syncSelection(rightChange, edit1, edit2, diffView.getDoc1(),
                                        diffView.getDoc2(), false);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            default:
                return super.onSingleTapUp(event);
        }
    }
}
