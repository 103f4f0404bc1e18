/*
 * Fills seven click-to-copy text views with facts about a DocumentTab: path, byte size,
 * characters, words, lines, encoding and language. Bit 16 comes from invalidateAll, and bit 1
 * marks a whole-tab change. Bits 2, 4 and 8 come from fieldIds 189, 14 and 93 through
 * onFieldChange. executeBindings reads and clears the bits under the lock, computes only the
 * values whose mask is set, and then updates the matching views. A missing word count is requested
 * on DocumentTab.executors.ioExecutor rather than computed in the binding pass.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import in.mfile.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dratenex.common.view.ClickCopyTextView;

import app.archive.ActionRunnable;
import app.editor.ui.DocumentTab;
import app.files.TextEncoding;
import app.vfs.FilePath;


public final class FileInfoBinding2 extends PartialBinding {
   /**
    * Maps the seven row layouts to slots 8–14. The text views occupy slots 1–7 and the scroll view
    * slot 0, giving the 15 slots that mapBindings allocates.
    */
   public static final SparseIntArray VIEW_IDS = new SparseIntArray();
   public final ClickCopyTextView charactersText;
   public final ClickCopyTextView encodingText;
   public final ClickCopyTextView languageText;
   public final ClickCopyTextView lineCountText;
   public long mDirtyFlags;
   public final ClickCopyTextView pathText;
   public final ClickCopyTextView sizeText;
   public final ClickCopyTextView wordsText;

   static {
      VIEW_IDS.put(R.id.ll_path, 8);
      VIEW_IDS.put(R.id.ll_size, 9);
      VIEW_IDS.put(R.id.ll_characters, 10);
      VIEW_IDS.put(R.id.ll_words, 11);
      VIEW_IDS.put(R.id.ll_line_count, 12);
      VIEW_IDS.put(R.id.ll_encoding, 13);
      VIEW_IDS.put(R.id.ll_language, 14);
   }

   public FileInfoBinding2(View view) {
      // The 1 is one observable local field, the tab, reported under local id 0.
      super(view, 1);
      // invalidateAll replaces this with 16, which every mask below includes.
      this.mDirtyFlags = -1L;
      Object[] views = ViewDataBinding.mapBindings(view, 15, null, VIEW_IDS);
      LinearLayout charactersLayout = (LinearLayout)views[10];
      LinearLayout encodingLayout = (LinearLayout)views[13];
      LinearLayout languageLayout = (LinearLayout)views[14];
      LinearLayout lineCountLayout = (LinearLayout)views[12];
      LinearLayout pathLayout = (LinearLayout)views[8];
      LinearLayout sizeLayout = (LinearLayout)views[9];
      LinearLayout wordsLayout = (LinearLayout)views[11];
      ((ScrollView)views[0]).setTag((Object)null);
      this.pathText = (ClickCopyTextView)views[1];
      this.pathText.setTag((Object)null);
      this.sizeText = (ClickCopyTextView)views[2];
      this.sizeText.setTag((Object)null);
      this.charactersText = (ClickCopyTextView)views[3];
      this.charactersText.setTag((Object)null);
      this.wordsText = (ClickCopyTextView)views[4];
      this.wordsText.setTag((Object)null);
      this.lineCountText = (ClickCopyTextView)views[5];
      this.lineCountText.setTag((Object)null);
      this.encodingText = (ClickCopyTextView)views[6];
      this.encodingText.setTag((Object)null);
      this.languageText = (ClickCopyTextView)views[7];
      this.languageText.setTag((Object)null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      DocumentTab documentTab = this.binding;
      String language = null;
      String path;
      String size;
      String characterCount;
      String wordCount;
      String encodingName;
      String lineCount;
      // 31 is the union of bits 1, 2, 4, 8 and 16.
      if ((dirtyFlags & 31L) != 0L) {
         // 19 is 16|2|1. A null tab leaves wordCount null rather than empty.
         if ((dirtyFlags & 19L) != 0L && documentTab != null) {
            // wordCount is filled in asynchronously; an empty value is shown until then
            if (documentTab.wordCount == null) {
               // A task is submitted on each such pass for as long as wordCount stays null.
               DocumentTab.executors.ioExecutor.execute(new ActionRunnable(13, documentTab));
            }

            wordCount = documentTab.wordCount;
            if (wordCount == null) {
               wordCount = "";
            }
         } else {
            wordCount = null;
         }

         // 21 is 16|4|1. Example: a tab whose encoding is null shows TextEncoding.UTF8's
         // charsetName, while a null tab shows null.
         if ((dirtyFlags & 21L) != 0L) {
            TextEncoding encoding;
            if (documentTab != null) {
               encoding = documentTab.encoding;
               if (encoding == null) {
                  encoding = TextEncoding.UTF8;
               }
            } else {
               encoding = null;
            }

            if (encoding != null) {
               encodingName = encoding.charsetName;
            } else {
               encodingName = null;
            }
         } else {
            encodingName = null;
         }

         // 17 is 16|1, so path, size, characters and lines are refreshed only together, on a full
         // refresh or a whole-tab change.
         if ((dirtyFlags & 17L) != 0L) {
            FilePath filePath;
            if (documentTab != null) {
               filePath = documentTab.file;
               characterCount = documentTab.getCharCount();
               size = documentTab.getByteSize();
               lineCount = documentTab.getLineCount();
            } else {
               filePath = null;
               characterCount = null;
               size = null;
               lineCount = null;
            }

            path = filePath != null ? filePath.getPath() : null;
         } else {
            path = null;
            characterCount = null;
            size = null;
            lineCount = null;
         }

         // 25 is 16|8|1. The language stays null when the tab is null.
         if ((dirtyFlags & 25L) != 0L && documentTab != null) {
            language = documentTab.language;
         }
      } else {
         path = null;
         size = null;
         characterCount = null;
         lineCount = null;
         wordCount = null;
         encodingName = null;
      }

      if ((dirtyFlags & 17L) != 0L) {
         TextViewBindingAdapter.setText(this.pathText, path);
         TextViewBindingAdapter.setText(this.sizeText, size);
         TextViewBindingAdapter.setText(this.charactersText, characterCount);
         TextViewBindingAdapter.setText(this.lineCountText, lineCount);
      }

      if ((dirtyFlags & 19L) != 0L) {
         TextViewBindingAdapter.setText(this.wordsText, wordCount);
      }

      if ((dirtyFlags & 21L) != 0L) {
         TextViewBindingAdapter.setText(this.encodingText, encodingName);
      }

      if ((dirtyFlags & 25L) != 0L) {
         TextViewBindingAdapter.setText(this.languageText, language);
      }

   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         if (this.mDirtyFlags == 0L) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final void invalidateAll() {
      synchronized (this) {
         // Assigns rather than ORs, because bit 16 alone selects every update.
         this.mDirtyFlags = 16L;
      }

      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
      // Bit 1, for fieldId 0, is in every mask and so rereads everything. Bits 2, 4 and 8 each
      // refresh one view. Other ids return false.
      switch(localFieldId) {
      case 0:
         DocumentTab documentTab = (DocumentTab)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }

         if (fieldId == 189) {
            synchronized (this) {
               this.mDirtyFlags |= 2L;
               return true;
            }
         }

         if (fieldId == 14) {
            synchronized (this) {
               this.mDirtyFlags |= 4L;
               return true;
            }
         }

         if (fieldId == 93) {
            synchronized (this) {
               this.mDirtyFlags |= 8L;
               return true;
            }
         }
         break;
      default:
         return false;
      }

      return false;
   }
}
