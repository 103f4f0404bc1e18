/*
 * Collects unrelated static helpers behind one abstract base class. They cover big-endian byte
 * encoding, image header sniffing, theme attribute and motion easing parsing, toolbar and menu
 * setup for a file list, sequence diffing, notification permission handling, Glide registry setup
 * and loading and saving Lua custom menu functions. Some helpers work as pairs. writeValue and
 * readValue share one tagged binary format. computeIntDiff and computeObjectDiff trim both
 * sequences before handing the rest to buildDiffResult. updateToolbar and updateToolbarSubtitle
 * share a RowViews binding cached in the toolbar's tag. readCustomFunctionsScript and
 * saveCustomFunctions pick the script directory by the same rule. Subclasses supply getSql and
 * bindValues, and the insert and insertAll templates then drive a prepare, bind, step and close
 * cycle.
 */
package commons.text;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.GetChars;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import accessibility.tags.FontFile;
import com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder;
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;
import app.actions.KindedCallback;
import app.archive.DispatchTask;
import app.db.statements.CompositeCache;
import app.db.statements.MultiStateHolder;
import app.diff.AutoCompleteHistory;
import app.diff.DiffChange;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import app.fileaccess.StorageHandle;
import app.filelist.FileEntry;
import app.filelist.FileListModel;
import app.filelist.InstalledAppEntry;
import app.filelist.ResolvedFileEntry;
import app.diff.MyersDiff;
import app.files.MimeTypes;
import app.files.ObservableMap;
import app.files.task.FileLoadTask;
import app.icon.BitSetIntArray;
import app.icon.ByteBufferReader;
import app.image.decode.CompositeDecoder;
import app.image.decode.TypedDecoder;
import app.mapviews.HashBackingMap;
import app.mapviews.MapKeySetView;
import androidx.core.app.ActivityCompat;
import app.notify.Messages;
import androidx.core.app.NotificationManagerCompat;
import android.app.NotificationChannel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.PathParser;
import androidx.core.graphics.PathParser.PathDataNode;
import androidx.core.view.animation.PathInterpolatorCompat;
import app.photo.ImageAdapterHost;
import app.rootfs.AppCallbacks;
import app.spinner.DelegatingCallbacks;
import kotlin.collections.CollectionsKt;
import app.sqlite.SqlConnection;
import app.sqlite.SqlStatement;
import app.ui.binding2.RowViews;
import app.ui.util.ArgConverter;
import app.util4.BindingAdapters;
import app.vfs.FilePath;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.bitmap.InputStreamBitmapImageDecoderResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapImageDecoderResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ParcelFileDescriptorBitmapDecoder;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.MutableLiveData;
import kotlin.coroutines.CoroutineContext;
import app.diff.Enumerator;
import com.bumptech.glide.load.model.ByteBufferEncoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.model.ResourceUriLoader;
import drawables.AnimatedNavigationIcon;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.resource.bytes.ByteBufferRewinder;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.model.ByteBufferFileLoader;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;
import com.bumptech.glide.load.model.DirectResourceLoader;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import menus.MenuScript.MenuEntry;
import menus.MenuScript;
import com.bumptech.glide.load.model.ByteArrayLoader;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import pooling.PoolingContainerHolder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder;
import refs.ItemFilter;
import androidx.concurrent.futures.AbstractResolvableFuture;
import refs.ItemRef;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import app.cache.FileCache;
import sequences.SequenceIterator;
import app.prefs.Prefs;
import androidx.databinding.ObservableArrayList;
import support.UtilityContract;
import com.bumptech.glide.GlideContext;
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableEncoder;
import com.bumptech.glide.GlideExperiments;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import views.ViewTreeWalk;

import com.bumptech.glide.load.model.ModelLoader;
import com.dratenex.base.BaseApp;
import com.dratenex.openapi.NmmApi;

import in.mfile.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import mao.commons.jlua.LuaAndroid;
import mao.commons.jlua.LuaState;

/**
 * Mixes static helpers with an instance-level insert template, so the class is only instantiated
 * through subclasses that implement the abstract callbacks at the bottom.
 */
public abstract class AppUtils implements UtilityContract {
    /**
     * Starts true and is cleared the first time suppressLayout turns out to be missing on a pre-29
     * device, so setSuppressLayout stops retrying the call for the rest of the process.
     */
    public static boolean suppressLayoutSupported = true;
    public static InputMethodManager inputMethodManager;

    /**
     * Reads four bytes most significant first, so the bytes 00 00 01 02 give 258. At end of stream
     * read returns -1, which masks to 0xFF, so a short stream produces 0xFF bytes instead of an
     * exception.
     */
    public static int readBigEndianInt(ByteArrayInputStream inputStream) {
        return (inputStream.read() & 0xFF) << 24 | (inputStream.read() & 0xFF) << 16
            | (inputStream.read() & 0xFF) << 8 | (inputStream.read() & 0xFF);
    }

    /**
     * Reads four bytes at offset in big-endian order without a bounds check, so callers first
     * check that offset + 3 lies inside the valid header length. The header sniffers compare its
     * result with fixed constants.
     */
    public static int readBigEndianIntAt(byte[] bytes, int offset) {
        return (bytes[offset] << 24) | (bytes[offset+1] << 16) | (bytes[offset+2] << 8) | bytes[offset+3];
    }

    /**
     * Same four bytes in reverse order, least significant first, so 0A 00 00 00 gives 10, which is
     * the value isWebpHeader expects at offset 16.
     */
    public static int readLittleEndianIntAt(byte[] bytes, int offset) {
        return bytes[offset] | (bytes[offset+1] << 8) | (bytes[offset+2] << 16) | (bytes[offset+3] << 24);
    }

    public static float parseEasingControlPoint(int index, String[] values) {
        // Parses one of the four comma-separated numbers from a cubic-bezier easing string;
        // Float.parseFloat tolerates the spaces left around each value by the split on commas.
        float parseFloat = Float.parseFloat(values[index]);
        // Both ends of the range are inclusive, so 0 and 1 pass while -0.1 or 1.5 throws
        // IllegalArgumentException, and a non-numeric entry throws NumberFormatException from
        // parseFloat first.
        if(parseFloat < 0.0f || parseFloat > 1.0f) {
            throw new IllegalArgumentException(
                "Motion easing control point value must be between 0 and 1; instead got: " + parseFloat
            );
        }
        return parseFloat;
    }

    public static long readBigEndianLong(ByteArrayInputStream inputStream) {
        // Builds the upper 32 bits from the first four bytes, then the next three bytes into the
        // top of the low word; the eighth byte is OR-ed in on the return line.
        int high = (inputStream.read() & 0xFF) << 24 | (inputStream.read() & 0xFF) << 16
            | (inputStream.read() & 0xFF) << 8 | inputStream.read() & 0xFF;
        int low = (inputStream.read() & 0xFF) << 24 | (inputStream.read() & 0xFF) << 16
            | (inputStream.read() & 0xFF) << 8;
        // Masking the low word with 0xFFFFFFFFL keeps its sign bit from spreading into the high
        // half. For bytes 00 00 00 01 80 00 00 00, high is 1 and low is 0x80000000, giving
        // 0x0000000180000000.
        return (long) high << 32 | (inputStream.read() & 0xFF | low) & 0xFFFFFFFFL;
    }

    public static int readBigEndianShort(ByteArrayInputStream inputStream) {
        // Reads a two-byte value, high byte first, so 00 05 gives 5; readValue uses it for string
        // lengths, element counts and the skipped byte sizes.
        int high = inputStream.read() << 8;
        return inputStream.read() & 0xFF | high;
    }

    public static ImageHeaderParser.ImageType getImageType(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        // A null stream short-circuits to UNKNOWN before any parser or pool is touched.
        if(inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Mark and reset are needed so every parser can start from the same first byte; a stream
        // that cannot mark is wrapped in Glide's pooled buffered stream, whose buffers come from
        // arrayPool.
        if(!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }

        // The read limit of 5242880 bytes (5 MiB) is how far any single parser may read before
        // reset stops being guaranteed to return to this mark.
        inputStream.mark(5242880);

        int size = list.size();
        // Parsers run in list order and the first answer other than UNKNOWN wins, so a parser
        // registered earlier takes precedence over later ones for the same data.
        for(int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) list.get(i);

            try {
                ImageHeaderParser.ImageType type = parser.getType(inputStream);
                if(type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Resetting in finally returns the stream to the mark even when a parser throws or
                // returns a type, so the next parser, or the later decode, reads from the start.
                inputStream.reset();
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getImageType(List list, ByteBuffer byteBuffer) throws IOException {
        if(byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        int size = list.size();
        for(int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) list.get(i);

            // Each parser reads the same buffer; the finally block moves the position back to
            // absolute 0, not to the position the buffer had on entry.
            try {
                ImageHeaderParser.ImageType type = parser.getType(
                    byteBuffer
                );
                if(type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                ((Buffer) byteBuffer).position(0);
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static void runMenuEntry(LuaState luaState, NmmApi nmmApi, MenuScript menuScript) {
        // A menu script entry either forwards to a built-in menu id or runs its own Lua code; the
        // entry and the script come from the same MenuScript.
        MenuEntry menuEntry = menuScript.entry;
        String script = menuScript.script;
        // A blank script, or any item id other than -1, sends the selection to
        // NmmApi.doMenuItemSelected, so the script runs only for entries without a built-in id.
        if(script == null || "".equals(script.trim()) || menuEntry.itemId != -1) {
            nmmApi.doMenuItemSelected(menuEntry.itemId);
            return;
        }

        try {
            // The chunk is loaded and then called with no arguments and no expected results;
            // errors from either step are printed and shown in an exception dialog on the API's
            // context rather than propagated.
            luaState.loadString(script, null);
            luaState.call(0, 0);
        } catch(Exception e) {
            e.printStackTrace();
            app.files.AppUtils.showExceptionDialog(nmmApi.getContext(), e);
        }
    }

    /**
     * Maps a single-bit flag to its bit position, so 1 gives 0, 16 gives 4 and 256 gives 8. A
     * value with several bits set, zero, or a bit above 256 throws IllegalArgumentException.
     */
    public static int flagToIndex(int flag) {
        switch(flag) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException(
                    Messages.concat(flag, "type needs to be >= FIRST and <= LAST, type=")
                );
        }
    }

    // "RIFF" container of type "WEBP" with a "VP8X" chunk whose animation flag is set
    public static boolean isWebpHeader(byte[] header, int length) {
        // The 24-byte minimum covers the last int read at offsets 20 to 23. The chunk size at 16
        // and the flags at 20 are little-endian, unlike the three big-endian tags, and bit value 2
        // of the flags must be set.
        return length >= 24 && readBigEndianIntAt(header, 0) == 1380533830 && readBigEndianIntAt(header, 8) == 1464156752 && readBigEndianIntAt(header, 12) == 1448097880
            && readLittleEndianIntAt(header, 16) == 10 && (readLittleEndianIntAt(header, 20) & 2) != 0;
    }

    // "ftyp" box at offset 4 whose major brand marks a HEIF image sequence ("msf1", "hevc" or
    // "hevx")
    public static boolean isHeicHeader(byte[] header, int length) {
        // Needs 12 bytes because the box type at offset 4 and the brand at offset 8 are both read
        // as big-endian ints; any other box type at offset 4 rejects the header at once.
        if(length < 12 || readBigEndianIntAt(header, 4) != 1718909296) {
            return false;
        }
        // Only the major brand is compared here; compatible brands later in the box are not
        // inspected, unlike isAvifBuffer.
        int brand = readBigEndianIntAt(header, 8);
        return brand == 1836279345 || brand == 1751479907 || brand == 1751479928;
    }

    // checks the major and compatible brands of the "ftyp" box for "avis"
    public static boolean isAvifBuffer(ByteBuffer byteBuffer) {
        // readFileTypeBox consumes the buffer from its current position and returns null for
        // anything that is not a well-formed box, which counts as not matching.
        BitSetIntArray fileTypeBox = AppUtils.readFileTypeBox(byteBuffer);
        if(fileTypeBox == null) {
            return false;
        }

        // The major brand is stored in the mask field, and a match there needs no scan of the
        // compatible brands list.
        if(fileTypeBox.mask == 1635150195) {
            return true;
        }

        // Otherwise any compatible brand equal to the same value is enough to report a match.
        for(int brand : fileTypeBox.values) {
            if(brand == 1635150195) {
                return true;
            }
        }

        return false;
    }

    // compares the first six bytes with known GIF signatures
    public static boolean isGifHeader(byte[] header, int length) {
        if(length >= 6) {
            // Packs the first four bytes into bits 16 to 47 and bytes 4 and 5 into the low 16
            // bits, giving one value that can be compared against the three six-byte constants in
            // a single test.
            long prefix = (long) readBigEndianIntAt(header, 0) << 16;
            int fifth = header[4] << 8;
            long signature = header[5] | fifth | prefix;
            if(signature == 78380038243666L || signature == 78380036274017L || signature == 78380036274529L) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only for the form prefix(...), so "path(M0 0)" matches the prefix "path" while
     * "pathX(1)" and "path(1" do not.
     */
    public static boolean matchesFunctionSyntax(String string, String prefix) {
        return string.startsWith(prefix.concat("(")) && string.endsWith(")");
    }

    public static boolean hasSetting(Context context, String name) {
        // Returns false at once when the app's notifications are turned off as a whole, before
        // looking up the named channel.
        NotificationManagerCompat settingsReader = NotificationManagerCompat.from(context);
        if(!settingsReader.areNotificationsEnabled()) {
            return false;
        }

        NotificationChannel entry = settingsReader.getNotificationChannel(name);
        // A missing channel, or one whose importance is 0 (IMPORTANCE_NONE, blocked by the user),
        // counts as not enabled.
        return entry != null && entry.getImportance() != 0;
    }

    /**
     * Removing an element's own key from a single-element context leaves nothing, so the empty
     * context is returned; any other key leaves the element unchanged.
     */
    public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key coroutineKey) {
        Intrinsics.checkNotNullParameter(coroutineKey, "key");
        if(Intrinsics.areEqual(element.getKey(), coroutineKey)) {
            return EmptyCoroutineContext.INSTANCE;
        }
        return element;
    }

    public static void updateToolbar(Toolbar toolbar, ObservableMap selection, ObservableArrayList pasteItems, FilePath filePath) {
        // getToolbarBinding caches the content view binding in the toolbar's tag, so repeated
        // calls reuse the same views.
        View contentView = AppUtils.getToolbarBinding(toolbar).root;

        // With the bottom toolbar setting on, only two states exist: a non-empty selection swaps
        // in the selection menu, hides the content view and shows the selected count as the title.
        // Any other case shows the normal menu.
        if(Prefs.getBoolean("enable_bottom_toolbar", true)) {
            // Every branch clears the menu before inflating, because inflateMenu adds to the
            // existing items and would otherwise duplicate them on each update.
            if(selection != null && !selection.isEmpty()) {
                toolbar.getMenu().clear();
                contentView.setVisibility(View.GONE);
                toolbar.inflateMenu(R.menu.toolbar_action_menu_selection);
                // Selection states ask for navigation icon target state 4 and every other branch
                // asks for 1, so the icon changes only when entering or leaving a selection.
                AppUtils.startNavigationIconAnimation(toolbar, 4);
                toolbar.setTitle(toolbar.getContext().getString(R.string.toolbar_selected_title, Integer.valueOf(selection.size())));
                return;
            }

            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.toolbar_action_menu);
            contentView.setVisibility(View.VISIBLE);
            AppUtils.configureShowHiddenMenu(toolbar.getMenu(), filePath);
            AppUtils.startNavigationIconAnimation(toolbar, 1);
            return;
        }

        // Without the bottom toolbar the selection menu holds the actions themselves, so
        // configureBottomMenu trims it to fit the selected entries and the current path.
        if(selection != null && !selection.isEmpty()) {
            toolbar.getMenu().clear();
            contentView.setVisibility(View.GONE);
            toolbar.inflateMenu(R.menu.toolbar_options_action_menu_selection);
            AppUtils.configureBottomMenu(toolbar.getMenu(), selection, filePath);
            AppUtils.startNavigationIconAnimation(toolbar, 4);
            toolbar.setTitle(toolbar.getContext().getString(R.string.toolbar_selected_title, Integer.valueOf(selection.size())));
            return;
        }

        // A non-empty paste list, checked only when nothing is selected, shows the paste menu.
        // Pasting and creating a folder are disabled when the current path is a symbolic link.
        if(pasteItems != null && !pasteItems.isEmpty()) {
            AppUtils.startNavigationIconAnimation(toolbar, 1);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.toolbar_options_action_menu_paste);
            contentView.setVisibility(View.VISIBLE);

            Menu menu = toolbar.getMenu();
            if(filePath != null && filePath.isSymbolicLink()) {
                MenuItem pasteItem = menu.findItem(R.id.bottom_action_paste);
                if(pasteItem != null) {
                    pasteItem.setEnabled(false);
                }
                MenuItem newFolderItem = menu.findItem(R.id.bottom_action_new_folder);
                if(newFolderItem != null) {
                    newFolderItem.setEnabled(false);
                }
            }
            return;
        }

        // The fallback state, with no selection and no pending paste, matches the bottom toolbar's
        // normal branch above.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.toolbar_action_menu);
        contentView.setVisibility(View.VISIBLE);
        AppUtils.configureShowHiddenMenu(toolbar.getMenu(), filePath);
        AppUtils.startNavigationIconAnimation(toolbar, 1);
    }

    public static BitSetIntArray readFileTypeBox(ByteBuffer byteBuffer) {
        ByteBufferReader byteBufferReader = new ByteBufferReader(byteBuffer);
        try {
            // The box starts with its total size, then its type; the type check below rejects
            // anything that is not the expected box before more is read.
            int boxSize = byteBufferReader.readInt();
            // 1718909296 is the "ftyp" box type
            if(byteBufferReader.readInt() == 1718909296) {
                // The major brand follows the type; the next int, the minor version, is read only
                // to skip it.
                int majorBrand = byteBufferReader.readInt();
                byteBufferReader.readInt();
                // The 16 bytes already read (size, type, major brand and minor version) leave the
                // compatible brands, four bytes each. For example, a size of 24 leaves 8 bytes,
                // which gives two brands, while a size of 22 leaves 6 and is rejected as not a
                // multiple of 4.
                int brandsSize = boxSize - 16;
                if(brandsSize >= 0 && brandsSize % 4 == 0) {
                    byte[] bytes = new byte[brandsSize];
                    // Copies at most what remains in the buffer. If that is less than brandsSize,
                    // read differs from brandsSize and null is returned. A box of exactly 16 bytes
                    // also gives null, because read stays -1.
                    int min = Math.min(brandsSize, byteBuffer.remaining());
                    int read = -1;
                    if(min != 0) {
                        byteBuffer.get(bytes, 0, min);
                        read = min;
                    }
                    if(read == brandsSize) {
                        // Each four-byte slice of the copied bytes becomes one big-endian brand
                        // value, stored in order after the major brand.
                        int count = brandsSize / 4;
                        int[] brands = new int[count];
                        for(int i = 0; i < count; i++) {
                            brands[i] = AppUtils.readBigEndianIntAt(bytes, i * 4);
                        }
                        return new BitSetIntArray(majorBrand, brands);
                    }
                }
            }
        } catch(IOException ignored) {
        }
        // Any malformed, truncated or unreadable box, including an IOException from the reader,
        // ends here with null.
        return null;
    }

    public static CoroutineContext plusContext(CoroutineContext.Element element, CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext == EmptyCoroutineContext.INSTANCE ? element : CoroutineContext.DefaultImpls.plus(element, coroutineContext);
    }

    /**
     * Writes the int most significant byte first, so readBigEndianInt reads it back; writeValue
     * uses it for Integer values and float bits.
     */
    public static void writeInt(int value, ByteOutput byteOutput) {
        byteOutput.write(value >> 24);
        byteOutput.write(value >> 16);
        byteOutput.write(value >> 8);
        byteOutput.write(value & 0xff);
    }

    /**
     * Eight bytes, most significant first, so readBigEndianLong reads it back; each shift is cast
     * to byte to keep only its low eight bits.
     */
    public static void writeLong(long value, ByteOutput byteOutput) {
        byteOutput.write((byte) (value >> 56));
        byteOutput.write((byte) (value >> 48));
        byteOutput.write((byte) (value >> 40));
        byteOutput.write((byte) (value >> 32));
        byteOutput.write((byte) (value >> 24));
        byteOutput.write((byte) (value >> 16));
        byteOutput.write((byte) (value >> 8));
        byteOutput.write((byte) (value & 0xFF));
    }

    public static void addSuppressedCompat(Throwable throwable, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Adding a throwable as suppressed to itself is skipped; Throwable.addSuppressed would
            // reject that with IllegalArgumentException.
            if(throwable == exception) {
                return;
            }

            // Below API 19 the method is looked up by reflection instead of called directly; from
            // 19 on it is called directly.
            Integer version = Build.VERSION.SDK_INT;
            if(version != null && version.intValue() < 19) {
                Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
                if(method != null) {
                    method.invoke(throwable, new Object[] { exception });
                    return;
                }

                return;
            }

            throwable.addSuppressed(exception);
        } catch(Throwable thrown) {
            // Anything thrown here, including reflection errors, propagates unchanged through
            // rethrow instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    // looks up the "meta" table and then the "Emji"/"emji" entry inside it
    public static FontFile readEmojiMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        // Works on a duplicate so the caller's buffer position and byte order stay untouched; the
        // duplicate shares content but keeps its own position and order.
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) duplicate).position(duplicate.position() + 4);
        // Skips the 4-byte version at the start and reads the table count as unsigned 16 bits.
        // More than 100 tables is treated as unreadable.
        int tableCount = duplicate.getShort() & 0xFFFF;
        if(tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) duplicate).position(duplicate.position() + 6);

        // Skips the remaining 6 header bytes; each table record then takes 16 bytes: the tag, a
        // skipped checksum, the offset and a skipped length.
        int entryIndex = 0;
        int tableIndex = 0;
        long metaOffset;
        while(true) {
            if(tableIndex >= tableCount) {
                metaOffset = -1L;
                break;
            }
            int tag = duplicate.getInt();
            ((Buffer) duplicate).position(duplicate.position() + 4);
            // The offset is unsigned and absolute from the buffer's start. If no record has the
            // wanted tag after tableCount records, metaOffset ends as -1 and the method throws.
            metaOffset = duplicate.getInt() & 0xFFFFFFFFL;
            ((Buffer) duplicate).position(duplicate.position() + 4);
            if(1835365473 == tag) {
                break;
            }
            tableIndex++;
        }

        if(metaOffset != -1L) {
            // Moving by offset minus position lands exactly on metaOffset. The 12 bytes skipped
            // next precede the 32-bit count of data map records.
            int skip = (int) (metaOffset - duplicate.position());
            ((Buffer) duplicate).position(duplicate.position() + skip);
            ((Buffer) duplicate).position(duplicate.position() + 12);
            // Each data map record is 12 bytes: a tag, an offset relative to the table start, and
            // a length that is read and dropped; either of two tags is accepted.
            long entryCount = duplicate.getInt() & 0xFFFFFFFFL;
            while(entryIndex < entryCount) {
                int tag = duplicate.getInt();
                long dataOffset = duplicate.getInt() & 0xFFFFFFFFL;
                duplicate.getInt();
                if(1164798569 != tag && 1701669481 != tag) {
                    entryIndex++;
                    continue;
                }
                ((Buffer) duplicate).position((int) (dataOffset + metaOffset));
                // Jumps to the data, whose content is read little-endian from here. The first int
                // is the distance from the data start to its root table.
                FontFile fontFile = new FontFile();
                duplicate.order(ByteOrder.LITTLE_ENDIAN);
                // Worked example: if the data starts at P and holds 12, the table is at P + 12; if
                // the table's first int is 8, the vtable starts at P + 4 and its first short is
                // the vtable size.
                int rootOffset = duplicate.getInt(duplicate.position());
                int tablePosition = duplicate.position() + rootOffset;
                fontFile.collection = duplicate;
                fontFile.index = tablePosition;
                int vtableOffset = fontFile.vtableStart = tablePosition - duplicate.getInt(tablePosition);
                fontFile.vtableSize = ((ByteBuffer) fontFile.collection).getShort(vtableOffset);
                return fontFile;
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    public static String readCustomFunctionsScript() {
        // Migrates a legacy copy in the app's internal files directory before reading, so the
        // lookup below also sees scripts saved where the old location was used.
        FileCache scriptFiles = BaseApp.instance.getFileCache();
        File legacyFile = new File(BaseApp.instance.getFilesDir(), "custom_functions.lua");
        if(legacyFile.exists()) {
            // The target directory is chosen in this order: the external path if it exists, then
            // userDir if it exists, then fallbackDir. saveCustomFunctions uses the same rule, so
            // loading and saving agree.
            File targetDir = scriptFiles.userDir;
            File externalDir = new File(FileCache.externalDirPath);
            if(!externalDir.exists()) {
                if(targetDir == null || !targetDir.exists()) {
                    targetDir = scriptFiles.fallbackDir;
                }
            } else {
                targetDir = externalDir;
            }
            // renameTo returns false instead of throwing on failure, and that result is not
            // checked, so a failed move leaves the legacy file in place.
            legacyFile.renameTo(new File(targetDir, "custom_functions.lua"));
        }
        StringBuilder sb = new StringBuilder();
        try {
            // findResource supplies the script bytes, decoded as UTF-8 line by line; every line,
            // including the last, ends with '\n' in the result.
            byte[] content = scriptFiles.findResource("custom_functions.lua");
            try(BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8))) {
                while(true) {
                    String readLine = bufferedReader.readLine();
                    if(readLine == null) {
                        break;
                    }

                    sb.append(readLine);
                    sb.append('\n');
                }
            }

            return sb.toString();
        } catch(Exception ignored) {
            // Any failure, including a missing resource that makes the stream constructor throw,
            // gives an empty string instead of an exception.
            return "";
        }
    }

    public static MapKeySetView nonEmptyOrEmpty(MapKeySetView mapKeySetView) {
        HashBackingMap hashBackingMap = mapKeySetView.backing;
        // ensureValid runs before the length is read; an empty backing map gives the shared
        // INSTANCE instead of this view.
        hashBackingMap.ensureValid();
        return hashBackingMap.length > 0 ? mapKeySetView : MapKeySetView.INSTANCE;
    }

    /**
     * Reads one value in the tagged format written by writeValue: a type byte from 0 to 8 followed
     * by that type's payload, recursing for list and map elements.
     */
    public static Serializable readValue(ByteArrayInputStream inputStream) {
        int read = inputStream.read();
        if(read == 0) {
            return null;
        }
        if(read == 1) {
            // The boolean payload is a single byte, and only 1 means true.
            return inputStream.read() == 1;
        }
        if(read == 2) {
            return readBigEndianInt(inputStream);
        }
        if(read == 3) {
            return readBigEndianLong(inputStream);
        }
        // index is shared by the list and map loops below; each call reaches at most one of them,
        // so it always starts at 0.
        int index = 0;
        if(read == 4) {
            return Float.intBitsToFloat(readBigEndianInt(inputStream));
        }
        if(read == 5) {
            return Double.longBitsToDouble(readBigEndianLong(inputStream));
        }
        if(read == 6) {
            // The string length is a two-byte prefix, so the encoding holds at most 65535 bytes.
            // The bytes are decoded with the platform default charset.
            byte[] bytes = new byte[AppUtils.readBigEndianShort(inputStream)];
            inputStream.read(bytes, 0, bytes.length);
            return new String(bytes);
        }
        if(read == 7) {
            // The two-byte byte size that writeValue stores before the count is read and dropped,
            // because each element is read to its own end.
            AppUtils.readBigEndianShort(inputStream);
            int count = AppUtils.readBigEndianShort(inputStream);
            ArrayList arrayList = new ArrayList(count);
            while(index < count) {
                arrayList.add(AppUtils.readValue(inputStream));
                ++index;
            }

            return arrayList;
        }
        // Any type byte outside 0 to 8, including -1 at end of stream, throws
        // IllegalArgumentException.
        if(read != 8) {
            throw new IllegalArgumentException(Messages.concat(read, "unknown data type:"));
        }

        AppUtils.readBigEndianShort(inputStream);
        int count = AppUtils.readBigEndianShort(inputStream);
        HashMap hashMap = new HashMap();
        while(index < count) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching the order writeValue writes each entry; duplicate keys keep the last value.
            hashMap.put(AppUtils.readValue(inputStream), AppUtils.readValue(inputStream));
            ++index;
        }

        return hashMap;
    }

    /**
     * Compares two int sequences by trimming their common prefix and suffix. When only one side
     * has leftover items, a single change is returned; otherwise the middle goes to
     * buildDiffResult.
     */
    public static DiffChange computeIntDiff(int[] oldItems, int[] newItems) throws app.diff.TooBigDiffException {
        int prefix = 0;
        // Counts equal leading items, so [1,2,3] against [1,4,3] gives a prefix of 1.
        for(int i = 0; i < Math.min(oldItems.length, newItems.length) && oldItems[i] == newItems[i]; i++) {
            prefix++;
        }

        int suffix = 0;
        // The bound min - prefix stops the suffix from overlapping the prefix. For [1,1] against
        // [1], the prefix is 1 and the suffix 0, so removed is 1 and added is 0.
        for(int i = 0; i < Math.min(oldItems.length, newItems.length) - prefix; i++) {
            if(oldItems[oldItems.length - i - 1] != newItems[newItems.length - i - 1]) {
                break;
            }

            suffix++;
        }

        // After trimming, [1,2,3] against [1,3] gives prefix 1, suffix 1, removed 1 and added 0.
        // That is a pure removal, returned as DiffChange(1, 1, 1, 0, 0) without running the full
        // diff.
        int removed = oldItems.length - prefix - suffix;
        int added = newItems.length - prefix - suffix;
        // Only a one-sided change takes the shortcut; both sides changed, or both fully equal,
        // falls through to buildDiffResult.
        DiffChange change = removed != 0 && added != 0 || removed == 0 && added == 0 ? null : new DiffChange(prefix, prefix, removed, added, 0);
        if(change != null) {
            return change;
        }

        boolean trimmed = false;
        if(prefix != 0 || suffix != 0) {
            trimmed = true;
        }

        // Arrays are copied only when something was trimmed. Otherwise the originals are passed as
        // they are, which avoids two copies when the sequences share no prefix or suffix.
        int[] oldRange = oldItems;
        int[] newRange = newItems;
        if(trimmed) {
            oldRange = Arrays.copyOfRange(oldItems, prefix, oldItems.length - suffix);
            newRange = Arrays.copyOfRange(newItems, prefix, newItems.length - suffix);
        }

        // The history starts at the prefix length, so offsets recorded by buildDiffResult fall in
        // the untrimmed sequences' coordinates.
        return AppUtils.buildDiffResult(oldRange, newRange, new AutoCompleteHistory(prefix, 0));
    }

    public static boolean requestNotificationPermission(Activity activity) {
        // The return value is always the state before this call; any grant happens later through
        // the permission result or the settings screen.
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 33 notifications need a runtime permission. Below 33, disabled notifications
        // can only be turned on in system settings.
        if(sdkInt >= 33) {
            if(!enabled) {
                // Inside this branch sdkInt is at least 33, so the test reduces to the rationale
                // check: when no rationale should be shown, settings are opened; otherwise the
                // permission dialog is requested.
                if(sdkInt < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                        "android.permission.POST_NOTIFICATIONS") ? true
                        : sdkInt >= 32 ? !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")
                        : sdkInt == 31 ? !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")
                        : !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")) {
                    AppUtils.openNotificationSettings(activity);
                    return enabled;
                }
                // Request code 100 is what the activity's permission result callback receives for
                // this request.
                ActivityCompat.requestPermissions(activity, new String[] { "android.permission.POST_NOTIFICATIONS" }, 100);
                return enabled;
            }
        } else if(!enabled) {
            // Below API 33 there is nothing to request, so disabled notifications lead straight to
            // the settings screen.
            AppUtils.openNotificationSettings(activity);
        }

        return enabled;
    }

    /**
     * Same trimming and shortcut as computeIntDiff, but elements are compared with equals; a null
     * element in oldItems throws NullPointerException.
     */
    public static DiffChange computeObjectDiff(Object[] oldItems, Object[] newItems) throws app.diff.TooBigDiffException {
        int prefix = 0;
        for(int i = 0; i < Math.min(oldItems.length, newItems.length) && oldItems[i].equals(newItems[i]); i++) {
            prefix++;
        }

        int suffix = 0;
        for(int i = 0; i < Math.min(oldItems.length, newItems.length) - prefix; i++) {
            if(!oldItems[oldItems.length - i - 1].equals(newItems[newItems.length - i - 1])) {
                break;
            }

            suffix++;
        }

        int removed = oldItems.length - prefix - suffix;
        int added = newItems.length - prefix - suffix;
        DiffChange change = removed != 0 && added != 0 || removed == 0 && added == 0 ? null :
            new DiffChange(prefix, prefix, removed, added, 0);
        if(change != null) {
            return change;
        }

        // One Enumerator instance converts the trimmed middle of both arrays, sized to the
        // combined trimmed length, and the resulting int arrays go to the shared diff routine.
        Enumerator slicer = new Enumerator(oldItems.length + newItems.length - prefix * 2 - suffix * 2);
        return AppUtils.buildDiffResult(slicer.enumerate(oldItems, prefix, suffix), slicer.enumerate(newItems, prefix, suffix), new AutoCompleteHistory(prefix, 0));
    }

    /**
     * Gives the path and query of a URL as used in a request line, dropping scheme, host, port and
     * fragment.
     */
    public static String getRequestUri(HttpUrl requestUrl) {
        String url = requestUrl.toString();
        int indexOf = url.indexOf('/', requestUrl.scheme().length() + 3);
        String path = url.substring(indexOf, Util.delimiterOffset(url, indexOf, url.length(), "?#"));
        String query = requestUrl.encodedQuery();
        return query != null ? path + '?' + query : path;
    }

    public static final void callPoolingContainerListeners(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");

        // The iterator and the walk point at each other before iteration, so the sequence walks
        // the view and its descendants as it advances.
        SequenceIterator iterator = new SequenceIterator();
        ViewTreeWalk walk = new ViewTreeWalk(view, iterator);
        walk.iterator = iterator;
        iterator.nextStep = walk;

        while(iterator.hasNext()) {
            View child = (View) iterator.next();
            // Each visited view gets a holder under the pooling-container tag, created on first
            // visit, so later lookups on that view find the same holder.
            PoolingContainerHolder poolingContainerHolder = (PoolingContainerHolder) child.getTag(R.id.pooling_container_listener_holder_tag);

            if(poolingContainerHolder == null) {
                poolingContainerHolder = new PoolingContainerHolder();
                child.setTag(R.id.pooling_container_listener_holder_tag, poolingContainerHolder);
            }

            ArrayList listeners = poolingContainerHolder.listeners;
            int lastIndex = CollectionsKt.getLastIndex(listeners);
            if(-1 < lastIndex) {
                listeners.get(lastIndex).getClass();
                throw new ClassCastException();
            }
        }
    }

    /**
     * Resolves through the context's theme, following references; null means the attribute is not
     * set in the theme at all.
     */
    public static TypedValue resolveTypedValue(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attr, typedValue, true) ? typedValue : null;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue typedValue = AppUtils.resolveTypedValue(context, attr);

        // Type 18 is TypedValue.TYPE_INT_BOOLEAN, where any non-zero data means true; an unset
        // attribute or any other type gives the default.
        return typedValue != null && typedValue.type == 18 ? typedValue.data != 0 : defaultValue;
    }

    public static int resolveInt(Context context, int attr, int defaultValue) {
        TypedValue typedValue = AppUtils.resolveTypedValue(context, attr);

        // Type 16 is TypedValue.TYPE_INT_DEC; a hex integer, a dimension or a reference gives the
        // default instead of its data.
        return typedValue == null || typedValue.type != 16 ? defaultValue : typedValue.data;
    }

    /**
     * Turns a theme attribute into a TimeInterpolator: an unset attribute gives the default, a
     * cubic-bezier or path string is parsed, and any other string is loaded as an interpolator
     * resource.
     */
    public static TimeInterpolator resolveMotionEasing(Context context, int attr, TimeInterpolator defaultInterpolator) {
        TypedValue typedValue = new TypedValue();

        if(!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return defaultInterpolator;
        }

        // Only type 3 (TypedValue.TYPE_STRING) is accepted; an interpolator reference also
        // resolves to a string, namely the resource file path, with resourceId set.
        if(typedValue.type != 3) {
            throw new IllegalArgumentException(
                "Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes."
            );
        }

        String valueOf = String.valueOf(typedValue.string);
        if(!matchesFunctionSyntax(
            valueOf,
            "cubic-bezier"
        ) && !matchesFunctionSyntax(valueOf, "path")) {
            // A string in neither function form is taken to be a resolved resource file, and it is
            // loaded by the resourceId kept in the TypedValue.
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId);
        }

        if(matchesFunctionSyntax(
            valueOf,
            "cubic-bezier"
        )) {
            // 13 is the length of "cubic-bezier(", so "cubic-bezier(0.2, 0, 0, 1)" yields four
            // parts that each pass through parseEasingControlPoint in order x1, y1, x2, y2.
            String[] split = valueOf.substring(13, valueOf.length() - 1).split(",");

            if(split.length != 4) {
                throw new IllegalArgumentException(
                    "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
                        + split.length
                );
            }

            return PathInterpolatorCompat.create(
                AppUtils.parseEasingControlPoint(0, split),
                AppUtils.parseEasingControlPoint(1, split),
                AppUtils.parseEasingControlPoint(2, split),
                AppUtils.parseEasingControlPoint(3, split)
            );
        } else if(matchesFunctionSyntax(valueOf, "path")) {
            // 5 is the length of "path(", leaving only the path data between the parentheses.
            String substring = valueOf.substring(5, valueOf.length() - 1);

            Path path = new Path();
            // parseSvgPathData splits the data into one node per command before nodesToPath draws
            // them into the Path.
            PathDataNode[] pathSegments = parseSvgPathData(substring);

            // Failures while drawing the nodes are rethrown with the offending path text, which
            // the bare exception would not show.
            try {
                PathDataNode.nodesToPath(pathSegments, path);
            } catch(RuntimeException e) {
                throw new RuntimeException("Error in parsing ".concat(substring), e);
            }

            return PathInterpolatorCompat.create(path);
        }

        throw new IllegalArgumentException("Invalid motion easing type: ".concat(valueOf));
    }

    public static void updateToolbarSubtitle(Toolbar toolbar, FileListModel fileListModel) {
        // A null model leaves the texts unchanged.
        if(fileListModel == null) {
            return;
        }

        // The binding comes from the toolbar tag shared with updateToolbar, so this reuses the
        // views found on the first call.
        RowViews toolbarBinding = AppUtils.getToolbarBinding(toolbar);

        toolbarBinding.primaryText.setText(
            fileListModel.getCurrentDirOrDefault().getPath()
        );

        // The subtitle formats the directory count first and the file count second into
        // R.string.toolbar_subtitle.
        toolbarBinding.secondaryText.setText(toolbar.getContext().getString(R.string.toolbar_subtitle, Integer.valueOf(fileListModel.dirCount), Integer.valueOf(fileListModel.fileCount)));
    }

    /**
     * Like resolveTypedValue but a missing attribute is an error. The message names the component
     * and the attribute's resource name, so a theme lacking the attribute fails fast.
     */
    public static TypedValue getRequiredTypedValue(int attr, Context context, String componentName) {
        TypedValue typedValue = AppUtils.resolveTypedValue(context, attr);

        if(typedValue != null) {
            return typedValue;
        }

        throw new IllegalArgumentException(
            String.format(
                "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                componentName,
                context.getResources().getResourceName(attr)
            )
        );
    }

    /**
     * Only an AnimatedNavigationIcon is animated; any other navigation drawable, or none, leaves
     * the call with no effect.
     */
    public static void startNavigationIconAnimation(Toolbar toolbar, int targetState) {
        Drawable drawable = toolbar.getNavigationIcon();
        if(drawable instanceof AnimatedNavigationIcon) {
            AnimatedNavigationIcon animatedNavigationIcon = (AnimatedNavigationIcon) drawable;
            // The lock keeps cancel, retarget and start together as one step, so a running
            // animation is stopped before the new target state is set.
            synchronized(animatedNavigationIcon.lock) {
                if(animatedNavigationIcon.running) {
                    animatedNavigationIcon.animator.cancel();
                }

                animatedNavigationIcon.targetState = targetState;
                animatedNavigationIcon.start();
            }
        }
    }

    /**
     * Returns a copy of the requested length, truncated or padded with zeros. Copying [1,2,3] to
     * length 2 gives [1,2], and to length 5 gives [1,2,3,0,0].
     */
    public static float[] copyFloatArray(float[] source, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        int length = source.length;
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        float[] copy = new float[newLength];
        // Only the overlap of the two lengths is copied; the rest of a longer copy keeps Java's
        // default 0.0f.
        System.arraycopy(source, 0, copy, 0, Math.min(newLength, length));
        return copy;
    }

    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        // From API 29 suppressLayout is public and called directly.
        if(Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
            return;
        }
        // Below 29 the method may be absent; the first NoSuchMethodError clears the shared flag,
        // so later calls do nothing instead of throwing again.
        if(suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch(NoSuchMethodError ignored) {
                suppressLayoutSupported = false;
            }
        }
    }

    /**
     * Builds a Glide Registry by hand: header parsers first, then decoders, encoders, rewinders,
     * model loaders and transcoders. Within each type pair Glide tries entries in the order they
     * were appended, so this order is their priority.
     */
    public static com.bumptech.glide.Registry buildGlideRegistry(com.bumptech.glide.Glide glide, List list, BindingAdapters bindingAdapters) {
        BitmapPool bitmapPool = glide.getBitmapPool();
        ArrayPool arrayPool = glide.getArrayPool();
        GlideContext glideContext = (GlideContext) glide.getContext();
        Context applicationContext = glideContext.getApplicationContext();
        GlideExperiments kindedCallback = glideContext.getExperiments();
        com.bumptech.glide.Registry registry = new com.bumptech.glide.Registry();
        Class byteArrayClass = byte[].class;
        DefaultImageHeaderParser defaultHeaderParser = new DefaultImageHeaderParser();
        com.bumptech.glide.Registry parserRegistry = registry;
        // Registration is synchronized on the registry; the default parser goes in first and leads
        // the list used by the header sniffing.
        synchronized(parserRegistry) {
            parserRegistry.register(defaultHeaderParser);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        // From API 27 an EXIF-based parser is added after the default one and is consulted only
        // when the default parser returns UNKNOWN.
        if(sdkInt >= 27) {
            ExifInterfaceImageHeaderParser exifHeaderParser = new ExifInterfaceImageHeaderParser();
            com.bumptech.glide.Registry exifRegistry = registry;
            synchronized(exifRegistry) {
                exifRegistry.register(exifHeaderParser);
            }
        }

        Resources resources = applicationContext.getResources();
        List headerParsers = registry.getImageHeaderParsers();
        new ByteBufferGifDecoder(applicationContext, headerParsers, bitmapPool, arrayPool);

        ResourceDecoder parcelFrameDecoder = VideoDecoder.parcel(bitmapPool);
        Downsampler sampledDecoder = new Downsampler(registry.getImageHeaderParsers(), resources.getDisplayMetrics(), bitmapPool, arrayPool);

        ResourceDecoder byteBufferDecoder;
        ResourceDecoder streamDecoder;
        // On API 28 and up, with the c_2 experiment enabled in the Glide context's experiments,
        // decoding uses the platform image decoder wrappers; otherwise both decoders go through
        // the shared Downsampler.
        if(sdkInt >= 28 && kindedCallback.isEnabled((Class) com.bumptech.glide.c_2.class)) {
            streamDecoder = new InputStreamBitmapImageDecoderResourceDecoder();
            byteBufferDecoder = new ByteBufferBitmapImageDecoderResourceDecoder();
        } else {
            byteBufferDecoder = new ByteBufferBitmapDecoder(sampledDecoder);
            streamDecoder = new CompositeDecoder(2, sampledDecoder, arrayPool);
        }

        // Animated image decoders are appended to the "Animation" bucket on API 28 and up only,
        // for both stream and byte buffer sources.
        if(sdkInt >= 28) {
            registry.append("Animation", InputStream.class, Drawable.class, AnimatedImageDecoder.streamDecoder(headerParsers, arrayPool));
            registry.append("Animation", ByteBuffer.class, Drawable.class, AnimatedImageDecoder.byteBufferDecoder(headerParsers, arrayPool));
        }

        new ResourceDrawableDecoder(applicationContext);

        BitmapEncoder bitmapWriter = new BitmapEncoder(arrayPool);

        BitmapBytesTranscoder bytesTranscoder = new BitmapBytesTranscoder();
        applicationContext.getContentResolver();
        registry.append(ByteBuffer.class, new ByteBufferEncoder());

        registry.append(InputStream.class, new DelegatingCallbacks(4, arrayPool));

        // The stream and byte buffer decoders chosen above become the first "Bitmap" decoders for
        // their source types.
        registry.append("Bitmap", ByteBuffer.class, Bitmap.class, byteBufferDecoder);
        registry.append("Bitmap", InputStream.class, Bitmap.class, streamDecoder);

        String fingerprint = Build.FINGERPRINT;
        // Both checks on the build fingerprint leave out file descriptor decoding and rewinding
        // when the fingerprint is "robolectric".
        if(!"robolectric".equals(fingerprint)) {
            registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new ParcelFileDescriptorBitmapDecoder(sampledDecoder));
        }

        registry.append("Bitmap", AssetFileDescriptor.class, Bitmap.class, VideoDecoder.asset(bitmapPool));
        // Appended after the descriptor decoder, so for a ParcelFileDescriptor the video frame
        // decoder is tried only when the earlier decoder does not handle the source.
        registry.append("Bitmap", ParcelFileDescriptor.class, Bitmap.class, parcelFrameDecoder);
        // The unit loader passes a model through unchanged; it is reused for Bitmap, File and
        // Drawable models.
        UnitModelLoader.Factory passthrough = UnitModelLoader.Factory.getInstance();
        registry.append(Bitmap.class, Bitmap.class, passthrough);
        registry.append("Bitmap", Bitmap.class, Bitmap.class, new TypedDecoder(2));
        registry.append(Bitmap.class, bitmapWriter);

        // Each BitmapDrawable decoder wraps the matching Bitmap decoder together with resources,
        // so the drawable routes follow the same decoder choice as the Bitmap routes.
        registry.append(
            "BitmapDrawable",
            ByteBuffer.class,
            BitmapDrawable.class,
            new CompositeDecoder(1, resources, byteBufferDecoder)
        );

        registry.append(
            "BitmapDrawable",
            InputStream.class,
            BitmapDrawable.class,
            new CompositeDecoder(1,
                resources,
                streamDecoder
            )
        );

        registry.append(
            "BitmapDrawable",
            ParcelFileDescriptor.class,
            BitmapDrawable.class,
            new CompositeDecoder(1,
                resources,
                parcelFrameDecoder
            )
        );

        registry.append(BitmapDrawable.class, new BitmapDrawableEncoder(
            bitmapPool,
            bitmapWriter
        ));
        // Rewinders let a decoder that fails rewind the data, so the next decoder in the list can
        // try the same source.
        registry.register(new ByteBufferRewinder.Factory());

        registry.append(File.class, ByteBuffer.class, new ByteBufferFileLoader.Factory());
        registry.append(File.class, InputStream.class, new FileLoader.StreamFactory());
        registry.append(
            "legacy_append",
            File.class,
            File.class,
            new TypedDecoder(4)
        );

        registry.append(File.class, ParcelFileDescriptor.class, new FileLoader.FileDescriptorFactory());
        registry.append(File.class, File.class, passthrough);

        registry.register(new InputStreamRewinder.Factory(arrayPool));

        if(!"robolectric".equals(fingerprint)) {
            registry.register(new ParcelFileDescriptorRewinder.Factory());
        }

        Context context = applicationContext;
        ModelLoaderFactory streamLoaderFactory = DirectResourceLoader.inputStreamFactory(context);
        DelegatingCallbacks assetLoaderFactory = new DelegatingCallbacks(3, context);
        ModelLoaderFactory drawableLoaderFactory = DirectResourceLoader.drawableFactory(context);
        Class<Integer> intClass = int.class;
        // Each resource id loader is registered for both int.class and Integer.class, so primitive
        // and boxed ids resolve to the same loaders.
        registry.append(intClass, InputStream.class, streamLoaderFactory);
        registry.append(Integer.class, InputStream.class, streamLoaderFactory);
        registry.append(intClass, AssetFileDescriptor.class, assetLoaderFactory);
        registry.append(Integer.class, AssetFileDescriptor.class, assetLoaderFactory);
        registry.append(intClass, Drawable.class, drawableLoaderFactory);
        registry.append(Integer.class, Drawable.class, drawableLoaderFactory);
        registry.append(Uri.class, InputStream.class, ResourceUriLoader.newStreamFactory(context));
        registry.append(Uri.class, AssetFileDescriptor.class, ResourceUriLoader.newAssetFileDescriptorFactory(context));
        ResourceLoader.UriFactory uriLoaderFactory = new ResourceLoader.UriFactory(resources);
        ResourceLoader.AssetFileDescriptorFactory resourceAssetLoaderFactory = new ResourceLoader.AssetFileDescriptorFactory(resources);
        ImageAdapterHost imageAdapterHost = new ImageAdapterHost(resources);
        registry.append(Integer.class, Uri.class, uriLoaderFactory);
        registry.append(intClass, Uri.class, uriLoaderFactory);
        registry.append(Integer.class, AssetFileDescriptor.class, resourceAssetLoaderFactory);
        registry.append(intClass, AssetFileDescriptor.class, resourceAssetLoaderFactory);
        registry.append(Integer.class, InputStream.class, imageAdapterHost);
        registry.append(intClass, InputStream.class, imageAdapterHost);
        registry.append(GlideUrl.class, InputStream.class, new DelegatingCallbacks());
        registry.append(byteArrayClass, ByteBuffer.class, new ByteArrayLoader.ByteBufferFactory());
        registry.append(byteArrayClass, InputStream.class, new ByteArrayLoader.StreamFactory());
        registry.append(Drawable.class, Drawable.class, passthrough);
        registry.append("legacy_append", Drawable.class, Drawable.class, new TypedDecoder(3));
        registry.register(Bitmap.class, BitmapDrawable.class, new BitmapDrawableTranscoder(resources));
        registry.register(Bitmap.class, byteArrayClass, bytesTranscoder);
        ResourceDecoder byteBufferFrameDecoder = VideoDecoder.byteBuffer(bitmapPool);
        registry.append("legacy_append", ByteBuffer.class, Bitmap.class, byteBufferFrameDecoder);

        registry.append("legacy_append", ByteBuffer.class, BitmapDrawable.class, new CompositeDecoder(1, resources, byteBufferFrameDecoder));

        // The list must be empty; if it has any element, the exception returned by
        // Messages.unexpectedElement is thrown and the registry is never returned.
        Iterator it = list.iterator();
        if(it.hasNext()) {
            throw Messages.unexpectedElement(it);
        }

        // bindingAdapters, when present, registers its components last, so its appended entries
        // come after all of these.
        if(bindingAdapters != null) {
            bindingAdapters.registerComponents(applicationContext, glide, registry);
        }

        return registry;
    }

    public static void configureShowHiddenMenu(Menu menu, FilePath filePath) {
        // The show-hidden item is checked to mirror the stored preference on every menu rebuild.
        MenuItem findItem = menu.findItem(R.id.toolbar_show_hidden);
        if(findItem != null) {
            findItem.setChecked(Prefs.isShowHidden());
        }

        // Only paths whose file key is a StorageHandle get the archive options item, placed one
        // order before properties (or at 0) so it shows just above it.
        if(filePath != null && filePath.getFileKey() instanceof StorageHandle) {
            MenuItem propertiesItem = menu.findItem(R.id.toolbar_properties);
            if(propertiesItem != null) {
                int order = propertiesItem.getOrder();
                menu.add(0, R.id.toolbar_archive_options, order > 0 ? order - 1 : 0, R.string.archive_options);
            }
        }
    }

    /**
     * Returns the LiveData at once; the DispatchTask runs on the executor and is given the data to
     * fill later.
     */
    public static MutableLiveData asyncLiveData(boolean flag, Executor executor, FilePath filePath, String name) {
        MutableLiveData liveData = new MutableLiveData();
        executor.execute(new DispatchTask(filePath, name, liveData, flag));
        return liveData;
    }

    /**
     * Trims the selection menu to what the selected entries support; items are removed outright,
     * except under a symbolic link, where some are only disabled.
     */
    public static void configureBottomMenu(Menu menu, Map map, FilePath filePath) {
        int size = map.size();
        // With more than one entry selected, open-with and the archive actions are removed.
        if(size > 1) {
            menu.removeItem(R.id.bottom_action_open_with);
            menu.removeItem(R.id.bottom_action_unarchive);
            menu.removeItem(R.id.bottom_action_test_archive);
        }

        // Text comparison needs exactly two selected entries.
        if(size != 2) {
            menu.removeItem(R.id.action_text_comparsion);
        }

        FileEntry first = null;
        // first ends up holding the first entry in the map's iteration order, and the later
        // archive, app and symlink checks look only at it.
        for(FileEntry fileEntry : (Collection<FileEntry>) map.values()) {
            if(first == null) {
                first = fileEntry;
            }

            // Directories and names matching the text extensions are skipped; the first other
            // entry removes charset conversion and stops the scan.
            if(fileEntry.directory || MimeTypes.textExtensions.matcher(fileEntry.getTitle())
                .matches()) {
                continue;
            }

            menu.removeItem(R.id.action_charset_conversion);
            break;
        }

        // The archive actions stay only when the first entry's name matches an archive extension.
        if(first != null && !MimeTypes.archiveExtensions.matcher(
            first.file.name
        )
            .matches()) {
            menu.removeItem(R.id.bottom_action_unarchive);
            menu.removeItem(R.id.bottom_action_test_archive);
        }

        // A single selected installed app, not a directory, gets the installed apps menu appended
        // to this one.
        if(size == 1 && first instanceof InstalledAppEntry && !first.directory) {
            new MenuInflater(BaseApp.instance).inflate(R.menu.installed_apps_menu, menu);
        }

        // Inside a symbolic link path, cut and rename are disabled and move, archive and charset
        // actions removed.
        if(filePath != null && filePath.isSymbolicLink()) {
            MenuItem cutItem = menu.findItem(R.id.bottom_action_cut);
            if(cutItem != null) {
                cutItem.setEnabled(false);
            }

            // Delete stays enabled only when the first entry is a ResolvedFileEntry.
            if(!(first instanceof ResolvedFileEntry)) {
                MenuItem deleteItem = menu.findItem(R.id.bottom_action_delete);
                if(deleteItem != null) {
                    deleteItem.setEnabled(false);
                }
            }

            MenuItem renameItem = menu.findItem(R.id.bottom_action_rename);
            if(renameItem != null) {
                renameItem.setEnabled(false);
            }

            menu.removeItem(R.id.bottom_action_archive);
            menu.removeItem(R.id.bottom_action_unarchive);
            menu.removeItem(R.id.bottom_action_test_archive);
            menu.removeItem(R.id.action_charset_conversion);
            menu.removeItem(R.id.bottom_action_move_to);
        }

    }

    /**
     * Splits path data into one segment per command letter and turns each into a node, so "M0 0L1
     * 1" gives one node for M and one for L.
     */
    public static PathDataNode[] parseSvgPathData(String pathData) {
        ArrayList arrayList = new ArrayList();
        int start = 0;
        int end;
        // end starts at 1 so the command letter at index 0 is never treated as a boundary for its
        // own segment.
        for (end = 1; end < pathData.length(); end++) {
            // advance to the next command letter (the exponent markers e/E are not commands)
            for (; end < pathData.length(); end++) {
                char charAt = pathData.charAt(end);
                // A character counts as a command when it lies between A and Z or between a and z;
                // e and E are excluded because inside a number they mark an exponent.
                if (((charAt - 'Z') * (charAt - 'A') <= 0 || (charAt - 'z') * (charAt - 'a') <= 0) && charAt != 'e' && charAt != 'E') {
                    break;
                }
            }
            String segment = pathData.substring(start, end).trim();
            if (!segment.isEmpty()) {
                float[] values;
                // A close-path segment carries no numbers; every other segment has its numbers
                // scanned from index 1, just after the letter.
                if (segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
                    try {
                        float[] parsed = new float[segment.length()];
                        int length = segment.length();
                        int count = 0;
                        int position = 1;
                        while (position < length) {
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            // A number ends at a space or comma, at a '-' that is neither its
                            // first character nor right after an exponent, or at a second '.'. For
                            // the last two cases the next number starts at that same character.
                            boolean startsNextNumber = false;
                            int index;
                            for (index = position; index < segment.length(); index++) {
                                char charAt = segment.charAt(index);
                                if (charAt != ' ') {
                                    if (charAt != 'E' && charAt != 'e') {
                                        switch (charAt) {
                                            case ',':
                                                afterExponent = false;
                                                endOfNumber = true;
                                                break;
                                            case '-':
                                                if (index != position && !afterExponent) {
                                                    afterExponent = false;
                                                    endOfNumber = true;
                                                    startsNextNumber = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                break;
                                            case '.':
                                                if (!seenDot) {
                                                    afterExponent = false;
                                                    seenDot = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                endOfNumber = true;
                                                startsNextNumber = true;
                                                break;
                                            default:
                                                afterExponent = false;
                                                break;
                                        }
                                    } else {
                                        afterExponent = true;
                                    }
                                } else {
                                    afterExponent = false;
                                    endOfNumber = true;
                                }
                                if (endOfNumber) {
                                    break;
                                }
                            }
                            if (position < index) {
                                // Worked example: the segment "M1-2.5.5" yields 1, -2.5 and 0.5,
                                // because the '-' and the second '.' each start a new number.
                                parsed[count] = Float.parseFloat(segment.substring(position, index));
                                count++;
                            }
                            position = startsNextNumber ? index : index + 1;
                        }
                        values = AppUtils.copyFloatArray(parsed, count);
                    } catch (NumberFormatException e) {
                        // A malformed number fails with the whole segment in the message, wrapping
                        // the NumberFormatException.
                        throw new RuntimeException(Messages.format("error in parsing \"", segment, "\""), e);
                    }
                } else {
                    values = new float[0];
                }
                // The node itself comes from PathParser on the segment text, and only its first
                // node is kept.
                arrayList.add(PathParser.createNodesFromPathData(segment)[0]);
            }
            start = end;
        }
        // A command letter in the last position leaves a one-character remainder that the loop
        // does not reach. For example, "M0 0L1 1z" ends with "z", which is added here.
        if (end - start == 1 && start < pathData.length()) {
            arrayList.add(PathParser.createNodesFromPathData(pathData.substring(start))[0]);
        }
        return (PathDataNode[]) arrayList.toArray(new PathDataNode[0]);
    }

    /**
     * Writes the tagged format read by readValue: a type byte, then a fixed-width big-endian
     * payload or, for strings, lists and maps, length prefixes followed by contents. Any other
     * type throws IllegalArgumentException.
     */
    public static void writeValue(Object obj, ByteOutput byteOutput) {
        if(obj == null) {
            byteOutput.write(0);
            return;
        }
        if(obj instanceof Boolean) {
            byteOutput.write(1);
            byteOutput.write((Boolean) obj == Boolean.TRUE ? 1 : 0);
            return;
        }
        if(obj instanceof Integer) {
            byteOutput.write(2);
            AppUtils.writeInt((Integer) obj, byteOutput);
            return;
        }
        if(obj instanceof Long) {
            byteOutput.write(3);
            AppUtils.writeLong((Long) obj, byteOutput);
            return;
        }
        if(obj instanceof Float) {
            int floatToIntBits = Float.floatToIntBits((Float) obj);
            byteOutput.write(4);
            AppUtils.writeInt(floatToIntBits, byteOutput);
            return;
        }
        if(obj instanceof Double) {
            long doubleToLongBits = Double.doubleToLongBits((Double) obj);
            byteOutput.write(5);
            AppUtils.writeLong(doubleToLongBits, byteOutput);
            return;
        }
        if(obj instanceof String) {
            String str = (String) obj;
            byteOutput.write(6);
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            int length = bytes.length;
            // The UTF-8 byte length, not the char count, goes into a two-byte prefix, so strings
            // over 65535 bytes do not fit the format.
            AppUtils.writeShort(length, byteOutput);
            byteOutput.write(bytes, 0, length);
            return;
        }
        if(obj instanceof List) {
            List list = (List) obj;
            byteOutput.write(7);
            // Elements are first written into a separate output, so their total byte size is known
            // before the header is written.
            ByteOutput itemsOutput = new ByteOutput(64, 1);
            for(Object item : list) {
                AppUtils.writeValue(item, itemsOutput);
            }
            // The header holds the element byte size plus 2, then the element count. For [true]
            // this gives 07 00 04 00 01 01 01, and readValue skips the size.
            AppUtils.writeShort(itemsOutput.size() + 2, byteOutput);
            AppUtils.writeShort(list.size(), byteOutput);
            byteOutput.write(itemsOutput.getBuffer(), 0, itemsOutput.getCount());
        } else if(obj instanceof Map) {
            Map map = (Map) obj;
            byteOutput.write(8);
            ByteOutput entriesOutput = new ByteOutput(64, 1);
            for(Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                AppUtils.writeValue(entry.getKey(), entriesOutput);
                AppUtils.writeValue(entry.getValue(), entriesOutput);
            }
            AppUtils.writeShort(entriesOutput.size() + 2, byteOutput);
            AppUtils.writeShort(map.size(), byteOutput);
            byteOutput.write(entriesOutput.getBuffer(), 0, entriesOutput.getCount());
        } else {
            throw new IllegalArgumentException(
                "Can't write type:" + obj.getClass()
            );
        }
    }

    /**
     * Writes the low 16 bits high byte first; higher bits are lost, so 65536 is written as 0.
     */
    public static void writeShort(int value, ByteOutput byteOutput) {
        byteOutput.write((byte) (value >> 8));
        byteOutput.write((byte) (value & 0xFF));
    }

    public static PathDataNode[] copyPathData(PathDataNode[] pathSegments) {
        PathDataNode[] copy = new PathDataNode[pathSegments.length];
        for(int i = 0; i < pathSegments.length; i++) {
            // Each node is deep copied on its own, so changing the copy never changes the source
            // array's nodes.
            copy[i] = PathParser.deepCopyNodes(new PathDataNode[] { pathSegments[i] })[0];
        }

        return copy;
    }

    /**
     * Filters both sequences, diffs the filtered parts with MyersDiff and maps the changed flags
     * back onto the full sequences. It then walks both sides in step, recording unchanged runs and
     * changes in the history.
     */
    public static DiffChange buildDiffResult(int[] oldItems, int[] newItems, AutoCompleteHistory autoCompleteHistory) {
        int[][] matches = new int[2][];
        MultiStateHolder multiStateHolder = new MultiStateHolder(6);
        // The first filter pass takes the new and old items with mode 0; its result feeds the
        // second pass with mode 1. The holder keeps positions, counts and sizes for use below.
        matches[1] = multiStateHolder.filterIndices(matches[0] = multiStateHolder.filterIndices(newItems, oldItems, 0), newItems, 1);
        int[] oldMatches = matches[0];
        // When both filtered sequences are empty, the whole input becomes one change covering all
        // old and new items.
        if(oldMatches.length == 0 && matches[1].length == 0) {
            autoCompleteHistory.addDiff(oldItems.length, newItems.length);
            return (DiffChange) autoCompleteHistory.repository;
        }

        BitSet[] changed = new BitSet[2];
        MyersDiff solver = new MyersDiff(oldMatches, matches[1], 0, oldMatches.length, 0, matches[1].length, new BitSet(), new BitSet());
        int cols = solver.newLen;
        // Diffs the full range of both filtered sequences; the solver's two BitSets then flag
        // changed indices in each.
        solver.diffRange(0, solver.oldLen, 0, cols, -1);
        changed[0] = solver.oldFlags;
        changed[1] = solver.newFlags;
        int[][] positions = (int[][]) multiStateHolder.first;
        int[] matchCounts = (int[]) multiStateHolder.third;
        int firstCount = matchCounts[0];
        int[] sizes = (int[]) multiStateHolder.second;
        BitSet oldChanged;
        BitSet newChanged;
        // If filtering kept every item on both sides, the solver's flags already index the full
        // sequences and are used directly; otherwise they are mapped back through the kept
        // positions.
        if(firstCount != sizes[0] || matchCounts[1] != sizes[1]) {
            // map changes between the matched subsequences back to the full sequences
            oldChanged = new BitSet(sizes[0]);
            newChanged = new BitSet(sizes[1]);
            int oldIndex = 0;
            int newIndex = 0;
            while(true) {
                int oldCount = matchCounts[0];
                // Once both sides are exhausted, everything before the first kept position is
                // marked changed, or the whole side when nothing was kept.
                if(oldIndex >= oldCount && newIndex >= matchCounts[1]) {
                    if(oldCount == 0) {
                        oldChanged.set(0, sizes[0]);
                    } else {
                        oldChanged.set(0, positions[0][0]);
                    }
                    if(matchCounts[1] == 0) {
                        newChanged.set(0, sizes[1]);
                    } else {
                        newChanged.set(0, positions[1][0]);
                    }
                    break;
                }
                // A kept pair unchanged on both sides advances both sides together; markUntilNext
                // returns the next index and updates the side's BitSet.
                if(oldIndex < oldCount && newIndex < matchCounts[1] && !changed[0].get(oldIndex) && !changed[1].get(newIndex)) {
                    oldIndex = MultiStateHolder.markUntilNext(positions[0], oldIndex, oldChanged, sizes[0]);
                    newIndex = MultiStateHolder.markUntilNext(positions[1], newIndex, newChanged, sizes[1]);
                    continue;
                }
                if(changed[0].get(oldIndex)) {
                    oldChanged.set(positions[0][oldIndex]);
                    oldIndex = MultiStateHolder.markUntilNext(positions[0], oldIndex, oldChanged, sizes[0]);
                    continue;
                }
                if(changed[1].get(newIndex)) {
                    newChanged.set(positions[1][newIndex]);
                    newIndex = MultiStateHolder.markUntilNext(positions[1], newIndex, newChanged, sizes[1]);
                }
            }
        } else {
            oldChanged = changed[0];
            newChanged = changed[1];
        }

        int oldPos = 0;
        int newPos = 0;
        int oldSize;
        while(true) {
            oldSize = sizes[0];
            if(oldPos >= oldSize || newPos >= sizes[1]) {
                break;
            }
            int end;
            // Advances over positions unchanged on both sides; each such position moves origin and
            // modified on by one together.
            for(end = oldPos; end < sizes[0] && newPos < sizes[1] && !oldChanged.get(end) && !newChanged.get(newPos); end++, newPos++) {}
            if(end > oldPos) {
                int unchanged = end - oldPos;
                autoCompleteHistory.origin += unchanged;
                autoCompleteHistory.modified += unchanged;
            }
            oldPos = end;
            int removed = 0;
            // Then the run of removed old items and the run of added new items that follow are
            // counted, and any non-empty pair is recorded as one change.
            for(; oldPos < sizes[0] && oldChanged.get(oldPos); oldPos++) {
                removed++;
            }
            int added = 0;
            for(; newPos < sizes[1] && newChanged.get(newPos); newPos++) {
                added++;
            }
            if(removed == 0 && added == 0) {
                continue;
            }
            autoCompleteHistory.addDiff(removed, added);
        }
        // When one side runs out first, the other side's remainder becomes a final change. For
        // example, old [a,b] against new [a] records one removal of 1.
        if(oldPos != oldSize || newPos != sizes[1]) {
            autoCompleteHistory.addDiff(oldSize - oldPos, sizes[1] - newPos);
        }
        return (DiffChange) autoCompleteHistory.repository;
    }

    public static void openNotificationSettings(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            Intent intent = new Intent();

            // API 26 and up open the app's notification settings by package. Older releases open
            // the app details screen, passing the package and uid extras and a package URI.
            if(Build.VERSION.SDK_INT >= 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                intent.setData(Uri.fromParts("package", packageName, null));
            }

            // The toast follows the settings screen, telling the user which permission to grant.
            activity.startActivity(intent);
            Toast.makeText(activity, R.string.grant_post_notification_msg, Toast.LENGTH_LONG)
                .show();
        } catch (Exception e) {
            // A missing settings activity or any other failure is only logged, so callers never
            // see an exception.
            e.printStackTrace();
        }
    }

    public static MutableLiveData asyncBooleanLiveData(Executor executor, FilePath filePath) {
        MutableLiveData liveData = new MutableLiveData();
        // A null path completes synchronously with FALSE through setValue, so this branch must run
        // on the main thread.
        if(filePath == null) {
            liveData.setValue(Boolean.FALSE);
            return liveData;
        }

        // Otherwise the FileLoadTask runs on the executor and is given the LiveData to fill later.
        executor.execute(new FileLoadTask(liveData, filePath, 0));
        return liveData;
    }

    public static ArrayList loadLuaMenuEntries(String source) {
        ArrayList arrayList = new ArrayList();
        try {
            // Each call creates a fresh Lua state bound to the app's file cache and closes it
            // before returning.
            LuaState luaState = LuaAndroid.newState(BaseApp.instance.getFileCache());
            try {
                luaState.loadString(source, null);
                // The source must return one value; a table is scanned, and any other result gives
                // an empty list.
                luaState.call(0, 1);
                if (luaState.isTable(-1)) {
                    luaState.pushNil();
                    // next() pops the key and pushes the following key and value; popping only the
                    // value afterwards keeps the key on top for the next step.
                    while (luaState.next()) {
                        if (luaState.isTable(-1)) {
                            // Each table element supplies the label, type, script and shortcut
                            // fields, each read with checkString and popped right away.
                            luaState.getField("label");
                            String label = luaState.checkString(-1);
                            luaState.pop(1);
                            luaState.getField("type");
                            String type = luaState.checkString(-1);
                            luaState.pop(1);
                            luaState.getField("script");
                            String script = luaState.checkString(-1);
                            luaState.pop(1);
                            luaState.getField("shortcut");
                            String shortcut = luaState.checkString(-1);
                            luaState.pop(1);

                            MenuScript menuScript = new MenuScript(label, type, script, shortcut);
                            // MenuScript instances whose entry is null are dropped.
                            if (menuScript.entry != null) {
                                arrayList.add(menuScript);
                            }
                        }
                        luaState.pop(1);
                    }
                }
            } catch (Throwable th) {
                // On failure the state is still closed, with any close error attached as
                // suppressed; the outer catch then returns the entries collected so far.
                try {
                    luaState.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
                throw th;
            }
            luaState.close();
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    public static void saveCustomFunctions(List list) {
        StringBuilder sb = new StringBuilder();
        // Writes a Lua chunk that builds a local table from each script's toLua text and returns
        // it, which is the form loadLuaMenuEntries reads back.
        sb.append("local funcs = {\n");
        for(MenuScript menuScript : (List<MenuScript>) list) {
            sb.append(menuScript.toLua());
            sb.append(",\n");
        }

        sb.append("}\n\nreturn funcs");
        String content = sb.toString();
        FileCache scriptFiles = BaseApp.instance.getFileCache();
        // Uses the same directory rule as readCustomFunctionsScript, so a save followed by a read
        // finds the same file.
        File targetDir = scriptFiles.userDir;
        File externalDir = new File(FileCache.externalDirPath);
        if(!externalDir.exists()) {
            if(targetDir == null || !targetDir.exists()) {
                targetDir = scriptFiles.fallbackDir;
            }
        } else {
            targetDir = externalDir;
        }
        File scriptFile = new File(targetDir, "custom_functions.lua");

        // The whole file is rewritten as UTF-8; any write failure is silently ignored.
        try(OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(scriptFile), StandardCharsets.UTF_8)) {
            outputStreamWriter.write(content, 0, content.length());
        } catch(Exception ignored) {
        }
    }

    public static CoroutineContext.Element getElement(CoroutineContext.Element element, CoroutineContext.Key coroutineKey) {
        // An element acts as a one-entry context: it returns itself for its own key and null for
        // any other.
        Intrinsics.checkNotNullParameter(coroutineKey, "key");
        if(Intrinsics.areEqual(element.getKey(), coroutineKey)) {
            return element;
        }

        return null;
    }

    /**
     * Loads the drawable through AppCompat, so vector and tinted drawables resolve against the
     * given context's theme.
     */
    public static Drawable inflateDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadThemeDrawable(Context context, int resId) {
        // Same AppCompat lookup as inflateDrawable, resolved against the given context's theme.
        return AppCompatResources.getDrawable(context, resId);
    }

    public static RowViews getToolbarBinding(Toolbar toolbar) {
        RowViews rowViews;
        // The tag holds the RowViews after the first call; the toolbar's tag must not be used for
        // anything else, or the cast below fails.
        Object tag = toolbar.getTag();
        if(tag == null) {
            // The three views are looked up once by id and cached, so later toolbar updates skip
            // findViewById.
            rowViews = new RowViews(toolbar.findViewById(R.id.toolbar_content),
                (TextView) toolbar.findViewById(R.id.tv_title),
                (TextView) toolbar.findViewById(R.id.tv_subtitle));

            toolbar.setTag(rowViews);
        } else {
            rowViews = (RowViews) tag;
        }

        return rowViews;
    }

    /**
     * A null iterable does nothing. Otherwise one statement, prepared from getSql, is reused for
     * every non-null item.
     */
    public void insertAll(SqlConnection sqlConnection, Iterable iterable) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        if(iterable == null) {
            return;
        }

        SqlStatement sqlStatement = sqlConnection.prepare(getSql());
        try {
            Iterator it = iterable.iterator();
            while(it.hasNext()) {
                Object next = it.next();
                if(next != null) {
                    bindValues(sqlStatement, next);
                    // reset after each step makes the same prepared statement ready for the next
                    // item's bindings.
                    sqlStatement.step();
                    sqlStatement.reset();
                }
            }

        } catch(Throwable th) {
            try {
                // The throwable is rethrown after the finally block closes the statement, and is
                // passed to closeQuietly along with it.
                throw th;
            } finally {
                ArgConverter.closeQuietly(sqlStatement, th);
            }
        }

        // The success path closes with no pending throwable.
        ArgConverter.closeQuietly(sqlStatement, null);
    }

    /**
     * Same cycle as insertAll for one object: a null object does nothing, and the statement is
     * stepped once and then closed.
     */
    public void insert(SqlConnection sqlConnection, Object obj) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        if(obj == null) {
            return;
        }

        SqlStatement sqlStatement = sqlConnection.prepare(getSql());
        try {
            bindValues(sqlStatement, obj);

            sqlStatement.step();

        } catch(Throwable th) {
            try {
                throw th;
            } finally {
                ArgConverter.closeQuietly(sqlStatement, th);
            }
        }

        ArgConverter.closeQuietly(sqlStatement, null);
    }

    public abstract void onItemsSwapped(ItemRef itemRef, ItemRef itemRef2);

    public abstract void onThreadChanged(ItemRef itemRef, Thread thread);

    /**
     * Called by insert and insertAll after prepare and before each step, to bind the object's
     * values into the statement.
     */
    public abstract void bindValues(SqlStatement sqlStatement, Object obj);

    public abstract boolean canHandle(AbstractResolvableFuture future, ItemFilter itemFilter);

    public abstract boolean matchesEntry(AbstractResolvableFuture future, Object expected, Object update);

    public abstract boolean replaceElement(AbstractResolvableFuture future, ItemRef expected, ItemRef update);

    /**
     * Supplies the statement text that insert and insertAll prepare once per call.
     */
    public abstract String getSql();

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
     * clause. The RuntimeException return type lets callers write "throw rethrow(t)" so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
