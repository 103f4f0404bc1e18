package app.files;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.text.CharsetDetector;
import android.icu.text.CharsetMatch;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import app.mount.MountManager;
import app.mount.SafMountInfo;
import app.storage.access.ThemedActivity;
import app.vfs.FilePath;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shared helpers of the app: resource strings, formatting, dialogs, clipboard, assets, charsets,
 * hex and number parsing, and a few file and network helpers. Strings and colours come from
 * BaseApp.instance, so they need the application to be created.
 */
public final class AppUtils {

    /** Upper-case hex digits, indexed by nibble value. */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static final char[] LOWER_HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static String[] encodingNames;

    private AppUtils() {
    }

    public static String getString(int resId) {
        return BaseApp.instance.getString(resId);
    }

    public static String getString2(int resId) {
        return BaseApp.instance.getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return BaseApp.instance.getString(resId, formatArgs);
    }

    /**
     * Binary units, e.g. 512 gives "512 B", 1536 gives "1.50 KB" and 5242880 gives "5.00 MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        final String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format("%.2f %s", value, units[unit]);
    }

    /** Formats a time in milliseconds as "yyyy-MM-dd HH:mm", the app's timestamp format. */
    public static String formatTimestamp(long time) {
        return DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
    }

    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The colorAccent of the application's theme. */
    public static int getAccentColor() {
        TypedValue value = new TypedValue();
        BaseApp.instance.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    /** Walks the context wrappers of the view; null when no AppCompatActivity hosts it. */
    public static AppCompatActivity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The fragment manager of the activity hosting the view, or null without one. */
    public static FragmentManager getFragmentManager(View view) {
        AppCompatActivity activity = findActivity(view);
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    /** Shows the dialog on the activity's fragment manager; a null activity shows nothing. */
    public static void showFragment(AppCompatActivity activity, DialogFragment dialog, String tag) {
        if (activity == null) {
            return;
        }
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    public static void showDialogFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        showDialog(manager, dialog, tag);
    }

    /**
     * Returns false when the dialog is not shown: a fragment with the same non-null tag is still
     * showing, or showing fails (no manager, state already saved).
     */
    public static boolean showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        try {
            if (tag != null) {
                Fragment existing = manager.findFragmentByTag(tag);
                if (existing != null && !existing.isRemoving()) {
                    return false;
                }
            }
            dialog.show(manager, tag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Posts an error dialog with the message to the main thread. */
    public static void showErrorDialog(Context context, String message) {
        BaseApp.instance.dbExecutor.mainExecutor.execute(new MessageTask(0, context, message));
    }

    /** Posts a dialog with the stack trace of the throwable to the main thread. */
    public static void showExceptionDialog(Context context, Throwable throwable) {
        BaseApp.instance.dbExecutor.mainExecutor.execute(
                new MessageTask(1, context, Log.getStackTraceString(throwable)));
    }

    /** Shows a trace in a monospace message; call on the main thread. */
    public static void showTraceDialog(Context context, String trace) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(createMonospaceText(trace))
                .setPositiveButton(R.string.close, null)
                .show();
    }

    public static CharSequence createMonospaceText(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new MonospaceSpan(), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Colours every case-insensitive occurrence of query in text with the accent colour. Returns
     * null when query does not occur (or either is empty).
     */
    public static CharSequence highlightMatches(CharSequence text, String query) {
        if (text == null || query == null || query.isEmpty()) {
            return null;
        }
        String string = text.toString();
        int length = query.length();
        SpannableString result = null;
        int color = 0;
        for (int i = 0; i + length <= string.length(); ) {
            if (string.regionMatches(true, i, query, 0, length)) {
                if (result == null) {
                    result = new SpannableString(text);
                    color = getAccentColor();
                }
                result.setSpan(new ForegroundColorSpan(color), i, i + length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length;
            } else {
                i++;
            }
        }
        return result;
    }

    /** Returns false when the clipboard refuses the text. */
    public static boolean copyToClipboard(Context context, CharSequence text) {
        try {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads a whole asset; an IOException is rethrown unchecked. */
    public static byte[] readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a whole asset as UTF-8 text; an IOException is rethrown unchecked. */
    public static String readAssetText(Context context, String name) {
        return new String(readAsset(context, name), StandardCharsets.UTF_8);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap as PNG bytes. */
    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Charset names for pickers: UTF-8 first, then every other available charset. */
    public static synchronized String[] getEncodingNames() {
        if (encodingNames == null) {
            ArrayList<String> names = new ArrayList<>();
            names.add(StandardCharsets.UTF_8.name());
            for (String name : Charset.availableCharsets().keySet()) {
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            encodingNames = names.toArray(new String[0]);
        }
        return encodingNames.clone();
    }

    public static int indexOfObject(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            if (value == null ? array[i] == null : value.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Bytes as upper-case hex pairs separated by spaces, e.g. {0x0A, 0xFF} gives "0A FF". */
    public static StringBuilder bytesToHexSpaced(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 3);
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0xf]).append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return sb;
    }

    /** Bytes as lower-case hex without separators, the usual form of a digest. */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = LOWER_HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = LOWER_HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /**
     * Hex digit pairs, whitespace between them ignored: "0a ff" gives {0x0A, 0xFF}. An odd digit
     * count or any other character throws NumberFormatException.
     */
    public static byte[] parseHex(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() / 2);
        int high = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                throw new NumberFormatException("Illegal hex char: " + c);
            }
            if (high < 0) {
                high = digit;
            } else {
                out.write((high << 4) | digit);
                high = -1;
            }
        }
        if (high >= 0) {
            throw new NumberFormatException("Odd number of hex digits");
        }
        return out.toByteArray();
    }

    /** Whitespace-separated unsigned byte values: "10 255" gives {0x0A, 0xFF}. */
    public static byte[] parseDecimal(String text) {
        return parseBytes(text, 10);
    }

    /** Whitespace-separated groups of up to 8 bits: "00000101 1" gives {0x05, 0x01}. */
    public static byte[] parseBinary(String text) {
        return parseBytes(text, 2);
    }

    private static byte[] parseBytes(String text, int radix) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return new byte[0];
        }
        String[] parts = trimmed.split("\\s+");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int value = Integer.parseInt(parts[i], radix);
            if (value < 0 || value > 255) {
                throw new NumberFormatException("Value out of range: " + parts[i]);
            }
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    public static int parseUnsignedInt(String text) {
        return Integer.parseUnsignedInt(text);
    }

    public static long parseUnsignedLong(String text) {
        return Long.parseUnsignedLong(text);
    }

    /**
     * Guesses the encoding of a stream that supports mark/reset (the stream is left at its
     * start). A byte order mark gives the matching "-BOM" encoding; text that decodes as UTF-8
     * gives UTF-8; otherwise ICU's detector picks one of TextEncoding.ENCODINGS, with UTF-8 as the
     * fallback.
     */
    public static TextEncoding detectCharset(InputStream in) throws IOException {
        byte[] sample = new byte[8192];
        in.mark(sample.length);
        int length = 0;
        int n;
        while (length < sample.length && (n = in.read(sample, length, sample.length - length)) != -1) {
            length += n;
        }
        in.reset();

        if (startsWith(sample, length, 0xEF, 0xBB, 0xBF)) {
            return TextEncoding.UTF8_BOM;
        }
        if (startsWith(sample, length, 0xFF, 0xFE, 0x00, 0x00)) {
            return TextEncoding.UTF32LE_BOM;
        }
        if (startsWith(sample, length, 0x00, 0x00, 0xFE, 0xFF)) {
            return TextEncoding.UTF32BE_BOM;
        }
        if (startsWith(sample, length, 0xFF, 0xFE)) {
            return TextEncoding.UTF16LE_BOM;
        }
        if (startsWith(sample, length, 0xFE, 0xFF)) {
            return TextEncoding.UTF16BE_BOM;
        }
        if (isUtf8(sample, length)) {
            return TextEncoding.UTF8;
        }
        CharsetDetector detector = new CharsetDetector();
        detector.setText(length == sample.length ? sample : Arrays.copyOf(sample, length));
        CharsetMatch match = detector.detect();
        if (match != null) {
            TextEncoding encoding = (TextEncoding) TextEncoding.ENCODINGS.get(match.getName());
            if (encoding != null) {
                return encoding;
            }
        }
        return TextEncoding.UTF8;
    }

    private static boolean startsWith(byte[] data, int length, int... prefix) {
        if (length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((data[i] & 0xff) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** True when the bytes are valid UTF-8; a sequence cut off at the end still counts. */
    private static boolean isUtf8(byte[] data, int length) {
        int end = length;
        // Drops a multi-byte sequence that the sample cut short.
        for (int i = length - 1; i >= 0 && i >= length - 3; i--) {
            int b = data[i] & 0xff;
            if (b >= 0xC0) {
                int need = b >= 0xF0 ? 4 : b >= 0xE0 ? 3 : 2;
                if (length - i < need) {
                    end = i;
                }
                break;
            }
            if (b < 0x80) {
                break;
            }
        }
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            decoder.decode(ByteBuffer.wrap(data, 0, end));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /**
     * A buffered writer in the encoding's charset. A "-BOM" encoding first writes its byte order
     * mark.
     */
    public static Writer createWriter(OutputStream out, TextEncoding encoding) throws IOException {
        if (encoding.charsetName.endsWith("-BOM")) {
            out.write("\uFEFF".getBytes(encoding.charset));
        }
        return new BufferedWriter(new OutputStreamWriter(out, encoding.charset));
    }

    /**
     * Re-encodes the text of file from fromCharset into toCharset and closes out. A fromCharset
     * that names no charset (e.g. the auto-detect label) means detection.
     */
    public static void convertEncoding(FilePath file, String fromCharset, OutputStream out,
                                       String toCharset) throws IOException {
        try (InputStream in = new BufferedInputStream(file.openInputStream());
             Writer writer = new BufferedWriter(new OutputStreamWriter(out, Charset.forName(toCharset)))) {
            Charset charset = null;
            boolean skipBom = false;
            if (fromCharset != null) {
                try {
                    charset = Charset.forName(fromCharset);
                } catch (IllegalArgumentException e) {
                    charset = null;
                }
            }
            if (charset == null) {
                TextEncoding detected = detectCharset(in);
                charset = detected.charset;
                skipBom = detected.charsetName.endsWith("-BOM");
            }
            Reader reader = new InputStreamReader(in, charset);
            if (skipBom) {
                reader.read();
            }
            char[] buffer = new char[8192];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        }
    }

    /**
     * Visits the tree below root breadth first, down to depth levels (1 = the children of root).
     * listener.matches is told every node first and stops the walk by returning true; nodes the
     * filter accepts (a null filter accepts all) go to listener.onFile. Symbolic links are not
     * followed.
     */
    public static void traverseNodes(FilePath root, int depth, Filter filter, FileListener listener) {
        ArrayDeque<FilePath> directories = new ArrayDeque<>();
        ArrayDeque<Integer> levels = new ArrayDeque<>();
        directories.add(root);
        levels.add(0);
        while (!directories.isEmpty()) {
            FilePath directory = directories.poll();
            int level = levels.poll();
            for (FilePath child : directory.listChildren()) {
                if (listener.matches(child)) {
                    return;
                }
                if (filter == null || filter.accept(child)) {
                    listener.onFile(child);
                }
                if (level + 1 < depth && child.isDirectory() && !child.isSymbolicLink()) {
                    directories.add(child);
                    levels.add(level + 1);
                }
            }
        }
    }

    /**
     * For a path inside a SAF-backed area (Android/data, Android/obb) whose tree is granted but
     * not mounted yet, syncs the tree on the io executor and returns live data that receives the
     * path when it is ready, or null when the sync failed. Returns null when nothing has to be
     * prepared, so the caller opens the path at once.
     */
    public static MutableLiveData createDocumentLiveData(FilePath path) {
        if (path == null) {
            return null;
        }
        SafMountInfo info = MountManager.getInstance().getMountInfo(path, false);
        if (info == null) {
            return null;
        }
        final FilePath mountPoint = info.mountPoint;
        if (mountPoint.isMountPoint()) {
            return null;
        }
        final Uri uri = Uri.parse(info.uri);
        if (!ThemedActivity.canAccessUri(uri, mountPoint)) {
            return null;
        }
        final MutableLiveData result = new MutableLiveData();
        BaseApp.instance.dbExecutor.ioExecutor.execute(() -> {
            try {
                MountManager.syncTree(BaseApp.instance, mountPoint, uri);
                result.postValue(path);
            } catch (IOException e) {
                result.postValue(null);
            }
        });
        return result;
    }

    /** The editor's form of createDocumentLiveData, used when reopening files. */
    public static MutableLiveData loadEditorLiveData(Activity activity, FilePath path) {
        return createDocumentLiveData(path);
    }

    /**
     * The IPv4 address of the eth or wlan interface, when a Wi-Fi or Ethernet network (or the
     * Wi-Fi hotspot) is up; null otherwise. When several qualify the last one wins.
     */
    public static InetAddress getLocalIpAddress(Context context) {
        if (!isLocalNetworkAvailable(context)) {
            return null;
        }
        InetAddress address = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().matches("^(eth|wlan).*")) {
                    continue;
                }
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                            && inetAddress instanceof Inet4Address) {
                        address = inetAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    private static boolean isLocalNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return true;
        }
        // A phone serving a hotspot has no active Wi-Fi network of its own.
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            if ((Boolean) method.invoke(wifiManager)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // USB tethering shows up as an rndis interface.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getDisplayName().startsWith("rndis")) {
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }
}
