/*
 * ViewModel holding one NumberField so it lives as long as the view model does.
 */
package com.dratenex.hexedit.viewmodel;

import androidx.lifecycle.ViewModel;

public class NumberViewModel extends ViewModel {
   public final NumberField value = new NumberField();
}
