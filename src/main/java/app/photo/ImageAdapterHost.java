/*
 * Routes requests to whatever object sits in the untyped target field, which is set by the
 * constructor and cast anew by each method to the type that method expects. The
 * OkHttpClient-backed methods send PROPFIND, GET and PUT requests. Other methods adjust app bar
 * insets, page a ViewPager2, show search history and add editor style entries. Others remove
 * RecyclerView children, release pooled Lua objects, walk a linked chain of diff changes, scale a
 * zoomable image, write Glide cache keys, recycle pooled entries and build a resource loader.
 * Calling a method on an instance built around a different target type fails at its cast.
 */
package app.photo;

import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.archive2.EditorView;
import com.bumptech.glide.load.Option;
import callbacks.MultiCallback;
import collection.ObjectList;
import app.dialogs.SearchOptionsDialog;
import app.diff.DiffChange;
import app.iter.RunCursor;
import androidx.databinding.ObservableArrayList;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import app.hex.lua.LuaAttributes;
import mao.commons.jlua.LuaState;
import app.parser.Parser;
import rbtree.IndexFlagPair;
import recycle.PooledEntry;
import scroll.Dismissible;
import app.db.statements.ListPopupHolder;
import app.ui.RecyclerAdapter;
import app.ui.shape.MultiCallbackHelper;
import xml.XmlSupport;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutAccess;
import com.dratenex.openapi.hex.template.style.StyleDefinition;
import com.thegrizzlylabs.sardine.model.Allprop;
import com.thegrizzlylabs.sardine.model.Propfind;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import commands.ScrollChangeListener;

public class ImageAdapterHost implements AccessibilityViewCommand, StyleDefinition, ModelLoaderFactory, OnApplyWindowInsetsListener, ScrollChangeListener, Option.CacheKeyUpdater, RunCursor, Dismissible {
   /**
    * Holds the single backing object. Its runtime type decides which methods can be called without
    * a ClassCastException.
    */
   public Object target;

   public ImageAdapterHost() {
   }

   public ImageAdapterHost(Object target) {
      this.target = target;
   }

   // the kind selects which object backs this instance
   public ImageAdapterHost(int length) {
      // Code 8 gives the 4-byte buffer that update writes an int into. Code 13 gives the deque
      // that recycle fills. Any code not listed gets the ObjectList that releaseAll drains.
      switch (length) {
         case 8:
            this.target = ByteBuffer.allocate(4);
            break;
         case 10:
            this.target = new MultiCallbackHelper();
            break;
         case 13:
            this.target = new ArrayDeque<>(0);
            break;
         default:
            this.target = new ObjectList();
      }
   }

   /**
    * Resets the style table while holding the editor's lock. Slots 40 through 79 become enabled
    * copies of slot 32, and count drops to 40, so the next defineStyle that misses appends at
    * index 40 and overwrites the first copy.
    */
   public ImageAdapterHost(EditorView transferListener) {
      this.target = transferListener;
      synchronized (transferListener) {
         IndexFlagPair[] slots = (IndexFlagPair[]) transferListener.value;
         IndexFlagPair base = slots[32];
         for (int i = 40; i < 80; i++) {
            IndexFlagPair pair = slots[i];
            pair.first = base.first;
            pair.second = base.second;
            pair.enabled = true;
         }
         transferListener.count = 40;
         ((SparseArray) transferListener.extra).clear();
      }
   }

   /**
    * Sends a Depth 0 PROPFIND with no body.
    */
   public boolean exists(String url) throws IOException {
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      builder.header("Depth", "0");
      builder.method("PROPFIND", null);
      Request request = builder.build();
      OkHttpClient client = (OkHttpClient) this.target;
      Response response = client.newCall(request).execute();
      int code = response.code();
      Boolean result;
      // The condition is true for every status except 404. So a 500 also counts as existing, and
      // only a 404 closes the response and yields false.
      if (code >= 200 && code < 300 || code != 404) {
         com.bumptech.glide.d_2.a0(response);
         result = Boolean.TRUE;
      } else {
         response.close();
         result = Boolean.FALSE;
      }
      return result;
   }

   /**
    * Executes the request and passes the response to d_2.a0 without reading a body.
    */
   public void executeRequest(Request request) throws IOException {
      OkHttpClient client = (OkHttpClient) this.target;
      com.bumptech.glide.d_2.a0(client.newCall(request).execute());
   }

   /**
    * The caller owns the returned body stream and must close it, because the response itself is
    * not closed here.
    */
   public InputStream openStream(String url, Map header) throws IOException {
      Headers headerList = Headers.of(header);
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      builder.method("GET", null);
      builder.headers(headerList);
      Request request = builder.build();
      OkHttpClient client = (OkHttpClient) this.target;
      Response response = client.newCall(request).execute();
      com.bumptech.glide.d_2.a0(response);
      return response.body().byteStream();
   }

   /**
    * Sends a PROPFIND whose XML body asks for all properties and returns the list that
    * MultiCallbackHelper parses from the response.
    */
   public List listResources(int depth, String url) throws IOException {
      Propfind propfind = new Propfind();
      propfind.setAllprop(new Allprop());
      MediaType fallbackType = null;
      MediaType mediaType = null;

      try {
         mediaType = MediaType.parse("text/xml");
      } catch (IllegalArgumentException e) {
      }

      String[] names = XmlSupport.NAMES;
      StringWriter writer = new StringWriter();
      try {
         XmlSupport.serializer().write(propfind, writer);
      } catch (Exception e) {
         throw new RuntimeException(e.getMessage(), e);
      }
      String content = writer.toString();
      Charset charset = StandardCharsets.UTF_8;
      // "text/xml" carries no charset, so the charset ends up null. The body is then encoded as
      // UTF-8, and the media type is replaced by "text/xml; charset=utf-8" so the header matches
      // the bytes.
      if (mediaType != null) {
         try {
            Charset charsetName = mediaType.charset();
            if (charsetName != null) {
               charset = charsetName;
            } else {
               charset = null;
            }
         } catch (IllegalArgumentException e) {
            charset = null;
         }

         if (charset == null) {
            charset = StandardCharsets.UTF_8;
            String withCharset = mediaType + "; charset=utf-8";
            try {
               fallbackType = MediaType.parse(withCharset);
            } catch (IllegalArgumentException e) {
            }
            mediaType = fallbackType;
         }
      }

      RequestBody body = com.bumptech.glide.d_2.m(mediaType, content.getBytes(charset));
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      // A negative depth maps to "infinity". Any other depth is sent as its decimal value, for
      // example 1 becomes "1".
      String depthValue = depth < 0 ? "infinity" : Integer.toString(depth);
      builder.header("Depth", depthValue);
      builder.method("PROPFIND", body);
      Request request = builder.build();
      Parser parser = new MultiCallbackHelper();
      OkHttpClient client = (OkHttpClient) this.target;
      return (List) parser.parse(client.newCall(request).execute());
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
      // Insets are kept only when the app bar fits system windows. When they differ from the ones
      // the bar last stored, they are stored on it and layout is requested; the bar draws only if
      // it has a status bar foreground and a positive top inset.
      boolean drawForeground = false;
      AppBarLayout appBar = (AppBarLayout) this.target;
      WindowInsetsCompat newInsets;
      if (appBar.getFitsSystemWindows()) {
         newInsets = insets;
      } else {
         newInsets = null;
      }

      if (!Objects.equals(AppBarLayoutAccess.getLastInsets(appBar), newInsets)) {
         AppBarLayoutAccess.setLastInsets(appBar, newInsets);
         if (appBar.getStatusBarForeground() != null && newInsets != null && newInsets.getSystemWindowInsetTop() > 0) {
            drawForeground = true;
         }

         appBar.setWillNotDraw(drawForeground ^ true);
         appBar.requestLayout();
      }

      // The original insets are returned unconsumed, even when the bar does not fit system windows
      // and stored null.
      return insets;
   }

   @Override
   public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
      // Moves one page forward with a smooth scroll, but only while user input is enabled. It
      // reports the command as handled either way.
      ViewPager2 pager = (ViewPager2) view;
      int item = pager.getCurrentItem() + 1;
      ViewPager2 host = pager;
      if (host.isUserInputEnabled()) {
         host.setCurrentItem(item, true);
      }
      return true;
   }

   @Override
   public void onPageScrolled(int position, float offset) {
   }

   @Override
   public void onPageSelected(int position) {
   }

   @Override
   public void onScrollStateChanged(int state) {
   }

   @Override
   public void dismiss() {
      // Does nothing when the history list is empty. Otherwise it keeps a new popup in
      // pendingWork, backs it with an adapter over the live history list and anchors it to the
      // search field.
      SearchOptionsDialog dialog = (SearchOptionsDialog) this.target;
      if (((ObservableArrayList) dialog.viewModel.history.list).isEmpty()) {
         return;
      }
      dialog.pendingWork = new ListPopupHolder(dialog.requireContext());
      RecyclerAdapter adapter = new RecyclerAdapter((ObservableArrayList) dialog.viewModel.history.list, new MultiCallback(21, dialog));
      dialog.pendingWork.setAdapter2(adapter);
      dialog.pendingWork.showAnchoredTo(dialog.binding.editText);
   }

   @Override
   public synchronized int defineBack(int index) {
      return ((EditorView) this.target).findOrAddBackground(index);
   }

   @Override
   public synchronized int defineFore(int index) {
      return ((EditorView) this.target).findOrAddForeground(index);
   }

   @Override
   public synchronized int defineStyle(int first, int second) {
      // Reuses an existing entry with the same pair. Otherwise it writes the pair into slot count
      // and returns that slot before incrementing count, all under the editor's lock, so
      // concurrent callers cannot claim the same index.
      int index;
      EditorView transferListener = (EditorView) this.target;
      synchronized (transferListener) {
         index = transferListener.findEntryIndex(first, second);
         if (index == -1) {
            IndexFlagPair indexFlagPair = transferListener.getOrCreateEntry(transferListener.count);
            indexFlagPair.first = first;
            indexFlagPair.second = second;
            indexFlagPair.enabled = true;
            index = transferListener.count++;
         }
      }
      return index;
   }

   public void removeItemAt(int index) {
      RecyclerView rv = (RecyclerView) this.target;

      // The child is detached in the view and its holder is handed to the adapter before removal.
      // Its animation is cleared so it does not keep running on a removed view.
      View childAt = rv.getChildAt(index);
      if (childAt != null) {
         rv.onChildDetachedFromWindow(childAt);
         if (rv.getAdapter() != null && rv.getChildViewHolder(childAt) != null) {
            rv.getAdapter().onViewDetachedFromWindow(rv.getChildViewHolder(childAt));
         }

         childAt.clearAnimation();
      }

      rv.removeViewAt(index);
   }

   public void releaseAll(LuaState luaState) {
      // Releases every pooled attribute against the given Lua state first. It then nulls the slots
      // so the array keeps no references, and resets size to 0 for reuse.
      ObjectList pool = (ObjectList) this.target;
      synchronized (pool) {
         int count = pool.size;

         for (int i = 0; i < count; i++) {
            ((LuaAttributes) pool.items[i]).release(luaState);
         }

         count = pool.size;
         Object[] objects = pool.items;

         for (int i = 0; i < count; i++) {
            objects[i] = null;
         }

         pool.size = 0;
      }
   }

   @Override
   public int getCol() {
      return ((DiffChange) this.target).line1;
   }

   @Override
   public int getRow() {
      return ((DiffChange) this.target).line0;
   }

   /**
    * Follows the buffer link to the next change. Once that link is null, hasCurrent returns false
    * and the walk ends.
    */
   @Override
   public void next() {
      this.target = (DiffChange) ((DiffChange) this.target).buffer;
   }

   @Override
   public boolean hasCurrent() {
      return (DiffChange) this.target != null;
   }

   /**
    * Offsets the column by the inserted count. For example, line1 5 with 3 inserted gives 8.
    */
   @Override
   public int getStartCol() {
      DiffChange diffChange = (DiffChange) this.target;
      return diffChange.line1 + diffChange.inserted;
   }

   /**
    * Offsets the row by the deleted count. For example, line0 10 with 2 deleted gives 12.
    */
   @Override
   public int getStartRow() {
      DiffChange diffChange = (DiffChange) this.target;
      return diffChange.line0 + diffChange.deleted;
   }

   public void setScaleAndPan(float scaleFactor, float focusX, float focusY, float translateX, float translateY) {
      ZoomableView zoomableView = (ZoomableView) this.target;
      // Zooming in is refused once the scale reaches maxScale, but a factor below 1 is always
      // applied. At max scale, 1.2 is ignored and 0.8 scales down. The pan is applied after the
      // scale, and applyMatrix then shows the result.
      if ((zoomableView.getScale() < zoomableView.maxScale || scaleFactor < 1.0f)) {
         zoomableView.suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
         zoomableView.suppMatrix.postTranslate(translateX, translateY);

         zoomableView.applyMatrix();
      }
   }

   @Override
   public void update(byte[] bytes, Object object, MessageDigest messageDigest) {
      Integer value = (Integer) object;
      // A null option leaves the digest untouched, and the key bytes are not added either.
      if (value == null) {
         return;
      }
      messageDigest.update(bytes);
      ByteBuffer byteBuffer = (ByteBuffer) this.target;
      // The shared 4-byte buffer is locked and rewound to position 0 before each putInt. Without
      // the rewind, a second call would overflow the buffer. The int is added big-endian, after
      // the key bytes.
      synchronized (byteBuffer) {
         ((Buffer) (ByteBuffer) this.target).position(0);
         byte[] array = ((ByteBuffer) this.target).putInt(value.intValue()).array();
         messageDigest.update(array);
      }
   }

   public void uploadFile(File file, String url) throws IOException {
      // Sends the file as a PUT body with no media type and an empty header list.
      RequestBody body = RequestBody.create(null, file);
      ArrayList list = new ArrayList<>(20);
      String[] headers = (String[]) list.toArray(new String[list.size()]);
      Request.Builder builder = new Request.Builder();
      builder.url(url);
      builder.method("PUT", body);
      builder.headers(Headers.of(headers));
      this.executeRequest(builder.build());
   }

   /**
    * Clears key and value before queueing so that pooled entries hold no references while idle.
    */
   public synchronized void recycle(PooledEntry entry) {
      entry.key = null;
      entry.value = null;
      ((ArrayDeque) this.target).offer(entry);
   }

   @Override
   public ModelLoader build(MultiModelLoaderFactory factory) {
      // Wraps the factory's Uri-to-InputStream loader in a ResourceLoader that uses the backing
      // Resources.
      return new ResourceLoader((Resources) this.target, factory.build(Uri.class, InputStream.class));
   }

   @Override
   public void teardown() {
   }
}
