package app.spinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.LayoutListener;

public abstract class AbstractLinearLayout extends LinearLayoutCompat implements LayoutListener {

    /**
     * Hands the subclass's context and attributes to the superclass, which reads its styled
     * attributes through the context.
     */
    protected AbstractLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
