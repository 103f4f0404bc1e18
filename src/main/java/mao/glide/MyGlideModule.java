/*
 * Registers three loader factories, one each for g_2, ResolveInfo and ThumbnailModel models, all
 * producing InputStream, and fills builder fields with a cache directory and fixed sizes.
 */
package mao.glide;

import android.content.Context;
import android.content.pm.ResolveInfo;

import app.glide.ResolveInfoLoader;
import app.glide.ThumbnailModel;
import app.glide.ThumbnailModelLoader;
import app.glide.VirtualFileLoader;

import e.c.a.c_2;
import e.c.a.d_2;
import e.c.a.j_2;
import e.c.a.p.n.c0.e_2;
import e.c.a.p.n.c0.i_2;
import e.c.a.r.a_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mao.filebrowser.ui.BaseApp;

import n.c.a.g_2;

public class MyGlideModule extends a_2 {
    @Override
    public void a(Context context, c_2 builder, j_2 registry) {
        VirtualFileLoader.Factory fileInfoLoader
                = new VirtualFileLoader.Factory();
        registry.a.b(g_2.class, InputStream.class, fileInfoLoader);

        ResolveInfoLoader.Factory resolveInfoLoader = new ResolveInfoLoader.Factory();
        registry.a.b(ResolveInfo.class, InputStream.class, resolveInfoLoader);

        ThumbnailModelLoader.Factory otherLoader = new ThumbnailModelLoader.Factory();
        registry.a.b(ThumbnailModel.class, InputStream.class, otherLoader);
    }

    @Override
    public void a(Context context, d_2 builder) {
        // The directory comes from the "glide-cache" entry of getTempManager. A false
        // tempDirectory.l, or an IOException, leaves path null, and then a glide_cache folder
        // under the app's files directory is used instead. Only IOException is caught here.
        String path = null;
        try {
            n.c.a.d_2 tempManager = ((BaseApp) BaseApp.appContext).getTempManager();
            n.c.a.c_2 tempDirectory = tempManager.b("glide-cache");
            if (!tempDirectory.l.get())
                throw new IOException("Temp directory closed");
            path = tempDirectory.k.getAbsolutePath();
        } catch (IOException ignored) {
        }
        if (path == null)
            path = new File(context.getFilesDir(), "glide_cache").getAbsolutePath();
        // 30 * 1024 * 1024L evaluates to 31457280 and 1024 * 1024L below to 1048576; the L suffix
        // keeps the arithmetic in long.
        builder.h = new e_2(new e.c.a.p.n.c0.d_2(path),
                30 * 1024 * 1024L);
        builder.e = new i_2(1024 * 1024L);
        builder.c = new e.c.a.p.n.b0.j_2(1024 * 1024L);
        builder.k = 6;
    }

    @Override
    public boolean a() {
        return false;
    }
}
