/*
 * Static helpers that read a binary XML stream from ManifestParser into an ApkInfo or into a
 * foreground/background drawable pair, compare rectangles for directional focus search, test and
 * mix colors and resolve theme color attributes, and wrap an int-array diff as a DelegatingSource,
 * along with small string and Bundle utilities. Both parsers pull events by calling eventType()
 * until it reports 2, and they take a tag name only when valueType is 3 or 4. isBetterCandidate
 * builds on isInSameBeam and getEdgeDistance, and createTable ends in toTable. The only shared
 * state is the per-thread scratch array that isLightColor takes from ColorUtils.TEMP_ARRAY.
 */
package app.support;

import static axml.ManifestParser.TYPE_DYNAMIC_REFERENCE;
import static android.util.TypedValue.TYPE_INT_BOOLEAN;
import static android.util.TypedValue.TYPE_INT_DEC;
import static android.util.TypedValue.TYPE_INT_HEX;
import static android.util.TypedValue.TYPE_REFERENCE;
import static android.util.TypedValue.TYPE_STRING;
import static android.view.View.FOCUS_DOWN;
import static android.view.View.FOCUS_LEFT;
import static android.view.View.FOCUS_RIGHT;
import static android.view.View.FOCUS_UP;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.round;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import app.diff.DiffChange;
import app.diff.TooBigDiffException;
import app.files.task.TimeoutGuard;
import app.hex.callback.AppSettings;
import app.iter.DelegatingSource;
import app.iter.IterSource;
import app.iter.SourceHolder;
import app.notify.Messages;
import app.vfs.VfsException;

import manifest.ManifestException;
import axml.ManifestParser;

import graphics.ColorUtils;

import commons.text.AppUtils;

import androidx.core.content.ContextCompat;

import java.io.IOException;

import zip.util.StringPair;

/**
 * Declared abstract with only static members, so it is used through the class name and is never
 * instantiated directly.
 */
public abstract class ManifestDecoder {
    /**
     * When uriOpts is given, value goes through uriOpts.apply and the result is cast to
     * CharSequence, so apply must return one or null. Without it, null and CharSequence values use
     * append(CharSequence), which writes "null" for null, and a Character is appended as a single
     * char. Anything else goes through toString(), which is reached only for non-null values.
     */
    public static void appendValue(StringBuilder sb, Object value, final AppSettings uriOpts)
            throws IOException {
        if (uriOpts != null) {
            sb.append((CharSequence) uriOpts.apply(value));
        } else if (value == null || value instanceof CharSequence) {
            sb.append((CharSequence) value);
        } else if (value instanceof Character) {
            sb.append((char) value);
        } else {
            sb.append(value.toString());
        }
    }

    /**
     * Fades bgColor by multiplying its own alpha by alpha, then passes it first and srcColor
     * second to compositeColors. Example: a bgColor alpha of 255 with alpha 0.5f gives
     * round(127.5f) = 128 as the new alpha, and alpha 0 makes bgColor fully transparent.
     */
    public static int blendWithAlpha(final int srcColor, final float alpha, int bgColor) {
        bgColor = ColorUtils.setAlphaComponent(bgColor, (round((Color.alpha(bgColor) * alpha))));
        return ColorUtils.compositeColors(bgColor, srcColor);
    }

    public static DelegatingSource createTable(final int[] x, final int[] y, final TimeoutGuard timer) {
        // The guard is consulted once, before the diff starts; nothing here checks it during or
        // after computeIntDiff.
        timer.checkTimeout();

        final DiffChange myResult;

        try {
            myResult = AppUtils.computeIntDiff(x, y);
        } catch (final TooBigDiffException e) {
            throw new VfsException();
        }

        // Both input lengths travel with the diff result into the SourceHolder, and toTable then
        // wraps it as a DelegatingSource.
        return toTable(new SourceHolder(myResult, x.length, y.length, 0));
    }

    /**
     * Measures misalignment across the movement axis: left and right compare vertical centers, up
     * and down compare horizontal centers, using integer halves. Example: source top 0, height 10
     * (center 5) and rect top 20, height 30 (center 35) give 30 for FOCUS_LEFT.
     */
    public static int getCenterDistance(final int direction, final Rect source, final Rect rect) {
        switch (direction) {
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
                final int sourceCenY = source.top + source.height() / 2;
                final int otherCenY = rect.top + rect.height() / 2;
                return abs(sourceCenY - otherCenY);
            case FOCUS_UP:
            case FOCUS_DOWN:
                final int sourceCenX = source.left + source.width() / 2;
                final int otherCenX = rect.left + rect.width() / 2;
                return abs(sourceCenX - otherCenX);
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                );
        }
    }

    /**
     * Gap along the movement axis from source's leading edge to rect's facing edge, clamped to 0
     * when they overlap or rect lies behind. Example for FOCUS_UP: source.top 100 and rect.bottom
     * 80 give 20, while rect.bottom 120 gives -20, which is returned as 0.
     */
    public static int getEdgeDistance(final int direction, final Rect source, final Rect rect) {
        int higher = 0;
        int lower = 0;
        switch (direction) {
            case FOCUS_UP:
                higher = source.top;
                lower = rect.bottom;
                break;
            case FOCUS_DOWN:
                higher = rect.top;
                lower = source.bottom;
                break;
            case FOCUS_LEFT:
                higher = source.left;
                lower = rect.right;
                break;
            case FOCUS_RIGHT:
                higher = rect.left;
                lower = source.right;
                break;
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                );
        }
        return max(0, higher - lower);
    }

    /**
     * savedInstanceState must not be null. Bundle.getBundle returns null both for a missing key
     * and for a value of another type, and either case becomes an IllegalArgumentException that
     * names the key.
     */
    public static final Bundle getRequiredBundle(final String key, final Bundle savedInstanceState) {
        final Bundle result = savedInstanceState.getBundle(key);
        if (result == null)
            throw new IllegalArgumentException(Messages.format(
                    "No valid saved state was found for the key '", key,
                    "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."
            ));
        return result;
    }

    /**
     * Returns true only when rect1 is in source's beam, rect2 is not, and rect1 also passes the
     * checks below. Every other combination gives false, including both rects in the beam. An
     * unknown direction already throws from the first isInSameBeam call, before the switch's
     * default is reached.
     */
    public static boolean isBetterCandidate(
            final int direction, final Rect source, final Rect rect1, final Rect rect2
    ) {
        final boolean toCandInBeam = isInSameBeam(direction, source, rect1);
        final boolean toRect2InBeam = isInSameBeam(direction, source, rect2);

        // rect1 can only win when it is in the beam and rect2 is not.
        if (!toRect2InBeam && toCandInBeam) {
            // rect1 wins if rect2 does not lie entirely in the given direction.
            switch (direction) {
                case FOCUS_LEFT:
                    // Example: source.left 100 and rect2.right 120 mean rect2 reaches past source,
                    // so rect1 wins.
                    if (source.left < rect2.right) {
                        return true;
                    }
                    break;
                case FOCUS_RIGHT:
                    if (source.right > rect2.left) {
                        return true;
                    }
                    break;
                case FOCUS_UP:
                    if (source.top < rect2.bottom) {
                        return true;
                    }
                    break;
                case FOCUS_DOWN:
                    if (source.bottom > rect2.top) {
                        return true;
                    }
                    break;
                default:
                    throw new IllegalArgumentException(
                            "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                    );
            }
            // Horizontally, being in the beam is enough; vertically, the near edge of rect1
            // must be closer than the far edge of rect2.
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)
                return true;

            final int distCan = getEdgeDistance(direction, source, rect1);
            // distOther runs to rect2's far edge, not its near one: for FOCUS_UP it is source.top
            // - rect2.top. Example: source.top 100 and rect1.bottom 90 (distCan 10) with rect2.top
            // 40 (distOther 60) make rect1 win.
            final int distOther = direction == FOCUS_UP
                    ? source.top - rect2.top
                    : rect2.bottom - source.bottom;
            // Because of max(minDist, distOther), a distOther of 0 or less still leaves a bar of
            // 1. rect1 then wins only with distCan 0, meaning it touches or overlaps source.
            final int minDist = 1;

            if (distCan < max(minDist, distOther)) return true;
        }
        return false;
    }

    /**
     * For FOCUS_LEFT, a rect whose right edge is at or beyond source.right, while also extending
     * past source.left, is rejected. Otherwise it qualifies only if its left edge lies left of
     * source.left. Example: source [100,200] gives true for rect1 [50,190] and false for [50,210].
     * The other directions mirror this.
     */
    public static boolean isFurtherInDirection(
            final int direction, final Rect source, final Rect rect1
    ) {
        switch (direction) {
            case FOCUS_LEFT:
                if (source.right <= rect1.right && source.left < rect1.right) return false;
                if (source.left > rect1.left) return true;
                break;
            case FOCUS_RIGHT:
                if (source.left >= rect1.left && source.right > rect1.left) return false;
                if (source.right < rect1.right) return true;
                break;
            case FOCUS_UP:
                if (source.bottom <= rect1.bottom && source.top < rect1.bottom) return false;
                if (source.top > rect1.top) return true;
                break;
            case FOCUS_DOWN:
                if (source.top >= rect1.top && source.bottom > rect1.top) return false;
                if (source.bottom < rect1.bottom) return true;
                break;
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                );
        }
        // Reached when neither test decides, for example FOCUS_LEFT with rect1.left equal to or
        // right of source.left.
        return false;
    }

    /**
     * Beam overlap is inclusive, so rects that only touch count. Example for FOCUS_LEFT: source
     * top 10, bottom 20 and rect top 20, bottom 30 satisfy 30 >= 10 and 20 <= 20, giving true.
     */
    public static boolean isInSameBeam(final int direction, final Rect source, final Rect rect) {
        switch (direction) {
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
                return rect.bottom >= source.top && rect.top <= source.bottom;
            case FOCUS_UP:
            case FOCUS_DOWN:
                return rect.right >= source.left && rect.left <= source.right;
            default:
                throw new IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                );
        }
    }

    /**
     * A color value of 0 returns false at once. Any other color is judged by its RGB channels
     * only, and its alpha is ignored.
     */
    public static boolean isLightColor(final int color) {
        if (color != 0) {
            // sRGB to XYZ; the Y component is the relative luminance
            final ThreadLocal tempArray = ColorUtils.TEMP_ARRAY;
            double[] outXyz = (double[]) tempArray.get();
            if (outXyz == null) {
                outXyz = new double[3];
                tempArray.set(outXyz);
            }
            final int red = Color.red(color);
            final int green = Color.green(color);
            final int blue = Color.blue(color);
            // The holder is a shared ColorUtils field, so the array's length is checked before
            // three entries are written.
            if (outXyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            double sr = red / 255.0;
            // Each channel is scaled to 0..1 and linearized: small values are divided by 12.92,
            // and the rest go through the 2.4 power curve.
            sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
            double sg = green / 255.0;
            sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
            double sb = blue / 255.0;
            sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
            outXyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0;
            outXyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0;
            outXyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0;
            // Only the luminance Y decides, and anything above 50 of 100 counts as light. Example:
            // white gives Y 100 (true), pure red gives 21.26 (false), and mid gray 128 gives about
            // 21.6 (false).
            if (outXyz[1] / 100.0 > 0.5d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the manifest, uses-sdk and application start tags into a fresh ApkInfo; attributes
     * whose name reads as empty are matched by position instead. The loop exits only when
     * eventType() reports 2, so it needs each call to move the parser on.
     */
    public static ApkInfo parseManifest(final ManifestParser parser) throws ManifestException {
        final ApkInfo pInfo = new ApkInfo();
        // Preset so that a label or icon never read as a reference keeps -1.
        pInfo.labelRef = -1;
        pInfo.iconPathRef = -1;

        while (true) {
            final int eventType = parser.eventType();
            // 2: end of document
            if (eventType == 2) {
                break;
            }
            // 3: start tag; everything else is skipped
            if (eventType != 3) {
                continue;
            }

            // A start tag whose valueType is not 3 or 4 gets a null name, which matches no branch
            // below, so the tag is skipped.
            final String name =
                    parser.valueType == 3 || parser.valueType == 4
                            ? parser.stringValue
                            : null;
            if ("manifest".equals(name)) {
                // check becomes 2 at versionCode, so the next unnamed attribute is taken as
                // versionName and bumps check to 3; later unnamed ones are then ignored. A named
                // versionName also bumps check. Example: attributes [versionCode, "", ""] set
                // versionName from index 1 only.
                int check = 0;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    final String attrName = parser.getAttributeName(i);
                    if ("versionCode".equals(attrName)) {
                        check = 2;
                        pInfo.versionCode = parser.getAttributeIntValue(i);
                    } else if ("versionCodeMajor".equals(attrName)) {
                        pInfo.versionCodeMajor = parser.getAttributeIntValue(i);
                    } else if ("versionName".equals(attrName)
                            || ("".equals(attrName) && check == 2)) {
                        check++;
                        pInfo.versionName = parser.getAttributeStringValue(i);
                    } else if ("package".equals(attrName)) {
                        pInfo.packageName = parser.getAttributeStringValue(i);
                    }
                }
            } else if ("uses-sdk".equals(name)) {
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    final String attrName = parser.getAttributeName(i);
                    // minSdkVersion also fills targetSdkVersion, so the target defaults to the
                    // minimum when no target follows; with both present, whichever is assigned
                    // last in attribute order wins. Unnamed attributes count as the minimum at
                    // index 0 and the target at index 1.
                    if ("minSdkVersion".equals(attrName) || ("".equals(attrName) && i == 0))
                        pInfo.targetSdkVersion = pInfo.minSdkVersion = parser.getAttributeIntValue(i);
                    else if ("targetSdkVersion".equals(attrName) || ("".equals(attrName) && i == 1))
                        pInfo.targetSdkVersion = parser.getAttributeIntValue(i);
                    else if ("maxSdkVersion".equals(attrName)) ;
                    else if ("".equals(attrName)) {
                    }
                }
            } else if ("application".equals(name)) {
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    final String attrName = parser.getAttributeName(i);
                    // Unnamed attributes fall back by index: 1 is the label, 2 the icon and 3 the
                    // name.
                    if ("label".equals(attrName) || ("".equals(attrName) && i == 1)) {
                        final int type = parser.getAttributeValue(i).type;
                        final int labelType;
                        switch (type) {
                            case TYPE_REFERENCE:
                                labelType = 3;
                                break;
                            case TYPE_STRING:
                                labelType = 1;
                                break;
                            case TYPE_DYNAMIC_REFERENCE:
                                labelType = 7;
                                break;
                            case TYPE_INT_DEC:
                            case TYPE_INT_HEX:
                                labelType = 2;
                                break;
                            case TYPE_INT_BOOLEAN:
                                labelType = 4;
                                break;
                            default:
                                labelType = 0;
                                break;
                        }
                        // Only the two reference kinds (labelType 3 and 7) store the integer id in
                        // labelRef. Strings, integers, booleans and unknown types all land in
                        // label as text.
                        if (labelType == 3 || labelType == 7)
                            pInfo.labelRef = parser.getAttributeIntValue(i);
                        else
                            pInfo.label = parser.getAttributeStringValue(i);
                    } else if ("icon".equals(attrName) || ("".equals(attrName) && i == 2)) {
                        final int type = parser.getAttributeValue(i).type;
                        // Here only TYPE_REFERENCE becomes iconPathRef; unlike the label, a
                        // dynamic reference is read as text into iconPath.
                        switch (type) {
                            case TYPE_REFERENCE:
                                pInfo.iconPathRef = parser.getAttributeIntValue(i);
                                break;
                            default:
                                pInfo.iconPath = parser.getAttributeStringValue(i);
                                break;
                        }
                    } else if ("name".equals(attrName) || ("".equals(attrName) && i == 3)) {
                        pInfo.applicationName = parser.getAttributeStringValue(i);
                        continue;
                    }
                }
            }
        }

        // A missing or empty label falls back to packageName, which is itself null if no package
        // attribute was read. This happens even when labelRef holds an id.
        if (pInfo.label == null || "".equals(pInfo.label))
            pInfo.label = pInfo.packageName;

        return pInfo;
    }

    /**
     * Collects the drawables of the foreground and background elements: a drawable attribute on
     * the element sets the value, and a bitmap src inside an open element overwrites it. Values
     * stay "" when absent.
     */
    public static StringPair parseLayerDrawable(final ManifestParser parser)
            throws ManifestException {
        String foregroundDrawable = "", backgroundDrawable = "";

        // These flags are set at start tags and cleared at the matching end tags, so a bitmap
        // outside both elements changes nothing, and if both are open its src goes to both.
        boolean isForeground = false;
        boolean isBackground = false;
        String name = null;
        String value = null;

        int eventType;

        // In a do-while, each continue jumps to the eventType != 2 test, so every path rechecks
        // for end of document. Event 2 itself falls to default before the loop stops.
        do {
            eventType = parser.eventType();

            switch (eventType) {
                case 3: // start tag
                    name =
                            parser.valueType == 3 || parser.valueType == 4
                                    ? parser.stringValue
                                    : null;

                    if ("foreground".equals(name)) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            value = parser.getAttributeName(i);

                            if ("drawable".equals(value))
                                foregroundDrawable = parser.getAttributeStringValue(i);
                        }

                        isForeground = true;

                        continue;
                    }

                    if ("background".equals(name)) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            value = parser.getAttributeName(i);

                            if ("drawable".equals(value))
                                backgroundDrawable = parser.getAttributeStringValue(i);
                        }

                        isBackground = true;

                        continue;
                    }

                    if ("bitmap".equals(name)) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            value = parser.getAttributeName(i);

                            if ("src".equals(value)) {
                                if (isBackground)
                                    backgroundDrawable = parser.getAttributeStringValue(i);

                                if (isForeground)
                                    foregroundDrawable = parser.getAttributeStringValue(i);
                            }
                        }
                    }
                    continue;

                case 4: // end tag
                    name =
                            parser.valueType == 3 || parser.valueType == 4
                                    ? parser.stringValue
                                    : null;

                    if ("foreground".equals(name)) {
                        isForeground = false;
                        continue;
                    }

                    if ("background".equals(name)) {
                        isBackground = false;
                        continue;
                    }
                // End tags other than foreground and background fall through here and change
                // nothing.
                default:
                    continue;
            }
        } while (eventType != 2); // 2: end of document

        return new StringPair(foregroundDrawable, backgroundDrawable);
    }

    /**
     * A null TypedValue gives fallback. Otherwise a nonzero resourceId is resolved through
     * ContextCompat.getColor, and without one the inline data is returned as the color. Example:
     * an attr holding a literal color returns value.data, and one pointing at a color resource
     * returns that resource's color.
     */
    public static int resolveColorAttr(final Context ctx, final int attr, final int fallback) {
        final TypedValue value = AppUtils.resolveTypedValue(ctx, attr);
        final Integer res = value == null
                ? null
                : (value.resourceId != 0 ? ContextCompat.getColor(ctx, value.resourceId) : value.data);
        return res == null ? fallback : res;
    }

    /**
     * Works like resolveColorAttr but with no fallback: the value comes from
     * getRequiredTypedValue, which is given the view's canonical class name, and the result is
     * dereferenced directly.
     */
    public static int resolveViewColorAttr(final View view, final int attr) {
        final Context ctx = view.getContext();
        final TypedValue value = AppUtils.getRequiredTypedValue(
                attr, view.getContext(), view.getClass().getCanonicalName()
        );
        return value.resourceId == 0 ? value.data : ContextCompat.getColor(ctx, value.resourceId);
    }

    /**
     * Returns the argument itself when it already is a DelegatingSource, so nothing is wrapped
     * twice; anything else gets a new wrapper.
     */
    public static DelegatingSource toTable(final IterSource iterSrc) {
        return iterSrc instanceof DelegatingSource
                ? (DelegatingSource) iterSrc
                : new DelegatingSource(iterSrc);
    }
}
