package share;

import app.picker.SimpleDialogFragment;

/**
 * The share sheet that FileDescriptors.createShareDialog builds: app.picker's SimpleDialogFragment,
 * which lists the apps that take the intent passed as argument "key_intent" and starts the one
 * picked.
 */
public class ShareDialog extends SimpleDialogFragment {
}
