/*
 * Holds one list row's views together with the FilePath shown in it. Only itemView is set at
 * construction; the other fields stay null until a caller fills them in.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.vfs.FilePath;

public final class ViewHolder {
    public TextView titleView;
    public FilePath request;
    public final View itemView;
    public ImageView iconView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
