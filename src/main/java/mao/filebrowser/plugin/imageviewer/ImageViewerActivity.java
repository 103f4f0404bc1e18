/*
 * Full-screen image viewer that pages through the items of type j held in a view model and opens
 * the one named by a VIEW intent. onCreate sets up the translucent window and toolbar, builds the
 * pager adapter over viewModel.images and reports the pager position back to
 * viewModel.currentIndex. handleIntent runs at creation and for each new intent, and resolveImage
 * turns the intent into a j from a parcelable extra, a local path or UriFileResolver. When the
 * list is observable, the adapter watches it and refreshes on every change.
 */
package mao.filebrowser.plugin.imageviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.g;
import androidx.databinding.q;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.n;
import androidx.lifecycle.y;
import androidx.viewpager.widget.ViewPager;

import in.mfile.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import mao.filebrowser.databinding.ImageViewerBinding;
import mao.filebrowser.ui.BaseActivity;
import mao.filebrowser.ui.BaseApp;
import mao.storage.uri.UriFileResolver;

import org.a.a.f;
import org.a.a.j;

public class ImageViewerActivity extends BaseActivity {
    private ImageViewerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before the layout is set, because requestFeature
        // must come before any content is added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        windowFlags = View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        windowFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        super.onCreate(savedInstanceState);

        viewModel = y.a(this, null).a(ImageViewerViewModel.class);

        ImageViewerBinding binding = g.a(this, R.layout.activity_image_viewer);
        binding.setViewModel(viewModel);

        Toolbar toolbar = binding.toolbar;
        a(toolbar);
        // -1 marks a missing status bar height, and the toolbar then stays at offset 0. Otherwise
        // the toolbar is moved down by that height, because the translucent status bar lets
        // content draw beneath it.
        int statusBarHeight = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        toolbar.setTranslationY(statusBarHeight > 0 ? statusBarHeight : 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        g().a().a();

        ViewPager pager = binding.viewPager;
        pager.setAdapter(new ImagePagerAdapter(h(), viewModel.images));
        pager.a(new ViewPager.j() {
            @Override
            public final void a(int position) {
                viewModel.currentIndex.b(position);
            }
        });

        handleIntent();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that handleIntent reads the new intent through getIntent.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            g().a().c();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        String action = intent.getAction();
        Uri data = intent.getData();
        // Even an intent that carries the file extra needs a data URI and the VIEW action to be
        // handled.
        if (action == null || data == null) return;

        if (!action.equals(Intent.ACTION_VIEW)) return;

        j imageFile = resolveImage(intent);
        if (imageFile == null) return;

        if (intent.hasExtra("file")) {
            // A file from the extra goes to openInternal, with any exception dropped; a file
            // resolved from the URI goes to openExternal.
            try { viewModel.openInternal(imageFile); } catch (Exception ignored) {}
        } else viewModel.openExternal(imageFile);

    }

    private static j resolveImage(Intent intent) {
        Uri uri = intent.getData();
        j file = null;
        // Resolution order: the file extra, then a path that exists on disk, then UriFileResolver.
        // Each failure yields null, which handleIntent ignores.
        if (intent.hasExtra("file")) {
            try {
                file = intent.getParcelableExtra("file");
            } catch (Exception ignored) { }
        } else if (uri == null) {
            return null;
        } else if (new File(uri.getPath()).exists()){
            file = f.a(uri.getPath());
        } else try {
            file = UriFileResolver.getInstance().resolve(BaseApp.getAppContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    static final class ImagePagerAdapter extends n {
        private List<j> images;
        q.a_2<q<j>> listener;

        ImagePagerAdapter(i fm, List<j> images) {
            super(fm);
            if (this.images != images) {
                if (this.images instanceof q) {
                    ((q) this.images).b(listener);
                }
                this.images = images;
                // For an observable list an ImageListObserver is attached, so list changes reach
                // this adapter.
                if (this.images instanceof q) {
                    if (listener == null)
                        listener = new ImageListObserver(this);

                    ((q)this.images).a(listener);
                }
                e();
            }
        }

        @Override
        public final int c() { return images.size(); }

        @Override
        public final Fragment a(int i) {
            // A new fragment is made for each requested position from that position's item.
            return ImageFragmentFactory.newInstance(images.get(i));
        }

        @Override
        public final int d() { return -2; }

        static final class ImageListObserver extends q.a_2<q<j>> {
            /**
             * Held weakly so that the list, which keeps the observer, does not keep the adapter
             * alive; once the adapter is collected, change callbacks do nothing.
             */
            private final WeakReference<androidx.viewpager.widget.a_2> adapterRef;

            ImageListObserver(androidx.viewpager.widget.a_2 adapter) {
                adapterRef = new WeakReference<>(adapter);
            }

            @Override
            public final void a(q<j> sender) {
                androidx.viewpager.widget.a_2 adapter = this.adapterRef.get();
                if (adapter != null) adapter.e();
            }

            /**
             * Every ranged change callback funnels into the whole-list handler above, so any
             * change calls e() on the adapter.
             */
            @Override
            public final void a(q<j> sender, int index, int count) {this.a(sender);}

            @Override
            public final void b(q<j> sender, int index, int count) {this.a(sender);}

            @Override
            public final void a(q<j> sender, int index, int to, int count) {this.a(sender);}

            @Override
            public final void c(q<j> sender, int index, int count) {this.a(sender);}
        }
    }
    /**
     * Set in onCreate to the immersive, hide-navigation and fullscreen system UI flags.
     */
    int windowFlags;
}
