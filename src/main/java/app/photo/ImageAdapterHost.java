package app.photo;

import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import archive.RequestBuilder;
import app.archive2.TransferListener;
import aterm.terminal.MultiRoleHolder;
import cache.DigestUpdater;
import callbacks.MultiCallback;
import collection.ObjectList;
import dialogs.ViewerDialog;
import app.diff.DiffChange;
import app.iter.RunCursor;
import androidx.databinding.ObservableArrayList;
import loaders.Loader;
import loaders.LoaderFactory;
import loaders.MultiLoaderFactory;
import loaders.ResourceUriLoader;
import app.hex.lua.LuaAttributes;
import mao.commons.jlua.LuaState;
import app.parser.Parser;
import rbtree.IndexFlagPair;
import recycle.PooledEntry;
import scroll.Dismissible;
import app.db.statements.ListPopupHolder;
import com.bumptech.glide.util.Util;
import app.ui.RecyclerAdapter;
import webdav.ResourceListParser;
import xml.XmlSupport;

import com.google.android.material.appbar.AppBarLayout;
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

import http.FileBody;
import http.HeaderBuilder;
import http.HeaderList;
import http.HttpBody;
import http.HttpCall;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.MediaKind;

import listeners.IndexedActionListener;

import viewsupport.OnPanelListener;
import viewsupport.ViewSupport;
import viewsupport.InsetsResult;

import commands.ScrollChangeListener;

/**
 * One host class whose behaviour depends on what target holds; each method casts target to the
 * type it needs, so calling a method that does not match the stored object throws
 * ClassCastException.
 */
public class ImageAdapterHost implements IndexedActionListener, StyleDefinition, LoaderFactory, OnPanelListener, ScrollChangeListener, DigestUpdater, RunCursor, Dismissible {
   public Object target;

   public ImageAdapterHost() {
   }

   public ImageAdapterHost(Object target) {
      this.target = target;
   }

   // the kind selects which object backs this instance
   public ImageAdapterHost(int length) {
      switch (length) {
         case 8:
            this.target = ByteBuffer.allocate(4);
            break;
         case 10:
            this.target = new ResourceListParser();
            break;
         case 13:
            char[] chars = Util.CHARS;
            this.target = new ArrayDeque<>(0);
            break;
         default:
            this.target = new ObjectList();
      }
   }

   /**
    * Resets the style table: slots 40 to 79 are overwritten with the first and second values of
    * slot 32 and enabled, the count is set back to 40 so later definitions start at slot 40, and
    * the cache is cleared, all under the listener's lock.
    */
   public ImageAdapterHost(TransferListener transferListener) {
      this.target = transferListener;
      synchronized (transferListener) {
         IndexFlagPair[] slots = (IndexFlagPair[]) transferListener.slots;
         IndexFlagPair base = slots[32];
         for (int i = 40; i < 80; i++) {
            IndexFlagPair pair = slots[i];
            pair.first = base.first;
            pair.second = base.second;
            pair.enabled = true;
         }
         transferListener.count = 40;
         ((SparseArray) transferListener.cache).clear();
      }
   }

   /**
    * Sends a Depth 0 PROPFIND. Since any code other than 404 passes the condition, only a 404
    * yields false; every other status is handed to d_2.a0 and then reported as true.
    */
   public boolean exists(String url) throws IOException {
      RequestBuilder builder = new RequestBuilder(3);
      builder.setUrl(url);
      ((HeaderBuilder) builder.buffer).set("Depth", "0");
      builder.setMethod("PROPFIND", null);
      HttpRequest request = builder.build();
      HttpClient client = (HttpClient) this.target;
      HttpResponse response = HttpCall.newCall(client, request).execute();
      int code = response.code;
      Boolean result;
      if (code >= 200 && code < 300 || code != 404) {
         com.bumptech.glide.d_2.a0(response);
         result = Boolean.TRUE;
      } else {
         result = Boolean.FALSE;
      }
      return result;
   }

   /**
    * Runs the request and hands the response to d_2.a0; the response is neither returned nor
    * otherwise read here.
    */
   public void executeRequest(HttpRequest request) throws IOException {
      HttpClient client = (HttpClient) this.target;
      com.bumptech.glide.d_2.a0(HttpCall.newCall(client, request).execute());
   }

   /**
    * The headers from the map replace the builder's header set wholesale before the GET is built;
    * the body stream is returned open and the caller owns closing it.
    */
   public InputStream openStream(String url, Map header) throws IOException {
      HeaderList headerList = HeaderList.of(header);
      RequestBuilder builder = new RequestBuilder(3);
      builder.setUrl(url);
      builder.setMethod("GET", null);
      builder.buffer = headerList.newBuilder();
      HttpRequest request = builder.build();
      HttpClient client = (HttpClient) this.target;
      HttpResponse response = HttpCall.newCall(client, request).execute();
      com.bumptech.glide.d_2.a0(response);
      return response.body.source().inputStream();
   }

   /**
    * A negative depth is sent as "infinity"; the response is parsed by a new ResourceListParser
    * into the returned list.
    */
   public List listResources(int depth, String url) throws IOException {
      Propfind propfind = new Propfind();
      propfind.setAllprop(new Allprop());
      MediaKind fallbackType = null;
      MediaKind mediaType = null;

      // A parse failure leaves mediaType null, which skips the charset handling below and builds
      // the body with UTF-8 and no type.
      try {
         mediaType = MediaKind.parse("text/xml");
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
      // If the media type names no charset, or one Charset cannot resolve, the bytes are encoded
      // as UTF-8 and the type is reparsed with "; charset=utf-8" appended so the header matches
      // the bytes; if that reparse fails, the type becomes null.
      if (mediaType != null) {
         try {
            String charsetName = mediaType.charset;
            if (charsetName != null) {
               charset = Charset.forName(charsetName);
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
               fallbackType = MediaKind.parse(withCharset);
            } catch (IllegalArgumentException e) {
            }
            mediaType = fallbackType;
         }
      }

      HttpBody body = com.bumptech.glide.d_2.m(mediaType, content.getBytes(charset));
      RequestBuilder builder = new RequestBuilder(3);
      builder.setUrl(url);
      String depthValue = depth < 0 ? "infinity" : Integer.toString(depth);
      ((HeaderBuilder) builder.buffer).set("Depth", depthValue);
      builder.setMethod("PROPFIND", body);
      HttpRequest request = builder.build();
      Parser parser = new ResourceListParser();
      HttpClient client = (HttpClient) this.target;
      return (List) parser.parse(HttpCall.newCall(client, request).execute());
   }

   @Override
   public InsetsResult onApplyWindowInsets(View v, InsetsResult insets) {
      // Insets are kept only when the app bar fits system windows. Layout is requested only when
      // the stored insets actually change, and the bar draws only if it has a status bar
      // foreground and a positive top inset.
      boolean drawForeground = false;
      AppBarLayout appBar = (AppBarLayout) this.target;
      WeakHashMap map = ViewSupport.viewMap;
      InsetsResult newInsets;
      if (appBar.getFitsSystemWindows()) {
         newInsets = insets;
      } else {
         newInsets = null;
      }

      if (!Objects.equals(appBar.lastInsets, newInsets)) {
         appBar.lastInsets = newInsets;
         if (appBar.statusBarForeground != null && appBar.getTopInset() > 0) {
            drawForeground = true;
         }

         // XOR with true negates, so willNotDraw is false exactly when the foreground must be
         // drawn.
         appBar.setWillNotDraw(drawForeground ^ true);
         appBar.requestLayout();
      }

      return insets;
   }

   @Override
   public boolean onNextClick(View view) {
      ViewPager2 pager = (ViewPager2) view;
      MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.target;
      // Advances the holder's pager to one past the page of the clicked pager, with smooth
      // scrolling, unless user input is disabled on it; the click is always consumed.
      int item = pager.getCurrentItem() + 1;
      ViewPager2 host = (ViewPager2) multiRoleHolder.host;
      if (host.mUserInputEnabled) {
         host.setCurrentItemInternal(item, true);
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
      ViewerDialog dialog = (ViewerDialog) this.target;
      // With no items there is nothing to list, so no popup is created or shown.
      if (((ObservableArrayList) dialog.state.items.value).isEmpty()) {
         return;
      }
      dialog.popup = new ListPopupHolder(dialog.requireContext());
      RecyclerAdapter adapter = new RecyclerAdapter((ObservableArrayList) dialog.state.items.value, new MultiCallback(21, dialog));
      dialog.popup.setAdapter2(adapter);
      dialog.popup.showAnchoredTo(dialog.binding.anchor);
   }

   @Override
   public synchronized int defineBack(int index) {
      return ((TransferListener) this.target).backIndex(index);
   }

   @Override
   public synchronized int defineFore(int index) {
      return ((TransferListener) this.target).foreIndex(index);
   }

   /**
    * Returns the existing index for the pair or appends it at slot count and bumps count; holding
    * both this instance and the listener lock keeps lookup and append atomic.
    */
   @Override
   public synchronized int defineStyle(int first, int second) {
      int index;
      TransferListener transferListener = (TransferListener) this.target;
      synchronized (transferListener) {
         index = transferListener.indexOf(first, second);
         if (index == -1) {
            IndexFlagPair indexFlagPair = transferListener.slotAt(transferListener.count);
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

      // The detach callback and animation clearing run only when a child exists at that index;
      // removeViewAt is called regardless.
      View childAt = rv.getChildAt(index);
      if (childAt != null) {
         rv.dispatchChildDetached(childAt);

         childAt.clearAnimation();
      }

      rv.removeViewAt(index);
   }

   public void releaseAll(LuaState luaState) {
      ObjectList pool = (ObjectList) this.target;
      synchronized (pool) {
         // All entries are released against the Lua state first; only afterwards are the slots
         // nulled and the size zeroed, so the pool ends empty.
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
    * Moves to the next change in the chain; hasCurrent turns false once the chain ends in null.
    */
   @Override
   public void next() {
      this.target = (DiffChange) ((DiffChange) this.target).buffer;
   }

   @Override
   public boolean hasCurrent() {
      return (DiffChange) this.target != null;
   }

   @Override
   public int getStartCol() {
      // The start column is the change's line1 plus its inserted count; for line1 5 and 3 inserted
      // it is 8.
      DiffChange diffChange = (DiffChange) this.target;
      return diffChange.line1 + diffChange.inserted;
   }

   @Override
   public int getStartRow() {
      DiffChange diffChange = (DiffChange) this.target;
      return diffChange.line0 + diffChange.deleted;
   }

   public void setScaleAndPan(float scaleFactor, float focusX, float focusY, float translateX, float translateY) {
      ZoomableView zoomableView = (ZoomableView) this.target;
      // Zooming in is allowed only below maxScale; a factor under 1 always applies, so zoom out is
      // never blocked.
      if ((zoomableView.getScale() < zoomableView.maxScale || scaleFactor < 1.0f)) {
         zoomableView.suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
         zoomableView.suppMatrix.postTranslate(translateX, translateY);

         zoomableView.applyMatrix();
      }
   }

   @Override
   public void updateDigest(byte[] bytes, Object object, MessageDigest messageDigest) {
      Integer value = (Integer) object;
      if (value == null) {
         return;
      }
      messageDigest.update(bytes);
      ByteBuffer byteBuffer = (ByteBuffer) this.target;
      synchronized (byteBuffer) {
         ((Buffer) (ByteBuffer) this.target).position(0);
         byte[] array = ((ByteBuffer) this.target).putInt(value.intValue()).array();
         messageDigest.update(array);
      }
   }

   public void uploadFile(File file, String url) throws IOException {
      // The extra-header list is created empty, so the PUT is sent with an empty header set.
      FileBody body = new FileBody(null, file, 0);
      ArrayList list = new ArrayList<>(20);
      String[] headers = (String[]) list.toArray(new String[list.size()]);
      RequestBuilder builder = new RequestBuilder(3);
      builder.setUrl(url);
      builder.setMethod("PUT", body);
      HeaderBuilder headerBuilder = new HeaderBuilder(0);
      Collections.addAll(headerBuilder.namesAndValues, headers);
      builder.buffer = headerBuilder;
      this.executeRequest(builder.build());
   }

   /**
    * Key and value are cleared before the entry goes back to the pool so pooled entries hold no
    * references.
    */
   public synchronized void recycle(PooledEntry entry) {
      entry.key = null;
      entry.value = null;
      ((ArrayDeque) this.target).offer(entry);
   }

   @Override
   public Loader build(MultiLoaderFactory factory) {
      return new ResourceUriLoader((Resources) this.target, factory.forTypes(Uri.class, InputStream.class));
   }
}
