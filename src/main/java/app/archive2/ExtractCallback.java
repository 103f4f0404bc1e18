/*
 * Combines several unrelated roles in one class: the int type set by the constructor decides the
 * role, and how the five Object slots primary, secondary, buffer, aux and extra are cast. Type 0
 * serves the 7-Zip extract callback, type 2 formats a font request, and type 3 builds an OkHttp
 * request from URL, method, headers and body. Type 4 keeps key/value state with per-key state
 * flows, type 5 checks and reports a storage tree grant, type 6 turns symbol counts into bit-cost
 * tables, and type 7 realigns adjacent diff ranges. Each method casts the slots to its own role's
 * types, so it only works on an instance built for that role.
 */
package app.archive2;

public final class ExtractCallback implements mao.commons.j7zip.cb.IArchiveExtractCallback, app.filemanager.bridge.FileActionListener {
    /**
     * Role selector, fixed at construction; toString switches on it and every other method relies
     * on the matching constructor having filled the slots.
     */
    public final int type;

    // Shared slots whose meaning depends on type.
    public Object primary;
    public Object secondary;
    public Object buffer;
    public Object aux;
    public Object extra;

    /**
     * Sets only the role: all slots stay null, unlike the type 3 branch of the int constructor,
     * which also fills tags, method and header builder.
     */
    public ExtractCallback(boolean ignored) {
        this.type = 3;
    }

    /**
     * Type 5: storage-grant role. primary is the volume whose tree must be granted and secondary
     * is the handler told about the granted tree. buffer is the path it is for, aux the text shown
     * in the error dialog and extra the Uri passed to that dialog's listener.
     */
    public ExtractCallback(app.mount.StorageVolume mountEntry, app.storage.access.ActionHandler actionHandler, app.vfs.FilePath filePath, java.lang.String description, android.net.Uri uri) {
        this.type = 5;
        this.primary = mountEntry;
        this.secondary = actionHandler;
        this.buffer = filePath;
        this.aux = description;
        this.extra = uri;
    }

    /**
     * Type 0: extract role. extra holds the archive's password name (a LazyName), which
     * cryptoGetTextPassword resolves.
     */
    public ExtractCallback(EncodingSetting encodingSetting, app.archive3.ArchiveItem archiveItem, mao.commons.j7zip.cb.OutSeqStream outSeqStream, app.vfs.ProgressListener progressListener) {
        // buffer keeps the encoding setting as the StorageHandle that setOperationResult asks for
        // the password when it must reset it.
        this.type = 0;
        this.primary = outSeqStream;
        this.secondary = archiveItem;
        this.buffer = encodingSetting;
        this.aux = progressListener;
        this.extra = encodingSetting.password;
    }

    /**
     * Type 2: font request. Authority, package and certificate list must be non-null, but query
     * may be null. extra caches an id joining the three strings with dashes, e.g. "a", "b", "q"
     * give "a-b-q" and a null query gives "a-b-null".
     */
    public ExtractCallback(java.lang.String providerAuthority, java.lang.String providerPackage, java.lang.String query, java.util.List<java.util.List<byte[]>> certificates) {
        this.type = 2;
        if (providerAuthority == null) {
            throw new java.lang.NullPointerException();
        }
        this.primary = providerAuthority;
        if (providerPackage == null) {
            throw new java.lang.NullPointerException();
        }
        this.secondary = providerPackage;
        this.buffer = query;
        if (certificates == null) {
            throw new java.lang.NullPointerException();
        }
        this.aux = certificates;
        this.extra = this.primary + "-" + this.secondary + "-" + this.buffer;
    }

    @Override
    public java.lang.String toString() {
        // Only type 2 gets a custom text. Each certificate set is printed in brackets, with every
        // certificate Base64-encoded using flag 0, which is Base64.DEFAULT.
        switch (this.type) {
            case 2:
                java.util.List certificates = (java.util.List) this.aux;
                java.lang.StringBuilder builder = new java.lang.StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + ((java.lang.String) this.primary) + ", mProviderPackage: " + ((java.lang.String) this.secondary) + ", mQuery: " + ((java.lang.String) this.buffer) + ", mCertificates:");
                for (int i = 0; i < certificates.size(); i++) {
                    builder.append(" [");
                    java.util.List certificateSet = (java.util.List) certificates.get(i);
                    for (int j = 0; j < certificateSet.size(); j++) {
                        builder.append(" \"");
                        builder.append(android.util.Base64.encodeToString((byte[]) certificateSet.get(j), 0));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                builder.append("}");
                builder.append("mCertificatesArray: 0");
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Type 5: accepts a granted tree only if its document id ends with the volume id plus a colon,
     * using "primary" for the internal volume. E.g. a tree id of "primary:" matches the internal
     * volume, while "primary:Download" does not.
     */
    @Override
    public boolean b(android.net.Uri uri) {
        java.lang.String treeDocumentId = android.provider.DocumentsContract.getTreeDocumentId(uri);
        java.lang.String uuid = ((app.mount.StorageVolume) this.primary).isInternal() ? "primary" : ((app.mount.StorageVolume) this.primary).getVolumeId();
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append(uuid);
        builder.append(':');
        java.lang.String suffix = builder.toString();
        boolean endsWith = treeDocumentId.endsWith(suffix);
        if (!endsWith) {
            new java.lang.IllegalAccessException(suffix + "    " + uri + "    " + treeDocumentId);
        }
        return endsWith;
    }

    @Override
    public void prepareOperation(int operation) {
    }

    /**
     * Type 0: returns the progress listener's answer for the processed amount, or true when no
     * listener was given.
     */
    @Override
    public boolean setCompleted(long completed) {
        if (this.aux != null) {
            return ((app.vfs.ProgressListener) this.aux).onProgress(completed);
        }
        return true;
    }

    /**
     * Type 0: result 0 is success, and every other code throws an IOException naming the item
     * path. Result 2 on an encrypted item is reported as a wrong password. That case and result 9
     * both clear the cached password and its resolved flag so the old value is not reused.
     */
    @Override
    public void setOperationResult(int result) throws java.io.IOException {
        java.lang.String describe;
        app.archive3.ArchiveItem archiveItem = (app.archive3.ArchiveItem) this.secondary;
        app.fileaccess.StorageHandle storageHandle = (app.fileaccess.StorageHandle) this.buffer;
        switch (result) {
            case 0:
                return;
            // The default label sits before cases 2 and 9, but switch matching does not depend on
            // order, so it still catches only the unlisted codes.
            default:
                describe = com.bumptech.glide.d_2.x(result);
                break;
            case 2:
                if (archiveItem.isEncrypted()) {
                    app.operation.LazyName shell = (app.operation.LazyName) storageHandle.getPassword();
                    shell.resolved = false;
                    shell.password = null;
                    throw new java.io.IOException("Wrong password: " + archiveItem.getPath());
                }
                describe = com.bumptech.glide.d_2.x(result);
                break;
            case 9:
                app.operation.LazyName shell = (app.operation.LazyName) storageHandle.getPassword();
                shell.resolved = false;
                shell.password = null;
                describe = com.bumptech.glide.d_2.x(result);
                break;
        }
        throw new java.io.IOException(describe + ": " + archiveItem.getPath());
    }

    /**
     * Ignored when no progress listener was given.
     */
    @Override
    public void setTotal(long total) {
        if (this.aux != null) {
            ((app.vfs.ProgressListener) this.aux).setTotal(total);
        }
    }

    /**
     * Returns null when the handle had no password name; otherwise the LazyName resolves it.
     */
    @Override
    public java.lang.String cryptoGetTextPassword() {
        if (this.extra != null) {
            return ((app.operation.LazyName) this.extra).resolvePassword();
        }
        return null;
    }

    /**
     * Every item index gets the same output stream, but only for mode 0; any other mode gets null.
     */
    @Override
    public mao.commons.j7zip.cb.OutSeqStream getStream(int index, int mode) {
        if (mode == 0) {
            return (mao.commons.j7zip.cb.OutSeqStream) this.primary;
        }
        return null;
    }

    /**
     * Type 5: hands the granted tree and the target path to the handler, if one was given.
     */
    @Override
    public void i(android.net.Uri uri) {
        if (((app.storage.access.ActionHandler) this.secondary) != null) {
            ((app.storage.access.ActionHandler) this.secondary).onTreeGranted(uri, (app.vfs.FilePath) this.buffer);
        }
    }

    /**
     * Type 5: shows a confirm dialog with OK and Cancel buttons and the grant error text, filled
     * in with aux. Its listener gets this callback and the Uri held in extra.
     */
    @Override
    public void f() {
        app.dialog4.ConfirmDialogFragment newInstance = app.dialog4.ConfirmDialogFragment.newInstance("", app.files.AppUtils.getString2(in.mfile.R.string.ok), app.files.AppUtils.getString2(in.mfile.R.string.cancel), app.files.AppUtils.getFormattedString(in.mfile.R.string.storage_grant_error, ((java.lang.String) this.aux)));
        newInstance.listener = new app.storage.access.StorageGrantCallback(this, (android.net.Uri) this.extra, 1);
        app.storage.access.ThemedActivity.showDialog(newInstance, null);
    }

    /**
     * Type 7: diff role. primary and secondary hold the two boundary lists, and buffer starts as
     * the empty list of range pairs that computeDiff reworks. aux and extra hold the byte data
     * behind each list, and source is not stored.
     */
    public ExtractCallback(java.util.ArrayList<text.diff.Boundary> segments, java.util.ArrayList<text.diff.Boundary> otherSegments, app.bytes.ByteArraySlice bytes, app.bytes.ByteArraySlice otherBytes, app.iter.DelegatingSource source) {
        this.type = 7;
        this.primary = segments;
        this.secondary = otherSegments;
        this.buffer = new java.util.ArrayList();
        this.aux = bytes;
        this.extra = otherBytes;
    }

    /**
     * Walks up to count neighbor pairs from start, forward or backward. It returns the number of
     * steps to the first pair that needsSplit accepts, or -1 if none does. E.g. forward from 5
     * with count 3 tests pairs (5,6), (6,7) and (7,8); a hit at (6,7) returns 2. Backward pairs
     * are passed to needsSplit in ascending order. The list must reach index start+count forward,
     * or start-count-1 backward.
     */
    public static int findSequence(app.bytes.ByteSequence sequence, java.util.List<text.diff.Boundary> segments, int start, int count, boolean forward) {
        for (int i = 0; i < count; i++) {
            text.diff.Boundary current = forward ? segments.get(start + i) : segments.get(start - i);
            text.diff.Boundary neighbor = forward ? segments.get(start + i + 1) : segments.get((start - i) - 1);
            if (forward) {
                if (needsSplit(sequence, current, neighbor)) {
                    return i + 1;
                }
            } else if (needsSplit(sequence, neighbor, current)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * A split is allowed where either boundary is a point boundary. Otherwise it needs a byte,
     * from the first boundary's start offset up to but not including the second's end offset, that
     * passes ByteCheck.test.
     */
    public static boolean needsSplit(app.bytes.ByteSequence sequence, text.diff.Boundary first, text.diff.Boundary second) {
        if ((first instanceof text.diff.PointBoundary) || (second instanceof text.diff.PointBoundary)) {
            return true;
        }
        for (int index = first.startOffset(); index < second.endOffset(); index++) {
            if (app.bytes.ByteCheck.test(sequence.byteAt(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A URL must have been set first; the request gets a snapshot of the headers.
     */
    public okhttp3.Request build() {
        if (((okhttp3.HttpUrl) this.primary) == null) {
            throw new java.lang.IllegalStateException("url == null");
        }
        return new okhttp3.Request.Builder().url((okhttp3.HttpUrl) this.primary).headers(((okhttp3.Headers.Builder) this.buffer).build()).method((java.lang.String) this.secondary, (okhttp3.RequestBody) this.aux).build();
    }

    // Merges or slides the last two ranges so that their common boundary lands on a split point.
    public void computeDiff() {
        java.util.ArrayList<text.diff.Boundary> others = (java.util.ArrayList) this.secondary;
        java.util.ArrayList<text.diff.Boundary> segments = (java.util.ArrayList) this.primary;
        java.util.ArrayList<ranges.RangePair> ranges = (java.util.ArrayList) this.buffer;
        // Needs at least two ranges, and only ever looks at the last two.
        if (ranges.size() < 2) {
            return;
        }
        ranges.RangePair previous = ranges.get(ranges.size() - 2);
        ranges.RangePair last = ranges.get(ranges.size() - 1);
        int prevEnd = previous.end;
        int prevOtherStart = previous.otherStart;
        int prevStart = previous.start;
        int prevOtherEnd = previous.otherEnd;
        int lastStart = last.start;
        int lastOtherEnd = last.otherEnd;
        int lastEnd = last.end;
        int lastOtherStart = last.otherStart;
        // Only ranges that touch in at least one list, where one range ends exactly where the next
        // starts, are realigned.
        if (prevEnd != lastStart && prevOtherEnd != lastOtherStart) {
            return;
        }
        int prevLength = prevEnd - prevStart;
        int lastLength = lastEnd - lastStart;
        // Forward scan: counts the positions after the previous range's ends that hold equal
        // elements in both lists, at most lastLength of them.
        int forwardLimit = prevEnd + lastLength;
        int forwardOtherLimit = prevOtherEnd + lastLength;
        int forward = prevEnd;
        int forwardOther = prevOtherEnd;
        while (forward < forwardLimit && forwardOther < forwardOtherLimit && segments.get(forward).equals(others.get(forwardOther))) {
            forward++;
            forwardOther++;
        }
        int forwardShift = forward - prevEnd;
        // Backward scan: counts the equal elements just before the last range's starts, at most
        // prevLength of them.
        int backwardLimit = lastStart - prevLength;
        int backwardOtherLimit = lastOtherStart - prevLength;
        int backward = lastStart;
        int backwardOther = lastOtherStart;
        while (backwardLimit < backward && backwardOtherLimit < backwardOther && segments.get(backward - 1).equals(others.get(backwardOther - 1))) {
            backward--;
            backwardOther--;
        }
        int backwardShift = lastStart - backward;
        if (forwardShift == 0 && backwardShift == 0) {
            return;
        }
        // If the whole last length can slide forward, the two ranges merge and the check repeats
        // on the new last pair. E.g. previous 0..2/0..2 and last 2..4/3..3, with elements 2 and 3
        // equal in both lists, become 0..4/0..4.
        if (forwardShift == lastLength) {
            ranges.remove(ranges.size() - 1);
            ranges.remove(ranges.size() - 1);
            ranges.add(new ranges.RangePair(prevStart, prevEnd + lastLength, prevOtherStart, forwardOtherLimit));
            computeDiff();
            return;
        }
        // Likewise, when the backward scan covers the whole previous length, the merged range
        // starts prevLength before the last range in both lists.
        if (backwardShift == prevLength) {
            ranges.remove(ranges.size() - 1);
            ranges.remove(ranges.size() - 1);
            ranges.add(new ranges.RangePair(backwardLimit, lastEnd, backwardOtherLimit, lastOtherEnd));
            computeDiff();
            return;
        }
        // Otherwise the shared edge is moved onto a split point. side is 1 when the ranges touch
        // in the first list and 2 otherwise. StringUtils.pick(side) then selects which list's
        // boundaries and bytes are examined and which start is the edge.
        int side = prevEnd == lastStart ? 1 : 2;
        java.util.ArrayList<text.diff.Boundary> sideSegments = others;
        if (app.util.StringUtils.pick(side) == 0) {
            sideSegments = segments;
        }
        app.bytes.ByteArraySlice bytes = (app.bytes.ByteArraySlice) this.aux;
        app.bytes.ByteArraySlice otherBytes = (app.bytes.ByteArraySlice) this.extra;
        if (app.util.StringUtils.pick(side) != 0) {
            bytes = otherBytes;
        }
        int boundary = app.util.StringUtils.pick(side) == 0 ? lastStart : lastOtherStart;
        int beforeBoundary = boundary - 1;
        int shift = 0;
        // An edge that is already a split point stays. Otherwise the nearest split within the
        // forward slide room wins, then the nearest within the backward room, giving a positive or
        // negative shift.
        if (!needsSplit(bytes, sideSegments.get(beforeBoundary), sideSegments.get(boundary))) {
            int ahead = findSequence(bytes, sideSegments, boundary, forwardShift, true);
            if (ahead > 0) {
                shift = ahead;
            } else {
                int behind = findSequence(bytes, sideSegments, beforeBoundary, backwardShift, false);
                if (behind > 0) {
                    shift = -behind;
                }
            }
        }
        // Both ranges are replaced so that the previous one ends, and the last one starts, shift
        // positions later in both lists; their outer ends stay put.
        if (shift != 0) {
            ranges.remove(ranges.size() - 1);
            ranges.remove(ranges.size() - 1);
            ranges.add(new ranges.RangePair(prevStart, prevEnd + shift, prevOtherStart, prevOtherEnd + shift));
            ranges.add(new ranges.RangePair(lastStart + shift, lastEnd, lastOtherStart + shift, lastOtherEnd));
        }
    }

    /**
     * Type 3: drops every header with this name from the builder.
     */
    public void removeHeader(java.lang.String name) {
        ((okhttp3.Headers.Builder) this.buffer).removeAll(name);
    }

    /**
     * Type 4: stores the value in the state map, then pushes it to any state flow registered for
     * the key in buffer and in aux. A key with no flow is only stored.
     */
    public void putValue(java.lang.Object value, java.lang.String key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        ((java.util.LinkedHashMap) this.primary).put(key, value);
        java.util.LinkedHashMap bindings = (java.util.LinkedHashMap) this.buffer;
        java.lang.Object dispatched = value;
        if (value == null) {
            dispatched = app.constants.ItemTypes.NULL;
        }
        kotlinx.coroutines.flow.MutableStateFlow binding = (kotlinx.coroutines.flow.MutableStateFlow) bindings.get(key);
        if (binding != null) {
            binding.setValue(value);
        }
        java.util.LinkedHashMap otherBindings = (java.util.LinkedHashMap) this.aux;
        java.lang.Object otherDispatched = value;
        if (value == null) {
            otherDispatched = app.constants.ItemTypes.NULL;
        }
        kotlinx.coroutines.flow.MutableStateFlow otherBinding = (kotlinx.coroutines.flow.MutableStateFlow) otherBindings.get(key);
        if (otherBinding != null) {
            otherBinding.setValue(value);
        }
    }

    public void setUrl(java.lang.String url) {
        if (url == null) {
            throw new java.lang.NullPointerException("url == null");
        }
        // WebSocket schemes are mapped to their HTTP equivalents.
        java.lang.String resolved = url.regionMatches(true, 0, "ws:", 0, 3) ? "http:" + url.substring(3)
                : url.regionMatches(true, 0, "wss:", 0, 4) ? "https:" + url.substring(4) : url;
        this.primary = okhttp3.HttpUrl.get(resolved);
    }

    /**
     * Type 6: seeds both count arrays from the start of FIXED_LIT_COUNTS, then tallies one block
     * of symbols. Flag 0 marks a literal symbol. Otherwise the symbol maps through LENGTH_CODE to
     * a length code and the flag maps through DIST_CODE to a distance code. Code 256 is then set
     * to exactly 1, and buildTables turns the counts into costs.
     */
    public void initTables(EditorView transferListener) {
        int[] literalCounts = (int[]) this.primary;
        int[] distanceCounts = (int[]) this.secondary;
        java.lang.System.arraycopy(app.deflate.LzConstants.FIXED_LIT_COUNTS, 0, literalCounts, 0, 288);
        java.lang.System.arraycopy(app.deflate.LzConstants.FIXED_LIT_COUNTS, 0, distanceCounts, 0, 32);
        int count = transferListener.count;
        char[] symbols = (char[]) transferListener.value;
        char[] flags = (char[]) transferListener.extra;
        int[] lengthCodes = app.deflate.LzTables.LENGTH_CODE;
        int[] distanceCodes = app.deflate.LzTables.DIST_CODE;
        for (int i = 0; i < count; i++) {
            char flag = flags[i];
            char symbol = symbols[i];
            if (flag == 0) {
                literalCounts[symbol] = literalCounts[symbol] + 1;
            } else {
                literalCounts[lengthCodes[symbol]] = literalCounts[lengthCodes[symbol]] + 1;
                distanceCounts[distanceCodes[flag]] = distanceCounts[distanceCodes[flag]] + 1;
            }
        }
        literalCounts[256] = 1;
        buildTables();
    }

    /**
     * Type 3: rejects a null or empty method, a body on a method OkHttp says cannot carry one, and
     * a missing body on POST, PUT, PATCH, PROPPATCH or REPORT. E.g. ("GET", body) and ("POST",
     * null) both throw, and method and body are stored only when every check passes.
     */
    public void setMethod(java.lang.String method, com.bumptech.glide.d_2 body) {
        if (method == null) {
            throw new java.lang.NullPointerException("method == null");
        }
        if (method.length() == 0) {
            throw new java.lang.IllegalArgumentException("method.length() == 0");
        }
        if (body != null && !okhttp3.internal.http.HttpMethod.permitsRequestBody(method)) {
            throw new java.lang.IllegalArgumentException(app.notify.Messages.format("method ", method, " must not have a request body."));
        }
        if (body == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
            throw new java.lang.IllegalArgumentException(app.notify.Messages.format("method ", method, " must have a request body."));
        }
        this.secondary = method;
        this.aux = body;
    }

    // Costs are log2 values scaled by 65536.
    public void buildTables() {
        int[] literalCounts = (int[]) this.primary;
        int total = 0;
        for (int i = 0; i < 288; i++) {
            total += literalCounts[i];
        }
        // 94548.46 is 65536 / ln 2, so ln(x) times it gives log2(x) in units of 1/65536 bit. An
        // empty table uses 288 in place of the total, so each symbol then costs log2(288).
        double log = java.lang.Math.log(total == 0 ? 288.0d : total) * 94548.46219969496d;
        long[] literalCosts = (long[]) this.buffer;
        for (int i = 0; i < 288; i++) {
            if (literalCounts[i] == 0) {
                literalCosts[i] = (long) log;
            } else {
                // Cost is log2(total/count); e.g. a count of 4 out of 64 costs 4 bits, stored as
                // 262144, and the result is clamped at 0.
                literalCosts[i] = java.lang.Math.max((long) (log - (java.lang.Math.log(literalCounts[i]) * 94548.46219969496d)), 0L);
            }
        }
        long[] lengthCosts = (long[]) this.aux;
        int[] lengthCodes = app.deflate.LzTables.LENGTH_CODE;
        int[] extraBits = app.deflate.LzTables.EXTRA_BITS;
        // Each match length 0 to 258 costs the literal cost of its length code plus its extra bits
        // at 65536 per bit.
        for (int i = 0; i < 259; i++) {
            lengthCosts[i] = literalCosts[lengthCodes[i]] + (extraBits[i] * 65536L);
        }
        int[] distanceCounts = (int[]) this.secondary;
        int distanceTotal = 0;
        for (int i = 0; i < 32; i++) {
            distanceTotal += distanceCounts[i];
        }
        double distanceLog = java.lang.Math.log(distanceTotal == 0 ? 32.0d : distanceTotal) * 94548.46219969496d;
        long[] distanceCosts = (long[]) this.extra;
        for (int i = 0; i < 32; i++) {
            if (distanceCounts[i] == 0) {
                distanceCosts[i] = (long) distanceLog;
            } else {
                distanceCosts[i] = java.lang.Math.max((long) (distanceLog - (java.lang.Math.log(distanceCounts[i]) * 94548.46219969496d)), 0L);
            }
        }
        // Distance codes 4 to 29 add i/2 - 1 extra bits, e.g. code 4 adds 1 bit and code 29 adds
        // 13.
        for (int i = 4; i < 30; i++) {
            distanceCosts[i] = distanceCosts[i] + ((i / 2 - 1) * 65536L);
        }
    }

    /**
     * Type 6: copies all five tables of another type 6 instance into this instance's arrays, which
     * must already have the same sizes.
     */
    public void copyFrom(ExtractCallback other) {
        java.lang.System.arraycopy((int[]) other.primary, 0, (int[]) this.primary, 0, 288);
        java.lang.System.arraycopy((int[]) other.secondary, 0, (int[]) this.secondary, 0, 32);
        java.lang.System.arraycopy((long[]) other.buffer, 0, (long[]) this.buffer, 0, 288);
        java.lang.System.arraycopy((long[]) other.aux, 0, (long[]) this.aux, 0, 259);
        java.lang.System.arraycopy((long[]) other.extra, 0, (long[]) this.extra, 0, 32);
    }

    /**
     * Type 4: primary is a copy of the initial state, so later changes to the caller's map are not
     * seen. secondary, buffer and aux start empty, with buffer and aux holding the per-key flows
     * that putValue updates, and extra wraps this instance in a StorageProxy.
     */
    public ExtractCallback(java.util.Map<java.lang.String, java.lang.Object> initialState) {
        this.type = 4;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initialState, "initialState");
        this.primary = new java.util.LinkedHashMap(initialState);
        this.secondary = new java.util.LinkedHashMap();
        this.buffer = new java.util.LinkedHashMap();
        this.aux = new java.util.LinkedHashMap();
        this.extra = new app.state.StorageProxy(1, this);
    }

    /**
     * Type 3 gets its request defaults. Type 6 allocates 288 literal/length and 32 distance
     * counts, plus 288 literal, 259 length and 32 distance costs. Any other value fills the slots
     * with view models, an observable flag and two histories.
     */
    public ExtractCallback(int type) {
        this.type = type;
        switch (type) {
            case 3:
                // Type 3 defaults: no tags, GET, empty headers.
                this.extra = java.util.Collections.EMPTY_MAP;
                this.secondary = "GET";
                this.buffer = new okhttp3.Headers.Builder();
                return;
            case 6:
                this.primary = new int[288];
                this.secondary = new int[32];
                this.buffer = new long[288];
                this.aux = new long[259];
                this.extra = new long[32];
                return;
            default:
                this.primary = new com.dratenex.hexedit.viewmodel.ValueEditViewModel(1);
                this.secondary = new com.dratenex.hexedit.viewmodel.ValueEditViewModel(2);
                this.buffer = new androidx.databinding.ObservableBoolean();
                this.aux = new app.diff.AutoCompleteHistory(4, 1);
                this.extra = new app.diff.AutoCompleteHistory(5, 1);
                return;
        }
    }
}
