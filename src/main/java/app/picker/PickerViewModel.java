package app.picker;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.actions.ActionDispatcher2;

import com.dratenex.protect.NativeUtil;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableArrayList;

/**
 * Holds picker state; loading starts false and liveEvent starts false.
 */
public final class PickerViewModel extends ViewModel {
    public boolean loading = false;
    public final ObservableBoolean liveEvent = new ObservableBoolean(false);
    public final ObservableArrayList events = new ObservableArrayList();
    public final MutableLiveData navigation = new MutableLiveData();

    public final ActionDispatcher2 repository;

    static {
        NativeUtil.classesInit0(196);
    }


    /**
     * The dispatcher is kept for the whole life of the model.
     */
    public PickerViewModel(ActionDispatcher2 repository) {
        this.repository = repository;
    }

    public final native void c(Intent intent);

}
