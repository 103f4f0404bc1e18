/*
 * Opens a zip written with java.util.zip, and a plain text file, through InArchive. Each file is
 * read by the descriptor number of a read-only ParcelFileDescriptor. The tests check the detected
 * format and item listing, or the error for a file that is no archive.
 */
package mao.commons.j7zip;

import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.archive3.ArchiveFormat;
import mao.commons.j7zip.cb.IArchiveOpenCallback;
import mao.commons.j7zip.cb.InStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class InArchiveTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Answers every open-time question with nothing: null for the volume property, the volume
     * stream and the password, and true from both progress calls.
     */
    static final IArchiveOpenCallback NO_PASSWORD = new IArchiveOpenCallback() {
        public String getVolumeProperty(int propId) { return null; }
        public InStream getVolumeStream(String name) { return null; }
        public boolean setTotal(long files, long bytes) { return true; }
        public boolean setCompleted(long files, long bytes) { return true; }
        public String cryptoGetTextPassword() { return null; }
    };

    InArchive open(File file) throws Exception {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return new InArchive(null, new FileInStream(pfd.getFd()), NO_PASSWORD);
    }

    @Test
    public void zipOpensAndListsItsEntries() throws Exception {
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The test expects two items, with dir/b.txt, the second entry written, at index 1.
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/b.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        InArchive archive = open(zip);
        assertEquals(ArchiveFormat.ZIP, archive.format);
        assertEquals(2, archive.getNumberOfItems());
        assertEquals("dir/b.txt", archive.getPath(1));
        assertEquals(5L, archive.getLongProperty(7, 1));
        archive.close();
    }

    @Test
    public void plainTextIsNoArchive() throws Exception {
        File text = folder.newFile("a.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("just text".getBytes(StandardCharsets.UTF_8));
        }
        try {
            open(text);
            // fail throws an AssertionError, which the J7zipException catch below does not take,
            // so a text file that opens fails the test.
            fail();
        } catch (J7zipException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unknown format"));
        }
    }
}
