/*
 * Runs rules from a rules file over an in-memory buffer or a set of files, passing each matched
 * Rule to a callback. scan and scanFiles both follow the same steps: check the arguments, load the
 * rules handle, make a scanner from it, scan, then release the scanner and the rules in a finally
 * block. The private helpers forward these steps to yarajni.YaraCommand. FileRuleCallback keeps
 * the result of its last accept call in matched, and scanFiles reads that same flag on its
 * RuleCollector to decide whether to go on.
 */
package mao.commons.libyara;

import android.text.TextUtils;

import app.apkinfo.RuleCollector;

import java.io.File;
import java.util.Set;

public class Yara {
    static {
        // The JNI library is not loaded: yarajni.YaraCommand runs the rules with the yara command.
    }

    public Yara() {
        // Locked on the class, as in finalize, so that setup and teardown never run at the same
        // time.
        synchronized (Yara.class) {
            initialize0();
        }
    }

    public static abstract class FileRuleCallback implements ScannerCallback {
        public File file;
        /**
         * Stays true until accept returns false; scanFiles skips every file while its collector's
         * flag is false.
         */
        public boolean matched;

        public FileRuleCallback() {
            // default result
            matched = true;
        }

        @Override
        public final boolean match(Rule rule) {
            // Records the verdict before returning it, so callers can read the last result from
            // matched after the scan.
            matched = accept(file, rule);
            return matched;
        }

        /**
         * called when a rule match a file
         * @param file    file
         * @param rule    rule matched
         * @return        true if accept, false means reject and this callback will not be called again.
         */
        public abstract boolean accept(File file, Rule rule);
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            synchronized (Yara.class) {
                finalize0();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * scans data in memory with the rules loaded from ruleFile
     */
    public static void scan(File ruleFile,
                            byte[] data,
                            ScannerCallback callback) {
        if (ruleFile == null) {
            throw new IllegalArgumentException("rule file is null");
        }

        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }

        String rulesFilePath = ruleFile.getAbsolutePath();

        if (rulesFilePath == null) {
            throw new YaraException("rules file null");
        }

        long rules = rulesLoadFile0(rulesFilePath);

        // A zero handle means the rules could not be loaded.
        if (rules == 0) {
            throw new YaraException("can not create rules from " +
                    ruleFile.getAbsolutePath());
        }


        long scanner = createScanner0(rules);
        if (scanner == 0) {
            // The rules handle is released here because the try/finally below covers only a
            // scanner that was created.
            rulesDestroy0(rules);
            throw new YaraException("can not create scanner");
        }

        try {
            // Scans the whole buffer, from offset 0 to data.length.
            scanMem0(scanner, data, 0, data.length, callback);
        } finally {
            scannerDestroy0(scanner);
            rulesDestroy0(rules);
        }
    }

    public static void scanFiles(File ruleFile,
                                 Set<File> files,
                                 RuleCollector ruleCollector) {
        if (ruleFile == null) {
            throw new IllegalArgumentException("rule file is null");
        }

        String rulesFilePath = ruleFile.getAbsolutePath();

        if (rulesFilePath == null) {
            throw new YaraException("rules file null");
        }

        long rules = rulesLoadFile0(rulesFilePath);

        if (rules == 0) {
            throw new YaraException("can not create rules from " +
                    ruleFile.getAbsolutePath());
        }


        long scanner = createScanner0(rules);
        if (scanner == 0) {
            rulesDestroy0(rules);
            throw new YaraException("can not create scanner");
        }

        try {
            for (File file : files) {
                // Null entries and every file met while the collector's matched flag is false are
                // skipped, but the loop still runs to the end of the set.
                if (file == null || !ruleCollector.matched) {
                    continue;
                }

                String path = file.getAbsolutePath();

                // Sets the file before scanning so that the collector's callbacks see which file a
                // match belongs to.
                ruleCollector.file = file;
                String name = (String) ruleCollector.fileGroups.get(file);

                if (ruleCollector.owner.viewModel != null) {
                    // Shows the group name for the file, or the plain file name when there is no
                    // group name.
                    ruleCollector.owner.viewModel.apkId
                            .setValue(TextUtils.isEmpty(name) ? file.getName() : name);
                }

                scanFile0(scanner, path, ruleCollector);
            }
        } finally {
            scannerDestroy0(scanner);
            rulesDestroy0(rules);
        }
    }

    private static void initialize0() {
        // Each run of the yara command sets up and tears down libyara itself.
    }

    private static void finalize0() {
        // As initialize0: nothing stays set up between runs.
    }

    private static long rulesLoadFile0(String filename) {
        // Returns a rules handle; scan and scanFiles treat 0 as failure.
        return yarajni.YaraCommand.load(filename);
    }

    private static void rulesDestroy0(long rules) {
        yarajni.YaraCommand.release(rules);
    }

    private static long createScanner0(long rules) {
        // Returns a scanner handle made from the rules handle; 0 is treated as failure.
        return yarajni.YaraCommand.share(rules);
    }

    private static void scannerDestroy0(long pYrScanner) {
        // Scanner handles are given back through the same release call as rules handles.
        yarajni.YaraCommand.release(pYrScanner);
    }

    private static native int scanFd0(long yrScannerPtr,
                                      int fd,
                                      ScannerCallback receivedValue);

    private static int scanFile0(long scanner,
                                        String filename,
                                        ScannerCallback receivedValue) {
        return yarajni.YaraCommand.scanFile(scanner, filename, receivedValue);
    }

    private static int scanMem0(long yrScannerPtr,
                                       byte[] buffer,
                                       int offset,
                                       int size,
                                       ScannerCallback receivedValue) {
        return yarajni.YaraCommand.scanMem(yrScannerPtr, buffer, offset, size, receivedValue);
    }

    private static native void scannerSetFlags(long yrScannerPtr, int flags);
}
