/*
 * Shows images full screen in a ViewPager whose adapter reads the view model's image list and
 * refreshes when that list reports changes; page selections are written back to the view model's
 * position. The image to open comes from an ACTION_VIEW intent, both on create and on each new
 * intent, either as a "file" extra or resolved from the intent's data URI. Immersive flags are
 * stored at creation and are applied or removed only by toggleFullscreen.
 */
package mao.plugin.imageviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.b.k.w;
import b.j.g_2;
import b.j.o;
import b.j.p;
import b.l.a.j_2;
import b.l.a.r;

import in.mfile.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import app.main.databinding.ActivityImageViewerBinding;
import app.main.ui.BaseActivity;
import app.plugin.imageviewer.ImageViewerViewModel;
import app.plugin.imageviewer.ImageFragment;
import app.files.uri.UriResolver;

import mao.filebrowser.ui.BaseApp;

import n.c.a.e_2;

public class ImageViewerActivity extends BaseActivity {
    public ImageViewerViewModel viewModel;
    /**
     * Holds IMMERSIVE, HIDE_NAVIGATION and FULLSCREEN; set in onCreate and applied only in
     * toggleFullscreen.
     */
    public int uiFlags;

    /**
     * Serves one ImageFragment per entry of the list given to the constructor; a() reports the
     * list size as the page count.
     */
    public static class ImagePagerAdapter extends r {
        public List<n.c.a.g_2> images;

        /**
         * Every change callback, whatever indexes it receives, makes the same single call c() on
         * the adapter, and does nothing once the adapter has been collected.
         */
        public static class ImageListCallback extends p.a_2<p<n.c.a.g_2>> {
            /**
             * Weak, so a list holding this callback does not keep the adapter alive.
             */
            public final WeakReference<b.a0.a.a_2> adapterRef;

            public ImageListCallback(b.a0.a.a_2 adapter) {
                this.adapterRef = new WeakReference<>(adapter);
            }

            @Override
            public void a(p<n.c.a.g_2> sender) {
                b.a0.a.a_2 adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.c();
                }
            }

            @Override
            public void b(p<n.c.a.g_2> list, int fromIndex, int count) {
                b.a0.a.a_2 adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.c();
                }
            }

            @Override
            public void c(p<n.c.a.g_2> list, int fromIndex, int count) {
                b.a0.a.a_2 adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.c();
                }
            }

            @Override
            public void a(p<n.c.a.g_2> list, int fromIndex, int count) {
                b.a0.a.a_2 adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.c();
                }
            }

            @Override
            public void a(p<n.c.a.g_2> list, int fromIndex, int toIndex, int count) {
                b.a0.a.a_2 adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.c();
                }
            }
        }

        public p.a_2<p<n.c.a.g_2>> listObserver;

        /**
         * When the given list differs from the stored one, it is stored. If it is a p, one
         * ImageListCallback is created and passed to its b, and c() is called in either case.
         */
        public ImagePagerAdapter(j_2 fm, List<n.c.a.g_2> images) {
            super(fm);
            if (this.images != images) {
                if (this.images instanceof p) {
                    ((p<n.c.a.g_2>)this.images).a(listObserver);
                }
                this.images = images;
                if (this.images instanceof p) {
                    if (listObserver == null) {
                        listObserver = new ImageListCallback(this);
                    }
                    ((p<n.c.a.g_2>)this.images).b(listObserver);
                }
                c();
            }
        }

        @Override
        public int a() {
            return images.size();
        }

        @Override
        public int a(Object object) {
            return -2;
        }

        @Override
        public Fragment b(int position) {
            // A new fragment is created on every call, from the image at that position.
            return ImageFragment.newInstance(images.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and before the layout is
        // bound, because requestFeature throws once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        super.onCreate(savedInstanceState);

        viewModel = w.a(this).a(ImageViewerViewModel.class);

        ActivityImageViewerBinding binding = (ActivityImageViewerBinding) g_2.a(this, R.layout.activity_image_viewer);
        binding.setViewModel(viewModel);

        Toolbar toolbar = binding.toolbar;
        a(toolbar);

        // The status bar is translucent, so the toolbar is moved down by the bar's height; it
        // stays in place if that dimension is not found.
        toolbar.setTranslationY(getStatusBarHeight());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(v -> ImageViewerActivity.this.onBackPressed());

        m().c(false);


        ViewPager viewPager = binding.pager;
        // The adapter gets viewModel.images itself, so changes that list reports reach the pager
        // through ImageListCallback.
        viewPager.setAdapter(new ImagePagerAdapter(h(), viewModel.images));
        viewPager.a(new ViewPager.m_2() {
            @Override
            public void b(int position) {
                // The new position is stored in field k, and d() is called, only when it differs
                // from the current one, so a repeated selection changes nothing.
                o pageState = viewModel.position;
                if (position != pageState.k) {
                    pageState.k = position;
                    pageState.d();
                }
            }
        });


        loadIntentFile();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because loadIntentFile reads getIntent().
        setIntent(intent);
        loadIntentFile();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus runs m().j(), the same call toggleFullscreen makes when it clears uiFlags.
        if (!hasFocus) {
            m().j();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Acts only on ACTION_VIEW intents that carry data; any other intent returns without effect. A
     * "file" extra is preferred and passed to openFile; otherwise the URI is turned into a file
     * object and passed to openExternalFile. If no file object results, nothing is opened.
     */
    public final void loadIntentFile() {
        n.c.a.g_2 fileInfo = null;

        Intent startIntent = getIntent();

        if (startIntent == null)
            return;

        String action = startIntent.getAction();
        Uri fileUri = startIntent.getData();

        if (action == null || fileUri == null || !action.equals(Intent.ACTION_VIEW))
            return;

        Uri imageUri = startIntent.getData();

        if (startIntent.hasExtra("file")) {
            try {
                // A bad extra is swallowed and leaves fileInfo null, which ends the method below.
                fileInfo = startIntent.getParcelableExtra("file");
            } catch (Exception ignored) { }
        } else if (imageUri != null) {
            // A URI whose path names an existing file is used directly; any other URI goes through
            // UriResolver, and a failure there is printed and opens nothing.
            if (new File(imageUri.getPath()).exists()) {
                fileInfo = e_2.a(imageUri.getPath());
            } else {
                try {
                    fileInfo = UriResolver.getInstance().resolve((BaseApp) BaseApp.appContext, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (fileInfo == null)
            return;

        if (startIntent.hasExtra("file")) {
            try {
                viewModel.openFile(fileInfo);
            } catch (Exception ignored) { }
        } else {
            viewModel.openExternalFile(fileInfo);
        }
    }

    /**
     * When m().g() is true, this adds uiFlags to the decor view's bits and calls m().e();
     * otherwise it clears exactly those bits from the system UI visibility and calls m().j().
     */
    public void toggleFullscreen() {
        if (m().g()) {
            int visibility = getWindow().getDecorView().getVisibility();
            getWindow().getDecorView().setSystemUiVisibility(visibility | uiFlags);
            m().e();
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~uiFlags);
            m().j();
        }
    }
}
