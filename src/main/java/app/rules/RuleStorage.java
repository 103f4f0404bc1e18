/*
 * Fixes the locations of the rule files under the app's private files directory.
 */
package app.rules;

import com.dratenex.base.BaseApp;

import java.io.File;

/**
 * Where the bundled YARA rules (assets yr/apk.ya and yr/elf.ya) are copied before a scan. The
 * copies are deleted on every start so that an updated app copies its own rules again.
 */
public abstract class RuleStorage {
    /**
     * These fields are evaluated when the class first loads, so BaseApp.instance must be set
     * before any of them is read.
     */
    public static final File rulesDir = new File(BaseApp.instance.getFilesDir(), "yr");
    public static final File apkRulesFile = new File(rulesDir, "apk.ya");
    public static final File elfRulesFile = new File(rulesDir, "elf.ya");
}
