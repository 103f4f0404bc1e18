/*
 * Adapts the navigator's tab list to ViewPager2. The item count, the ids and the fragments are all
 * read from selectedPath at the time of each call. The callback registered in the constructor
 * rebuilds the whole pager on any change. Item ids come from each tab object's identity, so
 * FragmentStateAdapter keeps a tab's fragment for as long as that same tab object stays in the
 * list.
 */
package app.filemanager.bridge;

import android.os.Bundle;

import androidx.databinding.ObservableList;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.dialogs.FilePageFragment;

import com.dratenex.files.ui.FileManagerActivity;

/**
 * The pages of the file manager, one FilePageFragment per tab in navigator.selectedPath. A page
 * is known by its tab, so it survives tabs being added or closed around it.
 */
public final class FilePagerAdapter extends FragmentStateAdapter {
    public final FileManagerActivity activity;
    /**
     * Every kind of change, whatever its range, falls back to notifyDataSetChanged; the adapter
     * then matches pages by getItemId and containsItem rather than by position.
     */
    public final ObservableList.OnListChangedCallback tabsCallback = new ObservableList.OnListChangedCallback() {
        @Override
        public void onChanged(ObservableList sender) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public FilePagerAdapter(FileManagerActivity activity) {
        super(activity);
        this.activity = activity;
        // From here on, any edit to the tab list refreshes the pager.
        activity.navigator.selectedPath.addOnListChangedCallback(this.tabsCallback);
    }

    /**
     * The page id of a tab, the key FilePageFragment asks its tab by.
     */
    public static String pageId(Object tab) {
        // Uses the same identity hash as getItemId, so a page id and its item id agree: a hash of
        // 12345 gives item id 12345 and page id "12345".
        return Integer.toString(System.identityHashCode(tab));
    }

    @Override
    public Fragment createFragment(int position) {
        Bundle args = new Bundle();
        // The fragment gets only its tab's page id, so a recreated fragment is tied to its tab by
        // that id and not by position.
        args.putString("file_page_id_key", pageId(this.activity.navigator.selectedPath.get(position)));
        FilePageFragment fragment = new FilePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return this.activity.navigator.selectedPath.size();
    }

    @Override
    public long getItemId(int position) {
        // Identity, not equals: two equal tabs at different positions still get different ids.
        return System.identityHashCode(this.activity.navigator.selectedPath.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan over the tabs. FragmentStateAdapter calls this to decide whether a kept
        // fragment's id is still present, and it drops the fragment when this returns false.
        for (Object tab : this.activity.navigator.selectedPath) {
            if (System.identityHashCode(tab) == itemId) {
                return true;
            }
        }
        return false;
    }
}
