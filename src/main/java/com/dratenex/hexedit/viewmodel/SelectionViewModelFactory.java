/*
 * Carries a fixed start and end offset into the view-model provider, which calls create to build
 * the SelectionViewModel.
 */
package com.dratenex.hexedit.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class SelectionViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final long startOffset;
    public final long endOffset;

    public SelectionViewModelFactory(long start, long end) {
        startOffset = start;
        endOffset = end;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        return new SelectionViewModel(startOffset, endOffset);
    }
}
