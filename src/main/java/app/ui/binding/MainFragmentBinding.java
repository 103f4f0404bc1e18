/*
 * Drives the main file screen from an ArchiveMainViewModel: the pager page, the path bar and
 * toolbar subtitle, the bottom toolbar menus, a placeholder floating menu and the scroll position
 * of a tab list. executeBindings walks nested observables, since the view model's title holds the
 * current FileBrowserViewModel and that tab yields the file list, directory and selection. It
 * re-registers each one with updateRegistration so that later changes come back through
 * onFieldChange under local ids 0–5. Each id maps to a dirty bit. Bit 256 comes from invalidateAll
 * and is in every mask.
 */
package app.ui.binding;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;
import com.dratenex.common.view.BottomToolbar;
import com.dratenex.common.view.DividerRecyclerView;
import com.dratenex.common.view.MyFloatingActionsMenu;
import com.dratenex.common.view.PlaceHolderFloatingActionsMenu;
import com.dratenex.common.view.ScrollTabLayout;

import app.archive.ArchiveMainViewModel;
import app.archive.FileBrowserViewModel;
import app.filelist.FileListModel;
import app.filemanager.bridge.FileManagerListener;
import app.files.ObservableMap;
import app.vfs.FilePath;
import app.ui.util2.FileDescriptors;
import app.prefs.Prefs;
import app.ui3.ExpansionListener;
import commons.text.AppUtils;

import in.mfile.R;

import java.util.ArrayList;

public final class MainFragmentBinding extends MainLayoutBinding3 {
   public static final SparseIntArray VIEW_IDS = new SparseIntArray();
   /**
    * Bits: 1 current tab, 2 filter, 4 countValue, 8 selectedPath, 16 title, 32 selected map, 128
    * fieldId 172 from the tab or title, 256 full refresh. Guarded by this.
    */
   public long mDirtyFlags;

   static {
      VIEW_IDS.put(R.id.bar, 8);
      VIEW_IDS.put(R.id.arrow_down, 9);
      VIEW_IDS.put(R.id.coordinator, 10);
      VIEW_IDS.put(R.id.rl_top_tabs, 11);
      VIEW_IDS.put(R.id.btn_more, 12);
      VIEW_IDS.put(R.id.pager_container, 13);
      VIEW_IDS.put(R.id.fab_dim, 14);
      VIEW_IDS.put(R.id.fab_menu, 15);
      VIEW_IDS.put(R.id.fab_new_file, 16);
      VIEW_IDS.put(R.id.fab_new_folder, 17);
   }

   public MainFragmentBinding(View view) {
      this(view, bindViews(view));
   }

   private MainFragmentBinding(View view, Object[] views) {
      super(null, view, (ImageButton)views[9], (AppBarLayout)views[8], (BottomToolbar)views[6], (ImageView)views[12], (CoordinatorLayout)views[10], (View)views[14], (MyFloatingActionsMenu)views[15], (FloatingActionButton)views[16], (FloatingActionButton)views[17], (PlaceHolderFloatingActionsMenu)views[7], (ViewPager2)views[5], (RelativeLayout)views[13], (ScrollTabLayout)views[4], (RelativeLayout)views[11], (DividerRecyclerView)views[3], (Toolbar)views[1], (RelativeLayout)views[2]);
      this.mDirtyFlags = -1L;
      this.bottomToolbar.setTag((Object)null);
      this.placeHolderMenu.setTag((Object)null);
      ((FrameLayout)views[0]).setTag((Object)null);
      this.pager.setTag((Object)null);
      this.tabLayout.setTag((Object)null);
      this.recyclerView.setTag((Object)null);
      this.toolbar.setTag((Object)null);
      this.footerContainer.setTag((Object)null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   private static Object[] bindViews(View view) {
      // 18 slots: 0–7 are tagged views, and 8–17 are found through VIEW_IDS.
      return ViewDataBinding.mapBindings(view, 18, null, VIEW_IDS);
   }

   @Override
   public final void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      ArchiveMainViewModel viewModel = this.viewModel;
      FileListModel fileList = null;
      ObservableMap selected = null;
      int currentPage;
      ObservableArrayList countValue;
      FilePath currentDir;
      int tabIndex;
      // 511 covers bits 1 through 256.
      if ((dirtyFlags & 511L) != 0L) {
         // 322 is 256|64|2.
         if ((dirtyFlags & 322L) != 0L) {
            ObservableInt filter;
            if (viewModel != null) {
               filter = viewModel.filter;
            } else {
               filter = null;
            }

            // updateRegistration moves the listener to whatever filter object is current, so
            // replacing the ObservableInt still reports back under id 1.
            this.updateRegistration(1, filter);
            if (filter != null) {
               currentPage = filter.get();
            } else {
               currentPage = 0;
            }
         } else {
            currentPage = 0;
         }

         // 501 is 256|128|64|32|16|4|1. It is kept so that later steps know whether the selection
         // and directory must be read.
         long toolbarFlags = dirtyFlags & 501L;
         if (toolbarFlags != 0L) {
            if (viewModel != null) {
               countValue = viewModel.countValue;
            } else {
               countValue = null;
            }

            // The list listener reports content changes, such as adds and removes, under id 2,
            // which sets bit 4.
            this.updateRegistration(2, countValue, ViewDataBinding.CREATE_LIST_LISTENER);
         } else {
            countValue = null;
         }

         // 345 is 256|64|16|8|1.
         long tabsFlags = dirtyFlags & 345L;
         ArrayList tabs;
         if (tabsFlags != 0L) {
            if (viewModel != null) {
               tabs = viewModel.selectedPath;
            } else {
               tabs = null;
            }

            this.updateRegistration(3, tabs, ViewDataBinding.CREATE_LIST_LISTENER);
         } else {
            tabs = null;
         }

         // 509 is every bit except 2. The title must be read first, because the current tab is
         // whatever title.get() holds.
         if ((dirtyFlags & 509L) != 0L) {
            ObservableField title;
            if (viewModel != null) {
               title = viewModel.title;
            } else {
               title = null;
            }

            this.updateRegistration(4, title);
            FileBrowserViewModel currentTab;
            if (title != null) {
               currentTab = (FileBrowserViewModel)title.get();
            } else {
               currentTab = null;
            }

            // Registering id 0 again moves the listener to the newly current tab, so the previous
            // tab's changes stop marking this binding dirty.
            this.updateRegistration(0, currentTab);
            if (toolbarFlags != 0L) {
               if (currentTab != null) {
                  fileList = currentTab.currentState();
                  selected = currentTab.selected;
               } else {
                  fileList = null;
                  selected = null;
               }

               this.updateRegistration(5, selected, ViewDataBinding.CREATE_MAP_LISTENER);
               // A null file list leaves currentDir null, which later keeps paste and new folder
               // enabled.
               currentDir = fileList != null ? fileList.getCurrentDirOrDefault() : null;
            } else {
               currentDir = null;
               selected = null;
            }

            // indexOf gives -1 when the current tab is not in the list. With a null list the index
            // falls back to 0.
            if (tabsFlags != 0L && tabs != null) {
               tabIndex = tabs.indexOf(currentTab);
            } else {
               tabIndex = 0;
            }
         } else {
            tabIndex = 0;
            fileList = null;
            currentDir = null;
         }
      } else {
         tabIndex = 0;
         currentPage = 0;
         countValue = null;
         fileList = null;
         currentDir = null;
      }

      // Order of precedence: the preference turned off, then a non-empty selection, then a
      // non-empty countValue, and otherwise hide.
      if ((dirtyFlags & 501L) != 0L) {
         BottomToolbar bottomToolbar = this.bottomToolbar;
         if (!Prefs.getBoolean("enable_bottom_toolbar", true)) {
            // 0 is View.VISIBLE, so hide runs only when the toolbar is showing.
            if (bottomToolbar.getVisibility() == 0) {
               bottomToolbar.hide();
            }
         } else if (selected != null && !selected.isEmpty()) {
            Menu selectionMenu = bottomToolbar.getMenu();
            // Clearing first means a switch between the selection and paste menus starts from an
            // empty menu.
            selectionMenu.clear();
            bottomToolbar.inflateMenu(R.menu.bottom_action_menu_selection);
            AppUtils.configureBottomMenu(selectionMenu, selected, currentDir);
            bottomToolbar.show();
         } else if (countValue != null && !countValue.isEmpty()) {
            Menu pasteMenu = bottomToolbar.getMenu();
            pasteMenu.clear();
            bottomToolbar.inflateMenu(R.menu.bottom_action_menu_paste);
            // A read-only directory disables paste and new folder. Items missing from the menu are
            // skipped.
            if (currentDir != null && currentDir.isReadOnly()) {
               MenuItem pasteItem = pasteMenu.findItem(R.id.bottom_action_paste);
               if (pasteItem != null) {
                  pasteItem.setEnabled(false);
               }

               MenuItem newFolderItem = pasteMenu.findItem(R.id.bottom_action_new_folder);
               if (newFolderItem != null) {
                  newFolderItem.setEnabled(false);
               }
            }

            bottomToolbar.show();
         } else {
            bottomToolbar.hide();
         }

         // Runs in every branch, including when the bottom toolbar is turned off.
         AppUtils.updateToolbar(this.toolbar, selected, countValue, currentDir);
      }

      // Every bit of 373 lies inside both 501 and 509, so selected and countValue have already
      // been read when this runs.
      if ((dirtyFlags & 373L) != 0L) {
         PlaceHolderFloatingActionsMenu placeHolderMenu = this.placeHolderMenu;
         // Example: selected is empty and countValue holds two items, so the menu becomes invalid
         // and the listener receives false. If either value is null, the menu stays valid.
         if (selected != null && countValue != null && (!selected.isEmpty() || !countValue.isEmpty())) {
            placeHolderMenu.setValid(false);
            ExpansionListener hiddenListener = placeHolderMenu.onShowListener;
            if (hiddenListener != null) {
               ((FileManagerListener)hiddenListener).onSelectionChanged(false);
            }
         } else {
            placeHolderMenu.setValid(true);
            ExpansionListener shownListener = placeHolderMenu.onShowListener;
            if (shownListener != null) {
               ((FileManagerListener)shownListener).onSelectionChanged(true);
            }
         }
      }

      if ((dirtyFlags & 322L) != 0L) {
         this.pager.setCurrentItem(currentPage);
      }

      // 465 lies inside 501, so fileList has been computed before this step.
      if ((dirtyFlags & 465L) != 0L) {
         FileDescriptors.bindPathBar(this.tabLayout, fileList);
         AppUtils.updateToolbarSubtitle(this.toolbar, fileList);
      }

      if ((dirtyFlags & 345L) != 0L) {
         RecyclerView recyclerView = this.recyclerView;
         // A -1 index or a missing layout manager skips the scroll.
         if (tabIndex != -1) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
               layoutManager.scrollToPosition(tabIndex);
            }
         }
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
         // Assigns rather than ORs, because 256 alone selects every update.
         this.mDirtyFlags = 256L;
      }

      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
      // Each local id maps fieldId 0 to its own bit. fieldId 172 from the current tab or the title
      // sets bit 128, which refreshes the toolbar and path bar but not the tab scroll.
      switch(localFieldId) {
      case 0:
         FileBrowserViewModel currentTab = (FileBrowserViewModel)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 1L;
               return true;
            }
         }

         if (fieldId == 172) {
            synchronized (this) {
               this.mDirtyFlags |= 128L;
               return true;
            }
         }
         break;
      case 1:
         ObservableInt filter = (ObservableInt)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 2L;
               return true;
            }
         }
         break;
      case 2:
         ObservableList countList = (ObservableList)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 4L;
               return true;
            }
         }
         break;
      case 3:
         ObservableList tabList = (ObservableList)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 8L;
               return true;
            }
         }
         break;
      case 4:
         ObservableField title = (ObservableField)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 16L;
               return true;
            }
         }

         if (fieldId == 172) {
            synchronized (this) {
               this.mDirtyFlags |= 128L;
               return true;
            }
         }
         break;
      case 5:
         ObservableMap selectedMap = (ObservableMap)object;
         if (fieldId == 0) {
            synchronized (this) {
               this.mDirtyFlags |= 32L;
               return true;
            }
         }
      }

      return false;
   }
}
