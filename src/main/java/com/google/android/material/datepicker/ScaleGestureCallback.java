package com.google.android.material.datepicker;

/**
 * Receiver of the gestures a GestureHelper tracks; it declares no methods of its own.
 */
public interface ScaleGestureCallback {
}
