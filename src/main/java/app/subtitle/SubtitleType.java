/*
 * Kinds of subtitle detail, each with an integer code and a string resource for its label. BY_CODE
 * maps each code back to its constant. It is filled in the static block, which Java runs after all
 * constants exist, so values() is complete there.
 */
package app.subtitle;

import androidx.annotation.StringRes;

import in.mfile.R;

import java.util.HashMap;

public enum SubtitleType {
    BYTES(0, R.string.subtitle_type_bytes),
    CHARACTER(1, R.string.subtitle_type_characters),
    LINES(2, R.string.subtitle_type_lines),
    CHARSET(3, R.string.subtitle_type_encoding),
    LANGUAGE(4, R.string.subtitle_type_language),
    FULL_PATH(5, R.string.subtitle_type_full_path),
    LINE_COLUMN(6, R.string.subtitle_type_ln_col);
    public final int code;
    public final int labelRes;

    public static final HashMap<Integer, SubtitleType> BY_CODE;

    static {
        BY_CODE = new HashMap<>();
        for (SubtitleType type : values()) {
            BY_CODE.put(type.code, type);
        }
    }

    SubtitleType(int code, @StringRes int labelRes) {
        this.code = code;
        this.labelRes = labelRes;
    }

}
