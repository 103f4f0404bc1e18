/*
 * Base for the SMB natives' handle table, adding a wrapper that turns smbj failures into one
 * exception type.
 */
package quaberex;

/**
 * The objects behind the natives' long handles (libsmb2's pointers): contexts, open files and
 * directory listings, in the same table as the SSH natives' handles.
 */
final class Handles extends talnetor.Handles {
    /** A call into smbj whose failures reach the caller as Smb2Exception, as libsmb2's errors do. */
    interface Call<T> {
        T run() throws Exception;
    }

    static <T> T call(Call<T> call) throws Smb2Exception {
        try {
            return call.run();
        } catch (Smb2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new Smb2Exception(e.getMessage(), e);
        }
    }
}
