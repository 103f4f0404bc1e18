/*
 * Empty span type that carries only the NoCopySpan marker interface.
 */
package commons.text;

import android.text.NoCopySpan;

public final class NoCopyMarker implements NoCopySpan {}
