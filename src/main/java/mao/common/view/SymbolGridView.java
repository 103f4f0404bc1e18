/*
 * A horizontal row of symbol buttons, each inflated from R.layout.symbol_item_view, that reports
 * the tapped symbol to a SymbolClickListener. setSymbols rebuilds the row and stores each symbol
 * as its view's tag. The shared itemClickListener reads that tag back and translates escape text
 * before passing it on.
 */
package mao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mfile.R;

import java.util.List;

public class SymbolGridView extends HorizontalScrollView {
    public SymbolClickListener clickListener;
    public LinearLayout container;

    public SymbolGridView(Context context) {
        this(context, null);
    }

    public SymbolGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(container);
    }

    public void setSymbols(List<CharSequence> symbols) {
        // Old items are dropped, so each call replaces the whole row.
        container.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (CharSequence seq : symbols) {
            View root = inflater.inflate(R.layout.symbol_item_view, null);
            TextView textView = (TextView) root.findViewById(R.id.tv_symbol_display);
            textView.setText(seq);
            // The tag is the only link from a tapped view back to its symbol.
            root.setTag(seq);
            root.setOnClickListener(itemClickListener);
            container.addView(root, params);
        }
    }

    // Escaped "\n" and "\t" symbols are turned into the real characters
    public final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if (clickListener != null && v.getTag() != null) {
                CharSequence s = (CharSequence) v.getTag();
                String cmd = s.toString();
                // The two-character text backslash followed by n becomes a single newline; any
                // text other than the two escapes is passed on unchanged.
                if (cmd.equals("\\n")) {
                    cmd = "\n";
                } else if (cmd.equals("\\t")) {
                    cmd = "\t";
                }
                clickListener.onSymbolClick(cmd);
            }
        }
    };

    /**
     * Can be called before or after setSymbols, because each tap reads the field afresh.
     */
    public void setSymbolClick(SymbolClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SymbolClickListener {
        void onSymbolClick(CharSequence symbol);
    }
}
