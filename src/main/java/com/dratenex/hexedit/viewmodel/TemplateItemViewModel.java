/*
 * Wraps one template DataSource for the template list and parses the metadata header at the start
 * of its text. Construction submits a task built from this object to the shared IO executor, so
 * each item's work starts off the calling thread. metadata is a plain field and raises no change
 * notification here.
 */
package com.dratenex.hexedit.viewmodel;

import app.archive.ActionRunnable;

import com.dratenex.base.BaseApp;
import app.hexedit.template.DataSource;
import androidx.databinding.BaseObservable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class TemplateItemViewModel extends BaseObservable {
    public final DataSource source;
    public HashMap metadata;

    public TemplateItemViewModel(DataSource arg) {
        this.source = arg;
        BaseApp.instance.dbExecutor.ioExecutor.execute(new ActionRunnable(11, this));
    }

    // Reads the leading "--key: value" lines; stops at the first other non-blank line
    public final HashMap readMetadata()
            throws IOException {
        HashMap map = new HashMap();
        BufferedReader reader = new BufferedReader(new InputStreamReader(source.open()));
        while (true) {
            String line = reader.readLine();
            if (line == null)
                break;
            // Blank lines are skipped anywhere in the header; the first line that is neither blank
            // nor starts with "--" ends the scan.
            if (!line.startsWith("--")) {
                if (!"".equals(line.trim()))
                    break;
            } else {
                // Example: "--Name: Float" gives key "name" and value "Float". With "--url: a:b"
                // only "a" is kept, since just the second piece of the split is stored, and a line
                // with no colon adds nothing.
                String[] pair = line.substring(2).trim().split(":");
                if (pair != null && pair.length > 1)
                    map.put(pair[0].toLowerCase().trim(), pair[1].trim());
            }
        }
        return map;
    }
}
