/*
 * Builds the static options list of StyleOption entries once, when the class first loads, from two
 * string-array resources read through BaseApp.instance.
 */
package app.settings;

import com.dratenex.base.BaseApp;

import in.mfile.R;

import java.util.ArrayList;

public abstract class AStyleOptions {
    public static final ArrayList options = new ArrayList();

    static
    {
        // Pairs each description with its option, up to the shorter of the two arrays
        var resources = BaseApp.instance.getResources();
        var descriptions = resources.getStringArray(R.array.astyle_option_descriptions);
        var options = resources.getStringArray(R.array.astyle_options);
        // Extra entries in the longer array are dropped: 10 descriptions and 9 options give 9
        // entries.
        var size = Math.min(descriptions.length, options.length);
        for (var j = 0; j < size; ++j) {
            var description = descriptions[j];
            var option = options[j];
            var styleOption = new StyleOption();
            styleOption.description = description;
            styleOption.option = option;
            AStyleOptions.options.add(styleOption);
        }
    }
}
