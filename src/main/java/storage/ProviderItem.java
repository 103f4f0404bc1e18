package storage;

import app.model.Record;

import observable.ObservableItem;

/**
 * Observable wrapper around a provider record.
 */
public final class ProviderItem extends ObservableItem {
    public final Record provider;

    public ProviderItem(Record provider) {
        this.provider = provider;
    }
}
