package app.operation;

/**
 * Pixel size and EXIF date of an image, as the properties dialog shows them; date may be null.
 */
public final class ImageInfo {
    public final int width;
    public final int height;
    public final String date;

    public ImageInfo(int width, int height, String date) {
        this.width = width;
        this.height = height;
        this.date = date;
    }
}
