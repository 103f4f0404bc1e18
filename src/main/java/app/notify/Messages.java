/*
 * Gathers stateless static helpers used across the app: string joins that put a prefix before a
 * number, a switch from operation type codes to localized progress titles, data-binding inflation
 * that never attaches to the parent, a ViewModelProvider builder with a null check, and thin
 * wrappers for closing a resource or reporting a stray element. None of them keeps state, so they
 * can be called in any order.
 */
package app.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import in.mfile.R;

import java.util.Iterator;

/**
 * Small shared helpers: message strings built from a prefix, a value and a suffix, binding
 * inflation, the title of an operation type, and a few one-liners.
 */
public final class Messages {

    private Messages() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** prefix followed by value, e.g. (29, "API ") gives "API 29". */
    public static String concat(long value, String prefix) {
        return prefix + value;
    }

    /** (3, 2, "index: ", ", size: ") gives "index: 3, size: 2". */
    public static String concat(int first, int second, String firstPrefix, String secondPrefix) {
        return firstPrefix + first + secondPrefix + second;
    }

    /** prefix followed by value. */
    public static String join(int value, String prefix) {
        return prefix + value;
    }

    /** prefix followed by value. */
    public static String numbered(int value, String prefix) {
        return prefix + value;
    }

    /** prefix followed by value; (21, "") gives "21". */
    public static String formatInt(int value, String prefix) {
        return prefix + value;
    }

    /**
     * Plain concatenation in argument order; ("a", "b", "c") gives "abc".
     */
    public static String format(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * A builder holding prefix, value and suffix, for the caller to append the rest:
     * (5, "charAt: ", " >= length ") holds "charAt: 5 >= length ".
     */
    public static StringBuilder rangeMessage(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** (a - b) * scale + offset; with b as the start of a step this is a linear interpolation. */
    public static float scaleOffset(float a, float b, float scale, float offset) {
        // Example: a = 0.75, b = 0.5, scale = 4, offset = 10 gives 0.25 * 4 + 10 = 11.
        return (a - b) * scale + offset;
    }

    /** The progress title of an operation type (AbstractOperation.getOperationType). */
    public static String getMessage(Context context, int operationType) {
        // Codes 1 to 4, 6 to 10 and 12 map to string resources; any other code, such as 5 or 11,
        // returns an empty string without touching context.
        int resId;
        switch (operationType) {
            case 1:
                resId = R.string.copying;
                break;
            case 2:
                resId = R.string.task_name_move;
                break;
            case 3:
                resId = R.string.deleting;
                break;
            case 4:
                resId = R.string.extracting;
                break;
            case 6:
                resId = R.string.creating;
                break;
            case 7:
                resId = R.string.task_name_mount;
                break;
            case 8:
                resId = R.string.umounting;
                break;
            case 9:
                resId = R.string.task_name_analyze;
                break;
            case 10:
                resId = R.string.task_name_loadfile;
                break;
            case 12:
                resId = R.string.searching;
                break;
            default:
                return "";
        }
        // The title is resolved through context, so it follows that context's current locale.
        return context.getString(resId);
    }

    /** Inflates the layout's binding, unattached, with an inflater from context. */
    public static ViewDataBinding inflate(Context context, Context host, int layoutId, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller adds the
        // root view itself; the inflater takes its theme from context.
        return DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
    }

    /** The same as inflate(context, host, layoutId, parent). */
    public static ViewDataBinding inflateBinding(Context context, Context host, int layoutId, ViewGroup parent) {
        return inflate(context, host, layoutId, parent);
    }

    /** Inflates a row binding for parent without attaching it (the RecyclerView form). */
    public static ViewDataBinding inflate(ViewGroup view, int layoutId, ViewGroup parent) {
        // The inflater comes from view's context, so the row gets that view's theme.
        return DataBindingUtil.inflate(LayoutInflater.from(view.getContext()), layoutId, parent, false);
    }

    /**
     * The ViewModelProvider of a store; name is the parameter name reported when factory is null.
     * lifecycle-viewmodel 2.2 has no creation extras, so defaultExtras is not used.
     */
    public static ViewModelProvider createProvider(ViewModelProvider.Factory factory, String name,
                                                   ViewModelStore store,
                                                   ViewModelProvider.Factory providerFactory,
                                                   Object defaultExtras) {
        // The failure comes before any provider is built, and name appears in the message:
        // "factory" gives "Parameter specified as non-null is null: factory".
        if (factory == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
        // The provider looks up and creates view models in store through providerFactory.
        return new ViewModelProvider(store, providerFactory);
    }

    /** For a list that must be empty: the exception to throw for its first element. */
    public static RuntimeException unexpectedElement(Iterator iterator) {
        // iterator.next() is called without a hasNext check, so an iterator with no elements
        // throws NoSuchElementException here instead of returning the exception.
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }

    public static void close(AutoCloseable resource) throws Exception {
        // Any exception from close reaches the caller unchanged.
        resource.close();
    }
}
