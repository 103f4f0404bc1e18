package in.mfile.shadows;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Robolectric's ParcelFileDescriptor has no detachFd (the platform's needs libcore's descriptor
 * owner ids, which a JVM's FileDescriptor lacks); the app hands detached descriptors to the archive
 * engine's streams. This gives the descriptor's number, as on a phone.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableFd extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        return getFd();
    }
}
