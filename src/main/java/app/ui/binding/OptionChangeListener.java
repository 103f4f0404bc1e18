/*
 * Writes user edits in a FilePermissionItemBinding back into its AppFilterOptions model. Case 0
 * mirrors the other-write box into mask bit 0x2, case 2 the group-read box into 0x20, and every
 * other id except 1 the sticky box into 0x200. Case 1 maps the owner spinner's selected label to
 * an id. After each write the model notifies the matching property, and mask writes also call
 * onMaskChanged.
 */
package app.ui.binding;

import androidx.databinding.InverseBindingListener;
import android.text.TextUtils;

import app.archive.AppFilterOptions;
import app.files.IdLabel;

public final class OptionChangeListener implements InverseBindingListener {
    public final int mCaseId;
    public final FilePermissionItemBinding mOwner;

    public OptionChangeListener(FilePermissionItemBinding owner, int caseId) {
        mCaseId = caseId;
        mOwner = owner;
    }

    @Override
    public final void onChange() {
        switch(mCaseId) {
              case 0: {
                FilePermissionItemBinding owner = (FilePermissionItemBinding) mOwner;

                boolean return_java_lang_BooleanisChecked = owner.otherWriteBox.isChecked();
                boolean viewModelJavaLangObjectNull = false;
                int viewModelCurrentMask = 0;
                AppFilterOptions viewModel = owner.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // With no view model, the box change is dropped.
                if (viewModelJavaLangObjectNull) {


                    viewModelCurrentMask = viewModel.currentMask;
                    boolean viewModelCurrentOrderObject = false;


                    // only write back when the check box differs from the mask bit
                    viewModelCurrentOrderObject = return_java_lang_BooleanisChecked != (((viewModelCurrentMask) & ((0x2))) == (0x2));
                    if (viewModelCurrentOrderObject) {


                        // Sets or clears one bit and keeps the others. For example, a mask of 0x22
                        // with the box unchecked gives 0x22 & ~0x2 = 0x20. The result is stored in
                        // the model and in the local copy together.
                        viewModelCurrentMask = (viewModel.currentMask = ((return_java_lang_BooleanisChecked) ? ((viewModelCurrentMask) | (0x2)) : ((viewModelCurrentMask) & (~(0x2)))));
                        // The property notification is sent before onMaskChanged is called.
                        viewModel.notifyPropertyChanged(122);
                        viewModel.onMaskChanged();
                    }
                }
                return;
            }
              case 1: {
                FilePermissionItemBinding owner = (FilePermissionItemBinding) mOwner;

                CharSequence appSpinnerSelectedItem = (CharSequence) owner.ownerSpinner.getSelectedItem();
                boolean viewModelJavaLangObjectNull = false;
                IdLabel viewModelAppMapGetAppSpinnerSelectedItemToString = null;
                AppFilterOptions viewModel = owner.viewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A null or empty selection, or a missing model, changes nothing;
                // TextUtils.isEmpty treats null as empty.
                if (viewModelJavaLangObjectNull && !TextUtils.isEmpty(appSpinnerSelectedItem)) {

                    viewModelAppMapGetAppSpinnerSelectedItemToString = (IdLabel) viewModel.appMap.get(appSpinnerSelectedItem.toString());

                    // A label absent from appMap leaves currentOrder unchanged and sends no
                    // notification.
                    if (viewModelAppMapGetAppSpinnerSelectedItemToString != null) {
                        // Only the id of the matching IdLabel is stored and announced as property
                        // 64; there is no mask change and no onMaskChanged call here.
                        viewModel.currentOrder = viewModelAppMapGetAppSpinnerSelectedItemToString.id;
                        viewModel.notifyPropertyChanged(64);
                    }
                }
                return;
            }
              case 2: {
                FilePermissionItemBinding owner = (FilePermissionItemBinding) mOwner;

                boolean return_java_lang_BooleanisChecked = owner.groupReadBox.isChecked();
                boolean viewModelJavaLangObjectNull = false;
                int viewModelCurrentMask1 = 0;
                AppFilterOptions viewModel = owner.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelCurrentMask1 = viewModel.currentMask;
                    boolean viewModelCurrentOrderObject = false;


                    // Same compare-then-write as case 0, on bit 0x20: a checked box with mask 0x04
                    // gives 0x24, announced as property 68.
                    viewModelCurrentOrderObject = return_java_lang_BooleanisChecked != (((viewModelCurrentMask1) & ((0x20))) == (0x20));
                    if (viewModelCurrentOrderObject) {


                        viewModelCurrentMask1 = (viewModel.currentMask = ((return_java_lang_BooleanisChecked) ? ((viewModelCurrentMask1) | (0x20)) : ((viewModelCurrentMask1) & (~(0x20)))));
                        viewModel.notifyPropertyChanged(68);
                        viewModel.onMaskChanged();
                    }
                }
                return;
            }
              // Reached for every case id other than 0, 1 and 2; it handles the sticky box on bit
              // 0x200 with property 166.
              default: {
                FilePermissionItemBinding owner = (FilePermissionItemBinding) mOwner;

                boolean return_java_lang_BooleanisChecked = owner.stickyBox.isChecked();
                boolean viewModelJavaLangObjectNull = false;
                int viewModelCurrentMask = 0;
                AppFilterOptions viewModel = owner.viewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelCurrentMask = viewModel.currentMask;
                    boolean viewModelCurrentOrderObject = false;


                    viewModelCurrentOrderObject = return_java_lang_BooleanisChecked != (((viewModelCurrentMask) & ((0x200))) == (0x200));
                    if (viewModelCurrentOrderObject) {


                        viewModelCurrentMask = (viewModel.currentMask = ((return_java_lang_BooleanisChecked) ? ((viewModelCurrentMask) | (0x200)) : ((viewModelCurrentMask) & (~(0x200)))));
                        viewModel.notifyPropertyChanged(166);
                        viewModel.onMaskChanged();
                    }
                }
                return;
            }
        }
    }
}
