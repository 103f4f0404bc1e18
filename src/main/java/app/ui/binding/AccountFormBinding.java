/*
 * Binds a UrlProfile view model to four text inputs inside a scroll view and attaches one text
 * watcher to each input. Pending work is kept as bits in mDirtyFlags. onFieldChange sets one bit
 * per model property, and invalidateAll sets bit 32. executeBindings takes and clears those bits
 * under the object lock, then touches only the views whose mask matches. The public constructor
 * goes through a private one so that the single array from bindViews can feed both the superclass
 * call and the tag clearing.
 */
package app.ui.binding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import in.mfile.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.dratenex.common.widget.DrawableClickTextInputEditText;

import app.actions.ActionDispatcher;
import app.actions.KindedCallback;
import app.actions.KindedDelegate;
import app.connection.UrlProfile;
import app.adapter.CodeTextWatcher;


public final class AccountFormBinding extends SearchFieldsBinding {
   /**
    * Maps four layout ids to slots 5–8 of the array that mapBindings fills, so the superclass
    * receives those TextInputLayouts by id.
    */
   public static final SparseIntArray VIEW_IDS = new SparseIntArray();
   public final KindedCallback mUriWatcher;
   public final KindedDelegate mUsernameWatcher;
   public final CodeTextWatcher mPasswordWatcher;
   public final ActionDispatcher mDisplayNameWatcher;
   /**
    * Bit 1 is a whole-model change, bits 2, 4, 8 and 16 are single properties, and bit 32 is a
    * full refresh. The field is read and written only while holding this.
    */
   public long mDirtyFlags;

   static {
      VIEW_IDS.put(R.id.tl_uri, 5);
      VIEW_IDS.put(R.id.tl_username, 6);
      VIEW_IDS.put(R.id.tl_password, 7);
      VIEW_IDS.put(R.id.tl_display_name, 8);
   }

   public AccountFormBinding(View view) {
      this(view, bindViews(view));
   }

   private AccountFormBinding(View view, Object[] views) {
      super(null, view, (DrawableClickTextInputEditText)views[4], (DrawableClickTextInputEditText)views[3], (DrawableClickTextInputEditText)views[1], (DrawableClickTextInputEditText)views[2], (TextInputLayout)views[7], (TextInputLayout)views[5], (TextInputLayout)views[6]);
      this.mUriWatcher = new KindedCallback(10, this);
      this.mUsernameWatcher = new KindedDelegate(10, this);
      this.mPasswordWatcher = new CodeTextWatcher(11, this);
      this.mDisplayNameWatcher = new ActionDispatcher(9, this);
      // invalidateAll below replaces this with 32. Every mask in executeBindings includes 32, so
      // the first pass still rereads every field and attaches the watchers.
      this.mDirtyFlags = -1L;
      this.addressInput.setTag((Object)null);
      this.lengthInput.setTag((Object)null);
      this.valueInput.setTag((Object)null);
      this.searchInput.setTag((Object)null);
      ((ScrollView)views[0]).setTag((Object)null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   private static Object[] bindViews(View view) {
      // 9 is the array length, covering slots 0–8.
      return ViewDataBinding.mapBindings(view, 9, null, VIEW_IDS);
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         // Taking and clearing the bits under the lock means a change that arrives during this
         // pass sets fresh bits for the next pass instead of being lost.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      UrlProfile viewModel = this.viewModel;
      String label = null;
      String uri;
      String username;
      String password;
      // 63 is the union of all bits. With none set, every value stays null, and every setter check
      // below fails too, because each of their masks lies inside 63.
      if ((dirtyFlags & 63L) != 0L) {
         // Example: fieldId 177 sets bit 2, and 35 is 32|2|1, so this value is reread on that
         // change, on a whole-model change or on a full refresh. A null model yields null.
         uri = (dirtyFlags & 35L) != 0L && viewModel != null ? viewModel.uri : null;
         username = (dirtyFlags & 37L) != 0L && viewModel != null ? viewModel.username : null;
         password = (dirtyFlags & 41L) != 0L && viewModel != null ? viewModel.password : null;
         if ((dirtyFlags & 49L) != 0L && viewModel != null) {
            label = viewModel.label;
         }
      } else {
         username = null;
         password = null;
         uri = null;
      }

      if ((dirtyFlags & 49L) != 0L) {
         TextViewBindingAdapter.setText(this.addressInput, label);
      }

      // Only invalidateAll sets bit 32, so the watchers are attached once per full refresh rather
      // than on every property change.
      if ((dirtyFlags & 32L) != 0L) {
         TextViewBindingAdapter.setTextWatcher(this.addressInput, this.mUriWatcher);
         TextViewBindingAdapter.setTextWatcher(this.lengthInput, this.mUsernameWatcher);
         TextViewBindingAdapter.setTextWatcher(this.valueInput, this.mPasswordWatcher);
         TextViewBindingAdapter.setTextWatcher(this.searchInput, this.mDisplayNameWatcher);
      }

      if ((dirtyFlags & 41L) != 0L) {
         TextViewBindingAdapter.setText(this.lengthInput, password);
      }

      if ((dirtyFlags & 35L) != 0L) {
         TextViewBindingAdapter.setText(this.valueInput, uri);
      }

      if ((dirtyFlags & 37L) != 0L) {
         TextViewBindingAdapter.setText(this.searchInput, username);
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
         // This assigns rather than ORs, because 32 alone already selects every update.
         this.mDirtyFlags = 32L;
      }

      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
      // Local field 0 is the model. Each matching fieldId returns true so that a rebind is
      // scheduled. Unknown ids return false and leave the flags unchanged.
      switch(localFieldId) {
      case 0:
         UrlProfile profile = (UrlProfile)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }

         if (fieldId == 177) {
            synchronized (this) {
               this.mDirtyFlags |= 2L;
               return true;
            }
         }

         if (fieldId == 182) {
            synchronized (this) {
               this.mDirtyFlags |= 4L;
               return true;
            }
         }

         if (fieldId == 127) {
            synchronized (this) {
               this.mDirtyFlags |= 8L;
               return true;
            }
         }

         if (fieldId == 40) {
            synchronized (this) {
               this.mDirtyFlags |= 16L;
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
