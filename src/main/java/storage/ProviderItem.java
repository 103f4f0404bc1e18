/*
 * Wraps a Record as an observable item for data binding, fixed at construction.
 */
package storage;

import app.model.Record;

import androidx.databinding.BaseObservable;

public final class ProviderItem extends BaseObservable {
    public final Record provider;

    public ProviderItem(Record provider) {
        this.provider = provider;
    }
}
