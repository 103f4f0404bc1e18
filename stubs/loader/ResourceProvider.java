package loader;

import android.content.res.Resources;

import java.io.IOException;

/**
 * Stands in for Glide's DirectResourceLoader.ResourceOpener (private in Glide 4.16): opens a raw
 * resource as the data type and closes it again.
 */
public interface ResourceProvider {
    Class getType();

    Object openRawResource(Resources resources, int resourceId, Resources.Theme theme);

    void closeResource(Object data) throws IOException;
}
