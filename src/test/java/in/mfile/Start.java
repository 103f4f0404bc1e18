/*
 * Builds one intent from system properties, finds the activity that takes it, registers binders
 * for the services it binds to, and runs it with half a second of main looper. It then draws the
 * decor view into start.png and prints the texts of the shown views. Every step prints a start:
 * line to standard output, and a failure is printed there too before the test fails.
 */
package in.mfile;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs an activity of the app the way a phone does (the
 * Application first, then the activity's lifecycle, then the main looper for half a second), writes a
 * PNG of its window and prints the path and the visible texts. Without properties it starts the
 * launcher; -Dstart.component, -Dstart.action, -Dstart.data, -Dstart.type, -Dstart.bind (services
 * the activity binds to) and -Dstart.extras
 * (name=value;name:int=1;name:boolean=true;name:long=2) give another intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = intent();
        System.out.println("start: " + intent);
        try {
            ComponentName component = intent.getComponent();
            // Without a component, the package manager resolves the action and category to an
            // activity of the app; no match is an error.
            if (component == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    throw new IllegalArgumentException("no activity of the app takes " + intent);
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(component);
            }
            // asSubclass throws a ClassCastException for a class that is no Activity.
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // A phone's system binds the activity to a running service; -Dstart.bind names it.
            for (String service : System.getProperty("start.bind", "").split(",")) {
                if (!service.isEmpty()) {
                    Service created = Robolectric.buildService(Class.forName(service).asSubclass(Service.class)).create().get();
                    // Registering the created service's onBind binder under the app package and
                    // the class name hands that binder to the activity's bindService.
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                            new ComponentName("in.mfile", service), created.onBind(new Intent()));
                }
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View decor = activity.getWindow().getDecorView();
            // surefire runs the tests in target/ (pom.xml)
            File png = new File("start.png").getAbsoluteFile();
            // createBitmap refuses a zero size, so a decor with no size still gives a 1 x 1
            // picture.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("start: " + component.getClassName() + " is shown; screenshot " + png);
            List<String> texts = new ArrayList<>();
            texts(decor, texts);
            System.out.println("start: visible texts " + texts);
        } catch (Throwable t) {
            System.out.println("start: failed");
            t.printStackTrace(System.out);
            throw t;
        }
    }

    static Intent intent() {
        String component = System.getProperty("start.component", "");
        String action = System.getProperty("start.action", "");
        String data = System.getProperty("start.data", "");
        String type = System.getProperty("start.type", "");
        Intent intent = new Intent();
        // The launcher intent is the default only when neither a component nor an action is given.
        if (component.isEmpty() && action.isEmpty()) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("in.mfile");
        }
        if (!component.isEmpty()) {
            // An explicit class in package in.mfile; an action given as well is still set below.
            intent.setClassName("in.mfile", component);
        }
        if (!action.isEmpty()) {
            intent.setAction(action);
            // Limiting the action to the app's package keeps resolution among its own activities.
            intent.setPackage("in.mfile");
        }
        if (!data.isEmpty() || !type.isEmpty()) {
            // Data and type go in one call, since setting either alone clears the other; an empty
            // one becomes null, so start.type=image/png alone gives a type without data.
            intent.setDataAndType(data.isEmpty() ? null : Uri.parse(data), type.isEmpty() ? null : type);
        }
        // An unset property gives one empty entry, which has no = and is skipped like any entry
        // without one.
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // The first = splits name from value, so a value may itself contain =.
            String name = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (name.endsWith(":int")) {
                // A typed suffix is cut off the name: count:int=3 puts the int 3 under count; a
                // bad number throws NumberFormatException and fails the run.
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (name.endsWith(":long")) {
                intent.putExtra(name.substring(0, name.length() - 5), Long.parseLong(value));
            } else if (name.endsWith(":boolean")) {
                // Boolean.parseBoolean gives true only for true in any case, false for anything
                // else.
                intent.putExtra(name.substring(0, name.length() - 8), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    static void texts(View view, List<String> out) {
        // isShown is false when the view or an ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in child order, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
