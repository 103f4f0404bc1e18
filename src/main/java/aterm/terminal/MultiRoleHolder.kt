/*
 * Packs many unrelated helpers into one class: each constructor sets kind and stores role-specific
 * objects in the four untyped slots, and methods cast those slots to the types their role expects,
 * so calling a method on a holder built for another role can fail with a ClassCastException or
 * NullPointerException. The timeout methods share a lock object in first, a main-looper Handler in
 * second, the current record in third and a queued record in fourth. The exchange methods pass
 * each failure through trackFailure before the transmitter hears of it. The fragment methods share
 * an added list in first and a who-keyed map of state managers in second. The archive callbacks
 * delegate to the OperationCallback, paths and channels they were built with, and other roles
 * cover diff trimming, pager accessibility actions, weak resource references, action-mode
 * wrapping, editor tab restore, type-to-transform lookup and emoji metadata indexing.
 */
package aterm.terminal

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.view.SupportActionModeAccess
import androidx.appcompat.view.SupportActionModeWrapper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemWrapperICS
import androidx.appcompat.view.menu.MenuWrapperICS
import androidx.collection.ArraySet
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.core.internal.view.SupportMenuItem
import androidx.core.util.Pools

import app.font.GlyphEntry

import app.archive2.EditorView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStateAccess
import g1.RetainedFragments
import g1.FragmentStateManager
import g1.SpecialEffectsOperation

import `in`.mfile.R

import com.bumptech.glide.load.engine.Resource
import j3.EngineResource

import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.Response
import okhttp3.Call
import okhttp3.internal.http2.ConnectionShutdownException

import androidx.appcompat.view.menu.MenuPopupHelper

import quaberex.cb.Source

import mao.commons.j7zip.cb.IArchiveOpenCallback
import mao.commons.j7zip.cb.InStream
import commons.text.Document
import commons.text.ScintillaView
import accessibility.tags.FontFile
import app.commons.hex.ObjectWrapper
import app.editor.ui.EditorViewModel
import androidx.lifecycle.MutableLiveData
import app.apkinfo.ApkAnalysisTask
import app.files.task.OperationCallback
import app.ui.util2.FileDescriptors
import app.vfs.ArchiveItem
import app.vfs.FilePath
import app.vfs.ProgressListener
import storage2.ArchiveSelectionListener

import androidx.core.view.ViewCompat

/**
 * Holds one of several unrelated helper roles, selected by [kind]; what the four
 * slots [first], [second], [third] and [fourth] contain depends on that role.
 */
class MultiRoleHolder : IArchiveOpenCallback, Source, androidx.core.os.CancellationSignal.OnCancelListener {

    /**
     * Holds one process-wide timeout holder, reached through getInstance.
     */
    companion object {

        @JvmField
        var sharedInstance: MultiRoleHolder? = null

        /**
         * The first call builds a kind-14 holder, which has the lock object and Handler that the
         * timeout methods need. Later calls return that same instance while sharedInstance stays
         * set, and assigning null makes the next call build a fresh one.
         */
        @JvmStatic
        fun getInstance(): MultiRoleHolder {
            if (sharedInstance == null) sharedInstance = MultiRoleHolder(14)
            return sharedInstance!!
        }

    }

    /**
     * Selects the role. computeDiff branches on it directly (23 versus anything else). Other
     * methods depend on it only through the slot contents that the matching constructor stored.
     */
    @JvmField
    var kind: Int = 0
    /**
     * By role: the timeout lock (kind 14 and the Short constructor), the transmitter (18), the
     * added-fragment list (default kinds), the ActionMode.Callback (12), the executor (11), the
     * restored tabs (4) or the diff changes (23, 24).
     */
    @JvmField
    var first: Any? = null
    /**
     * By role: the Handler (14), the who-keyed state-manager map (default kinds), the Context
     * (12), the reference map (11), the edge map (25), the editor (4) or the left diff side.
     */
    @JvmField
    var second: Any? = null
    /**
     * By role: the current TimeoutRecord (14), the exchange finder (18), the menu popup helper
     * (15), the reference queue (11), the wrapper list (12), the OperationCallback (2) or the
     * right diff side.
     */
    @JvmField
    var third: Any? = null
    /**
     * By role: the queued TimeoutRecord (14), the exchange codec (18), the running-call deque
     * (13), the ViewPager2 (19), the owning view model or task (4, 6) or the diff result list.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Stores the arguments exactly as given, with no checks, so the caller must supply slot
     * contents that match the methods it will call for this kind.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * The paused flag marks a paused record; pausing twice does nothing, and pending timeout messages
     * are removed so it cannot expire while paused.
     */
    fun cancelTimeout(callback: popup.TimeoutCallback?) {
        // Locking on first serializes this with setTimeoutFor and resumeTimeout. first must be
        // non-null, so only holders built by the kind-14 or Short constructors can use this.
        synchronized(first!!) {
            // Only the record in third can be paused. A callback that is only queued in fourth, or
            // not known at all, is ignored.
            if (isCurrent(callback)) {
                val record = third as l5.TimeoutRecord
                if (!record.paused) {
                    // removeCallbacksAndMessages with the record as token drops the delayed
                    // message that scheduleTimeout posted with this record as its obj.
                    record.paused = true
                    (second as Handler).removeCallbacksAndMessages(
                        record
                    )
                }
            }
        }
    }

    /**
     * The codec's result, null included, is returned unchanged. The two return statements behave
     * the same.
     */
    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): Response.Builder? {
        try {
            val builder = (fourth as oc.ExchangeCodec).readResponseHeaders(expectContinue)
            if (builder != null) {
                return builder
            }
            return builder
        } catch (e: IOException) {
            // The failure is recorded on the finder and connection before the IOException is
            // rethrown to the caller.
            trackFailure(e)
            throw e
        }
    }

    /**
     * Only the current record in third is resumed, and only when it is paused. The record is then
     * rescheduled with its whole duration, not the time that was left when it was paused.
     */
    fun resumeTimeout(callback: popup.TimeoutCallback?) {
        synchronized(first!!) {
            if (!isCurrent(callback)) return
            val record = third as l5.TimeoutRecord
            if (!record.paused) return
            record.paused = false
            scheduleTimeout(record)
        }
    }

    /**
     * Posts one expiry message per record on the Handler in second. The Handler was built with
     * TimeoutHandlerCallback, so that callback receives the message on the main looper.
     */
    fun scheduleTimeout(record: l5.TimeoutRecord) {
        val handler = second as Handler

        val duration = record.duration
        // A duration of -2 posts nothing, so the record never expires through this handler.
        if (duration == -2) return
        // Positive values are used as milliseconds as they stand: 4000 gives 4000 ms. -1 gives
        // 1500, and 0 or any other negative value gives 2750.
        val delay = if (duration > 0) duration else if (duration == -1) 1500 else 2750
        // Removing earlier messages first keeps at most one message per record, so rescheduling
        // replaces the old timer instead of adding a second one.
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), delay.toLong())
    }

    /**
     * Does nothing when the popup is already showing. When tryShow reports false,
     * IllegalStateException is thrown.
     */
    fun show() {
        val helper = third as MenuPopupHelper
        if (helper.isShowing) return
        if (!helper.tryShow()) throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
    }

    fun setTimeoutFor(duration: Int, callback: popup.TimeoutCallback?) {
        synchronized(first!!) {
            // When the callback is not the current one, it is queued in fourth. A queued record
            // that already belongs to this callback is reused with the new duration; any other
            // queued record is replaced.
            if (!isCurrent(callback)) {
                val next = fourth as l5.TimeoutRecord?
                if (next != null && next.callback.get() === callback) (fourth as l5.TimeoutRecord).duration = duration
                else fourth = l5.TimeoutRecord(duration, callback)
                // If a current record exists and its callback is still reachable, it is dismissed
                // with event 4 and the method returns, leaving the new record waiting in fourth.
                val current = third as l5.TimeoutRecord?
                if (current != null && dispatchCallback(current, 4)) return
                // Reached when there is no current record, or when its callback's get() yields
                // null. The queued record is then promoted to current.
                third = null
                val pending = fourth as l5.TimeoutRecord?
                if (pending != null) {
                    third = pending
                    fourth = null
                    // If get() yields null the callback is gone, so third is reset to null and
                    // nothing is shown.
                    val pendingCallback = pending.callback.get() as popup.TimeoutCallback?
                    if (pendingCallback != null) {
                        pendingCallback.show()
                    } else {
                        third = null
                    }
                }
                return
            }
            // When the callback is already current, its duration is updated and its timer restarts
            // from now. For example, changing 1500 to 4000 partway through gives a full 4000 ms
            // from this call.
            val current = third as l5.TimeoutRecord
            current.duration = duration
            (second as Handler).removeCallbacksAndMessages(current)
            scheduleTimeout(third as l5.TimeoutRecord)
        }
    }

    /**
     * The finder's hasStreamFailure flag is set under its own lock before the connection's lock is
     * taken. Error
     * code 5 marks the connection only from its second occurrence (n > 1), code 6 never marks it,
     * and any other code marks it at once. Other exceptions mark it only when connection.h is null
     * or the exception is a ConnectionShutdownException. l is then counted, and the failure
     * reported, only while m is
     * 0.
     */
    fun trackFailure(e: IOException?) {
        // The two locks are taken one after another, never nested, so the finder lock and the
        // connection lock are never held together here.
        val finder = third as nc.ExchangeFinder
        synchronized(finder.lock) {
            finder.hasStreamFailure = true
        }
        val connection = (fourth as oc.ExchangeCodec).connection()
        synchronized(connection.b) {
            if (e is qc.StreamResetException) {
                val errorCode = e.errorCode
                // Worked case: the first reset with code 5 raises n to 1 and marks nothing; the
                // second raises n to 2, sets k and increments l.
                if (errorCode == 5) {
                    if (++connection.n > 1) {
                        connection.k = true
                        connection.l++
                    }
                } else if (errorCode != 6) {
                    connection.k = true
                    connection.l++
                }
            } else if (connection.h == null || e is ConnectionShutdownException) {
                connection.k = true
                if (connection.m == 0) {
                    // connection.b.a is called only with a non-null exception. A null e still sets
                    // k and, while m is 0, still increments l.
                    if (e != null) {
                        connection.b.a(connection.c, e)
                    }
                    connection.l++
                }
            }
        }
    }

    /**
     * Rebuilds the pager's page-scroll accessibility actions from its current adapter,
     * orientation, direction and position. The forward and backward handlers are the actions the
     * kind-19 constructor stored in first and second.
     */
    fun updateAccessibilityActions() {
        val previousAction = second as l5.d_2
        val nextAction = first as l4.PageForwardAction
        val pager = fourth as ViewPager2
        // All four page actions are removed first, so actions that no longer apply disappear. The
        // code below adds back only the ones that fit the current state.
        ViewCompat.removeAccessibilityAction(
            pager,
            android.R.id.accessibilityActionPageLeft
        )
        ViewCompat.removeAccessibilityAction(
            pager,
            android.R.id.accessibilityActionPageRight
        )
        ViewCompat.removeAccessibilityAction(pager, android.R.id.accessibilityActionPageUp)
        ViewCompat.removeAccessibilityAction(
            pager,
            android.R.id.accessibilityActionPageDown
        )
        // A missing adapter, zero items or disabled user input leaves the pager with no page
        // actions at all.
        if (pager.getAdapter() != null) {
            val itemCount = pager.getAdapter()!!.itemCount
            if ((itemCount != 0) && (pager.isUserInputEnabled)) {
                // Orientation 0 is ViewPager2's horizontal mode. Layout direction 1 is
                // right-to-left.
                if (pager.getOrientation() == 0) {
                    // In a right-to-left layout the next page lies to the left, so the forward and
                    // backward action ids swap.
                    val isRtl = pager.layoutDirection == 1
                    val forwardId =
                        if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
                    val backwardId = if (isRtl) android.R.id.accessibilityActionPageRight else android.R.id.accessibilityActionPageLeft
                    // With 5 items, position 4 gets only the backward action and position 0 gets
                    // only the forward one. A single item gets neither.
                    if (pager.currentItem < itemCount - 1) {
                        ViewCompat.replaceAccessibilityAction(
                            pager,
                            androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(forwardId, null), null,
                            nextAction
                        )
                    }

                    if (pager.currentItem > 0) {
                        ViewCompat.replaceAccessibilityAction(
                            pager,
                            androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(backwardId, null), null,
                            previousAction
                        )
                    }
                } else {
                    // In vertical mode the swap does not apply: PageDown always moves forward and
                    // PageUp always moves backward.
                    if (pager.currentItem < itemCount - 1) ViewCompat.replaceAccessibilityAction(
                        pager,
                        androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(android.R.id.accessibilityActionPageDown, null), null,
                        nextAction
                    )
                    if (pager.currentItem > 0) ViewCompat.replaceAccessibilityAction(
                        pager,
                        androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(android.R.id.accessibilityActionPageUp, null), null,
                        previousAction
                    )
                }
            }
        }
    }

    /**
     * Synchronized on this, the same lock cleanupReference uses for the map, so map updates from
     * both methods never interleave.
     */
    @Synchronized
    fun putReference(key: com.bumptech.glide.load.Key, resource: EngineResource) {
        // The new reference is registered with the queue in third, which the kind-11 executor
        // thread drains into cleanupReference.
        val reference = j3.ResourceWeakReference(key, resource, third as ReferenceQueue<Any?>)
        // When the key was already mapped, the old reference is replaced. Its c is set to null and
        // it is cleared, so if it still reaches cleanupReference, that method returns at the null
        // check without telling the listener.
        val removed = (second as HashMap<Any?, Any?>).put(key, reference) as j3.ResourceWeakReference?
        removed?.run {
            c = null
            clear()
        }
    }

    /**
     * The duplicate check runs outside the list lock. Adding a fragment that is already present
     * throws IllegalStateException before anything changes. The added flag is set only after the
     * list holds the fragment.
     */
    fun addFragment(fragment: Fragment) {
        if ((first as ArrayList<Fragment?>).contains(fragment)) throw IllegalStateException("Fragment already added: $fragment")
        synchronized(first as ArrayList<Fragment?>) { (first as ArrayList<Fragment?>).add(fragment) }
        FragmentStateAccess.setAdded(fragment, true)
    }

    /**
     * The failure is recorded before the transmitter sees it, so the connection state is already
     * updated when exchangeMessageDone runs.
     */
    fun finishExchange(responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
        e?.run {
            trackFailure(this)
        }
        // exchangeMessageDone receives this holder, then requestDone, then responseDone, then the
        // possibly null exception. Its return value is passed straight back.
        return (first as nc.Transmitter).exchangeMessageDone(this, requestDone, responseDone, e)
    }

    /**
     * For kind 2, third is the OperationCallback from the constructor. Without one, no password is
     * offered and the result is null.
     */
    override fun cryptoGetTextPassword(): String? {
        return if (third != null) (third as OperationCallback).password else null
    }

    /**
     * Kind 23 narrows each change by dropping equal trailing characters accepted by
     * e6.BlankTrim.isBlank, then by a shared prefix from v9.CommonPrefix.length. Other kinds
     * trim characters accepted by e6.BlankTrim.isBlank at both
     * ends of each side. Changes that end up empty, or with equal sides in the other branch, are
     * left out.
     */
    fun computeDiff(): y5.DiffResult {
        when (kind) {
            23 -> {
                // Results are appended to the list in fourth, which the kind-23 and kind-24
                // constructors create empty.
                val result = fourth as ArrayList<a6.DiffChange>
                val right = third as e6.DiffSide
                val left = second as e6.DiffSide
                val iterator = (first as y5.LineDiff).iterator()
                while (iterator.hasNext()) {
                    val change = iterator.next() as a6.DiffChange
                    // As the loops below use them, a and b bound the change on the left side, and
                    // c and d bound it on the right side.
                    val leftStart = change.a
                    val rightStart = change.c
                    val rightEnd = change.d
                    val leftEnd = change.b
                    var rightTrim = rightEnd
                    var leftTrim = leftEnd
                    // Trims equal trailing characters accepted by e6.BlankTrim.isBlank from both ranges.
                    while (leftStart < leftTrim && rightStart < rightTrim) {
                        // Example: left range 3..8 and right range 10..15 whose last two
                        // characters are equal and accepted end up with ends 6 and 13. The loop
                        // stops at the first mismatch or at an empty range.
                        val index = leftTrim - 1
                        if (left.a(index) != right.a(rightTrim - 1) || !e6.BlankTrim.isBlank(left.a(index))) {
                            break
                        }
                        leftTrim--
                        rightTrim--
                    }
                    // trimmed is the number of characters removed from each side, so newLeftEnd
                    // equals leftTrim and newRightEnd equals rightTrim.
                    val trimmed = leftEnd - leftTrim
                    val newLeftEnd = leftEnd - trimmed
                    val newRightEnd = rightEnd - trimmed
                    // The common prefix is measured only within the trimmed ranges, and both
                    // starts move by that same amount, so the two sides stay aligned.
                    val prefix = v9.CommonPrefix.length(left, right, change.a, change.c, newLeftEnd, newRightEnd)
                    val adjusted = a6.DiffChange(change.a + prefix, newLeftEnd, rightStart + prefix, newRightEnd)
                    if (!adjusted.a()) {
                        result.add(adjusted)
                    }
                }
                return y5.DiffResult(result, left.name, right.name, 1)
            }
            else -> {
                val result = fourth as ArrayList<a6.DiffChange>
                val right = third as e6.DiffSide
                val left = second as e6.DiffSide
                // This branch casts first to CharDiff, so every kind other than 23 needs a
                // CharDiff in first, as the kind-24 constructor provides.
                val iterator = (first as y5.CharDiff).iterator()
                while (iterator.hasNext()) {
                    val change = iterator.next() as a6.DiffChange
                    var leftStart = change.a
                    var rightStart = change.c
                    var leftEnd = change.b
                    var rightEnd = change.d
                    // Each end is trimmed only when BlankTrim.isTrimBoundary accepts the position. The start < end
                    // guard keeps a range from inverting, and it can end empty.
                    if (e6.BlankTrim.isTrimBoundary(left, leftStart)) {
                        while (leftStart < leftEnd && e6.BlankTrim.isBlank(left.a(leftStart))) leftStart++
                    }
                    if (e6.BlankTrim.isTrimBoundary(left, leftEnd - 1)) {
                        while (leftStart < leftEnd && e6.BlankTrim.isBlank(left.a(leftEnd - 1))) leftEnd--
                    }
                    if (e6.BlankTrim.isTrimBoundary(right, rightStart)) {
                        while (rightStart < rightEnd && e6.BlankTrim.isBlank(right.a(rightStart))) rightStart++
                    }
                    if (e6.BlankTrim.isTrimBoundary(right, rightEnd - 1)) {
                        while (rightStart < rightEnd && e6.BlankTrim.isBlank(right.a(rightEnd - 1))) rightEnd--
                    }
                    val adjusted = a6.DiffChange(leftStart, leftEnd, rightStart, rightEnd)
                    // A change is kept only if it is non-empty and contentMatches, with argument
                    // 1, finds the two sides different. Ranges that match are dropped even if
                    // their positions or lengths differ.
                    if (!adjusted.a() && !e6.BlankTrim.contentMatches(left.subSequence(leftStart, leftEnd), right.subSequence(rightStart, rightEnd), 1)) {
                        result.add(adjusted)
                    }
                }
                return y5.DiffResult(result, left.name, right.name, 1)
            }
        }
    }

    /**
     * Returns false and changes nothing when the record's callback is gone. Otherwise it removes
     * the record's pending message before dismissing, so no expiry message for that record stays
     * queued behind the dismissal.
     */
    fun dispatchCallback(record: l5.TimeoutRecord, event: Int): Boolean {
        val callback = record.callback.get() as popup.TimeoutCallback? ?: return false
        (second as Handler).removeCallbacksAndMessages(record)
        callback.dismiss(event)
        return true
    }

    /**
     * Runs on the kind-11 executor thread for each reference taken from the queue. The map entry
     * for key a is removed under the same lock as putReference. The method returns early when b is
     * false or c is null.
     */
    fun cleanupReference(reference: j3.ResourceWeakReference) {
        val resource: Resource<*> = synchronized(this) {
            (second as HashMap<Any?, Any?>).remove(reference.a)
            if (!reference.b) return
            reference.c ?: return
        }
        // The listener is called after the lock is released, so listener code never runs while
        // this holder's monitor is held.
        val engineResource = EngineResource(resource, true, false, reference.a, fourth as j3.ResourceListener)
        (fourth as j3.ResourceListener).onResourceReleased(reference.a, engineResource)
    }

    /**
     * Returns null once the task in fourth has its cancelled flag set, so no further output files
     * are opened.
     */
    @Throws(FileNotFoundException::class)
    fun openChannel(name: String): ArchiveSelectionListener? {
        if ((fourth as ApkAnalysisTask).cancelled) return null
        val file = (second as ArchiveItem).resolve(name)
        val parentFile = file.parentFile
        // Missing parent directories are created first, so names with nested paths can be opened.
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        (third as LinkedHashMap<Any?, Any?>).put(file, name)
        // Mode rw creates the file when it is missing and opens an existing file without
        // truncating it. first keeps the open file under its entry name, and nothing here closes
        // it.
        val randomAccessFile = RandomAccessFile(file, "rw")
        (first as HashMap<Any?, Any?>).put(name, randomAccessFile)
        val channel = randomAccessFile.channel
        return ArchiveSelectionListener(channel)
    }

    /**
     * Only property id 4 is answered, with the name of the FilePath in second. Every other id
     * gives null.
     */
    override fun getVolumeProperty(propertyId: Int): String? {
        return if (propertyId == 4) (second as FilePath).name else null
    }

    /**
     * For kind 2, first is the parent of the opened archive, so volume names resolve next to it. A
     * missing volume returns null instead of throwing.
     */
    @Throws(IOException::class)
    override fun getVolumeStream(name: String): InStream? {
        val volume = (first as FilePath).resolve(name)
        if (!volume.exists()) {
            return null
        }
        return FileDescriptors.openInStream(volume, fourth as ProgressListener)
    }

    /**
     * Depth-first post-order over the edge map in second. visiting holds the nodes on the current
     * path, and a node is appended only after everything in its edge list. Example: with A to [B]
     * and B to [C], visiting A yields C, B, A; adding C to [A] throws when A is reached again. A
     * node with no entry in the map is a leaf.
     */
    fun topologicalVisit(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        if (result.contains(node)) return
        if (visiting.contains(node)) throw RuntimeException("This graph contains cyclic dependencies")
        visiting.add(node)
        val edges = (second as SimpleArrayMap<Any?, Any?>).get(node) as ArrayList<*>?
        if (edges != null) {
            var i = 0
            val size = edges.size
            while (i < size) {
                topologicalVisit(
                    edges[i], result, visiting
                )
                ++i
            }
        }
        visiting.remove(node)
        result.add(node)
    }

    /**
     * Returns null both when who is absent and when it maps to null, which is the value
     * makeInactive leaves behind.
     */
    fun getFragment(who: String): Fragment? {
        val stateManager = (second as HashMap<String?, FragmentStateManager?>)[who]
        return if (stateManager != null) stateManager.c else null
    }

    /**
     * Each active fragment is checked directly, or else searched beneath with findFragmentByWho.
     * The first match in HashMap iteration order wins, and that order is unspecified.
     */
    fun findFragmentInHierarchy(who: String): Fragment? {
        for (stateManager in (second as HashMap<String?, FragmentStateManager?>).values) {
            if (stateManager != null) {
                var fragment: Fragment? = stateManager.c
                if (who != FragmentStateAccess.getWho(stateManager.c)) fragment = FragmentStateAccess.findFragmentByWho(stateManager.c, who)
                if (fragment != null) return fragment
            }
        }
        return null
    }

    fun finished(call: Call) {
        val runningCalls = fourth as ArrayDeque<Any?>
        synchronized(this) {
            // Every finished call must still be in the running deque in fourth. Otherwise an
            // AssertionError is thrown.
            if (!runningCalls.remove(call)) throw AssertionError("Call wasn't in-flight!")
        }
        val executableCalls = ArrayList<Any?>()
        synchronized(this) {
            val iterator = (second as ArrayDeque<Any?>).iterator()
            if (iterator.hasNext()) {
                if (iterator.next() != null) throw ClassCastException()
                if ((third as ArrayDeque<Any?>).size < 64) throw NullPointerException()
            }
            synchronized(this) {
                (third as ArrayDeque<Any?>).size
                (fourth as ArrayDeque<Any?>).size
            }
        }

        if (executableCalls.size > 0) {
            if (executableCalls[0] != null) throw ClassCastException()
            synchronized(this) {
                if (first as ThreadPoolExecutor? == null) {
                    val unit = TimeUnit.SECONDS
                    val queue = SynchronousQueue<Runnable>()
                    okhttp3.internal.Util.EMPTY_BYTE_ARRAY
                    val threadFactory = okhttp3.internal.Util.threadFactory("OkHttp Dispatcher", false)
                    first = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue, threadFactory)
                }
            }
            throw NullPointerException()
        }
    }

    /**
     * Searches by identity so that each support ActionMode keeps a single framework wrapper. A new
     * wrapper is built with the Context in second and cached in third, and nothing here removes
     * entries.
     */
    fun getActionModeWrapper(mode: androidx.appcompat.view.ActionMode): SupportActionModeWrapper {
        for (wrapper in third as ArrayList<SupportActionModeWrapper?>) {
            if (wrapper != null && SupportActionModeAccess.getWrappedMode(wrapper) === mode) return wrapper
        }
        val wrapper = SupportActionModeWrapper(second as Context, mode)
        (third as ArrayList<SupportActionModeWrapper?>).add(wrapper)
        return wrapper
    }

    /**
     * Null managers left behind by makeInactive are skipped, so only live managers are returned.
     */
    fun getActiveFragments(): ArrayList<FragmentStateManager> {
        val arrayList = ArrayList<FragmentStateManager>()
        for (stateManager in (second as HashMap<String?, FragmentStateManager?>).values) {
            if (stateManager != null) {
                arrayList.add(stateManager)
            }
        }
        return arrayList
    }

    /**
     * Null placeholders are kept, so the list has exactly one slot per key in the map.
     */
    fun getFragmentsList(): ArrayList<Fragment?> {
        val arrayList = ArrayList<Fragment?>()
        for (stateManager in (second as HashMap<String?, FragmentStateManager?>).values) {
            if (stateManager != null) {
                arrayList.add(stateManager.c)
            } else {
                arrayList.add(null)
            }
        }
        return arrayList
    }

    /**
     * The empty check is done without the lock and returns an immutable empty list. Otherwise a
     * copy is taken under the list lock, so callers can iterate while addFragment runs.
     */
    fun getAddedFragments(): List<Fragment?> {
        if ((first as ArrayList<Fragment?>).isEmpty()) return listOf()
        synchronized(first as ArrayList<Fragment?>) { return ArrayList(first as ArrayList<Fragment?>) }
    }

    /**
     * The animation is stopped and the container is told the view's transition is over before the
     * special effect is completed. The verbose log appears only when the FragmentManager tag is
     * loggable at level 2, which is Log.VERBOSE.
     */
    override fun onCancel() {
        val view = first as View
        view.clearAnimation()
        (second as ViewGroup).endViewTransition(view)
        (third as g1.AnimationInfo).completeSpecialEffect()
        if (Log.isLoggable("FragmentManager", 2)) Log.v(
            "FragmentManager",
            "Animation from operation " + (fourth as SpecialEffectsOperation) + " has been cancelled."
        )
    }

    /**
     * The lookup runs under the lock in fourth, through a ViewModelProvider over the store and the
     * factory: a stored model of the requested class is reused, otherwise the factory makes one.
     */
    fun getViewModel(modelClass: kotlin.reflect.KClass<out ViewModel>, key: String): ViewModel {
        var viewModel: ViewModel?
        synchronized(fourth!!) {
            val store = first as ViewModelStore
            viewModel = ViewModelProvider(store, second as ViewModelProvider.Factory).get(key, modelClass.java)
        }
        return viewModel as ViewModel
    }

    /**
     * Compares by identity. A null callback, or no current record, is never treated as current.
     */
    fun isCurrent(callback: popup.TimeoutCallback?): Boolean {
        return third != null && callback != null && (third as l5.TimeoutRecord).callback.get() === callback
    }

    /**
     * position is ignored, and the channel reads from its own current position. A listener that
     * rejects the progress turns the result into -1. An IOException is stored in fourth[0] and 0
     * is returned, so the caller sees only 0 and has to inspect that slot.
     */
    override fun read(position: Long, buffer: ByteBuffer): Int {
        return try {
            val read = (first as ReadableByteChannel).read(buffer)
            val listener = second as EditorView?
            if (listener != null && !listener.advance(
                    third as FilePath,
                    read.toLong()
                )
            ) return -1
            read
        } catch (e: IOException) {
            (fourth as Array<IOException?>)[0] = e
            0
        }
    }

    /**
     * A fragment whose id is already active is left as is. A pending G flag is settled against the
     * RetainedFragments store once, depending on F.
     */
    fun makeActive(stateManager: FragmentStateManager) {
        val fragment = stateManager.c
        // An existing non-null entry wins and the new manager is dropped. A null left by
        // makeInactive is overwritten.
        if ((second as HashMap<String?, FragmentStateManager?>).get(FragmentStateAccess.getWho(fragment)) != null) return
        (second as HashMap<String?, FragmentStateManager?>)[FragmentStateAccess.getWho(fragment)] = stateManager
        if (FragmentStateAccess.isRetainInstanceChangedWhileDetached(fragment)) {
            if (fragment.retainInstance) (fourth as RetainedFragments).addRetainedFragment(fragment)
            else (fourth as RetainedFragments).removeRetainedFragment(fragment)
            FragmentStateAccess.setRetainInstanceChangedWhileDetached(fragment, false)
        }
        if (Log.isLoggable("FragmentManager", 2)) Log.v(
            "FragmentManager",
            "Added fragment to active set $fragment"
        )
    }

    /**
     * files is ignored. The callback's answer is returned, or true when there is no callback.
     */
    override fun setCompleted(files: Long, bytes: Long): Boolean {
        val callback = third as OperationCallback?
        if (callback != null) {
            return callback.onCompleted(bytes, "")
        }
        return true
    }

    /**
     * Only the byte total is forwarded to the callback, and the result is true either way.
     */
    override fun setTotal(files: Long, bytes: Long): Boolean {
        val callback = third as OperationCallback?
        callback?.setTotal(bytes)
        return true
    }

    /**
     * The who key stays in the map with a null value instead of being removed, which is why the
     * getters above handle null managers. The log appears only when a manager was actually there.
     */
    fun makeInactive(stateManager: FragmentStateManager) {
        val fragment = stateManager.c
        if (fragment.retainInstance) (fourth as RetainedFragments).removeRetainedFragment(fragment)
        if ((second as HashMap<String?, FragmentStateManager?>).put(FragmentStateAccess.getWho(fragment), null) != null && Log.isLoggable("FragmentManager", 
                2
            )
        ) Log.v("FragmentManager", "Removed fragment from active set $fragment")
    }

    /**
     * Chooses a transform by exact class: arrays by their component type, then primitives,
     * java.lang boxes, String and Class, then selected java.util, java.net, java.io, java.sql and
     * java.math classes, and finally enums. Any other type yields null.
     */
    fun createAdapterFor(type: Class<*>): org.simpleframework.xml.transform.Transform<*>? {
        return if (type.isArray) {
            val componentType = type.componentType
            when (componentType) {
                // char[] and Character[] both use CharArrayOrEnumTransform with 0, and String[]
                // has its own transform.
                java.lang.Character.TYPE -> {
                    rd.CharArrayOrEnumTransform(0, componentType)
                }
                Character::class.java -> {
                    rd.CharArrayOrEnumTransform(0, componentType)
                }
                String::class.java -> {
                    rd.StringArrayTransform()
                }
                else -> {
                    // Other arrays recurse on the component type through the holder wrapped in
                    // fourth, so int[][] asks for int[], which asks for int. A null element
                    // transform makes the whole result null.
                    val elementAdapter = ((fourth as ObjectWrapper).target as MultiRoleHolder).createAdapterFor(componentType) ?: return null
                    rd.ArrayTransform(elementAdapter, componentType)
                }
            }
        } else if (type.isPrimitive) {
            when {
                // Each primitive gets the same PlainTypeTransform number as its boxed class below,
                // so int and Integer share 12.
                type === Integer.TYPE -> rd.PlainTypeTransform(12)
                type === java.lang.Boolean.TYPE -> rd.PlainTypeTransform(5)
                type === java.lang.Long.TYPE -> rd.PlainTypeTransform(13)
                type === java.lang.Double.TYPE -> rd.PlainTypeTransform(9)
                type === java.lang.Float.TYPE -> rd.PlainTypeTransform(11)
                type === java.lang.Short.TYPE -> rd.PlainTypeTransform(14)
                type === java.lang.Byte.TYPE -> rd.PlainTypeTransform(6)
                type === java.lang.Character.TYPE -> rd.PlainTypeTransform(7)
                else -> null
            }
        } else {
            val className = type.name
            when {
                // The package prefix only narrows the search. Inside each package, matching is by
                // exact class identity, so subclasses of the listed types fall through to null.
                className.startsWith("java.lang") -> {
                    when {
                        type === java.lang.Boolean::class.java -> rd.PlainTypeTransform(5)
                        type === Integer::class.java -> rd.PlainTypeTransform(12)
                        type === java.lang.Long::class.java -> rd.PlainTypeTransform(13)
                        type === java.lang.Double::class.java -> rd.PlainTypeTransform(9)
                        type === java.lang.Float::class.java -> rd.PlainTypeTransform(11)
                        type === java.lang.Short::class.java -> rd.PlainTypeTransform(14)
                        type === java.lang.Byte::class.java -> rd.PlainTypeTransform(6)
                        type === Character::class.java -> rd.PlainTypeTransform(7)
                        type === java.lang.String::class.java -> rd.PlainTypeTransform(15)
                        type === java.lang.Class::class.java -> rd.PlainTypeTransform(0)
                        else -> null
                    }
                }
                className.startsWith("java.util") -> {
                    when {
                        type === java.util.Date::class.java -> rd.DateOrLocaleTransform(type)
                        type === java.util.Locale::class.java -> rd.DateOrLocaleTransform(2)
                        type === java.util.Currency::class.java -> rd.PlainTypeTransform(8)
                        type === java.util.GregorianCalendar::class.java -> rd.DateOrLocaleTransform(
                            1
                        )
                        type === java.util.TimeZone::class.java -> rd.PlainTypeTransform(16)
                        type === java.util.concurrent.atomic.AtomicInteger::class.java -> rd.PlainTypeTransform(
                            1
                        )
                        type === java.util.concurrent.atomic.AtomicLong::class.java -> rd.PlainTypeTransform(
                            2
                        )
                        else -> null
                    }
                }
                className.startsWith("java.net") -> {
                    when {
                        type === java.net.URL::class.java -> rd.PlainTypeTransform(17)
                        else -> null
                    }
                }
                className.startsWith("java.io") -> {
                    when {
                        type === java.io.File::class.java -> rd.PlainTypeTransform(10)
                        else -> null
                    }
                }
                className.startsWith("java.sql") -> {
                    when {
                        type === java.sql.Time::class.java -> rd.DateOrLocaleTransform(type)
                        type === java.sql.Date::class.java -> rd.DateOrLocaleTransform(type)
                        type === java.sql.Timestamp::class.java -> rd.DateOrLocaleTransform(type)
                        else -> null
                    }
                }
                className.startsWith("java.math") -> {
                    when {
                        type === java.math.BigDecimal::class.java -> rd.PlainTypeTransform(3)
                        type === java.math.BigInteger::class.java -> rd.PlainTypeTransform(4)
                        else -> null
                    }
                }
                else -> {
                    // Enums are recognised either as a class whose superclass is an enum, which
                    // covers enum constants that have a body, or as an enum class itself.
                    if (type.superclass?.isEnum == true) rd.CharArrayOrEnumTransform(1, type)
                    else if (type.superclass != null && type.isEnum) rd.CharArrayOrEnumTransform(1, type)
                    else null
                }
            }
        }
    }

    /**
     * Each index owns 8 positions in the arrays in third and fourth. Example: index 2 gives offset
     * 16, and if third[16] is not zero and fourth[23] holds 0xFF, the result is 255 + 3 = 258.
     * With kind 22's 2097152-long arrays, valid indexes run from 0 to 262143.
     */
    fun getLengthAt(index: Int): Int {
        val offset = index * 8
        return if ((third as CharArray)[offset] == '\u0000') 0 else ((fourth as ByteArray)[offset + 7].toInt() and 0xff) + 3
    }

    /**
     * The mode goes through the cached wrapper, while the item gets a fresh MenuItemWrapperICS on
     * every call. menuItem must be a SupportMenuItem.
     */
    fun onActionItemClicked2(mode: androidx.appcompat.view.ActionMode, menuItem: MenuItem): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(getActionModeWrapper(mode), MenuItemWrapperICS(second as Context, menuItem as SupportMenuItem))
    }

    /**
     * Menu wrappers are cached in fourth per support menu, so repeated calls hand the callback the
     * same wrapped Menu.
     */
    fun onCreateActionMode(mode: androidx.appcompat.view.ActionMode, menu: Menu): Boolean {
        val callback = first as ActionMode.Callback
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleArrayMap<Any?, Any?>
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapperICS(second as Context, menu as MenuBuilder)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Depends on loadDocuments having stored the restored tabs in first. The loading flag is
     * cleared before the value is posted, and postValue delivers it on the main thread.
     */
    fun publishDocuments() {
        (fourth as EditorViewModel).loading = false
        (third as MutableLiveData<Any?>).postValue(first as c9.RestoredTabs)
    }

    /**
     * Paths that start with a slash resolve through FileSystemRegistry, and anything else is
     * parsed as a Uri. A state that fails at any step is skipped without notice, so the result may
     * hold fewer tabs than states while selectedIndex is passed on unchanged.
     */
    fun loadDocuments(states: Array<app.editor.ui.TextEntry>, selectedIndex: Int) {
        val arrayList = ArrayList<app.editor.ui.DocumentTab>()
        for (state in states) {
            try {
                val path = state.title
                val file: FilePath
                if (path.startsWith("/")) {
                    file = app.vfs.FileSystemRegistry.fromPath(path)
                } else {
                    file = app.files.FileUtils.obtain(Uri.parse(path))
                }
                val owner = fourth as EditorViewModel
                val tab = app.editor.ui.DocumentTab(owner, file)
                tab.selStart = state.index
                tab.selEnd = state.length
                tab.scrollX = state.offset
                tab.scrollY = state.flags
                // The saved text (state.stream), its undo history (state.header), encoding
                // (summary), language (type) and editor config (extras) go back into the tab.
                tab.loadStream(
                    second as ScintillaView,
                    state.summary,
                    state.stream,
                    state.header,
                    state.size,
                    state.type,
                    state.extras
                )
                arrayList.add(tab)
            } catch (ignored: Exception) {

            }
        }
        // The tabs are only stored here. publishDocuments is what posts them.
        first = c9.RestoredTabs(arrayList, selectedIndex)
    }

    /**
     * Kind 0 keeps the view with its context, package manager and package name.
     */
    constructor(view: TerminalView) {
        kind = 0
        first = view
        val context = view.context
        second = context
        third = context.packageManager
        fourth = context.packageName
    }

    /**
     * Kind 17 fills the same slots as the TerminalView constructor, starting from the editor.
     */
    constructor(editor: ScintillaView) {
        kind = 17
        first = editor
        val context = editor.context
        second = context
        third = context.packageManager
        fourth = context.packageName
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                first = ArraySet<Any?>(0)
                second = SparseArray<Any?>()
                third = LongSparseArray<Any?>()
                fourth = ArraySet<Any?>(0)
            }
            // Kind 11 starts one background thread that blocks on the reference queue and passes
            // each dequeued reference to cleanupReference. first keeps the executor.
            11 -> {
                val executor = Executors.newSingleThreadExecutor(j3.ActiveResourcesThreadFactory(0))
                second = HashMap<Any?, Any?>()
                third = ReferenceQueue<Any?>()
                first = executor
                // The loop ends only when remove() throws InterruptedException, for example after
                // the executor is shut down with shutdownNow.
                executor.execute { try { while (true) cleanupReference((third as ReferenceQueue<Any?>).remove() as j3.ResourceWeakReference) } catch (e: InterruptedException) { } }
            }
            // These are the three deques that finished casts, with the running calls in fourth.
            // first stays null until an executor is created.
            13 -> {
                second = ArrayDeque<Any?>()
                third = ArrayDeque<Any?>()
                fourth = ArrayDeque<Any?>()
            }
            // third and fourth start as null, meaning there is no current record and no queued
            // record yet.
            14 -> {
                first = Any()
                second = Handler(
                    Looper.getMainLooper(),
                    l5.TimeoutHandlerCallback(0, this)
                )
            }
            21 -> {
            }
            // third and fourth are 8 times 262144 long, which matches getLengthAt's eight
            // positions per index.
            22 -> {
                first = CharArray(262144)
                second = CharArray(262144)
                third = CharArray(2097152)
                fourth = ByteArray(2097152)
            }
            // second is the edge map for topologicalVisit. third and fourth are an ArrayList and a
            // HashSet, the types that method takes for its result and visiting arguments.
            25 -> {
                first = Pools.SimplePool<Any?>(10)
                second = SimpleArrayMap<Any?, Any?>(0)
                third = ArrayList<Any?>()
                fourth = HashSet<Any?>()
            }
            else -> {
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * fourth is a fresh object used only as getViewModel's lock.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultExtras: Any?) {
        kind = 16
        first = store
        second = factory
        third = defaultExtras
        fourth = Any()
    }

    constructor(buffer: ByteBuffer, map: LinkedHashMap<*, *>) {
        kind = 5
        second = ArrayList<Any?>()
        fourth = LinkedHashMap<Any?, Any?>()
        first = buffer
        third = map
    }

    /**
     * marker is not read. The slots are set up like kind 14, but kind stays 0.
     */
    constructor(marker: Short) {
        first = Any()
        second = Handler(
            Looper.getMainLooper(),
            l5.TimeoutHandlerCallback(0, this)
        )
    }

    /**
     * call is not stored. The four slots are what finishExchange, trackFailure and
     * readResponseHeaders cast.
     */
    constructor(transmitter: nc.Transmitter, call: Call?, eventListener: okhttp3.EventListener, finder: nc.ExchangeFinder, codec: oc.ExchangeCodec) {
        kind = 18
        first = transmitter
        second = eventListener
        third = finder
        fourth = codec
    }

    constructor(typeface: Typeface, metadataList: FontFile) {
        kind = 1
        fourth = typeface
        first = metadataList
        third = emoji.EmojiNode(1024)
        // When readShort(6) returns 0 the count is 0. Otherwise the int at the computed position
        // gives a relative start, and the int stored at that start is the count.
        val listOffset = metadataList.readShort(6)
        val count: Int
        if (listOffset != 0) {
            val position = listOffset + metadataList.index
            val start = (metadataList.collection as ByteBuffer).getInt(position) + position
            count = (metadataList.collection as ByteBuffer).getInt(start)
        } else {
            count = 0
        }
        // Two chars per entry, because Character.toChars writes a supplementary code point as two
        // chars and a BMP code point as one, leaving the second slot at its default.
        second = CharArray(count * 2)
        val listOffset2 = metadataList.readShort(6)
        val itemCount: Int
        if (listOffset2 != 0) {
            val position = listOffset2 + metadataList.index
            val start = (metadataList.collection as ByteBuffer).getInt(position) + position
            itemCount = (metadataList.collection as ByteBuffer).getInt(start)
        } else {
            itemCount = 0
        }
        // Each GlyphEntry is built over this holder and its index, and its table is read three
        // times for the id and the codepoint length.
        for (index in 0 until itemCount) {
            val rasterizer = GlyphEntry(
                this,
                index
            )
            val item = rasterizer.getTable()
            val idOffset = item.readShort(4)
            Character.toChars(
                if (idOffset != 0) (item.collection as ByteBuffer).getInt(idOffset + item.index) else 0,
                second as CharArray,
                index * 2
            )
            val item2 = rasterizer.getTable()
            val codepointsOffset = item2.readShort(16)
            val codepointsLength: Int
            if (codepointsOffset != 0) {
                val position = codepointsOffset + item2.index
                val start = (item2.collection as ByteBuffer).getInt(position) + position
                codepointsLength = (item2.collection as ByteBuffer).getInt(start)
            } else {
                codepointsLength = 0
            }
            // An entry whose codepoint length is 0 or less makes checkArgument throw
            // IllegalArgumentException and stops construction.
            androidx.core.util.Preconditions.checkArgument(codepointsLength > 0, "invalid metadata codepoint length")
            val root = third as emoji.EmojiNode
            val item3 = rasterizer.getTable()
            val codepointsOffset3 = item3.readShort(16)
            val codepointsLength3: Int
            if (codepointsOffset3 != 0) {
                val position = codepointsOffset3 + item3.index
                val start = (item3.collection as ByteBuffer).getInt(position) + position
                codepointsLength3 = (item3.collection as ByteBuffer).getInt(start)
            } else {
                codepointsLength3 = 0
            }
            // The entry is inserted into the root node over codepoint positions 0 through length
            // minus 1.
            root.put(rasterizer, 0, codepointsLength3 - 1)
        }
    }

    constructor(listener: c9.l_2, state: d9.l_2, view: View, activity: androidx.appcompat.app.AppCompatActivity) {
        kind = 3
        fourth = listener
        first = state
        second = view
        third = activity
    }

    /**
     * show() later casts third to the helper built here. gravity is applied to the helper, and no
     * dismiss listener is set.
     */
    constructor(context: Context, anchor: View, gravity: Int) {
        kind = 15
        second = anchor
        val menu = androidx.appcompat.view.menu.MenuBuilder(context)
        first = menu
        menu.setCallback(l5.d_2(2, this))
        val helper = MenuPopupHelper(
            context,
            menu,
            anchor,
            false,
            R.attr.popupMenuStyle,
            0
        )
        third = helper
        helper.gravity = gravity
        helper.setOnDismissListener(null)
    }

    /**
     * third caches action-mode wrappers for getActionModeWrapper, and fourth caches menu wrappers
     * for onCreateActionMode.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        kind = 12
        second = context
        first = callback
        third = ArrayList<Any?>()
        fourth = SimpleArrayMap<Any?, Any?>(0)
    }

    constructor(owner: androidx.appcompat.app.AlertDialog.Builder, target: Any) {
        kind = 20
        fourth = owner
        first = SparseIntArray(1)
        second = SparseIntArray(1)
        third = target
    }

    /**
     * loadDocuments reads the owner and editor, and publishDocuments posts through the live data.
     * first is filled later by loadDocuments.
     */
    constructor(owner: EditorViewModel, editor: ScintillaView, liveData: MutableLiveData<*>) {
        kind = 4
        fourth = owner
        second = editor
        third = liveData
    }

    /**
     * first starts empty and collects the files opened by openChannel, and the map in third
     * receives file-to-name entries.
     */
    constructor(owner: ApkAnalysisTask, storage: ArchiveItem, files: LinkedHashMap<*, *>) {
        kind = 6
        fourth = owner
        second = storage
        third = files
        first = HashMap<Any?, Any?>()
    }

    /**
     * first holds the archive's parent, so getVolumeStream resolves sibling volumes, while second
     * gives getVolumeProperty its name.
     */
    constructor(file: FilePath, callback: OperationCallback, listener: ProgressListener) {
        kind = 2
        first = file.parent
        second = file
        third = callback
        fourth = listener
    }

    /**
     * These slots are read by computeDiff's kind-23 branch, with an empty result list in fourth.
     */
    constructor(changes: y5.LineDiff, left: e6.DiffSide, right: e6.DiffSide) {
        kind = 23
        first = changes
        second = left
        third = right
        fourth = ArrayList<a6.DiffChange>()
    }

    /**
     * These slots are read by computeDiff's other branch, which needs the CharDiff in first.
     */
    constructor(changes: y5.CharDiff, left: e6.DiffSide, right: e6.DiffSide) {
        kind = 24
        first = changes
        second = left
        third = right
        fourth = ArrayList<a6.DiffChange>()
    }

    /**
     * Both actions are built over this holder, and updateAccessibilityActions installs them on the
     * pager in fourth.
     */
    constructor(pager: ViewPager2) {
        kind = 19
        fourth = pager
        first = l4.PageForwardAction(this)
        second = l5.d_2(9, this)
    }

    /**
     * The name Java callers use for [cancelTimeout]: the callback's timeout is paused.
     */
    fun pauseTimeout(callback: popup.TimeoutCallback?) = cancelTimeout(callback)

    /**
     * The name Java callers use for [show].
     */
    fun showMenuPopup() = show()

    /**
     * The name Java callers use for [publishDocuments].
     */
    fun detachObserver() = publishDocuments()

    /**
     * The name Java callers use for [openChannel].
     */
    @Throws(FileNotFoundException::class)
    fun openWritableFile(name: String): ArchiveSelectionListener? = openChannel(name)
}
