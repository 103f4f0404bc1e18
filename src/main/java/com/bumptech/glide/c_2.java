/*
 * Collects static helpers used across the app, with two fields that hold system services for other
 * classes to read. The SFTP pair streams a remote file to or from an NIO channel. Each reuses one
 * direct buffer of the chunk size and keeps one asynchronous request in flight at a time. The
 * other helpers cover spinner and checksum binding, storage-access documents, font files, emoji
 * font lookup, export of the settings to JSON, and packing of fixed-width integers in both byte
 * orders.
 */
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Adapter;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontRequest;
import androidx.databinding.InverseBindingListener;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;

import app.emoji.FontConfig;
import app.subtitle.SubtitleType;

import in.mfile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talnetor.SftpAio;
import talnetor.SftpFile;

/**
 * The app's own static helpers that R8 moved into this package (this is not Glide): the system
 * services cached at start-up, byte-order reads and writes, document and typeface file helpers,
 * two binding adapters and the SFTP copy loops.
 */
public class c_2 {
    /** Read by the terminal to report selection changes to the input method; null until set. */
    public static InputMethodManager a;
    /** Set by BaseApp at start-up; the proxy file descriptors of the remote file systems need it. */
    public static StorageManager b;

    /**
     * Reads the remote file from its start into the channel, one request of at most chunk bytes
     * at a time, until the server reports the end. Returns the number of bytes copied.
     */
    public static long a(SftpFile file, int chunk, WritableByteChannel channel) throws IOException {
        // chunk sets both the buffer's capacity and the size of each read request, and the buffer
        // is reused for every request.
        ByteBuffer buffer = ByteBuffer.allocateDirect(chunk);
        long total = 0;
        while (true) {
            SftpAio aio = file.beginRead(chunk);
            int read;
            buffer.clear();
            try {
                read = aio.waitRead(buffer);
            } finally {
                // free runs in finally, so the request is released even when waiting throws.
                aio.free();
            }
            // A zero or negative count is taken as the end, so an empty remote file gives 0.
            if (read <= 0) {
                return total;
            }
            buffer.flip();
            // A channel may take only part of the buffer in one write, so writing repeats until
            // nothing is left.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            total += read;
        }
    }

    /**
     * Writes everything the channel gives into the remote file, one request of at most chunk
     * bytes at a time. Returns the number of bytes copied.
     */
    public static long b(SftpFile file, int chunk, ReadableByteChannel channel) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(chunk);
        long total = 0;
        while (true) {
            buffer.clear();
            int read = channel.read(buffer);
            // -1 from the channel marks the end of input, and the count so far is returned.
            if (read < 0) {
                return total;
            }
            // A read of zero bytes sends nothing to the server and simply reads again.
            if (read == 0) {
                continue;
            }
            // flip limits the buffer to the bytes just read, so only those bytes go into the write
            // request.
            buffer.flip();
            SftpAio aio = file.beginWrite(buffer);
            int written;
            try {
                written = aio.waitWrite();
            } finally {
                // The request is freed in finally even when waiting fails.
                aio.free();
            }
            // A negative result from the server stops the copy with an IOException.
            if (written < 0) {
                throw new IOException("sftp write failed");
            }
            // The total counts the bytes taken from the channel on each round.
            total += read;
        }
    }

    /**
     * Binding adapter of a spinner's selected value: the item equal to the value is selected, and
     * the listener hears of every selection the user makes.
     */
    public static void c(AdapterView<?> spinner, CharSequence value, final InverseBindingListener listener) {
        // A null listener clears whatever selection listener was set before.
        if (listener == null) {
            spinner.setOnItemSelectedListener(null);
        } else {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    listener.onChange();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    listener.onChange();
                }
            });
        }
        // A null value leaves the current selection unchanged.
        if (value == null) {
            return;
        }
        // Without an adapter there are no items to match, so nothing is selected.
        Adapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return;
        }
        // Items are compared through toString, and the first match wins. For example, the value
        // "UTF-8" selects the item whose text is "UTF-8". If no item matches, the selection stays
        // as it is.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            Object item = adapter.getItem(i);
            if (item != null && TextUtils.equals(value, item.toString())) {
                // An item already selected is not selected again, so the listener is not called
                // back for the model's own value.
                if (spinner.getSelectedItemPosition() != i) {
                    spinner.setSelection(i);
                }
                return;
            }
        }
    }

    /**
     * Binding adapter of a checksum field: once both the computed checksum and the value the user
     * gave are there, a difference is shown as the field's error. Case is ignored.
     */
    public static void f(TextInputLayout layout, CharSequence checksum, String expected) {
        // Only the expected value is trimmed. For example, a checksum "ab12" and an expected "
        // AB12 " match, so the error is cleared.
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(expected)
                || checksum.toString().equalsIgnoreCase(expected.trim())) {
            layout.setError(null);
            layout.setErrorEnabled(false);
            return;
        }
        layout.setError(layout.getContext().getString(R.string.checksum_mismatch));
    }

    /** Closes a cursor or stream, ignoring a failure to close. */
    public static void g(AutoCloseable closeable) {
        // Runtime exceptions from close still propagate, and only checked ones are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    /** Creates a document in a tree; null when the provider refuses. */
    public static Uri m(Context context, Uri parent, String mimeType, String displayName) {
        try {
            // Any exception from the provider, checked or not, becomes null.
            return DocumentsContract.createDocument(context.getContentResolver(), parent, mimeType, displayName);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the document exists: its provider answers a query for it with a row. */
    public static boolean t(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            // Only the document id column is requested, since only the row count matters. A null
            // cursor makes getCount throw inside the try, and that also gives false.
            c = resolver.query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            return c.getCount() > 0;
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
            return false;
        } finally {
            // The cursor is closed even after a failed count, and g skips it when it is null.
            g(c);
        }
    }

    /** The subtitle types, in declaration order. */
    public static ArrayList<SubtitleType> E() {
        // The values are copied into a new list, so callers can add or remove items without
        // touching the enum's own array.
        return new ArrayList<>(Arrays.asList(SubtitleType.values()));
    }

    /** A new temporary file in the cache folder for a font; null when none can be made. */
    public static File F(Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    public static boolean i(File file, Resources resources, int id) {
        // Returns true only when the resource was copied into the file.
        return TypefaceCompatUtil.copyToFile(file, resources, id);
    }

    public static boolean j(File file, InputStream stream) {
        // Returns true only when the whole stream was copied into the file.
        return TypefaceCompatUtil.copyToFile(file, stream);
    }

    /** Maps the content of the URI read-only into memory; null when it cannot be opened. */
    public static MappedByteBuffer J(Context context, Uri uri) {
        // No cancellation signal is passed, so the mapping cannot be cancelled. The result is cast
        // from mmap's ByteBuffer.
        return (MappedByteBuffer) TypefaceCompatUtil.mmap(context, null, uri);
    }

    /**
     * The emoji set-up for the system's emoji font provider: the first system app that answers
     * the font intent, identified by its authority, package and signatures. Null when there is
     * none.
     */
    public static FontConfig k(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Every provider that answers the emoji font intent is listed, in the order the package
        // manager gives.
        List<ResolveInfo> providers = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        for (ResolveInfo info : providers) {
            ProviderInfo provider = info.providerInfo;
            // Providers without application info, or not marked as system apps, are skipped.
            if (provider == null || provider.applicationInfo == null || (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            try {
                // All of the package's signatures go into one certificate set. FontRequest takes a
                // list of such sets, hence the singletonList.
                Signature[] signatures = packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures;
                List<byte[]> certificates = new ArrayList<>();
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certificates));
                return new FontConfig(context, request);
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Writes the app's settings (the default preferences) to file as one JSON object, a string
     * set as an array.
     */
    public static void u(Context context, File file) throws IOException, JSONException {
        JSONObject settings = new JSONObject();
        // getAll returns every stored type. Only string sets need converting, and the other values
        // go into the JSON object as they are.
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
            Object value = entry.getValue();
            settings.put(entry.getKey(), value instanceof Set ? new JSONArray((Set) value) : value);
        }
        // FileOutputStream without append replaces any content the file had. The writer is closed
        // even when writing fails.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // toString(2) indents each nesting level by two spaces.
            writer.write(settings.toString(2));
        }
    }

    // Byte order helpers: x, A, C read big-endian from the start of the array and y, B, D
    // little-endian; Y, a0, d0 write big-endian and Z, b0, e0 little-endian.

    public static int x(byte[] b) {
        // For example, the bytes 0x12 0x34 0x56 0x78 give 0x12345678. The array needs at least 4
        // bytes.
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    public static int y(byte[] b) {
        // The same bytes 0x12 0x34 0x56 0x78 give 0x78563412 here.
        return (b[3] & 0xFF) << 24 | (b[2] & 0xFF) << 16 | (b[1] & 0xFF) << 8 | (b[0] & 0xFF);
    }

    public static long A(byte[] b) {
        // The low word is masked to 32 bits. Without the mask, a low word such as 0x80000000 would
        // sign-extend and set all the high bits. The array needs at least 8 bytes.
        return ((long) x(b)) << 32 | (x(Arrays.copyOfRange(b, 4, 8)) & 0xFFFFFFFFL);
    }

    public static long B(byte[] b) {
        // Here bytes 4 to 7 form the high word and bytes 0 to 3 the low word, masked for the same
        // reason as in A.
        return ((long) y(Arrays.copyOfRange(b, 4, 8))) << 32 | (y(b) & 0xFFFFFFFFL);
    }

    public static short C(byte[] b) {
        // The cast keeps the top bit as the sign, so the bytes 0xFF 0xFE give -2.
        return (short) ((b[0] & 0xFF) << 8 | (b[1] & 0xFF));
    }

    public static short D(byte[] b) {
        return (short) ((b[1] & 0xFF) << 8 | (b[0] & 0xFF));
    }

    public static void Y(byte[] b, int v) {
        // For example, v = 0x12345678 stores 0x12 0x34 0x56 0x78. Casting to byte keeps only the
        // low 8 bits of each shift.
        b[0] = (byte) (v >> 24);
        b[1] = (byte) (v >> 16);
        b[2] = (byte) (v >> 8);
        b[3] = (byte) v;
    }

    public static void Z(byte[] b, int v) {
        // For example, v = 0x12345678 stores 0x78 0x56 0x34 0x12.
        b[0] = (byte) v;
        b[1] = (byte) (v >> 8);
        b[2] = (byte) (v >> 16);
        b[3] = (byte) (v >> 24);
    }

    public static void a0(long v, byte[] b) {
        for (int i = 0; i < 8; i++) {
            // Byte i takes bits 8*(7-i) and up, so 0x0102030405060708 is stored as 01 02 ... 08.
            b[i] = (byte) (v >> (8 * (7 - i)));
        }
    }

    public static void b0(long v, byte[] b) {
        for (int i = 0; i < 8; i++) {
            // Byte i takes bits 8*i and up, so 0x0102030405060708 is stored as 08 07 ... 01.
            b[i] = (byte) (v >> (8 * i));
        }
    }

    public static void d0(short v, byte[] b) {
        // For example, 0x1234 is stored as 0x12 0x34, and e0 stores it as 0x34 0x12.
        b[0] = (byte) (v >> 8);
        b[1] = (byte) v;
    }

    public static void e0(short v, byte[] b) {
        b[0] = (byte) v;
        b[1] = (byte) (v >> 8);
    }
}
