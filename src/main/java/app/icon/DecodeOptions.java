/*
 * Both options default to false and are memory-only Glide options, so neither becomes part of a
 * disk cache key.
 */
package app.icon;

import com.bumptech.glide.load.Option;

/**
 * Glide options of the animated image decoders: DISABLE_ANIMATION makes them decline a source,
 * LOOP_ONCE plays an animation once instead of forever.
 */
public final class DecodeOptions {
    public static final Option DISABLE_ANIMATION = Option.memory("app.icon.DecodeOptions.DisableAnimation", false);
    public static final Option LOOP_ONCE = Option.memory("app.icon.DecodeOptions.LoopOnce", false);

    /**
     * Holds constants only; it is never instantiated.
     */
    private DecodeOptions() {
    }
}
