/*
 * Copies user edits from a FormBinding2 back into its ArchiveOptions model. Id 0 copies the first
 * input's text into path. Any other id copies the third spinner's selection into encryption. Each
 * case then notifies its own property id.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.archive.ArchiveOptions;

public final class SelectionListener implements InverseBindingListener {
   public final int mId;
   public final PathPasswordBinding mTarget;

   public SelectionListener(PathPasswordBinding target, int id) {
      this.mId = id;
      this.mTarget = target;
   }

   @Override
   public final void onChange() {
      switch(this.mId) {
      case 0:
         // mTarget must be a FormBinding2, or this cast throws.
         FormBinding2 pathBinding = (FormBinding2)this.mTarget;
         String path = TextViewBindingAdapter.getTextString(pathBinding.firstInput);
         ArchiveOptions pathOptions = pathBinding.mViewModel;
         // Writes and notifies only when the value differs, so the rebind that follows the notify
         // sends no second change.
         if (pathOptions != null && !path.equals(pathOptions.path)) {
            pathOptions.path = path;
            pathOptions.notifyPropertyChanged(106);
            return;
         }
         break;
      default:
         FormBinding2 encryptionBinding = (FormBinding2)this.mTarget;
         CharSequence selectedItem = (CharSequence)encryptionBinding.thirdSpinner.getSelectedItem();
         ArchiveOptions encryptionOptions = encryptionBinding.mViewModel;
         // getSelectedItem returns null when the spinner has no selection (a format with no
         // encryption methods); the model then keeps the encryption its format set.
         if (encryptionOptions != null && selectedItem != null && !selectedItem.equals(encryptionOptions.encryption)) {
            encryptionOptions.encryption = selectedItem;
            encryptionOptions.notifyPropertyChanged(56);
            return;
         }
      }

   }
}
