/*
 * EditorView is one class that plays several unrelated roles, chosen by the kind field, and it
 * reuses the same three fields (value, count, extra) to hold each role's data. The roles are a
 * color-pair table with 80 fixed slots plus a sparse overflow map, a complex color parsed from
 * XML, a parsed HTTP status line, an array-creating wrapper around a Value slot, an ImageView
 * drawable and tint helper, a copy-progress adapter, 7-zip extract and update callbacks, and a
 * pair of char buffers. Each method casts the fields to its own role's types, so a caller must
 * only call methods that match the instance's kind. obtainShared hands out one lazily created
 * table instance.
 */
package app.archive2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ProtocolException;
import java.util.ArrayList;

import app.actions.ActionDispatcher;
import app.db.statements.ListPopupHolder;
import app.db.statements.MultiStateHolder;
import app.files.task.ProgressReporter;
import app.operation.CopyProgressTracker;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import app.vfs.FilePath;
import app.vfs.ProgressListener;

import androidx.appcompat.R;

import okhttp3.Protocol;
import androidx.appcompat.widget.TintInfo;

import android.os.Build;

import disk.cache.DiskCacheFactory;

import mao.commons.j7zip.FileInStream;
import mao.commons.j7zip.FileOutSeqStream;
import mao.commons.j7zip.NativeOutItem;
import mao.commons.j7zip.cb.IArchiveExtractCallback;
import mao.commons.j7zip.cb.IArchiveUpdateCallback;
import mao.commons.j7zip.cb.InStream;
import mao.commons.j7zip.cb.OutSeqStream;
import commons.text.AppUtils;

import rbtree.IndexFlagPair;

import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.TypedArrayUtils;

import com.bumptech.glide.util.pool.FactoryPools;

import androidx.core.view.ViewCompat;

import androidx.core.widget.ImageViewCompat;

import org.simpleframework.xml.strategy.Value;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class EditorView implements IArchiveExtractCallback,IArchiveUpdateCallback,Value {

    /**
     * Created by obtainShared with kind 6, which takes the default branch of the int constructor
     * and so holds the color-pair table.
     */
    public static EditorView sharedInstance;

    // Selects which of the roles below this instance plays.
    public final int kind;

    /**
     * Role-dependent payload: the IndexFlagPair[80] table, a Shader, an ImageView, a Protocol, a
     * File, a FileOutSeqStream, a wrapped Value slot, a char buffer, a CopyProgressTracker or a
     * DiskCacheFactory.
     */
    public Object value;

    /**
     * Role-dependent number: the next free table index, an HTTP status code, an array length, a
     * buffer write position, a default color, or the last operation result.
     */
    public int count;

    /**
     * Role-dependent companion: the sparse overflow map, a ColorStateList, a reason phrase, an
     * element Class, a progress listener or reporter, a TintInfo, a FactoryPools pool, or the
     * second char buffer. advance reads it as a FilePath.
     */
    public Object extra;

    /**
     * Returns the slot index or the overflow key whose entry is enabled and holds both values, or
     * -1 if none does. Example: on a fresh table, slots 40 to 79 hold (-16777216, -1) and are
     * enabled, so findEntryIndex(-16777216, -1) returns 40.
     */
    public int findEntryIndex(int first, int second) {
        IndexFlagPair[] entries = (IndexFlagPair[]) this.value;
        // Only slots 40 to 79 are searched. Slots 0 to 39 never match here, even after they are
        // written.
        for (int i = 40; i < 80; i++) {
            IndexFlagPair entry = entries[i];
            if (entry.first == first && entry.enabled && entry.second == second) {
                return i;
            }
        }
        // The overflow map holds indices outside 0..79 created by getOrCreateEntry. keyAt returns
        // that original index, so the result can be passed straight back to getEntry.
        SparseArray sparseArray = (SparseArray) this.extra;
        for (int index = 0; index < sparseArray.size(); index++) {
            IndexFlagPair entry2 = (IndexFlagPair) sparseArray.valueAt(index);
            if (entry2.first == first && entry2.enabled && entry2.second == second) {
                return sparseArray.keyAt(index);
            }
        }
        return -1;
    }

    /**
     * Synchronized on this instance, so the search, the write into slot count and the increment
     * run as one step with respect to the other synchronized methods.
     */
    public synchronized int findOrAddBackground(int second) {
        // The first value is pinned to entry 32's and only the second varies. For example, on a
        // fresh table findOrAddBackground(7) matches nothing because every second starts at -1. It writes
        // 7 into slot 40, returns 40 and count becomes 41; a repeat call with 7 then finds slot
        // 40.
        int findEntryIndex = findEntryIndex(((IndexFlagPair[]) this.value)[32].first, second);
        if (findEntryIndex != -1) {
            return findEntryIndex;
        }
        // After count reaches 80, this creates a fresh overflow entry seeded from slot 32, and
        // only its second value is then overwritten.
        IndexFlagPair entry = getOrCreateEntry(this.count);
        entry.second = second;
        entry.enabled = true;
        int added = this.count;
        this.count = added + 1;
        return added;
    }

    /**
     * Mirror of findOrAddBackground: the second value is pinned to slot 32's second (initially -1)
     * and the first varies. On a fresh table, findOrAddForeground(-16777216) matches slot 40 and
     * returns 40 without touching count. findOrAddForeground(5) matches nothing, writes 5 into
     * slot count and advances count.
     */
    public synchronized int findOrAddForeground(int first) {
        int findEntryIndex = findEntryIndex(first, ((IndexFlagPair[]) this.value)[32].second);
        if (findEntryIndex != -1) {
            return findEntryIndex;
        }
        IndexFlagPair entry = getOrCreateEntry(this.count);
        entry.first = first;
        entry.enabled = true;
        int added = this.count;
        this.count = added + 1;
        return added;
    }

    // Indices 0..79 live in the fixed table; any other index is kept in the sparse overflow map.
    public IndexFlagPair getOrCreateEntry(int i) {
        SparseArray sparseArray = (SparseArray) this.extra;
        IndexFlagPair[] entries = (IndexFlagPair[]) this.value;
        if (i >= 0 && i < 80) {
            return entries[i];
        }
        // An overflow entry is created on first request and then reused, so repeated calls with
        // the same index return the same object.
        IndexFlagPair existing = (IndexFlagPair) sparseArray.get(i);
        if (existing != null) {
            return existing;
        }
        // A new overflow entry copies slot 32's current values and starts enabled so
        // findEntryIndex can match it. Slot 32 itself lies in the disabled first half.
        IndexFlagPair defaults = entries[32];
        IndexFlagPair created = new IndexFlagPair(defaults.first, defaults.second, true);
        sparseArray.put(i, created);
        return created;
    }

    /**
     * Synchronized entry point with the same fixed-table or overflow split as getOrCreateEntry.
     */
    public synchronized IndexFlagPair getEntry(int i) {
        return getOrCreateEntry(i);
    }

    /**
     * parseStatusLine uses this constructor with kind 7: value is the Protocol, count the status
     * code and extra the reason phrase.
     */
    public EditorView(Object value, int count, String extra, int kind) {
        this.kind = kind;
        this.value = value;
        this.count = count;
        this.extra = extra;
    }

    /**
     * Kind 5. extra starts null, so applyImageTint skips tinting while it stays null.
     */
    public EditorView(ImageView imageView) {
        kind = 5;
        this.count = 0;
        this.value = imageView;
    }

    /**
     * Kind 3 complex color: either the shader is set and the list is null, or the reverse, with
     * count holding the list's default color (0 for gradients).
     */
    public EditorView(Shader shader, ColorStateList colorStateList, int i) {
        this.kind = 3;
        this.value = shader;
        this.extra = colorStateList;
        this.count = i;
    }

    /**
     * Kind 8. The slot's length and element type are captured once here, and getInstance later
     * uses them to size and type a new array.
     */
    public EditorView(Value slot) {
        this.kind = 8;
        this.count = slot.getLength();
        this.extra = slot.getType();
        this.value = slot;
    }

    /**
     * Kind 2. advance forwards progress to this tracker.
     */
    public EditorView(CopyProgressTracker copyProgressTracker) {
        this.kind = 2;
        this.value = copyProgressTracker;
    }

    /**
     * Kind 4. extra becomes a thread-safe Glide FactoryPools pool of size 150, whose factory is an
     * ActionDispatcher built with 26 and this instance.
     */
    public EditorView(DiskCacheFactory diskCacheFactory) {
        this.kind = 4;
        this.extra = FactoryPools.threadSafe(150, new ActionDispatcher(26, this));
        this.value = diskCacheFactory;
    }

    /**
     * Kind 0, the extract callback: getStream(i, 0) hands out this output stream, and setTotal and
     * setCompleted report progress to the reporter.
     */
    public EditorView(FileOutSeqStream fileOutSeqStream, ProgressReporter progressReporter) {
        this.kind = 0;
        this.value = fileOutSeqStream;
        this.extra = progressReporter;
    }

    /**
     * Kind 1, the update callback: value is the single file to add, and count stays -1 until
     * setOperationResult stores a result.
     */
    public EditorView(ProgressListener progressListener, File file) {
        this.kind = 1;
        this.count = -1;
        this.extra = progressListener;
        this.value = file;
    }

    /**
     * Kind 10 leaves every field unset, and kind 11 allocates two 262144-char buffers for
     * storeChars. Any other kind, including 6 from obtainShared, builds the color-pair table, with
     * count at 40 so the first added entry lands in slot 40.
     */
    public EditorView(int i) {
        this.kind = i;
        switch (this.kind) {
            default:
                // The first 40 entries start disabled, the remaining 40 enabled.
                this.value = new IndexFlagPair[80];
                this.extra = new SparseArray();
                int i2 = 40;
                this.count = 40;
                for (int i3 = 0; i3 < 40; i3++) {
                    ((IndexFlagPair[]) this.value)[i3] = new IndexFlagPair(-16777216, -1, false);
                }
                while (i2 < 80) {
                    ((IndexFlagPair[]) this.value)[i2] = new IndexFlagPair(-16777216, -1, true);
                    i2++;
                }
                return;
            case 10:
                return;
            case 11:
                this.value = new char[262144];
                this.extra = new char[262144];
                return;
        }
    }

    /**
     * Lazily creates the table instance on first call and returns the same object afterwards.
     */
    public static EditorView obtainShared() {
        if (sharedInstance == null) {
            sharedInstance = new EditorView(6);
        }
        return sharedInstance;
    }

    // Parser event types used below: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
    public static EditorView parseColorXml(Resources resources, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlPullParser xml = resources.getXml(resId);
        AttributeSet asAttributeSet = Xml.asAttributeSet(xml);
        while (true) {
            // Skips events until the first start tag. Reaching the end of the document first
            // throws.
            int next = xml.next();
            if (next == 2 || next == 1) {
                if (next != 2) {
                    throw new XmlPullParserException("No start tag found");
                }
                String name = xml.getName();
                char c = 65535;
                // The root tag decides the result: gradient builds a Shader, selector builds a
                // ColorStateList, and any other name throws.
                switch (name) {
                    case "gradient":
                        c = 0;
                        break;
                    case "selector":
                        c = 1;
                        break;
                }
                if (c == 0) {
                    String tagName = xml.getName();
                    if (tagName.equals("gradient")) {
                        TypedArray gradientAttrs = TypedArrayUtils.obtainAttributes(resources, theme, asAttributeSet, R.styleable.GradientColor);
                        float centerY = 0.0f;
                        // Each attribute is read from the typed array only when it appears in the
                        // raw XML; an absent attribute stays 0.
                        float startX = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null ? gradientAttrs.getFloat(8, 0.0f) : 0.0f;
                        float startY = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null ? gradientAttrs.getFloat(9, 0.0f) : 0.0f;
                        float endX = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null ? gradientAttrs.getFloat(10, 0.0f) : 0.0f;
                        float endY = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null ? gradientAttrs.getFloat(11, 0.0f) : 0.0f;
                        float centerX = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null ? gradientAttrs.getFloat(3, 0.0f) : 0.0f;
                        if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                            centerY = gradientAttrs.getFloat(4, 0.0f);
                        }
                        int tileMode = 0;
                        int type = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null ? gradientAttrs.getInt(2, 0) : 0;
                        int startColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null ? gradientAttrs.getColor(0, 0) : 0;
                        boolean hasCenterColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
                        int centerColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null ? gradientAttrs.getColor(7, 0) : 0;
                        int endColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null ? gradientAttrs.getColor(1, 0) : 0;
                        if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                            tileMode = gradientAttrs.getInt(6, 0);
                        }
                        float gradientRadius = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null ? gradientAttrs.getFloat(5, 0.0f) : 0.0f;
                        // The typed array is recycled before the child items are read, and each
                        // item then gets its own typed array.
                        gradientAttrs.recycle();
                        // Items are accepted only one level below the gradient tag. The loop ends
                        // at the gradient's own end tag (the first end tag shallower than
                        // innerDepth) or at the end of the document.
                        int innerDepth = xml.getDepth() + 1;
                        ArrayList offsets = new ArrayList(20);
                        ArrayList colors = new ArrayList(20);
                        while (true) {
                            int event = xml.next();
                            if (event == 1) {
                                break;
                            }
                            int depth = xml.getDepth();
                            if (depth < innerDepth && event == 3) {
                                break;
                            } else if (event == 2 && depth <= innerDepth && xml.getName().equals("item")) {
                                TypedArray itemAttrs = TypedArrayUtils.obtainAttributes(resources, theme, asAttributeSet, R.styleable.GradientColorItem);
                                boolean hasValue = itemAttrs.hasValue(0);
                                boolean hasValue2 = itemAttrs.hasValue(1);
                                // Each item must carry both color and offset. Items are collected
                                // in document order, so colors and offsets stay index-aligned.
                                if (!hasValue || !hasValue2) {
                                    throw new XmlPullParserException(xml.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                                }
                                int itemColor = itemAttrs.getColor(0, 0);
                                float offset = itemAttrs.getFloat(1, 0.0f);
                                itemAttrs.recycle();
                                colors.add(Integer.valueOf(itemColor));
                                offsets.add(Float.valueOf(offset));
                            }
                        }
                        ListPopupHolder listPopupHolder = null;
                        // When any items are present, their colors in owner and offsets in handle
                        // replace startColor, centerColor and endColor entirely.
                        if (colors.size() > 0) {
                            listPopupHolder = new ListPopupHolder();
                            int[] colorArray = new int[colors.size()];
                            listPopupHolder.owner = colorArray;
                            listPopupHolder.handle = new float[colorArray.length];
                            for (int index = 0; index < colorArray.length; index++) {
                                ((int[]) listPopupHolder.owner)[index] = ((Integer) colors.get(index)).intValue();
                                ((float[]) listPopupHolder.handle)[index] = ((Float) offsets.get(index)).floatValue();
                            }
                        }
                        // With no items, the stops fall back to the attributes. For example,
                        // startColor A and endColor B with no centerColor give colors {A, B} at
                        // positions {0, 1}, and adding centerColor C gives {A, C, B} at {0, 0.5,
                        // 1}.
                        if (listPopupHolder == null) {
                            if (hasCenterColor) {
                                listPopupHolder = new ListPopupHolder();
                                listPopupHolder.owner = new int[]{startColor, centerColor, endColor};
                                listPopupHolder.handle = new float[]{0.0f, 0.5f, 1.0f};
                            } else {
                                listPopupHolder = new ListPopupHolder();
                                listPopupHolder.owner = new int[]{startColor, endColor};
                                listPopupHolder.handle = new float[]{0.0f, 1.0f};
                            }
                        }
                        Shader shader;
                        // Type 1 is radial, type 2 is sweep, and any other value is linear. The
                        // tile mode maps 1 to REPEAT, 2 to MIRROR and anything else to CLAMP. The
                        // sweep gradient takes no tile mode.
                        if (type != 1) {
                            if (type != 2) {
                                shader = new LinearGradient(startX, startY, endX, endY, (int[]) listPopupHolder.owner, (float[]) listPopupHolder.handle, tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                            } else {
                                shader = new SweepGradient(centerX, centerY, (int[]) listPopupHolder.owner, (float[]) listPopupHolder.handle);
                            }
                        } else if (gradientRadius > 0.0f) {
                            shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) listPopupHolder.owner, (float[]) listPopupHolder.handle, tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                        } else {
                            // A radial gradient with an absent or non-positive radius is rejected
                            // instead of being built.
                            throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                        }
                        // There is no ColorStateList here, so hasStatefulTint returns false for
                        // gradient results.
                        return new EditorView(shader, null, 0);
                    }
                    throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + tagName);
                } else if (c == 1) {
                    ColorStateList colorStateList = ColorStateListInflaterCompat.createFromXmlInner(resources, xml, asAttributeSet, theme);
                    // count receives the selector's default color.
                    return new EditorView(null, colorStateList, colorStateList.getDefaultColor());
                } else {
                    throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + name);
                }
            }
        }
    }

    /**
     * Accepts "HTTP/1.0 " or "HTTP/1.1 ", or "ICY ", followed by a three-digit code and an
     * optional space and reason. Example: "HTTP/1.1 404 Not Found" has a space at index 8 and '1'
     * at index 7, so the protocol is HTTP_1_1 and i is 9. The code is substring(9, 12) = "404",
     * index 12 is a space, and the reason is substring(13) = "Not Found".
     */
    public static EditorView parseStatusLine(String str) throws ProtocolException {
        int i;
        Protocol protocol;
        if (str.startsWith("HTTP/1.")) {
            if (str.length() < 9 || str.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
            int minorVersion = str.charAt(7) - '0';
            if (minorVersion == 0) {
                protocol = Protocol.HTTP_1_0;
            } else if (minorVersion == 1) {
                protocol = Protocol.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
            i = 9;
        } else if (str.startsWith("ICY ")) {
            protocol = Protocol.HTTP_1_0;
            // ICY lines are recorded as HTTP_1_0. For example, "ICY 200" gives code 200 and, being
            // exactly i + 3 long, an empty reason.
            i = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        if (str.length() >= i + 3) {
            try {
                int code = Integer.parseInt(str.substring(i, i + 3));
                // A character directly after the three code digits must be a space; "HTTP/1.1
                // 2000" is rejected.
                if (str.length() > i + 3 && str.charAt(i + 3) != ' ') {
                    throw new ProtocolException("Unexpected status line: ".concat(str));
                }
                return new EditorView(protocol, code, str.length() <= i + 3 ? "" : str.substring(i + 4), 7);
            } catch (NumberFormatException e) {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
    }

    @Override
    public boolean isReference() {
        // Only kind 8 delegates to the wrapped slot; every other kind reports false.
        switch (this.kind) {
            case 8:
                return ((Value) this.value).isReference();
        }
        return false;
    }

    /**
     * Forwards the object to the wrapped slot when one is present and returns the argument
     * unchanged.
     */
    public Object setInstance(Object obj) {
        Value slot = (Value) this.value;
        if (slot != null) {
            slot.setValue(obj);
        }
        return obj;
    }

    /**
     * The wrapped slot must be non-null for this call.
     */
    public Object getInstance() {
        Value slot = (Value) this.value;
        // A reference slot already holds the instance, so its value is returned and no array is
        // created.
        if (slot.isReference()) {
            return slot.getValue();
        }
        // Otherwise a new array is built from the captured type and length and stored back into
        // the slot. For example, a slot of length 3 and type String.class yields a new String[3].
        Object newInstance = Array.newInstance((Class) this.extra, this.count);
        if (slot != null) {
            slot.setValue(newInstance);
        }
        return newInstance;
    }

    /**
     * Reads the AppCompatImageView attributes. Index 1 supplies a drawable resource, used only
     * when the view has no drawable yet, and indices 2 and 3 supply the tint list and tint mode.
     */
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        ImageView imageView = (ImageView) this.value;
        Context context = imageView.getContext();
        MultiStateHolder ofStyledAttributesWithDefault = MultiStateHolder.obtainWithStyle(context, attributeSet, R.styleable.AppCompatImageView, defStyleAttr);
        TypedArray typedArray = (TypedArray) ofStyledAttributesWithDefault.second;
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), R.styleable.AppCompatImageView, attributeSet, (TypedArray) ofStyledAttributesWithDefault.second, defStyleAttr, 0);
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = AppUtils.loadThemeDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                fixDrawable(drawable);
            }
            if (typedArray.hasValue(2)) {
                ImageViewCompat.setImageTintList(imageView, ofStyledAttributesWithDefault.getColorAttr(2));
            }
            if (typedArray.hasValue(3)) {
                // An unrecognized tint mode value yields null, because null is passed as the
                // fallback.
                ImageViewCompat.setImageTintMode(imageView, DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Runs in finally so the styled attributes are recycled even if loading the drawable
            // throws.
            ofStyledAttributesWithDefault.recycle();
        }
    }

    /**
     * Applies the stored TintInfo's color for the view's current drawable state, after
     * fixDrawable.
     */
    public void applyImageTint() {
        ImageView imageView = (ImageView) this.value;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            fixDrawable(drawable);
        }
        if (!(drawable == null || ((TintInfo) this.extra) == null)) {
            tintDrawable(drawable, (TintInfo) this.extra, imageView.getDrawableState());
        }
    }

    /**
     * Forwards the source path, the FilePath read from extra and count to the tracker. Returns
     * false once the tracker's cancelled flag is set.
     */
    public boolean advance(FilePath filePath, long position) {
        ((CopyProgressTracker) this.value).updateProgress(filePath, (FilePath) this.extra, this.count, position);
        return !((CopyProgressTracker) this.value).cancelled;
    }

    @Override
    public String cryptoGetTextPassword() {
        // No password is supplied for any archive.
        return null;
    }

    @Override
    public int getLength() {
        // For kind 8 this is the slot length captured at construction.
        return this.count;
    }

    /**
     * 268435456 is ParcelFileDescriptor.MODE_READ_ONLY. detachFd passes ownership of the raw
     * descriptor to FileInStream. The index is ignored, so every item reads the same file.
     */
    public InStream getStream(int i) throws FileNotFoundException {
        File file = (File) this.value;
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, 268435456);
        return new FileInStream(descriptor.detachFd());
    }

    @Override
    public OutSeqStream getStream(int i, int i2) {
        // The stream is returned only when the second argument is 0; every other value gets null.
        // The index is ignored.
        if (i2 == 0) {
            return (FileOutSeqStream) this.value;
        }
        return null;
    }

    @Override
    public Class getType() {
        return (Class) this.extra;
    }

    @Override
    public long getUpdateItemInfo(int i) {
        // Describes the single item as a non-directory with the file's current length. The raw
        // native pointer of the obtained item is what goes back to the caller.
        NativeOutItem item = NativeOutItem.obtain();
        item.setDirectory(false);
        item.setSize(((File) this.value).length());
        return item.getRawPointer();
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    public boolean hasStatefulTint() {
        ColorStateList colorStateList;
        // True only for a selector result, where there is no shader and the list is stateful.
        return ((Shader) this.value) == null && (colorStateList = (ColorStateList) this.extra) != null && colorStateList.isStateful();
    }

    @Override
    public void prepareOperation(int i) {
    }

    @Override
    public boolean setCompleted(long completed) throws IOException {
        // In kind 0 the reporter's false answer aborts extraction by throwing. Other kinds return
        // the listener's answer, or true when there is no listener.
        switch (this.kind) {
            case 0:
                if (!((ProgressReporter) this.extra).onProgress(completed)) {
                    throw new IOException("Extracting aborted");
                }
                return true;
            default: {
                ProgressListener listener = (ProgressListener) this.extra;
                return listener != null ? listener.onProgress(completed) : true;
            }
        }
    }

    public void setImageResource(int resId) {
        ImageView imageView = (ImageView) this.value;
        Drawable drawable = null;
        // A resId of 0 clears the drawable.
        if (resId != 0) {
            drawable = AppUtils.loadThemeDrawable(imageView.getContext(), resId);
            if (drawable != null) {
                fixDrawable(drawable);
            }
        }
        imageView.setImageDrawable(drawable);
        // Re-applies the stored tint to whatever drawable was just set.
        applyImageTint();
    }

    @Override
    public void setOperationResult(int i) {
        // Keeps only the most recent result; earlier ones are overwritten.
        this.count = i;
    }

    @Override
    public void setTotal(long total) {
        // Kind 0 requires a reporter in extra; other kinds pass the total on only when a listener
        // is present.
        switch (this.kind) {
            case 0:
                ((ProgressReporter) this.extra).setTotal(total);
                return;
            default: {
                ProgressListener listener = (ProgressListener) this.extra;
                if (listener != null) {
                    listener.setTotal(total);
                }
                return;
            }
        }
    }

    @Override
    public void setValue(Object obj) {
        // Replaces the whole payload field whatever the kind. In kind 8 that replaces the wrapped
        // slot itself.
        this.value = obj;
    }

    /**
     * Writes the pair at the same position in both buffers, then advances count. Once count
     * reaches 262144, the first write throws ArrayIndexOutOfBoundsException.
     */
    public void storeChars(char first, char second) {
        ((char[]) this.value)[this.count] = first;
        char[] secondBuffer = (char[]) this.extra;
        int index = this.count;
        this.count = index + 1;
        secondBuffer[index] = second;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 7:
                String reason = (String) this.extra;
                StringBuilder sb = new StringBuilder();
                // Any protocol other than HTTP_1_0 prints as HTTP/1.1.
                sb.append((Protocol) this.value == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
                sb.append(' ');
                sb.append(this.count);
                // An empty reason is non-null, so "ICY 200" prints back as "HTTP/1.0 200 " with a
                // trailing space.
                if (reason != null) {
                    sb.append(' ');
                    sb.append(reason);
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * DrawableUtils.fixDrawable, which appcompat keeps package-private: it only mends the tinting
     * of a VectorDrawable on API 21, by toggling its state.
     */
    private static void fixDrawable(Drawable drawable) {
        // Switching to a different state and back makes the drawable re-evaluate its state. An
        // empty state is toggled through checked, and any other state through empty.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
            int[] state = drawable.getState();
            drawable.setState(state == null || state.length == 0 ? new int[] {android.R.attr.state_checked} : new int[0]);
            drawable.setState(state);
        }
    }

    /**
     * AppCompatDrawableManager.tintDrawable, which appcompat keeps package-private: applies the
     * tint list's color for state with the tint mode (SRC_IN by default), or clears the filter.
     */
    private static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (DrawableUtils.canSafelyMutateDrawable(drawable) && drawable.mutate() != drawable) {
            return;
        }
        // A tint mode set without a tint list gives a null filter, which removes any existing one.
        // A tint list without a mode uses SRC_IN.
        if (tint.mHasTintList || tint.mHasTintMode) {
            ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            android.graphics.PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : android.graphics.PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(list == null || mode == null ? null
                    : AppCompatDrawableManager.getPorterDuffColorFilter(list.getColorForState(state, 0), mode));
        } else {
            drawable.clearColorFilter();
        }
    }
}
