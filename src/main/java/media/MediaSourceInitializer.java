/*
 * Declares the two ways a source object is attached to a framework reader: a
 * MediaMetadataRetriever for metadata, and a MediaExtractor for tracks, which may fail with
 * IOException.
 */
package media;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Points a media retriever or extractor at a source object of one kind.
 */
public interface MediaSourceInitializer {
    void initRetriever(MediaMetadataRetriever retriever, Object source);

    void initExtractor(MediaExtractor extractor, Object source) throws IOException;
}
