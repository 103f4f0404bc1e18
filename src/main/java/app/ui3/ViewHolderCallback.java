/*
 * Two callbacks that each receive a ViewHolder, named for binding it and for recycling it.
 */
package app.ui3;

public interface ViewHolderCallback {

    void onBind(ViewHolder holder);
    void onRecycle(ViewHolder holder);
}
