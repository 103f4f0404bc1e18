/*
 * A ViewModel that owns one ParcelableState, with its text fields starting empty and enabled
 * starting false, plus two AutoCompleteHistory objects built with (6, 1) and (7, 1).
 */
package app.format;

import androidx.lifecycle.ViewModel;

import app.diff.AutoCompleteHistory;

public class StateHolder extends ViewModel {
    public final AutoCompleteHistory inputs;
    public final AutoCompleteHistory outputs;
    public final ParcelableState state;

    public StateHolder() {
	ParcelableState state = new ParcelableState();
	state.hint = "";
	state.label = "";
	state.enabled = false;
	state.summary = "";
	state.key = "";
	this.state = state;
	this.inputs = new AutoCompleteHistory(6, 1);
	this.outputs = new AutoCompleteHistory(7, 1);
    }
}
