/*
 * Serves as the base of the app's activity-result contracts. The AndroidX entry points cast the
 * context to an activity and pass the work to subclass hooks, and a hook may supply a ready result
 * that skips the launch. The companion object holds static helpers that share no state. They cover
 * storage volumes, replacing a file with a backup, view styling through Material and reflection,
 * HTTP response checks, compact length encoding, and building connection dialogs. It also runs
 * 7-Zip extraction, which opens the archive, sets or detects its charset, extracts every item and
 * closes the archive in all cases.
 */
package com.bumptech.glide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageEventListener
import android.os.storage.StorageManager
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.ViewCompat
import app.archive3.ArchiveFormat
import mao.commons.j7zip.cb.IArchiveOpenCallback
import mao.commons.j7zip.cb.InStream
import aterm.terminal.MultiRoleHolder
import aterm.terminal.TerminalView
import aterm.terminal.TouchState
import app.ui.util.ArgConverter
import com.dd.CircularProgressButton
import app.storagetype.StorageType
import app.dialog5.FtpDialog
import app.dialog5.HttpDialog
import app.dialog5.SftpDialog
import app.dialog5.SmbDialog
import app.dialog5.UriPickListener
import com.github.sardine.impl.SardineException
import extract.ArchiveExtractCallback
import app.files.task.OperationCallback
import app.files.task.ProgressReporter
import app.dialog4.BaseDialogFragment
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.Util
import `in`.mfile.R
import zendelor.Scintilla
import mao.commons.j7zip.FileInStream
import mao.commons.j7zip.InArchive
import mao.commons.j7zip.J7zip
import mao.commons.j7zip.MultiInStream
import commons.text.NativeSpannableText
import commons.text.SelectionUtils
import app.db.statements.MultiStateHolder
import app.connection.FtpProfile
import app.connection.SftpProfile
import app.connection.SmbProfile
import app.connection.UrlProfile
import resources.StringEncoding
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import app.filemanager.bridge.StorageListener
import app.ui.util2.FileDescriptors
import app.vfs.FilePath
import app.vfs.IoUtils
import app.mount.StorageVolume
import java.io.DataOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Collections
import java.util.Locale
import kotlin.reflect.KClass

/**
 * The app's own merged class that R8 placed in this package (it is not Glide): the base of the
 * app's activity-result contracts (o builds the intent, P parses the result, H may give the result
 * without starting an activity) and static helpers. Java callers use the JVM names set with
 * JvmName (d_2.G, d_2.x...).
 */
abstract class d_2(@JvmField val kind: Int) : ActivityResultContract<Any?, Any?>() {

    /**
     * The context must be an AppCompatActivity. Any other context fails the cast with
     * ClassCastException before o runs.
     */
    override fun createIntent(context: Context, input: Any?): Intent {
        return o(context as AppCompatActivity, input)
    }

    /**
     * The arguments reach P in the order intent, then result code.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        return P(intent, resultCode)
    }

    override fun getSynchronousResult(context: Context, input: Any?): ActivityResultContract.SynchronousResult<Any?>? {
        // A null from H lets the launcher start the activity with o's intent. Any other value is
        // delivered at once, and no activity starts.
        val result = H(context as AppCompatActivity, input) ?: return null
        return ActivityResultContract.SynchronousResult(result)
    }

    /**
     * By default there is never a ready result, so every launch goes to an activity unless a
     * subclass overrides this.
     */
    open fun H(activity: AppCompatActivity, input: Any?): Any? {
        return null
    }

    abstract fun P(intent: Intent?, resultCode: Int): Any?

    abstract fun o(activity: AppCompatActivity, input: Any?): Intent

    /** Emoji metadata loader callback: the metadata (typeface and glyph tree) was loaded. */
    open fun O(metadata: MultiRoleHolder) {
    }

    /** Emoji metadata loader callback: loading failed. */
    open fun N(throwable: Throwable?) {
    }

    companion object {

        @JvmStatic
        fun getJavaClass(kClass: KClass<*>): Class<*> {
            return kClass.java
        }

        @JvmStatic
        fun toObjectClass(kClass: KClass<*>): Class<*> {
            val javaClass: Class<*> = kClass.java
            if (javaClass.isPrimitive) {
                // Primitive classes map to their boxed types, so Int::class gives
                // java.lang.Integer. Other classes are returned unchanged.
                when (javaClass.name) {
                    "double" -> return java.lang.Double::class.java
                    "int" -> return java.lang.Integer::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return java.lang.Character::class.java
                    "long" -> return java.lang.Long::class.java
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "float" -> return java.lang.Float::class.java
                    "short" -> return java.lang.Short::class.java
                }
            }
            return javaClass
        }

        @JvmStatic
        @JvmName("F")
        fun getSingleLineSelection(scintilla: NativeSpannableText): String {
            val start: Int = SelectionUtils.getSelectionStart(scintilla)
            var end: Int = SelectionUtils.getSelectionEnd(scintilla)
            val anchor: Int = Scintilla.getAnchor(scintilla.nativeHandle)
            // The selection end is clipped to the anchor.
            if (end > anchor) end = anchor
            // For example, start 10, end 30 and anchor 20 give end 20 and a length of 10. When the
            // anchor lies before start, the length is not positive and "" is returned.
            val length = end - start
            // Only selections of 1 to 49 characters on a single line are returned. Anything else
            // gives "".
            if (length > 0 && length < 50) {
                val selection: String = scintilla.subSequence(start, end).toString()
                // Make sure it's all on the same line
                return if (selection.indexOf('\n') == -1) selection else ""
            }
            return ""
        }

        @JvmStatic
        @JvmName("G")
        fun getStorageVolumes2(context: ContextWrapper): ArrayList<StorageVolume> {
            // One element is made per platform volume, in the order the service lists them.
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val l = sm.storageVolumes
            val result = ArrayList<StorageVolume>(l.size)
            for (volume in l) {
                result.add(toStorageVolume(context, volume))
            }
            return result
        }

        // The app's element for a platform storage volume. Its id names the volume's root in the
        // external storage documents provider: "primary" or the volume's UUID.
        private fun toStorageVolume(
            context: Context,
            volume: android.os.storage.StorageVolume,
        ): StorageVolume {
            // Below API 30 the path comes from getPath through reflection, and a reflection
            // failure is not caught, so the whole listing throws. From API 30, a volume with no
            // directory gets a null path.
            val path: String? = if (Build.VERSION.SDK_INT >= 30) volume.directory?.path
            else volume.javaClass.getMethod("getPath").invoke(volume) as String?
            val volumeId: String? = if (volume.isPrimary) "primary" else volume.uuid
            return StorageVolume(
                path, volume.getDescription(context), volume.state, volumeId,
                volume.isPrimary, volume.isRemovable
            )
        }

        @JvmStatic
        fun <T> singletonList2(o: T): List<T> {
            // The list holds just o and cannot be resized or changed.
            return Collections.singletonList(o)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun replaceFileWithBackup(
            file: FilePath,
            old: FilePath,
            createBackup: Boolean,
        ) {
            // The old file is moved aside or deleted before the new file takes its path. If that
            // final move fails, the new file is deleted as well, and the previous content survives
            // only in the ".bak" copy when createBackup was set. For example, "notes.txt" is kept
            // as "notes.txt.bak".
            if (createBackup) {
                // The backup is placed beside the old file, in the same folder.
                val backupPath: FilePath = old.parent.resolve(old.name + ".bak")
                // An earlier backup is removed first, so the move is not blocked by an existing
                // target.
                if (backupPath.exists()) {
                    backupPath.delete()
                }
                old.moveTo(backupPath)
            } else {
                old.delete()
            }
            // The old path is free by now, so the new file can move onto it.
            if (!file.moveTo(old)) {
                file.delete()
                throw IOException("tempfile '" + file.getPath() + "' are discarded")
            }
        }

        @JvmStatic
        fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
            // fontWeightAdjustment exists only from API 31, and Int.MAX_VALUE marks it as
            // undefined. null means no adjusted typeface is needed.
            if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null
            ) {
                // Typeface.weight is read only inside the API 31 check.
                val weight = typeface.weight
                // The sum is clamped to the Typeface weight range 1..1000. For example, weight 400
                // with an adjustment of 300 gives 700, and 900 + 300 gives 1000.
                return Typeface.create(
                    typeface,
                    clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic
                )
            }
            return null
        }

        // Adds an empty animator spanning the longest child so the set lasts as long as all of them.
        @JvmStatic
        fun playTogetherPadded(set: AnimatorSet, animators: ArrayList<Animator>) {
            // The span of each animator counts its start delay. For example, 300 ms with a 200 ms
            // delay spans 500 ms.
            val size = animators.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = animators[i]
                val startDelay = animator.startDelay
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            // An animator from 0 to 0 changes nothing on screen and only carries the duration. It
            // has no start delay, so its duration alone covers the longest span.
            val padding: Animator = ValueAnimator.ofInt(0, 0)
            padding.duration = totalDuration
            // This inserts into the caller's list, so the list grows by one.
            animators.add(0, padding)
            // playTogether starts every animator, the padding included, at the same moment.
            set.playTogether(animators)
        }

        @JvmStatic
        fun setBackgroundRadius(view: ViewGroup, scale: Float) {
            // The scale value becomes the drawable's elevation. Backgrounds of any other type are
            // left unchanged.
            val background = view.background
            if (background is MaterialShapeDrawable) {
                background.setElevation(scale)
            }
        }

        @JvmStatic
        fun updateElevationOffset(container: View, bg: MaterialShapeDrawable) {
            // The offset is the summed elevation of every View ancestor, not just the direct
            // parent.
            if (bg.isElevationOverlayEnabled) {
                // The walk stops at the first parent that is not a View, so the top of an attached
                // hierarchy ends it.
                var parent = container.parent
                var elevation = 0f
                while (parent is View) {
                    val ancestor: View = parent
                    elevation += ViewCompat.getElevation(ancestor)
                    parent = parent.getParent()
                }
                // The shape is invalidated only when the offset actually changes.
                bg.setParentAbsoluteElevation(elevation)
            }
        }

        @JvmStatic
        fun updateBackgroundOffset(view: ViewGroup) {
            // Only a MaterialShapeDrawable background carries an elevation offset, so other
            // backgrounds are skipped.
            val background = view.background
            if (background is MaterialShapeDrawable) {
                updateElevationOffset(view, background)
            }
        }

        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            // From API 26 the platform tooltip is used. Below that, TooltipCompat's handler is
            // used.
            if (Build.VERSION.SDK_INT >= 26) {
                view.setTooltipText(tooltipText)
                return
            }
            TooltipCompat.setTooltipText(view, tooltipText)
        }

        @JvmStatic
        fun getResourceIdFromAttr(context: Context, attr: Int): Int {
            // The attribute is resolved against android.R.style.Animation_Activity, not the
            // context's theme. -1 means the style does not define it.
            val array: TypedArray =
                context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resourceId = array.getResourceId(0, -1)
            // A TypedArray must be recycled after use.
            array.recycle()
            return resourceId
        }

        // unregisterListener is hidden API, so it is called through reflection
        @JvmStatic
        fun unregisterStorageListener(context: Context, listener: StorageListener?) {
            // A null listener is a no-op. Reflection failures are printed and swallowed.
            if (listener == null) return
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            try {
                // getDeclaredMethod finds the method even though it is not public. invoke calls it
                // on sm with the listener as its only argument.
                StorageManager::class.java
                    .getDeclaredMethod("unregisterListener", StorageEventListener::class.java)
                    .invoke(sm, listener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        @JvmName("a0")
        fun checkResponse(response: Response) {
            val statusCode: Int = response.code()
            // Only 2xx codes pass. For example, 204 passes, while 304 and 404 throw with the
            // request URL and the body.
            if (statusCode < 200 || statusCode >= 300) {
                val msg = "Error contacting ${response.request().url()}"
                // The exception carries the status code and the response's status message, so
                // callers can branch on the code.
                throw SardineException(msg, statusCode, response.message())
            }
        }

        // 1: indeterminate, 2: complete, 3: idle
        @JvmStatic
        @JvmName("c")
        fun setProgressState(v: CircularProgressButton, state: Int) {
            // State 1 also switches on indeterminate mode before setting 50. Other state values
            // leave the button unchanged.
            if (state == 1) {
                v.setIndeterminateProgressMode(true)
                v.setProgress(50)
            } else if (state == 2) {
                v.setProgress(100)
            } else if (state == 3) {
                v.setProgress(0)
            }
        }

        @JvmStatic
        fun cancelSpanPress(textView: TerminalView, editable: SpannableStringBuilder) {
            // Spans are searched over the whole text, from 0 to its length.
            val spans = editable.getSpans(0, editable.length, TouchState::class.java)
            // Only the first TouchState span is checked.
            if (spans.size > 0) {
                val flingRunnable = spans[0].flingRunnable
                // When no fling runnable is set, neither the fling nor the pending long press is
                // touched.
                if (flingRunnable != null) {
                    flingRunnable.stop()
                    textView.cancelLongPress()
                }
            }
        }

        // Tints the view's scrollbar through its private scroll cache.
        @JvmStatic
        @JvmName("g")
        fun setScrollBarColor(child: View, color: Int) {
            // This reaches private View fields through reflection. Any failure is printed and the
            // scrollbar keeps its color.
            try {
                val viewCls: Class<*> = View::class.java
                val scrollCacheField: Field = viewCls.getDeclaredField("mScrollCache")
                scrollCacheField.isAccessible = true
                val mScrollCache: Any? = scrollCacheField.get(child)
                // The scroll cache is null until the view has set up scrollbars, and then nothing
                // is tinted.
                if (mScrollCache == null) {
                    return
                }
                val scrollCacheCls: Class<*> = mScrollCache.javaClass
                val barField: Field = scrollCacheCls.getDeclaredField("scrollBar")
                barField.isAccessible = true
                // barField[mScrollCache] is Kotlin's get operator on Field, the same call as
                // barField.get(mScrollCache).
                val scrollBar: Any = barField[mScrollCache]
                val barCls: Class<*> = scrollBar.javaClass
                val barSetColorMethod: Method =
                    barCls.getDeclaredMethod("setColorFilter", ColorFilter::class.java)
                barSetColorMethod.isAccessible = true
                // SRC_IN keeps the bar's own alpha and replaces its colour, so the bar keeps its
                // shape and only its tint changes.
                val filter = PorterDuffColorFilter(
                    color,
                    PorterDuff.Mode.SRC_IN
                )
                barSetColorMethod.invoke(scrollBar, filter)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun checkState(message: String?, value: Boolean) {
            if (!value) {
                // A null message becomes the text "null".
                throw IllegalStateException(message.toString())
            }
        }

        @JvmStatic
        fun clamp(current: Int, min: Int, max: Int): Int {
            // min is checked first, so when min > max the result is min for small values and max
            // otherwise.
            if (current < min) return min
            // For example, clamp(5, 1, 10) gives 5, clamp(0, 1, 10) gives 1, and clamp(1200, 1,
            // 1000) gives 1000.
            return if (current > max) max else current
        }

        @JvmStatic
        @JvmName("m")
        fun createRequestBody(
            contentType: MediaType?,
            content: ByteArray,
        ): RequestBody {
            val length = content.size
            val size = content.size.toLong()
            val offset = 0L
            val byteCount = length.toLong()
            // static read kept for class initialisation
            val emptyBytes = Util.EMPTY_BYTE_ARRAY
            // ORing offset and byteCount gives a negative result when either one is negative, so
            // one test covers both. The other two tests keep the range inside the array.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException()
            }
            // The body covers all of content, from index 0 for length bytes.
            return RequestBody.create(contentType, content, 0, length)
        }

        @JvmStatic
        fun createStrategy(i: Int): CornerTreatment {
            // 1 gives CutCornerTreatment, and 0 or any other value gives RoundedCornerTreatment.
            return when (i) {
                // 1 selects the circle treatment. Every other value, including negatives, falls
                // back to square.
                0 -> RoundedCornerTreatment()
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }

        @JvmStatic
        @JvmName("p")
        fun createConnectionDialog(type: StorageType, listener: UriPickListener): BaseDialogFragment? {
            // This mapping follows StorageType declaration order, so reordering the enum
            // changes which dialog is built. Unknown ordinals return null.
            when (type.ordinal) {
                // Each branch builds its dialog around a new, empty profile and gives it the
                // listener before returning it.
                0 -> {
                    val options = FtpProfile()
                    val bundle = Bundle()
                    val dialog = FtpDialog()
                    // FtpDialog reads its profile under "ftp_options". HttpDialog and SmbDialog
                    // use "key_options".
                    bundle.putParcelable("ftp_options", options)
                    dialog.setArguments(bundle)
                    dialog.listener = listener
                    return dialog
                }
                1 -> {
                    // SFTP alone hands its title and profile to SftpDialog.Z instead of building
                    // the arguments here.
                    val dialog = SftpDialog.Z(R.string.new_ssh_device, SftpProfile())
                    dialog.listener = listener
                    return dialog
                }
                2 -> {
                    val options = UrlProfile()
                    val bundle = Bundle()
                    val dialog = HttpDialog()
                    // Only the WebDAV dialog gets a title under "title_key". The FTP and SMB
                    // dialogs get none here.
                    bundle.putInt("title_key", R.string.new_webdav)
                    bundle.putParcelable("key_options", options)
                    dialog.setArguments(bundle)
                    dialog.listener = listener
                    return dialog
                }
                3 -> {
                    val options = SmbProfile()
                    val bundle = Bundle()
                    val dialog = SmbDialog()
                    bundle.putParcelable("key_options", options)
                    dialog.setArguments(bundle)
                    dialog.listener = listener
                    return dialog
                }
                else -> return null
            }
        }

        @JvmStatic
        fun getCurrentThreadId(): Long {
            return Thread.currentThread().id
        }

        // A length whose top bit is set continues into the following byte (UTF-8) or short (UTF-16).
        @JvmStatic
        fun readCompressedInt(data: ByteBuffer, offset: Int, encoding: StringEncoding): Int {
            val result: Int
            // A leading unit with its top bit clear is the whole value. With the bit set, its low
            // 7 bits (UTF-8) or 15 bits (UTF-16) become the high part and the next unit is the low
            // part. For example, UTF-8 bytes 0x81 0x2C give (0x01 shl 8) or 0x2C = 300.
            val locatedInt = (if (encoding === StringEncoding.UTF8) {
                val loc = data.get(offset).toInt()
                result = loc.and(0xFF)
                if (loc.and(0x80) == 0) {
                    return result
                }
                (loc.and(0x7F)).shl(8)
            } else {
                // getShort follows the buffer's byte order, so the buffer must be little-endian to
                // read what writeCompressedInt writes. The default ByteBuffer order is big-endian.
                val loc = data.getShort(offset).toInt()
                result = loc.and(0xFFFF)
                if (loc.and(0x8000) == 0) {
                    return result
                }
                (loc.and(0x7FFF)).shl(16)
            })
            // The low part is the unit right after the first: offset+1 for bytes and offset+2 for
            // shorts. For example, the UTF-16 units 0x8001 and 0x1170 give (0x0001 shl 16) or
            // 0x1170 = 70000.
            val nextPart = (if (encoding === StringEncoding.UTF8) data.get(offset + 1).toInt()
                .and(0xFF) else data.getShort(offset + 2).toInt().and(0xFFFF))
            return locatedInt.or(nextPart)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeCompressedInt(out: DataOutputStream, data: Int, encoding: StringEncoding) {
            // A negative value is written as a single zero byte, whatever the encoding.
            if (data < 0) {
                out.write(0)
                return
            }
            if (encoding === StringEncoding.UTF8) {
                // The two-byte UTF-8 form keeps only bits 8-14 in its first byte, so it
                // round-trips values up to 0x7FFF. For example, 300 is written as 0x81 0x2C.
                if (data > 0x7F) out.write(data.and(0x7F00).shr(8).or(0x80))
                // The low byte is always written, so a value from 0 to 0x7F takes just this one
                // byte. For example, 0x7F is written as 0x7F.
                out.write(data.and(0xFF))
                return
            }
            // UTF-16 units are written low byte first. For example, 70000 (0x11170) becomes high
            // unit 0x8001, written as 0x01 0x80, then 0x1170, written as 0x70 0x11.
            if (data > 0x7FFF) {
                // Bits 16 to 30 go into the high unit with its top bit set, and the low unit then
                // holds bits 0 to 15.
                val high = data.and(0x7FFF0000).shr(16).or(0x8000)
                out.write(high.and(0xFF))
                out.write(high.and(0xFF00).shr(8))
            }
            // Values up to 0x7FFF take a single unit, so 300 is written as 0x2C 0x01.
            out.write(data.and(0xFF))
            out.write(data.and(0xFF00).shr(8))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun extractArchive(
            t: ArchiveFormat,
            m: FilePath,
            f: FilePath,
            r: OperationCallback,
            charset: Charset?,
        ) {
            // First volumes of split archives, such as "x.7z.001", are opened through
            // MultiInStream. The name is lowercased first, so the match ignores case.
            if (!m.name.lowercase(Locale.getDefault()).endsWith(".7z.001")
                && !m.name.lowercase(Locale.getDefault()).endsWith(".zip.001")
            ) {
                // One reporter is shared by the main stream and the open callback, so reads of the
                // file and of any volume it opens report progress to the same place.
                val reporter = ProgressReporter()
                val inputStream: FileInStream = FileDescriptors.openInStream(m, reporter)
                val callback = openCallback(m, r, reporter)
                // The open callback gives the archive code the file's name, the volumes beside it,
                // the password and the progress.
                val archive = InArchive(t, inputStream, callback)
                // The charset must be set or detected before open().
                if (charset != null) {
                    archive.charset = charset
                } else {
                    ArgConverter.detectCharset(archive)
                }
                archive.checkOpen()
                // An archive with no item signature is extracted as the single item 0. Progress
                // totals use the source file size.
                if (!archive.format.hasSignature) {
                    try {
                        val callback2 = MultiStateHolder(f, r)
                        callback2.setTotal(m.getSize())
                        archive.extract(intArrayOf(0), false, callback2)
                    } finally {
                        IoUtils.closeQuietly(archive)
                    }
                    return
                }
                try {
                    // finish runs only when extract returns without throwing. The archive is
                    // closed in every case.
                    val extractCallback = ArchiveExtractCallback(archive, f, r)
                    // Every item index from 0 to count-1 is extracted in one call.
                    val count = archive.getNumberOfItems()
                    // An archive with no items gives an empty array, and extract is still called
                    // with it.
                    val indexes = IntArray(count)
                    for (i in 0 until count) {
                        indexes[i] = i
                    }
                    archive.extract(indexes, false, extractCallback)
                    extractCallback.finish()
                } finally {
                    IoUtils.closeQuietly(archive)
                }
                return
            }
            // This path always extracts all items, and use() closes the archive even when open or
            // extract throws.
            val callback = openCallback(m, r, ProgressReporter())
            // static read kept for class initialisation
            val initialized = J7zip.loaded
            // MultiInStream and InArchive get the same callback, which gives the first volume's
            // name and opens each further volume by name.
            val mInStream = MultiInStream(callback)
            InArchive(t, mInStream, callback).use { archive ->
                if (charset != null) {
                    archive.charset = charset
                } else {
                    ArgConverter.detectCharset(archive)
                }
                archive.checkOpen()
                val extractCallback = ArchiveExtractCallback(archive, f, r)
                val count = archive.getNumberOfItems()
                val indexes = IntArray(count)
                for (i in 0 until count) {
                    indexes[i] = i
                }
                archive.extract(indexes, false, extractCallback)
                extractCallback.finish()
            }
        }

        // The open callback of an archive on disk: the volumes of a split archive are looked up
        // next to it, and the password and the progress go to the operation's callback.
        private fun openCallback(
            file: FilePath,
            callback: OperationCallback,
            reporter: ProgressReporter,
        ): IArchiveOpenCallback {
            return object : IArchiveOpenCallback {
                // Only property 4, the name of the first volume, is answered.
                override fun getVolumeProperty(propId: Int): String? {
                    return if (propId == 4) file.name else null
                }

                override fun getVolumeStream(name: String): InStream? {
                    // Volumes are looked up in the folder of the first one. A missing volume gives
                    // null instead of an exception.
                    val volume = file.parent.resolve(name)
                    if (!volume.exists()) {
                        return null
                    }
                    return FileDescriptors.openInStream(volume, reporter)
                }

                override fun setTotal(files: Long, bytes: Long): Boolean {
                    // Only the byte total is passed on. The file count is ignored, and the open
                    // always goes on.
                    callback.setTotal(bytes)
                    return true
                }

                override fun setCompleted(files: Long, bytes: Long): Boolean {
                    // The operation callback's answer is passed back to the archive code, with an
                    // empty text as the message.
                    return callback.onCompleted(bytes, "")
                }

                override fun cryptoGetTextPassword(): String? {
                    // The password comes from the operation callback each time the archive code
                    // asks.
                    return callback.getPassword()
                }
            }
        }

        @JvmStatic
        @JvmName("x")
        fun getErrorMessage(code: Int): String {
            // For example, 3 gives "CRC Error" and 12 gives "Unknown error 12".
            return when (code) {
                // 0 maps to an empty message. Codes outside 0..9 keep the number in the text.
                0 -> ""
                1 -> "Unsupported Method"
                2 -> "Data Error"
                3 -> "CRC Error"
                4 -> "Unavailable"
                5 -> "Unexpected End"
                6 -> "Data After End"
                7 -> "Is Not Arc"
                8 -> "Headers Error"
                9 -> "Wrong Password"
                else -> "Unknown error $code"
            }
        }
    }
}
