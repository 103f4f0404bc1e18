/*
 * Binds a hex editor footer (hex view, progress bar, search and replace buttons, and value,
 * position and edit-mode texts) to a HexEditViewModel and its current HexDocument.
 * updateRegistration links six observables to local field ids 0 to 5; their changes reach
 * onFieldChange, which sets bits in mDirtyFlags, and executeBindings later takes those bits and
 * refreshes only the views whose masks match. Button clicks return through ItemClickAdapter
 * instances to onItemClick, which starts searches, replace and replace-all runs on the hex view,
 * or clears loading.
 */
package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.archive.DispatchListener;
import app.archive2.ExtractCallback;
import app.files.AppUtils;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import com.dratenex.base.BaseApp;
import com.dratenex.common.view.CheckableImageView;
import com.dratenex.hexedit.viewmodel.DataTypeViewModel;
import com.dratenex.hexedit.viewmodel.HexDocument;
import com.dratenex.hexedit.viewmodel.HexEditViewModel;
import com.dratenex.hexedit.viewmodel.ReplaceCallback;
import com.dratenex.hexedit.viewmodel.ValueEditViewModel;
import in.mfile.R;
import java.util.concurrent.Executor;
import app.commons.hex.DelayedSeekTask;
import app.commons.hex.EditHex;
import app.commons.hex.FindAllRunnable;
import app.commons.hex.SpannedBuffer;
import app.commons.hex.HexView;
import app.commons.hex.Selections;
import app.actions.ActionDispatcher2;
import pattern.HexParser;
import app.commons.hex.ObjectWrapper;

public final class HexEditFooterBinding extends HexEditorBinding implements ItemClickListener {
    /**
     * Maps the two views that carry no binding markers to slots 12 and 13 of the fourteen-slot
     * array built by mapBindings.
     */
    public static final SparseIntArray sViewIdIndex = new SparseIntArray();
    public androidx.appcompat.app.KindedClickListener mEditModeMenu;
    /**
     * Bits: 0x1 searchBusy, 0x2 current, 0x4 buffer, 0x8 document, 0x10 loading, 0x20 data types,
     * 0x80 field 44, 0x100 document field 132, 0x200 and 0x400 data-type fields 13 and 11, 0x800
     * full refresh; higher bits are added inside executeBindings from computed values.
     */
    public long mDirtyFlags = -1L;
    /**
     * Each adapter calls onItemClick with its number; executeBindings attaches 1 to prevButton, 2
     * to nextButton, 3 to firstButton, 4 to lastButton and 5 to backButton.
     */
    public final ItemClickAdapter mOnClickListener5;
    public final ItemClickAdapter mOnClickListener3;
    public final ItemClickAdapter mOnClickListener2;
    public final ItemClickAdapter mOnClickListener4;
    public final ItemClickAdapter mOnClickListener1;

    static {
        sViewIdIndex.put(R.id.rl_details, 12);
        sViewIdIndex.put(R.id.btn_keyboard, 13);
    }

    public HexEditFooterBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 14, null, sViewIdIndex));
    }

    private HexEditFooterBinding(View view, Object[] bindings) {
        // Slots 12 and 13 come from sViewIdIndex, the rest from tagged views in the layout.
        super(null, view, (ImageButton) bindings[8], (CheckableImageView) bindings[13], (ImageButton) bindings[4], (ImageButton) bindings[5], (Button) bindings[6], (Button) bindings[7], (EditHex) bindings[1],
                (LinearLayout) bindings[3], (ProgressBar) bindings[2], (LinearLayout) bindings[0],
                (TextView) bindings[10], (TextView) bindings[9], (TextView) bindings[11]);
        ImageButton backButton = (ImageButton) bindings[8];
        CheckableImageView keyboardButton = (CheckableImageView) bindings[13];
        ImageButton prevButton = (ImageButton) bindings[4];
        ImageButton nextButton = (ImageButton) bindings[5];
        Button firstButton = (Button) bindings[6];
        Button lastButton = (Button) bindings[7];
        EditHex editHex = (EditHex) bindings[1];
        LinearLayout toolbarContainer = (LinearLayout) bindings[3];
        ProgressBar progressBar = (ProgressBar) bindings[2];
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        RelativeLayout detailsLayout = (RelativeLayout) bindings[12];
        this.backButton.setTag(null);
        this.prevButton.setTag(null);
        this.nextButton.setTag(null);
        this.firstButton.setTag(null);
        this.lastButton.setTag(null);
        this.hexView.setTag(null);
        this.toolbarContainer.setTag(null);
        this.progressBar.setTag(null);
        this.footerLayout.setTag(null);
        this.offsetText.setTag(null);
        this.sizeText.setTag(null);
        this.modeText.setTag(null);
        setRootTag(view);
        // The adapters are built before invalidateAll, so the first full refresh, which attaches
        // them, never sees null.
        mOnClickListener5 = new ItemClickAdapter(this, 5);
        mOnClickListener3 = new ItemClickAdapter(this, 3);
        mOnClickListener2 = new ItemClickAdapter(this, 2);
        mOnClickListener4 = new ItemClickAdapter(this, 4);
        mOnClickListener1 = new ItemClickAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long bindingFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so changes reported while binding
            // runs set fresh bits for the next pass.
            bindingFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HexEditViewModel hexEditViewModel = viewModel;
        HexDocument hexDocument;
        boolean searchBusy;
        boolean isBuffering;
        int editMode;
        String parseResult;
        androidx.appcompat.app.KindedClickListener editModeMenu;
        int mode;
        CharSequence offsetText1;
        boolean isLoading;
        ObservableBoolean busyModel;
        boolean isSearching;
        long selectionStart;
        long selectionEnd;

        // Mask 0xfff covers every observed bit; when none is set, all locals keep their defaults
        // and only the derived-bit checks below can still act.
        if ((bindingFlags & 0xfffL) != 0L) {
            // Re-registering on each pass follows the view model's current searchBusy object, so a
            // replaced view model is observed from then on.
            if ((bindingFlags & 0x841L) != 0L) {
                busyModel = (hexEditViewModel != null) ? hexEditViewModel.searchBusy : null;
                updateRegistration(0, busyModel);
                // isSearching is true only while no search runs; the previous and next buttons are
                // enabled only then.
                searchBusy = (busyModel != null) ? busyModel.get() : false;
                isSearching = !searchBusy;
            } else {
                searchBusy = false;
                isSearching = false;
                busyModel = null;
            }
            // The replace mask adds the buffer bit 0x4 to the searchBusy mask, because the first
            // and last buttons depend on both values.
            long replaceFlags = bindingFlags & 0x845L;
            if (replaceFlags != 0L) {
                ExtractCallback searchState = (hexEditViewModel != null) ? hexEditViewModel.searchState : null;
                ObservableBoolean bufferModel = (searchState != null) ? (ObservableBoolean) searchState.buffer : null;
                updateRegistration(2, bufferModel);
                isBuffering = (bufferModel != null) ? bufferModel.get() : false;
                if (replaceFlags != 0L) {
                    // 0x2000 records that the buffer is set, so searchBusy is read again below
                    // even when only the buffer changed.
                    bindingFlags |= isBuffering ? 0x2000L : 0x1000L;
                }
            } else {
                isBuffering = false;
            }
            // Mask 0xfea covers every bit tied to current, the document or its data types, so the
            // document is re-read from current and registered as field 3.
            if ((bindingFlags & 0xfeaL) != 0L) {
                ObservableField current = (hexEditViewModel != null) ? hexEditViewModel.current : null;
                updateRegistration(1, current);
                hexDocument = (current != null) ? (HexDocument) current.get() : null;
                updateRegistration(3, hexDocument);
                if ((bindingFlags & 0xe6aL) != 0L) {
                    DataTypeViewModel dataTypeViewModel = (hexDocument != null) ? hexDocument.dataTypes : null;
                    updateRegistration(5, dataTypeViewModel);
                    // Offsets are read only on a full refresh or when current, the document, the
                    // data types or data-type field 13 changed; otherwise both default to 0.
                    if ((bindingFlags & 0xa6aL) != 0L && dataTypeViewModel != null) {
                        selectionEnd = dataTypeViewModel.endOffset;
                        selectionStart = dataTypeViewModel.startOffset;
                    } else {
                        selectionStart = 0L;
                        selectionEnd = 0L;
                    }
                    // Field 11 touches only the value text: flags 0x400 match 0xc6a but not 0xa6a,
                    // so offsetText refreshes while sizeText keeps its text.
                    if ((bindingFlags & 0xc6aL) != 0L && dataTypeViewModel != null) {
                        StringBuilder textBuffer = dataTypeViewModel.textBuffer;
                        offsetText1 = textBuffer;
                        // A single byte under the cursor is shown as decimal and hex value
                        if (dataTypeViewModel.startOffset == dataTypeViewModel.endOffset && dataTypeViewModel.bytesRead != 0) {
                            textBuffer.setLength(0);
                            // Masking with 0xff reads the byte as unsigned, e.g. a stored -16
                            // gives Val: 240.
                            int tmp = dataTypeViewModel.buffer[0] & 0xff;
                            textBuffer.append("Val: ").append(tmp).append(" [");
                            byte b = (byte) tmp;
                            char[] hexDigits = AppUtils.HEX_DIGITS;
                            // Shifting the signed byte sign-extends, and the & 0xf brings the high
                            // nibble back into range: -16 >> 4 is -1, and -1 & 0xf is 15; for 65
                            // the nibbles 4 and 1 pick the two digits.
                            char[] buf = {hexDigits[b >> 4 & 0xf], hexDigits[b & 0xf]};
                            textBuffer.append(new String(buf, 0, 2)).append("h]");
                        } else {
                            // A range selection or an empty read shows blank text instead of a
                            // stale value.
                            offsetText1 = "";
                        }
                    } else {
                        offsetText1 = null;
                    }
                } else {
                    selectionStart = 0L;
                    selectionEnd = 0L;
                    offsetText1 = null;
                }
                if ((bindingFlags & 0x94aL) != 0L && hexDocument != null) {
                    isLoading = hexDocument.loading;
                } else {
                    isLoading = false;
                }
                long modeFlags = bindingFlags & 0x8caL;
                if (modeFlags != 0L) {
                    // A counter of 1 shows INS; any other value, including 0 when there is no
                    // document, shows OVR.
                    editMode = (hexDocument != null) ? hexDocument.counter : 0;
                    boolean t = editMode == 1;
                    if (modeFlags != 0L) {
                        bindingFlags |= t ? 0x20000L : 0x10000L;
                    }
                    parseResult = t ? "INS" : "OVR";
                } else {
                    parseResult = null;
                    editMode = 0;
                }
                if ((bindingFlags & 0x84aL) != 0L && hexDocument != null) {
                    // The click listener is built once and reused; later passes only assign the
                    // current document to it.
                    editModeMenu = mEditModeMenu;
                    if (editModeMenu == null) {
                        editModeMenu = new androidx.appcompat.app.KindedClickListener(7);
                        mEditModeMenu = editModeMenu;
                    }
                    editModeMenu.g = hexDocument;
                } else {
                    editModeMenu = null;
                }
            } else {
                selectionStart = 0L;
                selectionEnd = 0L;
                offsetText1 = null;
                isLoading = false;
                parseResult = null;
                editMode = 0;
                editModeMenu = null;
                hexDocument = null;
            }
            // Loading true gives visibility 0 (View.VISIBLE) and false gives 8 (View.GONE) for the
            // toolbar container.
            long loadingFlags = bindingFlags & 0x850L;
            if (loadingFlags != 0L) {
                ObservableBoolean loadingModel = (hexEditViewModel != null) ? hexEditViewModel.loading : null;
                updateRegistration(4, loadingModel);
                boolean t = (loadingModel != null) ? loadingModel.get() : false;
                mode = t ? 0 : 8;
                if (loadingFlags != 0L) {
                    bindingFlags |= t ? 0x8000L : 0x4000L;
                }
            } else {
                mode = 0;
            }
        } else {
            selectionEnd = 0L;
            selectionStart = 0L;
            mode = 0;
            busyModel = null;
            parseResult = null;
            isLoading = false;
            offsetText1 = null;
            isSearching = false;
            editMode = 0;
            editModeMenu = null;
            hexDocument = null;
            searchBusy = false;
            isBuffering = false;
        }
        // When only the buffer changed, isSearching still holds false from the default branch;
        // this re-reads searchBusy, e.g. flags 0x4 with the buffer set add 0x2000 and isSearching
        // becomes the negation of searchBusy.
        if ((bindingFlags & 0x2000L) != 0L) {
            if (hexEditViewModel != null) {
                busyModel = hexEditViewModel.searchBusy;
            }
            updateRegistration(0, busyModel);
            isSearching = !(busyModel != null ? busyModel.get() : searchBusy);
        }
        boolean replaceChanged = (bindingFlags & 0x845L) != 0L;
        // Parsed as (replaceChanged && isBuffering) ? isSearching : false, so the first and last
        // buttons are enabled only while the buffer flag is set and no search runs.
        boolean replaceEnabled = replaceChanged && isBuffering ? isSearching : false;
        // Bit 0x800 is the full rebind requested by k()
        if ((bindingFlags & 0x800L) != 0L) {
            backButton.setOnClickListener(mOnClickListener5);
            prevButton.setOnClickListener(mOnClickListener1);
            nextButton.setOnClickListener(mOnClickListener2);
            firstButton.setOnClickListener(mOnClickListener3);
            lastButton.setOnClickListener(mOnClickListener4);
        }
        if ((bindingFlags & 0x841L) != 0L) {
            prevButton.setEnabled(isSearching);
            nextButton.setEnabled(isSearching);
        }
        if (replaceChanged) {
            firstButton.setEnabled(replaceEnabled);
            lastButton.setEnabled(replaceEnabled);
        }
        // With document data present, the editor text is replaced and the saved selection, edit
        // mode and undo collection restored; the mode text's click listener is set in either case.
        if ((bindingFlags & 0x84aL) != 0L) {
            HexView editor = hexView;
            if (hexDocument != null && hexDocument.getData() != null) {
                editor.setText(hexDocument.getData());
                Selections.setSelection(editor.getText(), hexDocument.savedStart, hexDocument.savedEnd);
                editor.setEditMode(hexDocument.counter);
                editor.setUndoCollection(true);
            }
            modeText.setOnClickListener(editModeMenu);
        }
        if ((bindingFlags & 0x8caL) != 0L) {
            hexView.setEditMode(editMode);
            TextViewBindingAdapter.setText(modeText, parseResult);
        }
        if ((bindingFlags & 0x850L) != 0L) {
            toolbarContainer.setVisibility(mode);
        }
        // The bar shows and spins indeterminately only while the document reports loading.
        if ((bindingFlags & 0x94aL) != 0L) {
            ProgressBar bar = progressBar;
            if (isLoading) {
                bar.setVisibility(0);
                bar.setIndeterminate(true);
            } else {
                bar.setVisibility(8);
                bar.setIndeterminate(false);
            }
        }
        if ((bindingFlags & 0xc6aL) != 0L) {
            TextViewBindingAdapter.setText(offsetText, offsetText1);
        }
        if ((bindingFlags & 0xa6aL) != 0L) {
            TextView view = sizeText;
            // Negative offsets leave sizeText unchanged; equal offsets show Pos, otherwise the
            // smaller offset comes first, e.g. start 10 and end 4 show Sel: 4 to 10.
            if (selectionStart >= 0L && selectionEnd >= 0L) {
                if (selectionStart == selectionEnd) {
                    view.setText("Pos: " + selectionEnd);
                    return;
                }
                long min = Math.min(selectionStart, selectionEnd);
                long max = Math.max(selectionStart, selectionEnd);
                view.setText(String.format("Sel: %d to %d", min, max));
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x800 lies inside every view-update mask in executeBindings, so the next pass
            // refreshes every view and attaches the click listeners.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Local ids match the updateRegistration calls: 0 searchBusy, 1 current, 2 buffer, 3
        // document, 4 loading, 5 data types; true requests a rebind.
        switch (localFieldId) {
            case 0: {
                return onChangeSearchBusy((ObservableBoolean) object, fieldId);
            }
            case 1: {
                return onChangeCurrent((ObservableField) object, fieldId);
            }
            case 2: {
                return onChangeBuffer((ObservableBoolean) object, fieldId);
            }
            case 3: {
                return onChangeDocument((HexDocument) object, fieldId);
            }
            case 4: {
                return onChangeLoading((ObservableBoolean) object, fieldId);
            }
            case 5: {
                return onChangeDataType((DataTypeViewModel) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeSearchBusy(ObservableBoolean booleanItemModel, int fieldId) {
        boolean result = true;
        // Field id 0 means the whole observable changed, which is what ObservableBoolean.set
        // reports.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean onChangeCurrent(ObservableField itemModel, int fieldId) {
        boolean result = true;
        // Each break inside a synchronized block still leaves the switch; unknown field ids return
        // false and cause no rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    break;
                }
            }
            case 44: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                    break;
                }
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }

    private boolean onChangeBuffer(ObservableBoolean booleanItemModel, int fieldId) {
        boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean onChangeDocument(HexDocument hexDocument, int fieldId) {
        boolean result = true;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 8L;
                    break;
                }
            // Field 44 on either current or the document sets the same bit 0x80, which refreshes
            // the edit-mode text through mask 0x8ca.
            case 44: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                    break;
                }
            }
            // 0x100 refreshes only the progress bar, through mask 0x94a.
            case 132: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                    break;
                }
            }
            default:
                result = false;
                break;
        }
        return result;
    }

    private boolean onChangeLoading(ObservableBoolean booleanItemModel, int fieldId) {
        boolean result = true;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean onChangeDataType(DataTypeViewModel dataType, int fieldId) {
        boolean field = true;
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                    break;
                }
            }
            // Field 13 sets 0x200 for the position text and field 11 sets 0x400 for the value
            // text.
            case 13: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                    break;
                }
            }
            case 11: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                    break;
                }
            }
            default: {
                field = false;
                break;
            }
        }
        return field;
    }

    @Override
    public final void onItemClick(View view, int id) {
        HexEditViewModel hexEditViewModel;
        HexView hexView = this.hexView;
        // Ids match the adapters built in the constructor; each case does nothing when no view
        // model is bound.
        switch (id) {
            case 1: {
                hexEditViewModel = viewModel;
                if (hexEditViewModel != null) {
                    // Id 1 passes false and id 2 passes true as runSearch's second argument.
                    hexEditViewModel.runSearch(hexView, false);
                }
                break;
            }
            case 2: {
                hexEditViewModel = viewModel;
                if (hexEditViewModel != null) {
                    hexEditViewModel.runSearch(hexView, true);
                }
                break;
            }
            case 3: {
                hexEditViewModel = viewModel;
                if (hexEditViewModel != null) {
                    ExtractCallback matchCallback = hexEditViewModel.searchState;
                    ObservableBoolean model = hexEditViewModel.searchBusy;
                    if (hexView != null) {
                        // A missing replacement is treated as an empty byte array.
                        byte[] replacement = ((ValueEditViewModel) matchCallback.secondary).bytes;
                        if (replacement == null) {
                            replacement = new byte[0];
                        }
                        DispatchListener dispatchListener = new DispatchListener(5, hexEditViewModel, hexView);
                        if (((ValueEditViewModel) matchCallback.primary).hasRegexChars()) {
                            CharSequence input = ((ValueEditViewModel) matchCallback.primary).input;
                            if (!TextUtils.isEmpty(input)) {
                                String sequence = input.toString();
                                // Validate the pattern before starting the search
                                try {
                                    HexParser.parse(sequence);
                                } catch (Exception exception) {
                                    BaseApp.showToast(exception.getLocalizedMessage());
                                    // A pattern that fails to parse shows the error and returns
                                    // before searchBusy is set, so no busy state is left behind.
                                    return;
                                }
                                // Setting searchBusy disables the previous, next, first and last
                                // buttons on the next binding pass.
                                model.set(true);
                                // Collapses the selection to its lower end whichever way it was
                                // made, e.g. start 30 and end 12 leave the cursor at 12.
                                long start = Math.min(hexView.text.getStart(Selections.SELECTION_START_KEY), hexView.text.getStart(Selections.SELECTION_END_KEY));
                                Selections.setCursor(hexView.text, start);
                                // Pattern searches give DelayedSeekTask mode 1 and byte searches
                                // mode 0.
                                hexView.findText(sequence, false, new DelayedSeekTask(hexView, replacement, dispatchListener, 1));
                                return;
                            }
                        } else {
                            byte[] key = ((ValueEditViewModel) matchCallback.primary).bytes;
                            // A missing or empty byte key starts nothing.
                            if (key != null && key.length != 0) {
                                model.set(true);
                                long start = Math.min(hexView.text.getStart(Selections.SELECTION_START_KEY), hexView.text.getStart(Selections.SELECTION_END_KEY));
                                Selections.setCursor(hexView.text, start);
                                hexView.findBytes(key, false, new DelayedSeekTask(hexView, replacement, dispatchListener, 0));
                                return;
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                hexEditViewModel = viewModel;
                if (hexEditViewModel != null) {
                    ExtractCallback matchCallback = hexEditViewModel.searchState;
                    ObservableBoolean model = hexEditViewModel.searchBusy;
                    if (hexView != null) {
                        Executor executor = hexView.executor;
                        byte[] replacement = ((ValueEditViewModel) matchCallback.secondary).bytes;
                        if (replacement == null) {
                            replacement = new byte[0];
                        }
                        ReplaceCallback replaceCallback = new ReplaceCallback(hexEditViewModel);
                        try {
                            if (((ValueEditViewModel) matchCallback.primary).hasRegexChars()) {
                                CharSequence input = ((ValueEditViewModel) matchCallback.primary).input;
                                if (!TextUtils.isEmpty(input)) {
                                    model.set(true);
                                    String query = input.toString();
                                    // While a replace-all is already running, the callback is
                                    // invoked at once with the values shown instead of starting a
                                    // second run.
                                    if (hexView.searching) {
                                        replaceCallback.onReplaceDone(hexView.text, 0, -3L, -1L);
                                        return;
                                    }
                                    // Parsing inside the try means a bad pattern reaches the catch
                                    // after searchBusy was set, which is why the catch clears it.
                                    HexParser hexParser = HexParser.parse(query);
                                    ObjectWrapper matcher = new ObjectWrapper(hexParser);
                                    SpannedBuffer text = hexView.text;
                                    // searching is set before the task is queued, so a second
                                    // click that arrives first takes the early return above.
                                    hexView.searching = true;
                                    executor.execute(new FindAllRunnable(hexView, matcher, text, replacement, replaceCallback));
                                    return;
                                }
                            } else {
                                byte[] key = ((ValueEditViewModel) matchCallback.primary).bytes;
                                if (key != null && key.length != 0) {
                                    model.set(true);
                                    if (hexView.searching) {
                                        replaceCallback.onReplaceDone(hexView.text, 0, -3L, -1L);
                                        return;
                                    }
                                    // Plain bytes are matched by an ActionDispatcher2 built with
                                    // the key; pattern input is matched by the parsed HexParser
                                    // inside an ObjectWrapper.
                                    ActionDispatcher2 matcher = new ActionDispatcher2(28, key);
                                    SpannedBuffer text = hexView.text;
                                    hexView.searching = true;
                                    executor.execute(new FindAllRunnable(hexView, matcher, text, replacement, replaceCallback));
                                    return;
                                }
                            }
                        } catch (Exception exception) {
                            model.set(false);
                            BaseApp.showToast(exception.getLocalizedMessage());
                        }
                    }
                }
                break;
            }
            case 5: {
                hexEditViewModel = viewModel;
                if (hexEditViewModel != null) {
                    // Clearing loading marks field 4 dirty, and the next pass hides the toolbar
                    // container through mask 0x850.
                    hexEditViewModel.loading.set(false);
                    return;
                }
                break;
            }
        }
    }

}
