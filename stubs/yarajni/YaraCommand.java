package yarajni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import mao.commons.libyara.Match;
import mao.commons.libyara.Meta;
import mao.commons.libyara.Rule;
import mao.commons.libyara.ScannerCallback;

/**
 * Stands in for libyara-jni, the JNI library of mao.commons.libyara.Yara: rules and scanners are
 * handles on a rules file, and a scan runs the yara command (Debian's package "yara") with -s -m
 * and hands each matching rule, with its metas and matched strings, to the callback.
 */
public final class YaraCommand {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final HashMap<Long, String> handles = new HashMap<>();

    private YaraCommand() {
    }

    /** A handle on the rules file, or 0 when yara can not compile it. */
    public static long load(String rulesFile) {
        try {
            // Compiling is checked by a trial run against /dev/null, and every scan compiles the
            // rules file again. libyara keeps the compiled rules in memory, so here a change to
            // the file after load reaches later scans.
            if (run(rulesFile, "/dev/null").exitCode != 0) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        return add(rulesFile);
    }

    /** Another handle on the rules of an existing handle, or 0. */
    public static long share(long handle) {
        String rulesFile;
        synchronized (handles) {
            rulesFile = handles.get(handle);
        }
        return rulesFile == null ? 0 : add(rulesFile);
    }

    public static void release(long handle) {
        synchronized (handles) {
            handles.remove(handle);
        }
    }

    /** Scans one file; returns 0 on success, 1 when yara fails. */
    public static int scanFile(long handle, String file, ScannerCallback callback) {
        String rulesFile;
        synchronized (handles) {
            rulesFile = handles.get(handle);
        }
        if (rulesFile == null) {
            return 1;
        }
        try {
            Result result = run(rulesFile, file);
            if (result.exitCode != 0) {
                return 1;
            }
            for (Rule rule : parse(result.output)) {
                if (!callback.match(rule)) {
                    break;
                }
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** Scans bytes of an array through a temporary file. */
    public static int scanMem(long handle, byte[] buffer, int offset, int size, ScannerCallback callback) {
        File temp = null;
        try {
            // libyara scans the buffer in memory; here the bytes go through a temporary file
            // instead, so a failed file write also ends in 1.
            temp = File.createTempFile("yara", ".bin");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(buffer, offset, size);
            }
            return scanFile(handle, temp.getPath(), callback);
        } catch (IOException e) {
            return 1;
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
    }

    private static long add(String rulesFile) {
        long handle = nextHandle.getAndIncrement();
        synchronized (handles) {
            handles.put(handle, rulesFile);
        }
        return handle;
    }

    private static final class Result {
        int exitCode;
        String output;
    }

    private static Result run(String rulesFile, String target) throws IOException {
        Process process = new ProcessBuilder("yara", "-s", "-m", "-w", rulesFile, target).start();
        process.getOutputStream().close();
        Result result = new Result();
        result.output = readAll(process.getInputStream());
        readAll(process.getErrorStream());
        try {
            result.exitCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException(e);
        }
        return result;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.ISO_8859_1.name());
    }

    /**
     * Reads lines "name [metas] file" each followed by lines "0xOFFSET:$id: data".
     */
    private static List<Rule> parse(String output) {
        List<Rule> rules = new ArrayList<>();
        String name = null;
        List<Meta> metas = null;
        List<Match> matches = null;
        for (String line : output.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("0x") && name != null) {
                int idStart = line.indexOf(":$");
                int idEnd = line.indexOf(": ", idStart + 2);
                if (idStart < 0 || idEnd < 0) {
                    continue;
                }
                long offset = Long.parseLong(line.substring(2, idStart), 16);
                String data = line.substring(idEnd + 2);
                boolean hex = data.matches("([0-9A-F]{2} )*[0-9A-F]{2}");
                matches.add(new Match(line.substring(idStart + 1, idEnd), hex ? 2 : 0, 0, offset,
                        hex ? hexBytes(data) : unescape(data)));
                continue;
            }
            if (name != null) {
                rules.add(new Rule(name, metas, matches));
            }
            int space = line.indexOf(' ');
            name = line.substring(0, space);
            metas = new ArrayList<>();
            matches = new ArrayList<>();
            if (line.startsWith("[", space + 1)) {
                parseMetas(line, space + 2, metas);
            }
        }
        if (name != null) {
            rules.add(new Rule(name, metas, matches));
        }
        return rules;
    }

    /** key="text",key=5,key=true up to the closing bracket. */
    private static void parseMetas(String line, int i, List<Meta> metas) {
        while (i < line.length() && line.charAt(i) != ']') {
            int eq = line.indexOf('=', i);
            String key = line.substring(i, eq).trim();
            i = eq + 1;
            if (line.charAt(i) == '"') {
                StringBuilder value = new StringBuilder();
                i++;
                while (line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\') {
                        i++;
                    }
                    value.append(line.charAt(i++));
                }
                i++;
                metas.add(new Meta(2, key, 0, value.toString(), false));
            } else {
                int end = i;
                while (line.charAt(end) != ',' && line.charAt(end) != ']') {
                    end++;
                }
                String value = line.substring(i, end).trim();
                if (value.equals("true") || value.equals("false")) {
                    metas.add(new Meta(3, key, 0, null, value.equals("true")));
                } else {
                    metas.add(new Meta(1, key, Integer.parseInt(value), null, false));
                }
                i = end;
            }
            if (line.charAt(i) == ',') {
                i++;
            }
        }
    }

    private static byte[] hexBytes(String data) {
        String[] parts = data.split(" ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** yara prints the bytes of a text match that are not printable as \xNN. */
    private static byte[] unescape(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '\\' && data.startsWith("x", i + 1) && i + 3 < data.length()
                    && data.substring(i + 2, i + 4).matches("[0-9A-F]{2}")) {
                out.write(Integer.parseInt(data.substring(i + 2, i + 4), 16));
                i += 3;
                continue;
            }
            out.write(c);
        }
        return out.toByteArray();
    }
}
