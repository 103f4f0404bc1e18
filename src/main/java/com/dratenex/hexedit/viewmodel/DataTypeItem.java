/*
 * One row in the data type list, pairing a scalar codec with the DataTypeViewModel whose bytes it
 * decodes.
 */
package com.dratenex.hexedit.viewmodel;

import app.hex.codec.ScalarCodec;

import androidx.databinding.BaseObservable;

public final class DataTypeItem extends BaseObservable {
    public final ScalarCodec format;
    public final DataTypeViewModel owner;

    public DataTypeItem(DataTypeViewModel viewModel, ScalarCodec format) {
        this.owner = viewModel;
        this.format = format;
    }
}
