package app.filemanager.bridge;

import com.dratenex.protect.NativeUtil;

/**
 * Activity-result contract; its listener is set after construction and may be null until then.
 */
public final class FileActionContract extends com.bumptech.glide.d_2 {
    public app.filemanager.bridge.FileActionListener listener;

    static {
        NativeUtil.classesInit0(202);
    }

    /**
     * The int is passed to the superclass unchanged.
     */
    public FileActionContract(int openTree) {
        super(openTree);
    }

    /**
     * The tree the user picked, or null when the picker was left without one.
     */
    @Override
    public final Object P(android.content.Intent intent, int resultCode) {
        if (resultCode != android.app.Activity.RESULT_OK || intent == null) {
            return null;
        }
        return intent.getData();
    }

    /**
     * Opens the system's folder picker at the tree the request names (a PendingUriAction); its
     * listener is the one told of the result.
     */
    @Override
    public final android.content.Intent o(androidx.appcompat.app.AppCompatActivity activity, Object input) {
        PendingUriAction action = (PendingUriAction) input;
        this.listener = action.listener;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && action.uri != null) {
            intent.putExtra(android.provider.DocumentsContract.EXTRA_INITIAL_URI, action.uri);
        }
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | android.content.Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | android.content.Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        return intent;
    }
}
