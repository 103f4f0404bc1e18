/*
 * Binds one tab entry. The title comes from the alias of the tab's directory, the entry is checked
 * while it is the view model's current tab, and a checkbox shows only while there are several
 * tabs. The binding is also the click target: a layout click or long click selects this tab, and a
 * checkbox click closes it, each through mTabManager. Dirty bits come from onFieldChange, and
 * invalidateAll sets bit 64, which also attaches the listeners.
 */
package app.ui.binding;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.dratenex.base.BaseApp;
import com.dratenex.common.view.CheckableImageButton;
import com.dratenex.common.view.TabItemRelativeLayout;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;
import app.filelist.FileListModel;
import app.listeners.ItemClickAdapter;
import app.listeners.ItemClickListener;
import app.listeners.ItemLongClickListener;

import java.util.ArrayList;

public final class TabItemBinding2 extends ViewDataBinding implements ItemClickListener, ItemLongClickListener {
   public final CheckableImageButton checkBox;
   /**
    * Bits: 1 current tab, 2 tab list, 4 tab item, 8 title holder, 32 fieldId 172 on the tab item,
    * 64 full refresh.
    */
   public long mDirtyFlags;
   public final ItemClickAdapter mClickListener;
   public final ItemClickAdapter mTabClickListener;
   public final LongClickHandler mTabLongClickListener;
   /**
    * Read by both click handlers. When it is null, every click does nothing.
    */
   public ArchiveMainViewModel mTabManager;
   public FileBrowserViewModel mTabItem;
   public final TabItemRelativeLayout tabItemLayout;
   public final TextView titleText;

   public TabItemBinding2(View view) {
      // The 4 allows observable local ids 0–3.
      super(null, view, 4);
      Object[] views = ViewDataBinding.mapBindings(view, 3, null, null);
      CheckableImageButton button = (CheckableImageButton)views[2];
      TabItemRelativeLayout layout = (TabItemRelativeLayout)views[0];
      TextView title = (TextView)views[1];
      this.checkBox = button;
      this.tabItemLayout = layout;
      this.titleText = title;
      this.mDirtyFlags = -1L;
      this.checkBox.setTag((Object)null);
      this.tabItemLayout.setTag((Object)null);
      this.titleText.setTag((Object)null);
      this.setRootTag(view);
      // The ids 1, 2 and 3 are the values that onItemClick switches on.
      this.mClickListener = new ItemClickAdapter(this, 3);
      this.mTabClickListener = new ItemClickAdapter(this, 1);
      this.mTabLongClickListener = new LongClickHandler(this, 2);
      this.invalidateAll();
   }

   @Override
   public final boolean onItemLongClick(View view) {
      // Returns true, consuming the long click, only when the tab is still in selectedPath and
      // gets selected.
      ArchiveMainViewModel tabManager = this.mTabManager;
      FileBrowserViewModel tabItem = this.mTabItem;
      if (tabManager != null) {
         int index = tabManager.selectedPath.indexOf(tabItem);
         if (index == -1) {
            return false;
         }

         tabManager.selectTab(index);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void onItemClick(View view, int id) {
      // Id 1 selects the tab and id 3 closes it. Any other id is ignored.
      if (id != 1) {
         if (id == 3) {
            ArchiveMainViewModel tabManager = this.mTabManager;
            FileBrowserViewModel tabItem = this.mTabItem;
            if (tabManager != null) {
               tabManager.closeTab(tabItem);
            }
         }
      } else {
         ArchiveMainViewModel tabManager = this.mTabManager;
         FileBrowserViewModel tabItem = this.mTabItem;
         if (tabManager != null) {
            int index = tabManager.selectedPath.indexOf(tabItem);
            if (index != -1) {
               tabManager.selectTab(index);
            }
         }
      }

   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      ArchiveMainViewModel tabManager = this.mTabManager;
      FileBrowserViewModel tabItem = this.mTabItem;
      String title = null;
      boolean checked = false;
      int checkBoxVisibility;
      FileBrowserViewModel currentTab;
      // 95 is the union of bits 64, 16, 8, 4, 2 and 1.
      if ((dirtyFlags & 95L) != 0L) {
         // 82 is 64|16|2.
         long tabsFlags = dirtyFlags & 82L;
         if (tabsFlags != 0L) {
            ArrayList tabs;
            if (tabManager != null) {
               tabs = tabManager.selectedPath;
            } else {
               tabs = null;
            }

            this.updateRegistration(1, tabs, ViewDataBinding.CREATE_LIST_LISTENER);
            // A null list counts as size 0, so the checkbox is hidden.
            boolean hasMultipleTabs = (tabs != null ? tabs.size() : 0) > 1;
            if (tabsFlags != 0L) {
               dirtyFlags |= hasMultipleTabs ? 256L : 128L;
            }

            // the checkbox is only shown while there is more than one tab
            if (!hasMultipleTabs) {
               checkBoxVisibility = 8;
            } else {
               checkBoxVisibility = 0;
            }
         } else {
            checkBoxVisibility = 0;
         }

         // 93 is 64|16|8|4|1. The holder is read before the tab it holds, and that tab is
         // registered under id 0.
         if ((dirtyFlags & 93L) != 0L) {
            ObservableField titleHolder;
            if (tabManager != null) {
               titleHolder = tabManager.title;
            } else {
               titleHolder = null;
            }

            this.updateRegistration(3, titleHolder);
            if (titleHolder != null) {
               currentTab = (FileBrowserViewModel)titleHolder.get();
            } else {
               currentTab = null;
            }

            this.updateRegistration(0, currentTab);
         } else {
            currentTab = null;
         }
      } else {
         currentTab = null;
         checkBoxVisibility = 0;
      }

      if ((dirtyFlags & 125L) != 0L) {
         // 100 is 64|32|4. A null item or a null state leaves the title null.
         if ((dirtyFlags & 100L) != 0L) {
            FileListModel fileList;
            if (tabItem != null) {
               fileList = tabItem.currentState();
            } else {
               fileList = null;
            }

            if (fileList != null) {
               title = BaseApp.getDirectoryAlias(fileList.getCurrentDirOrDefault());
            }
         }

         if ((dirtyFlags & 93L) != 0L) {
            // This is a reference comparison, so it is also true when both are null.
            checked = tabItem == currentTab;
         }
      }

      if ((dirtyFlags & 93L) != 0L) {
         this.checkBox.setChecked(checked);
         this.tabItemLayout.setChecked(checked);
      }

      // Listeners are attached only on a full refresh.
      if ((dirtyFlags & 64L) != 0L) {
         this.checkBox.setOnClickListener(this.mClickListener);
         this.tabItemLayout.setOnClickListener(this.mTabClickListener);
         this.tabItemLayout.setOnLongClickListener(this.mTabLongClickListener);
      }

      if ((dirtyFlags & 82L) != 0L) {
         this.checkBox.setVisibility(checkBoxVisibility);
      }

      if ((dirtyFlags & 100L) != 0L) {
         TextViewBindingAdapter.setText(this.titleText, title);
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
         // Assigns rather than ORs, because 64 is in every mask that sets a view.
         this.mDirtyFlags = 64L;
      }

      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
      // Local ids 0–3 each map fieldId 0 to bits 1, 2, 4 and 8. Only the tab item also reports
      // 172, which sets bit 32 to refresh the title.
      switch(localFieldId) {
      case 0:
         FileBrowserViewModel currentTab = (FileBrowserViewModel)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }
         break;
      case 1:
         ObservableList tabList = (ObservableList)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 2L;
               return true;
            }
         }
         break;
      case 2:
         FileBrowserViewModel tabItem = (FileBrowserViewModel)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 4L;
               return true;
            }
         }

         if (fieldId == 172) {
            synchronized (this) {
               this.mDirtyFlags |= 32L;
               return true;
            }
         }
         break;
      case 3:
         ObservableField titleHolder = (ObservableField)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 8L;
               return true;
            }
         }
      }

      return false;
   }
}
