/*
 * Robolectric tests that build small APKs with the aapt command-line tool, place them in the
 * emulated external storage root, and drive FileManagerActivity through helpers from
 * FileOperationsTest to check the APK preview dialog, the batch rename tokens, the rule listing
 * and the "arscedit" and "apk" mounts. buildApk, mountTable, mount, aaptDump and run are shared
 * static helpers. mount runs MountPointTask and returns the MountNode found for the file's path.
 * Edits made through that node are checked only after node.close(), and aaptDump then repacks the
 * APK around the edited table and returns aapt's dump. The tall h2000dp screen keeps more rows
 * laid out, because the tests search only the RecyclerView children that exist.
 */
package com.dratenex.files.ui;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import app.archive.FileBrowserViewModel;
import app.dialog.ProgressDialogFragment;
import app.dialogs.BatchRenameDialog;
import app.files.ErrorResult;
import app.mount.MountManager;
import app.mount.MountNode;
import app.storage.MountPointTask;
import app.vfs.FilePath;
import app.vfs.FileSystemRegistry;
import com.dratenex.files.operations.OperationRunner;
import in.mfile.R;

import static com.dratenex.files.ui.FileOperationsTest.bottomAction;
import static com.dratenex.files.ui.FileOperationsTest.click;
import static com.dratenex.files.ui.FileOperationsTest.longPress;
import static com.dratenex.files.ui.FileOperationsTest.press;
import static com.dratenex.files.ui.FileOperationsTest.rows;
import static com.dratenex.files.ui.FileOperationsTest.settle;
import static com.dratenex.files.ui.FileOperationsTest.start;
import static com.dratenex.files.ui.FileOperationsTest.texts;
import static com.dratenex.files.ui.FileOperationsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An APK tapped in the file manager shows its preview, read from the binary manifest and
 * resources.arsc of an APK that Debian's aapt builds here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ApkInfoTest {

    /**
     * Deletes the fixed names the tests create so the next test starts from an empty root.
     * File.delete simply returns false for a name that is absent, so a test that made none of
     * these still passes here. plain.apk and the renamed APK are removed inside their own tests
     * instead.
     */
    @After
    public void removeWhatTheTestsMade() {
        new File(MountManager.externalRoot.getPath(), "demo.apk").delete();
        new File(MountManager.externalRoot.getPath(), "resources.arsc").delete();
        new File(MountManager.externalRoot.getPath(), "rebuilt.apk").delete();
        new File(MountManager.externalRoot.getPath(), "folders.apk").delete();
    }

    /** Builds demo.apk (package com.example.demo, label "Demo App", an icon) with aapt. */
    static File buildApk(File target) throws Exception {
        // aapt's inputs go in a fresh temporary directory, so only the built APK lands in the
        // storage root that the file list shows.
        File work = Files.createTempDirectory("apk").toFile();
        File values = new File(work, "res/values");
        File drawable = new File(work, "res/drawable");
        // Both mkdirs calls must return true; the && short-circuits, so drawable is not created
        // once values fails, and the assertion fails either way.
        assertTrue(values.mkdirs() && drawable.mkdirs());
        write(new File(values, "strings.xml"),
                "<resources><string name=\"app_name\">Demo App</string></resources>");
        // A second configuration gives app_name a German value; this is what the language test
        // reads and what the arscedit tests list as string-de.xml.
        File german = new File(work, "res/values-de");
        assertTrue(german.mkdirs());
        write(new File(german, "strings.xml"),
                "<resources><string name=\"app_name\">Demo-Anwendung</string></resources>");
        // A new TYPE_INT_ARGB image has every pixel 0, which is fully transparent, so after the
        // next line only pixel (1, 1) is set; apkRowShowsItsOwnIcon checks exactly this.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 1, 0xff00ff00);
        ImageIO.write(image, "png", new File(drawable, "icon.png"));
        // These manifest values surface in the assertions: versionName 1.2 with versionCode 7 is
        // shown as "1.2(7)", and minSdkVersion 21 with targetSdkVersion 30 as "21 - 30".
        write(new File(work, "AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                        + " package=\"com.example.demo\" android:versionCode=\"7\" android:versionName=\"1.2\">"
                        + "<uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"30\"/>"
                        + "<application android:label=\"@string/app_name\" android:icon=\"@drawable/icon\"/>"
                        + "</manifest>");
        // -f overwrites the target, -M names the manifest, -S the resource folder, -I the
        // framework APK that defines the android: attributes, and -F the output APK; run fails the
        // test if aapt exits non-zero.
        run("aapt", "package", "-f", "-M", new File(work, "AndroidManifest.xml").getPath(),
                "-S", new File(work, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", target.getPath());
        return target;
    }

    @Test
    public void tappedApkShowsItsPreview() throws Exception {
        File apk = buildApk(new File(MountManager.externalRoot.getPath(), "demo.apk"));
        // The same package is registered as installed at 1.1(5) with uid 10123, so the preview has
        // an installed version and a UID to show beside the APK's own 1.2(7).
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.demo";
        installed.versionName = "1.1";
        installed.versionCode = 5;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.demo";
        installed.applicationInfo.sourceDir = "/data/app/com.example.demo/base.apk";
        installed.applicationInfo.dataDir = "/data/data/com.example.demo";
        installed.applicationInfo.uid = 10123;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        FileManagerActivity activity = start();
        click(activity, "demo.apk");

        // The preview is found by its fragment tag; the same object is later cast to
        // ProgressDialogFragment to reach the icon view in its viewModel.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("apkPreview");
        assertNotNull(fragment);
        String shown = texts(fragment.getDialog().getWindow().getDecorView());
        // The expected strings put each label and its value on separate lines joined by "\n",
        // which is how the test reads the texts of the dialog's views.
        assertTrue(shown, shown.contains("Demo App\n1.2(7)\n"));
        assertTrue(shown, shown.contains("Package\ncom.example.demo\n"));
        assertTrue(shown, shown.contains("SDK levels\n21 - 30\n"));
        assertTrue(shown, shown.contains("Installed version\n1.1(5)\n"));
        assertTrue(shown, shown.contains("UID\n10123\n"));
        assertNotNull(((ProgressDialogFragment) fragment).viewModel.iconView.getDrawable());
    }

    /** The label comes from the APK's strings for the device's language. */
    @Test
    @Config(qualifiers = "de-h2000dp")
    public void previewLabelFollowsTheDeviceLanguage() throws Exception {
        // With the de qualifier the German entry from res/values-de is expected, not the default
        // "Demo App".
        buildApk(new File(MountManager.externalRoot.getPath(), "demo.apk"));
        FileManagerActivity activity = start();
        click(activity, "demo.apk");

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("apkPreview");
        String shown = texts(fragment.getDialog().getWindow().getDecorView());
        // The leading "\n" requires the label to start its own line rather than merely end some
        // longer text.
        assertTrue(shown, shown.contains("\nDemo-Anwendung\n1.2(7)\n"));
    }

    /** The batch rename's APK tokens read the package, version, SDK level and label. */
    @Test
    public void batchRenameNamesAnApkFromItsManifest() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        buildApk(new File(root, "demo.apk"));
        FileManagerActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        // Long-clicking every laid-out row whose text holds "demo.apk" selects the APK before the
        // rename action is triggered.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("demo.apk\n")) {
                list.getChildAt(i).performLongClick();
            }
        }
        settle();
        // The rename item of the bottom toolbar is passed straight to the activity's menu handler
        // instead of being tapped.
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_rename));
        settle();
        BatchRenameDialog rename = (BatchRenameDialog) activity.getSupportFragmentManager().findFragmentByTag("batch_rename");
        // Each token is filled from the manifest: %P becomes com.example.demo, %V becomes 1.2, %v
        // becomes 7, %s becomes 21 and %A becomes Demo App, giving "com.example.demo-1.2(7) sdk21
        // Demo App.apk".
        rename.binding.firstInput.setText("%P-%V(%v) sdk%s %A.apk");
        ((AlertDialog) rename.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        File renamed = new File(root, "com.example.demo-1.2(7) sdk21 Demo App.apk");
        try {
            // On failure the message lists the root's file names, which shows what name the rename
            // produced.
            assertTrue(java.util.Arrays.toString(root.list()), renamed.exists());
        } finally {
            // The finally block removes the renamed file even when the assertion fails, because
            // the @After cleanup does not know this name.
            renamed.delete();
        }
    }

    /** A zip named .apk without a manifest is refused with the task's error shown. */
    @Test
    public void zipWithoutManifestShowsTheError() throws Exception {
        // The archive holds only readme.txt and no AndroidManifest.xml, so it is a valid zip but
        // has no manifest to read.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(MountManager.externalRoot.getPath(), "demo.apk")))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("not an app".getBytes("UTF-8"));
        }
        FileManagerActivity activity = start();
        click(activity, "demo.apk");
        settle();

        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog shows the exception's class and message text rather than a preview.
        assertTrue(shown, shown.contains("java.lang.IllegalStateException: Not a apk"));
    }

    /**
     * The APK's entry names and each native library are scanned with the bundled rules (through
     * Debian's yara command); the matched rule names fill the APK ID row.
     */
    @Test
    public void rulesMatchingTheApkAndItsLibrariesAreListed() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File plain = buildApk(new File(root, "plain.apk"));
        // A 64-byte buffer starts with the magic bytes 0x7f 'E' 'L' 'F' of an ELF file; the byte
        // at offset 0x12 is the one the elf_arm64 rule is expected to match.
        byte[] elf = new byte[64];
        elf[0] = 0x7f;
        elf[1] = 'E';
        elf[2] = 'L';
        elf[3] = 'F';
        elf[0x12] = (byte) 0xb7;
        // Every entry of plain.apk is copied into demo.apk under the same name, then a second dex
        // file and a native library under lib/ are added, which the multidex and native_code rules
        // are expected to match.
        try (ZipFile zip = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "demo.apk")))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(zip.getInputStream(entry).readAllBytes());
            }
            out.putNextEntry(new ZipEntry("classes2.dex"));
            out.write(new byte[]{'d', 'e', 'x', '\n'});
            out.putNextEntry(new ZipEntry("lib/arm64-v8a/libdemo.so"));
            out.write(elf);
        }
        // plain.apk is removed here, because the @After cleanup does not list it.
        plain.delete();
        // A JAR (v1) signature made with the JDK's keytool and jarsigner.
        String bin = System.getProperty("java.home") + "/bin/";
        // A fresh directory means keytool always creates a new keystore, so the alias is never
        // already taken from an earlier run.
        File keystore = new File(Files.createTempDirectory("key").toFile(), "demo.p12");
        run(bin + "keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "demo", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Demo", "-validity", "2");
        // jarsigner adds its signature files under META-INF to demo.apk in place; this is what the
        // jar_signed rule is expected to match.
        run(bin + "jarsigner", "-keystore", keystore.getPath(), "-storepass", "secret",
                new File(root, "demo.apk").getPath(), "demo");

        FileManagerActivity activity = start();
        click(activity, "demo.apk");
        settle();

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("apkPreview");
        String shown = texts(fragment.getDialog().getWindow().getDecorView());
        // The APK ID row lists the matched rule names in this order, each followed by a space,
        // including after the last one.
        assertTrue(shown, shown.contains("APK ID\nmultidex native_code jar_signed elf_arm64 \n"));

        // The rules button opens the tree of matches: rule, meta and matched strings.
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        DialogFragment rules = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("apkRules");
        String tree = texts(rules.getDialog().getWindow().getDecorView());
        // The tree nests the APK label, then the rule, then its meta block with its description,
        // then the match block with the entry name that matched.
        assertTrue(tree, tree.contains("Demo App\nmultidex\nmeta\ndescription = code in more than one dex file\nmatch\nclasses2.dex\n"));
        assertTrue(tree, tree.contains("elf_arm64\nmeta\ndescription = 64-bit ARM code\n"));
    }

    /** Rules matched in a dex file are listed in the rules tree under the dex file's name. */
    @Test
    public void rulesMatchingADexFileAreListedInTheTree() throws Exception {
        FileManagerActivity activity = start();
        // The rules tree is built without any APK: an ApkPackager with a label and one dex name
        // mapped to a single rule is passed as the "packager" argument.
        app.apkinfo.ApkPackager packager = new app.apkinfo.ApkPackager();
        packager.label = "Demo App";
        packager.dexRules.put("classes.dex", new ArrayList<>(Collections.singletonList(
                new mao.commons.libyara.Rule("dex_obfuscated", new ArrayList<>(), new ArrayList<>()))));
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable("packager", packager);
        app.dialog.RecyclerDialogFragment rules = new app.dialog.RecyclerDialogFragment();
        rules.setArguments(args);
        rules.show(activity.getSupportFragmentManager(), "apkRules");
        settle();

        String tree = texts(rules.getDialog().getWindow().getDecorView());
        // The dex file's name sits between the label and the rule's name in the tree.
        assertTrue(tree, tree.contains("Demo App\nclasses.dex\ndex_obfuscated\n"));
    }

    /**
     * resources.arsc mounted through the "arscedit" scheme lists package, type and config files;
     * an edited string.xml is written back into the table when the mount closes, and aapt reads
     * the new label from an APK holding the rewritten table.
     */
    @Test
    public void resourceTableBrowsedAsXmlTakesAnEditedValue() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File apk = buildApk(new File(root, "demo.apk"));
        File arsc = new File(root, "resources.arsc");
        // The activity is built and set up through Robolectric directly, and the mount is then
        // made by hand.
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        MountNode node = mountTable(activity, apk, arsc);
        ((FileBrowserViewModel) activity.navigator.title.get()).navigateTo(node.path);
        settle();
        click(activity, "com.example.demo");
        // Inside the package folder there is one folder per resource type, here drawable and
        // string.
        assertTrue(rows(activity), rows(activity).contains("drawable\n") && rows(activity).contains("string\n"));
        click(activity, "string");
        // Each configuration of a type becomes its own file: the default as string.xml and the de
        // values as string-de.xml.
        assertTrue(rows(activity), rows(activity).contains("string.xml\n") && rows(activity).contains("string-de.xml\n"));

        // The same file is then read and written through FilePath, without the UI.
        FilePath xml = node.path.child("com.example.demo").child("string").child("string.xml");
        String text = new String(xml.openInputStream().readAllBytes(), "UTF-8");
        assertTrue(text, text.contains("<string name=\"app_name\">Demo App</string>"));
        try (OutputStream out = xml.openOutputStream()) {
            out.write(text.replace("Demo App", "Demo Tool").getBytes("UTF-8"));
        }
        // Closing the node writes the edited values back into resources.arsc; without this,
        // aaptDump would repack the table as it was before the edit.
        node.close();

        String badging = aaptDump(apk, arsc, "badging");
        assertTrue(badging, badging.contains("application-label:'Demo Tool'"));
    }

    /**
     * A number written into integer.xml goes back typed as an integer; the id type is listed but
     * refused for writing.
     */
    @Test
    public void editedIntegerStaysAnIntegerAndIdsAreReadOnly() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File work = Files.createTempDirectory("apk").toFile();
        assertTrue(new File(work, "res/values").mkdirs());
        // An integer resource and an id item give the table an editable integer type and an id
        // type.
        write(new File(work, "res/values/values.xml"), "<resources><integer name=\"count\">5</integer>"
                + "<item type=\"id\" name=\"marker\"/></resources>");
        write(new File(work, "AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.demo\"/>");
        File apk = new File(root, "demo.apk");
        run("aapt", "package", "-f", "-M", new File(work, "AndroidManifest.xml").getPath(), "-S", new File(work, "res").getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        File arsc = new File(root, "resources.arsc");
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        MountNode node = mountTable(activity, apk, arsc);

        FilePath pkg = node.path.child("com.example.demo");
        FilePath integer = pkg.child("integer").child("integer.xml");
        String text = new String(integer.openInputStream().readAllBytes(), "UTF-8");
        assertTrue(text, text.contains("<integer name=\"count\">5</integer>"));
        try (OutputStream out = integer.openOutputStream()) {
            // Only the text between the tags is replaced, so the value 5 becomes 9 and the name
            // stays the same.
            out.write(text.replace(">5<", ">9<").getBytes("UTF-8"));
        }
        try {
            // Opening id.xml for writing must throw an IOException; if it does not, the
            // AssertionError is thrown, and it is not an IOException, so it escapes the catch and
            // fails the test.
            pkg.child("id").child("id.xml").openOutputStream();
            throw new AssertionError("id.xml opened for writing");
        } catch (java.io.IOException expected) {
            assertEquals("Readonly chunk: id", expected.getMessage());
        }
        node.close();

        String dump = aaptDump(apk, arsc, "--values", "resources");
        // The dump's data field d=0x00000009 carries the new value 9, and its type field is the
        // one aapt reports for an integer.
        assertTrue(dump, dump.contains("com.example.demo:integer/count: t=0x10 d=0x00000009"));
    }

    /** Deleting a language's file from the file manager drops that configuration from the table. */
    @Test
    public void deletedLanguageFileLeavesTheTable() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File apk = buildApk(new File(root, "demo.apk"));
        File arsc = new File(root, "resources.arsc");
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        MountNode node = mountTable(activity, apk, arsc);
        ((FileBrowserViewModel) activity.navigator.title.get()).navigateTo(node.path.child("com.example.demo").child("string"));
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("string-de.xml\n")) {
                list.getChildAt(i).performLongClick();
            }
        }
        settle();
        activity.onMenuItemClick(activity.mainBinding.bottomToolbar.getMenu().findItem(R.id.bottom_action_delete));
        settle();
        // The delete asks for confirmation in a dialog fragment tagged delete_confirm before
        // anything is removed.
        AlertDialog confirm = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_confirm")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        node.close();

        String dump = aaptDump(apk, arsc, "--values", "resources");
        // The default app_name value survives, while no "config de:" section remains in the table.
        assertTrue(dump, dump.contains("com.example.demo:string/app_name: flags") && dump.contains("\"Demo App\""));
        assertFalse(dump, dump.contains("config de:"));
    }

    /** A value file naming a key the table lacks is refused on close, and the table stays as it was. */
    @Test
    public void unknownKeyIsRefusedAndTheTableIsKept() throws Exception {
        File root = new File(MountManager.externalRoot.getPath());
        File apk = buildApk(new File(root, "demo.apk"));
        File arsc = new File(root, "resources.arsc");
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        MountNode node = mountTable(activity, apk, arsc);
        // The table's bytes are saved before the edit so they can be compared once the mount
        // closes.
        byte[] before = Files.readAllBytes(arsc.toPath());

        // This stream is not in a try-with-resources block, because close() is the call expected
        // to throw when the value file names a key the table lacks.
        OutputStream out = node.path.child("com.example.demo").child("string").child("string.xml").openOutputStream();
        out.write("<resources><string name=\"other\">x</string></resources>".getBytes("UTF-8"));
        try {
            out.close();
            throw new AssertionError("unknown key taken");
        } catch (java.io.IOException expected) {
            // Only the start of the message is checked, so the test passes whatever text follows
            // it.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Key 'other' is not contains in default 'string' chunk"));
        }
        node.close();
        // The refused write must leave resources.arsc unchanged, byte for byte.
        assertTrue(Arrays.equals(before, Files.readAllBytes(arsc.toPath())));
    }

    /** Copies the APK's resources.arsc to arsc and mounts it with the "arscedit" scheme. */
    static MountNode mountTable(FileManagerActivity activity, File apk, File arsc) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            // Files.copy without REPLACE_EXISTING throws if arsc already exists; the @After
            // cleanup deletes resources.arsc, so each test can copy it again.
            Files.copy(zip.getInputStream(zip.getEntry("resources.arsc")), arsc.toPath());
        }
        return mount(activity, arsc, "arscedit");
    }

    /** Mounts file through the app's mount task with the address of the given scheme. */
    static MountNode mount(FileManagerActivity activity, File file, String scheme) throws Exception {
        // Pending work is settled before the mount starts, and again after it, so the result is
        // set before it is read.
        settle();
        FilePath path = FileSystemRegistry.fromPath(file.getPath());
        MutableLiveData result = new MutableLiveData();
        // The mount address is the file's path under the given scheme, for example "arscedit" with
        // the table's path; the task posts its ErrorResult into result.
        OperationRunner.execute(new MountPointTask(activity, path,
                new Uri.Builder().scheme(scheme).path(path.getPath()).build(), result, 1));
        settle();
        // A null error means the mount succeeded; any other value fails the test here, before the
        // node is looked up.
        assertNull(((ErrorResult) result.getValue()).error);
        // The new node is found by the file's path among the children of the mount manager's root
        // node.
        return MountManager.findChild(MountManager.getInstance().rootNode, path);
    }

    /** What "aapt dump" says of the APK with its resources.arsc replaced by arsc. */
    static String aaptDump(File apk, File arsc, String... what) throws Exception {
        // The repacked copy goes next to the APK as rebuilt.apk, is overwritten on each call and
        // is deleted by the @After cleanup.
        File rebuilt = new File(apk.getParentFile(), "rebuilt.apk");
        try (ZipFile zip = new ZipFile(apk); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(rebuilt))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                // Every entry keeps its name and bytes except resources.arsc, which takes the
                // current contents of arsc.
                out.write(entry.getName().equals("resources.arsc") ? Files.readAllBytes(arsc.toPath())
                        : zip.getInputStream(entry).readAllBytes());
            }
        }
        // The command is "aapt dump", then the given arguments, then the rebuilt APK, for example
        // "aapt dump --values resources rebuilt.apk".
        ArrayList<String> command = new ArrayList<>(Arrays.asList("aapt", "dump"));
        command.addAll(Arrays.asList(what));
        command.add(rebuilt.getPath());
        // Error output is merged into the returned text, so an aapt failure shows up in the
        // message of the failing assertion; unlike run, this method does not check the exit code.
        Process aapt = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so aapt cannot block on a full output pipe while the
        // test waits for it to exit.
        String out = new String(aapt.getInputStream().readAllBytes(), "UTF-8");
        aapt.waitFor();
        return out;
    }

    /**
     * An APK mounted through the "apk" scheme is edited in place: a file deleted in the file
     * manager and one written into it are in the APK once the mount closes, resources.arsc stays
     * stored and every stored entry's data starts on a 4-byte boundary, and aapt still reads it.
     */
    @Test
    public void apkEditedInPlaceKeepsAlignmentAndAStoredTable() throws Exception {
        File apk = buildApk(new File(MountManager.externalRoot.getPath(), "demo.apk"));
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // The "apk" scheme mounts the archive itself, so changes go into demo.apk rather than into
        // a copy.
        MountNode node = mount(activity, apk, "apk");
        ((FileBrowserViewModel) activity.navigator.title.get()).navigateTo(node.path);
        settle();
        String rows = rows(activity);
        assertTrue(rows, rows.contains("AndroidManifest.xml\n") && rows.contains("resources.arsc\n") && rows.contains("res\n"));
        click(activity, "res");
        click(activity, "drawable");
        // The icon is selected and deleted through the UI, while the new file is written straight
        // through the mount.
        longPress(activity, "icon.png");
        bottomAction(activity, R.id.bottom_action_delete);
        press(activity, "delete_confirm", DialogInterface.BUTTON_POSITIVE);
        // Writing assets/note.txt creates a path that the APK did not have before.
        try (OutputStream out = node.path.child("assets").child("note.txt").openOutputStream()) {
            out.write("odd".getBytes("UTF-8"));
        }
        node.close();

        // The Commons Compress ZipFile is used because its entries report getDataOffset, which the
        // alignment check below needs.
        try (org.apache.commons.compress.archivers.zip.ZipFile zip = org.apache.commons.compress.archivers.zip.ZipFile.builder().setFile(apk).get()) {
            assertNull(zip.getEntry("res/drawable/icon.png"));
            assertEquals("odd", new String(zip.getInputStream(zip.getEntry("assets/note.txt")).readAllBytes(), "UTF-8"));
            assertEquals(java.util.zip.ZipEntry.STORED, zip.getEntry("resources.arsc").getMethod());
            for (org.apache.commons.compress.archivers.zip.ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
                if (entry.getMethod() == java.util.zip.ZipEntry.STORED) {
                    // Every stored entry's data must start at an offset divisible by 4; an offset
                    // of 1030, for example, leaves a remainder of 2 and fails with the entry's
                    // name as the message.
                    assertEquals(entry.getName(), 0, entry.getDataOffset() % 4);
                }
            }
        }
        // run also fails the test if aapt exits non-zero, so the edited APK must still parse.
        String badging = run("aapt", "dump", "badging", apk.getPath());
        assertTrue(badging, badging.contains("package: name='com.example.demo'"));
    }

    /** A zip edited in place keeps its folder entries, and a folder made in it gets one. */
    @Test
    public void zipEditedInPlaceKeepsItsFolders() throws Exception {
        File apk = ArchiveJobsTest.zip(new File(MountManager.externalRoot.getPath(), "folders.apk"), "kept/", "", "a.txt", "a");
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        MountNode node = mount(activity, apk, "apk");
        // A folder made inside the mount must come back as a "made/" entry once the mount closes.
        assertTrue(node.path.child("made").mkdirs());
        node.close();

        try (ZipFile zip = new ZipFile(apk)) {
            // Both the folder entry that was already there and the new one must be directory
            // entries, and the file's content must be unchanged.
            assertTrue(zip.getEntry("kept/").isDirectory());
            assertTrue(zip.getEntry("made/").isDirectory());
            assertEquals("a", new String(zip.getInputStream(zip.getEntry("a.txt")).readAllBytes(), "UTF-8"));
        }
    }

    /** The file list shows an APK's row with the icon drawn from the APK's own resources. */
    @Test
    public void apkRowShowsItsOwnIcon() throws Exception {
        buildApk(new File(MountManager.externalRoot.getPath(), "demo.apk"));
        FileManagerActivity activity = start();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        ImageView icon = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("demo.apk\n")) {
                // The icon is the first child view of the row whose text holds "demo.apk".
                icon = (ImageView) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            }
        }
        // The 8x8 icon has one green pixel at (1, 1), the rest clear.
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The opaque green pixel drawn by buildApk must come through, and its transparent
        // neighbours must read as 0, so the icon is shown unscaled from the APK.
        assertEquals(0xff00ff00, shown.getPixel(1, 1));
        assertEquals(0, shown.getPixel(0, 0));
        assertEquals(0, shown.getPixel(2, 2));
    }

    /**
     * Runs a command with error output merged into standard output, fails the test with that
     * output as the message if the exit code is not 0, and otherwise returns the output.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
