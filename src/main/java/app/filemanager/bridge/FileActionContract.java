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

    @Override
    public final native Object P(android.content.Intent arg0, int arg1);

    @Override
    public final native android.content.Intent o(androidx.appcompat.app.AppCompatActivity arg0, Object arg1);
}
