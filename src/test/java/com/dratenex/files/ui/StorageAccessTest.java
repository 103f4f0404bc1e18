/*
 * Robolectric tests of the drawer's storage and media entries: installed apps, a removable drive,
 * media-store photos and documents, the Android/data folder, and a memory card reached through a
 * document tree the folder picker grants. Test content providers stand in for system ones.
 * MediaProvider keeps inserted rows in an in-memory SQLite table split by collection, and
 * DocumentProvider answers document and children queries from a folder under the app's cache. The
 * UriGrants shadow allows only uris under the trees a test adds to its static list. startWithCard
 * sets up the provider, a storage volume and an empty grant list before the activity starts, and
 * the waitFor helpers poll the file list until a row appears.
 */
package com.dratenex.files.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.mount.MountManager;
import in.mfile.R;

import static com.dratenex.files.ui.FileManagerBrowsingTest.child;
import static com.dratenex.files.ui.FileManagerBrowsingTest.idle;
import static com.dratenex.files.ui.FileManagerBrowsingTest.row;
import static com.dratenex.files.ui.FileManagerBrowsingTest.rows;
import static com.dratenex.files.ui.FileManagerBrowsingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage access from the file manager's drawer. */
@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    /**
     * A package installed with no flags counts as a user app, so it must appear under "User apps".
     */
    @Test
    public void applicationsInTheDrawerListTheInstalledApps() throws Exception {
        install("com.example.notes", 0);
        FileManagerActivity activity = start();

        // openMedia returns the "User apps" row inside the Applications category, which is tapped
        // next.
        View user = openMedia(activity, "Applications", "User apps");
        assertNotNull(rows(activity).toString(), user);
        user.performClick();
        waitFor(activity, "com.example.notes");

        assertTrue(rows(activity).toString(), rows(activity).contains("com.example.notes"));
    }

    /**
     * Copies an app entry from the apps listing and pastes it into ordinary storage, where it
     * becomes an .apk file named after the package.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void anAppCopiedFromTheDrawersAppsIsPastedUnderItsFileName() throws Exception {
        install("com.example.notes", 0);
        FileManagerActivity activity = start();
        openMedia(activity, "Applications", "User apps").performClick();
        waitFor(activity, "com.example.notes");
        FileOperationsTest.longPress(activity, "com.example.notes");
        FileOperationsTest.bottomAction(activity, R.id.bottom_action_copy);
        // Two backs leave the apps listing for the external root, where the paste below lands.
        activity.onBackPressed();
        activity.onBackPressed();
        FileOperationsTest.bottomAction(activity, R.id.bottom_action_paste);

        boolean listed = rows(activity).contains("com.example.notes.apk");
        // delete runs before listed is checked, so the pasted file is always removed, and the
        // assertion fails if it was missing or not listed.
        assertTrue(rows(activity).toString(), new File(MountManager.externalRoot.getPath(), "com.example.notes.apk").delete() && listed);
    }

    /**
     * A removable, non-primary, mounted volume on a real temporary folder; the drawer row must
     * open that folder.
     */
    @Test
    public void aWritableUsbDriveInTheDrawerListsItsFilesThroughRoot() throws Exception {
        // The drive's folder can be written, so its tab starts at the root file system, which the
        // app's own root helper lists.
        File drive = Files.createTempDirectory("usb").toFile();
        try {
            assertTrue(new File(drive, "Music").mkdir());
            assertTrue(new File(drive, "notes.txt").createNewFile());
            StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("ABCD-0123", drive, "USB drive", Process.myUserHandle(), "mounted").setIsPrimary(false).setIsRemovable(true).setFsUuid("ABCD-0123").build());
            FileManagerActivity activity = start();

            child(FileManagerBrowsingTest.drawerGroup(activity, "Storage"), "USB drive").performClick();
            waitFor(activity, "notes.txt");

            assertTrue(rows(activity).toString(), rows(activity).contains("Music"));
            // The title shows the drive's real path, not a volume name.
            assertEquals(drive.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            // The file system cached after listing must be the root one, which confirms the
            // listing went through it.
            assertTrue(app.rootfs.FileSystem.cachedInstance.get() instanceof app.rootfs.RootFileSystem);
        } finally {
            // Runs even when an assertion fails, so the temporary drive does not outlive the test.
            FileOperationsTest.remove(drive);
        }
    }

    @Test
    public void photosInTheDrawerListTheImagesMediaStoreHolds() throws Exception {
        // The media store names files anywhere on the phone; these are in a folder of the test's.
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(root, "DCIM/Camera/beach.jpg");
        // Accepts the folder and file when they already exist, so the setup still holds if another
        // test made them first.
        assertTrue(photo.getParentFile().mkdirs() || photo.getParentFile().isDirectory());
        assertTrue(photo.createNewFile() || photo.isFile());
        // Registers MediaProvider under the media store authority, so the app's media queries
        // reach the in-memory table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media(photo.getPath(), "image/jpeg"));
        // The song has only a media row and no file; it goes into the audio collection, which
        // Photos must not show.
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media(new File(root, "Music/song.mp3").getPath(), "audio/mpeg"));
        FileManagerActivity activity = start();

        View beach = openMedia(activity, "Photos", "beach.jpg");

        assertNotNull(rows(activity).toString(), beach);
        assertFalse(rows(activity).toString(), rows(activity).contains("song.mp3"));
    }

    /**
     * All three rows go into the same files collection, so the documents view must filter by type
     * itself.
     */
    @Test
    public void documentsListOnlyTheFilesOfDocumentTypes() throws Exception {
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The segment after "external" in this uri is the collection name MediaProvider stores
        // with each row.
        Uri files = MediaStore.Files.getContentUri("external");
        resolver.insert(files, media(new File(root, "Download/invoice.pdf").getPath(), "application/pdf"));
        resolver.insert(files, media(new File(root, "Download/notes.txt").getPath(), "text/plain"));
        resolver.insert(files, media(new File(root, "Download/cat.png").getPath(), "image/png"));
        FileManagerActivity activity = start();

        assertNotNull(rows(activity).toString(), openMedia(activity, "Documents", "invoice.pdf"));

        assertTrue(rows(activity).toString(), rows(activity).contains("notes.txt"));
        // An image in the same collection is left out, while the PDF and the plain text are
        // listed.
        assertFalse(rows(activity).toString(), rows(activity).contains("cat.png"));
    }

    @Test
    public void systemAppsAreListedApartFromTheUsersApps() throws Exception {
        install("com.example.notes", 0);
        // FLAG_SYSTEM marks the dialer as a system app, so only it may appear under "System apps".
        install("com.example.dialer", ApplicationInfo.FLAG_SYSTEM);
        FileManagerActivity activity = start();
        openMedia(activity, "Applications", "System apps").performClick();
        waitFor(activity, "com.example.dialer");
        assertFalse(rows(activity).toString(), rows(activity).contains("com.example.notes"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void androidDataWithoutShizukuListsTheInstalledPackages() throws Exception {
        // Shizuku is not running (no binder), so the app can't list Android/data, where it may
        // not create files either: it shows the installed packages' folders there instead.
        install("com.example.game", 0);
        // Nothing creates Android/data, so the listing cannot come from the disk.
        FileManagerActivity activity = start();
        File data = new File(MountManager.externalRoot.getPath(), "Android/data");
        assertFalse(data.exists());
        // Opens the go-to-path dialog, found below by its fragment tag "goto_path".
        shadowOf(activity).clickMenuItem(R.id.menu_goto);
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("goto_path")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(data.getPath());
        // Confirms the typed path, navigating straight into Android/data.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity, "com.example.game");

        assertEquals(data.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        List<String> game = new ArrayList<>();
        FileManagerBrowsingTest.texts(row(activity, "com.example.game"), game);
        // The installed package's row is shown as a folder, its texts including "dir".
        assertTrue(game.toString(), game.contains("dir"));
        // in.mfile is listed as well, though the test did not install it.
        assertTrue(rows(activity).toString(), rows(activity).contains("in.mfile"));
    }

    /**
     * Registers a package with the shadow package manager; its sourceDir points to an empty file
     * in the cache, so the app has a real path for it. flags 0 makes a user app and FLAG_SYSTEM a
     * system one.
     */
    static void install(String name, int flags) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".apk");
        // Accepts an existing file, so installing the same name twice in a run still works.
        assertTrue(apk.createNewFile() || apk.isFile());
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    @Config(shadows = UriGrants.class)
    public void aMemoryCardGrantedThroughThePickerIsBrowsedAsADocumentTree() throws Exception {
        FileManagerActivity activity = startWithCard();
        openCard(activity);
        // openCard has already agreed to the prompt, so the next started activity must be the
        // folder picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The document id "1234-5678:" is the root of the volume whose uuid startWithCard
        // registered, which is what the app accepts.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:");
        // Granted before the result arrives, since the app's permission check on the tree goes
        // through UriGrants.
        UriGrants.granted.add(tree);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // "Trips" comes from the provider's folder, showing that the card is browsed through the
        // document tree.
        View trips = waitFor(activity, "Trips");
        assertNotNull(rows(activity).toString(), trips);
        trips.performClick();
        waitFor(activity, "plan.txt");

        assertTrue(rows(activity).toString(), rows(activity).contains("2024"));
        assertTrue(rows(activity).toString(), rows(activity).contains("plan.txt"));
    }

    @Test
    @Config(shadows = UriGrants.class)
    public void aFolderOtherThanTheCardsRootIsRefusedAndAskedForAgain() throws Exception {
        FileManagerActivity activity = startWithCard();
        openCard(activity);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A tree below the volume root, "1234-5678:Trips", is granted, so the app gets readable
        // access but must still refuse it.
        Uri trips = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:Trips");
        UriGrants.granted.add(trips);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(trips));
        idle();

        AlertDialog dialog = dialog(activity);
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("SD card"));
        // After the refusal the title still shows the external root, so nothing was opened.
        assertEquals(MountManager.externalRoot.getPath(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing to the dialog starts the folder picker again.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    @Config(qualifiers = "h2000dp", shadows = UriGrants.class)
    public void aDocumentTreeAddedInTheMoveToChooserIsListedThereAndSaved() throws Exception {
        File parcel = new File(MountManager.externalRoot.getPath(), "parcel.txt");
        FileOperationsTest.write(parcel, "p");
        FileManagerActivity activity = startWithCard();
        // The add-storage list's SAF row opens the system's folder picker.
        RemoteFileSystemsTest.addStorage(activity, "parcel.txt", app.storagetype.StorageType.SAF);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri trips = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:Trips");
        UriGrants.granted.add(trips);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(trips));

        // The picked tree is mounted and listed in the chooser, and saved with the devices.
        app.filechooser.FileChooserFragment chooser = (app.filechooser.FileChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("move_to");
        List<String> listed = listed(chooser, "plan.txt");
        assertTrue(listed.toString(), listed.contains("2024") && listed.contains("plan.txt"));
        // The device is saved under the tree's last name, "Trips", with the tree uri as its
        // address.
        assertEquals(trips.toString(), RemoteFileSystemsTest.savedUri("Trips"));
        // Removes the device row the save added, so the database holds no Trips device afterwards.
        com.dratenex.files.db.AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL("delete from remote_devices where display_name = 'Trips'");
        assertTrue(parcel.delete());
    }

    @Test
    @Config(qualifiers = "h2000dp", shadows = UriGrants.class)
    public void theMoveToChooserListsTheMemoryCardThroughTheTreeGrantedForIt() throws Exception {
        File parcel = new File(MountManager.externalRoot.getPath(), "parcel.txt");
        FileOperationsTest.write(parcel, "p");
        FileManagerActivity activity = startWithCard();
        FileOperationsTest.longPress(activity, "parcel.txt");
        FileOperationsTest.bottomAction(activity, R.id.bottom_action_move_to);
        app.filechooser.FileChooserFragment chooser = (app.filechooser.FileChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("move_to");
        // The card's row among the chooser's places asks to pick its folder, as the drawer's does.
        RemoteFileSystemsTest.place(chooser, "SD card").performClick();
        idle();
        AlertDialog grant = dialog(activity);
        assertTrue(((TextView) grant.findViewById(android.R.id.message)).getText().toString().contains("SD card"));
        grant.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:");
        UriGrants.granted.add(tree);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));

        List<String> card = listed(chooser, "Trips");
        assertTrue(card.toString(), card.contains("Trips"));
        // The chooser's path is the volume's path from startWithCard, not the provider's folder in
        // the cache.
        assertEquals("/storage/1234-5678", ((app.vfs.FilePath) chooser.viewModel.currentPath.get()).getPath());
        assertTrue(parcel.delete());
    }

    /** The names the chooser lists, once the row is among them (waiting up to 50 settles). */
    static List<String> listed(app.filechooser.FileChooserFragment chooser, String row) throws Exception {
        List<String> listed = new ArrayList<>();
        // Stops after 50 settles even if the row never shows; the last listing is returned so the
        // caller's assertion can print it.
        for (int i = 0; i < 50 && !listed.contains(row); i++) {
            RemoteFileSystemsTest.settle();
            // Cleared on each pass, so only the entries of the latest settle are returned.
            listed.clear();
            for (Object entry : chooser.viewModel.entries) {
                listed.add(((app.storage.StorageEntry) entry).name);
            }
        }
        return listed;
    }

    /** The file manager with a memory card its folder can't be written on, served by the documents provider. */
    static FileManagerActivity startWithCard() throws Exception {
        // The card's folder is one the app can't write: it reaches it only through the
        // documents provider, which serves a folder of the test's.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        // The card's contents are Trips/2024 and Trips/plan.txt, accepting them when already
        // present from an earlier test.
        assertTrue(new File(card, "Trips/2024").mkdirs() || new File(card, "Trips/2024").isDirectory());
        assertTrue(new File(card, "Trips/plan.txt").createNewFile() || new File(card, "Trips/plan.txt").isFile());
        // Static, because the provider instance is created by Robolectric; it must be set before
        // any query reaches the provider.
        DocumentProvider.base = card;
        Robolectric.setupContentProvider(DocumentProvider.class, "com.android.externalstorage.documents");
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // The volume's path /storage/1234-5678 is not the provider's folder, so direct file access
        // finds nothing there.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("1234-5678", new File("/storage/1234-5678"), "SD card", Process.myUserHandle(), "mounted").setIsPrimary(false).setIsRemovable(true).setFsUuid("1234-5678").build());
        // The grant list is static, so trees granted by earlier tests are dropped before the
        // activity starts.
        UriGrants.granted.clear();
        return start();
    }

    /** Taps the card in the drawer's storages and agrees to pick its folder. */
    static void openCard(FileManagerActivity activity) {
        RecyclerView drawer = FileManagerBrowsingTest.drawerGroup(activity, "Storage");
        child(drawer, "SD card").performClick();
        idle();
        AlertDialog dialog = dialog(activity);
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the dialog of the last showing DialogFragment, or null when none shows; the cast
     * assumes it is an AlertDialog.
     */
    static AlertDialog dialog(FileManagerActivity activity) {
        AlertDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        return dialog;
    }

    /** The system's uri grants: only trees the picker granted are readable and writable. */
    @Implements(className = "android.app.ContextImpl")
    public static class UriGrants {
        /**
         * Static and shared by every test using the shadow; tests add trees here and startWithCard
         * empties it.
         */
        static final List<Uri> granted = new ArrayList<>();

        @Implementation
        protected int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
            for (Uri tree : granted) {
                if (uri.toString().startsWith(tree.toString())) {
                    return PackageManager.PERMISSION_GRANTED;
                }
            }
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * A phone's external storage documents provider, over one folder: documents and their
     * children by id, as a tree grants them.
     */
    public static class DocumentProvider extends ContentProvider {
        /**
         * The folder that stands for the volume root; startWithCard sets it.
         */
        static File base;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Drops the volume part up to the colon: "1234-5678:Trips/plan.txt" maps to
         * base/Trips/plan.txt, and "1234-5678:" maps to base itself.
         */
        static File file(String documentId) {
            return new File(base, documentId.substring(documentId.indexOf(':') + 1));
        }

        /** The document's columns, those of the projection only, as a provider answers. */
        static void row(MatrixCursor cursor, String documentId) {
            File file = file(documentId);
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain")
                    .add(Document.COLUMN_DISPLAY_NAME, file.getName()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified()).add(Document.COLUMN_SIZE, file.length());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With no projection, the five columns row fills are used.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE});
            String documentId = DocumentsContract.getDocumentId(uri);
            // A uri not ending in "children" asks for one document; a missing file yields an empty
            // cursor.
            if (!"children".equals(uri.getLastPathSegment())) {
                if (file(documentId).exists()) {
                    row(cursor, documentId);
                }
                return cursor;
            }
            // Child ids join the parent with nothing after the root's colon and with a slash
            // otherwise: "1234-5678:" gives "1234-5678:Trips", and "1234-5678:Trips" gives
            // "1234-5678:Trips/plan.txt".
            String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
            for (String name : file(documentId).list()) {
                row(cursor, prefix + name);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string, such as "r" or "rw", is turned into open flags for the mapped file.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Columns for one media row; the display name is the path's last part, and the date and size
     * are fixed.
     */
    static ContentValues media(String path, String type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L);
        values.put(MediaStore.MediaColumns.SIZE, 0L);
        return values;
    }

    /** The phone's media store: one table of files, each under the collection it was put in. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each provider instance has its own database, so every setupContentProvider starts with
         * an empty table.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLite keep the database in memory.
            db = SQLiteDatabase.create(null);
            // Column names match the media store's, so inserted ContentValues map straight onto
            // the table; collection is added by insert.
            db.execSQL("create table files (_id integer primary key, collection text, _data text, _display_name text, mime_type text, date_modified integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The collection is the uri's second path segment: "images", "audio" or "file" for the
            // uris used above; the caller's selection is bracketed so its own or stays inside the
            // collection filter.
            String where = "collection = '" + uri.getPathSegments().get(1) + "'" + (selection == null ? "" : " and (" + selection + ")");
            return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Tags the row with the collection it was inserted into, and returns the uri with the
            // new row id.
            values.put("collection", uri.getPathSegments().get(1));
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes across all collections, since the uri is not used.
            return db.delete("files", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Scrolls the Media group up to ten times by 100 pixels until the category row appears, taps
     * it, and waits for the wanted row in the file list.
     */
    static View openMedia(FileManagerActivity activity, String category, String row) throws Exception {
        RecyclerView drawer = FileManagerBrowsingTest.drawerGroup(activity, "Media");
        for (int i = 0; i < 10 && child(drawer, category) == null; i++) {
            drawer.scrollBy(0, 100);
            idle();
        }
        View item = child(drawer, category);
        // Fails with the category name when it never came into view.
        assertNotNull(category, item);
        item.performClick();
        return waitFor(activity, row);
    }

    static View waitFor(FileManagerActivity activity, String row) throws Exception {
        return waitFor(activity, row, false);
    }

    /** As waitFor, for a folder such as "/" whose rows may not all fit: the list is scrolled through. */
    static View scrollTo(FileManagerActivity activity, String row) throws Exception {
        return waitFor(activity, row, true);
    }

    /**
     * Polls up to 300 times, 100 ms apart with the main looper run each time, about 30 seconds,
     * and returns null if the row never appears.
     */
    private static View waitFor(FileManagerActivity activity, String row, boolean scroll) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_file_page);
        for (int i = 0; i < 300 && row(activity, row) == null; i++) {
            if (scroll) {
                // Cycles through the list's positions; max(1) keeps the modulo off zero while the
                // adapter is still empty.
                list.scrollToPosition(i % Math.max(1, list.getAdapter().getItemCount()));
            }
            Thread.sleep(100);
            idle();
        }
        return row(activity, row);
    }
}
