package app.spinner;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.LayoutListener;

public abstract class AbstractLinearLayout extends LinearLayoutCompat implements LayoutListener {

    /**
     * Both superclass arguments are null, so no context or attributes are passed.
     */
    protected AbstractLinearLayout() {
        super(null, null);
    }
}
