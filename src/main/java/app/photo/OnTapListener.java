package app.photo;

/**
 * Told of a single tap on a ZoomableView's image (ImageTapListener hands the tap to the viewer).
 */
public interface OnTapListener
{
}
