/*
 * Bundles many unrelated callback roles into one class whose behaviour depends on what was stored
 * in payload, with kind recording the role chosen at construction. Each constructor fixes kind and
 * prepares a matching payload: a latch, a JSON array, a URI, a set, a registry, initializers,
 * emoji helpers, byte data or content info. Each interface method then casts payload to the type
 * its role needs, so calling a method on a holder built for another role fails with a
 * ClassCastException. The companion holds stateless helpers for argument coercion, comparison,
 * colour parsing and event serialisation, which evaluate, onEvent and loadMaterials use.
 */
package app.support

import analytics.EventListener

import binding.BindingContext

import breadcrumbs.EventSink
import breadcrumbs.HandlerRegistry

import androidx.core.util.Preconditions

import collectors.GuardedCollector

import connector.MeasurementConnectorImpl

import com.badlogic.gdx.utils.Array as GdxArray

import androidx.core.view.inputmethod.InputContentInfoCompat

import crash.BreadcrumbHandler
import crash.BreadcrumbWriteTask
import crash.CrashController
import crash.TaskAwaiter
import crash.UncaughtExceptionTask

import emoji.EditTextWatcher
import androidx.emoji2.viewsintegration.EmojiTextViewHelper
import emoji.WatchingEditableFactory

import evaluable.Evaluable
import evaluable.EvaluationException
import evaluable.ValueType

import com.badlogic.gdx.files.FileHandle

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow

import functions.EvalFunction

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver

import javax.inject.Provider

import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial

import materials.MaterialBuilder

import operators.ComparisonOperator
import operators.Greater
import operators.GreaterOrEqual
import operators.Less
import operators.LessOrEqual

import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback

import rules.EventRules

import settings.SettingsProvider

import kotlinx.coroutines.CancellableContinuation

import tags.TagRegistry

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Continuation

import types.ColorValue
import types.DateTime
import types.UrlValue

import validation.TypeHelper

import androidx.lifecycle.viewmodel.CreationExtras
import viewmodels.Initializer

import android.content.ClipDescription
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.profileinstaller.ProfileInstallReceiver

import com.android.installreferrer.api.InstallReferrerStateListener
import com.badlogic.gdx.graphics.Color
import com.google.android.gms.tasks.Task
import com.vellelia.game013.AndroidLauncher

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeoutException

import kotlin.coroutines.coroutineContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared implementation of several small callbacks; [kind] selects the role and [payload] holds its state.
 */
class TaggedHolder: OnCompleteListener<Any?>, OnSuccessListener<Any?>, OnCanceledListener, Resolver<Any?>, InstallReferrerStateListener,
    TypeHelper, ViewModelProvider.Factory, HandlerRegistry, EventListener, EventSink, Flow<Any?>, Continuation<Any?, Any?>, DiagnosticsCallback,
    OnFailureListener {
    val kind: Int
    var payload: Any?

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * The Boolean argument is ignored, so this only sets kind and leaves payload null until a
     * later assignment such as registerHandler.
     */
    constructor(kind: Int, _unused: Boolean) {
        this.kind = kind
        this.payload = null
    }

    companion object {
        /**
         * Volatile, so a holder written by one thread is seen by reads on other threads without
         * extra locking.
         */
        @JvmField
        @Volatile
        var instanceHolder: TaggedHolder? = null
        @JvmField
        var sharedInstance: TaggedHolder? = null
        @JvmStatic
        fun coerceToTypes(env: EvalFunction, numbers: ArrayList<Any?>): ArrayList<Any?> {
            val paramTypes = env.declaredArgs()
            val coerced = ArrayList<Any?>(numbers.size)
            var idx = 0
            for (num in numbers) {
                val type = paramTypes[minOf(idx, paramTypes.size - 1)].type
                val rawType = when (num) {
                    is Long -> ValueType.INTEGER
                    is Double -> ValueType.NUMBER
                    is Boolean -> ValueType.BOOLEAN
                    is String -> ValueType.STRING
                    is DateTime -> ValueType.DATETIME
                    is ColorValue -> ValueType.COLOR
                    is UrlValue -> ValueType.URL
                    is JSONObject -> ValueType.DICT
                    is JSONArray -> ValueType.ARRAY
                    null -> throw EvaluationException("Unable to find type for null", null)
                    else -> throw EvaluationException("Unable to find type for " + num.javaClass.name, null)
                }
                // Integer values passed where another type is declared are widened to numbers
                val coercedNum = if (type != rawType && num is Long) {
                    // Only a declared NUMBER converts a Long; for any other declared type the Long
                    // passes through unchanged and type checking is left to the caller.
                    when (type) {
                        ValueType.NUMBER -> num.toDouble()
                        else -> num
                    }
                } else num
                coerced.add(coercedNum)
                idx++
            }
            return coerced
        }
        @JvmStatic
        fun compareWithOperator(op: ComparisonOperator, a: Comparable<Any>, b: Comparable<Any>): Boolean {
            // Relies on Comparable ordering of the two operands, so both must be mutually
            // comparable values such as two Longs or two Strings.
            return when (op) {
                is Less -> a < b
                is LessOrEqual -> a <= b
                is GreaterOrEqual -> a >= b
                is Greater -> a > b
            }
        }
        @JvmStatic
        fun parseColor(parts: Array<String>): Color {
            // Index 0 holds the line's keyword, so components start at index 1; "Kd 0.8 0.2 0.1"
            // gives Color(0.8, 0.2, 0.1, 1). Fewer than three components throws an index error.
            val r = parts[1].toFloat()
            val g = parts[2].toFloat()
            val b = parts[3].toFloat()
            val a = if (parts.size > 4) {
                parts[4].toFloat()
            } else 1f
            return Color(r, g, b, a)
        }
        @JvmStatic
        fun eventToJson(event: String, params: Bundle): String {
            // Produces {"name": event, "parameters": {...}} with one entry per bundle key.
            val logEventJson = JSONObject()
            val paramJson = JSONObject()
            for (key in params.keySet()) {
                // On Android, putting a null value removes the key, so bundle entries holding null
                // are left out of the JSON.
                paramJson.put(key, params[key])
            }
            logEventJson.put("name", event)
            logEventJson.put("parameters", paramJson)
            return logEventJson.toString()
        }
    }

    constructor(bytes: ByteArray) {
        this.kind = 8
        // Copies the bytes so later changes to the caller's array do not alter the stored payload.
        this.payload = ByteArray(bytes.size).also { copy: ByteArray ->
            bytes.copyInto(copy, 0, 0, bytes.size)
        }
    }

    /**
     * Only the registry is kept as payload; register later reads it.
     */
    constructor(registry: TagRegistry, provider: Provider<*>) {
        this.kind = 25
        this.payload = registry
    }

    constructor(kind: Int) {
        this.kind = kind
        // The payload prepared here is what later methods cast to: the latch for the task
        // listeners, the JSON array or URI for defaultValue and isValid, and the set for
        // unmodifiableItems.
        this.payload = when (kind) {
            2 -> CountDownLatch(1)
            15 -> JSONArray()
            16 -> Uri.EMPTY
            else -> HashSet<Any>()
        }
    }

    constructor(initializers: Array<Initializer>) {
        this.kind = 17
        this.payload = initializers
    }

    constructor(textView: TextView) {
        this.kind = 10
        Preconditions.checkNotNull(textView, "textView cannot be null")
        this.payload = EmojiTextViewHelper(textView)
    }

    constructor(editText: EditText) {
        this.kind = 9
        Preconditions.checkNotNull(editText, "editText cannot be null")
        // Keeps the edit text together with the watcher that was attached to it, as this holder's
        // payload.
        val helper = object { var b: EditText? = null; var c: EditTextWatcher? = null }.apply {
            b = editText
            c = EditTextWatcher(editText).also { watcher ->
                editText.addTextChangedListener(watcher)
            }
        }
        // Double-checked locking: the outer test skips the lock once the shared factory exists,
        // and the inner test ensures only one thread creates it.
        if (WatchingEditableFactory.instance == null) {
            synchronized(WatchingEditableFactory.LOCK) {
                if (WatchingEditableFactory.instance == null) {
                    val factory = WatchingEditableFactory()
                    try {
                        // Looked up without initialising the class, so only its presence is probed
                        // and no static code runs.
                        WatchingEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatchingEditableFactory::class.java.classLoader
                        )
                    } catch (t: Throwable) {
                        // the watcher class is optional; the factory works without it
                    }
                    WatchingEditableFactory.instance = factory
                }
            }
        }
        // Every edit text passed here shares the single factory instance created above.
        editText.setEditableFactory(WatchingEditableFactory.instance)
        this.payload = helper
    }

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri) {
        this.kind = 3
        if (Build.VERSION.SDK_INT >= 25) {
            this.payload = InputContentInfoCompat(contentUri, description, linkUri)
        } else {
            this.payload = InputContentInfoCompat(contentUri, description, linkUri)
        }
    }

    /**
     * Cancellation, failure and success each count the latch down, so a thread waiting on it wakes
     * whatever the task's outcome; the payload must be the latch made for kind 2.
     */
    override fun onCanceled() {
        (this.payload as CountDownLatch).countDown()
    }

    override fun onFailure(exception: Exception) {
        (this.payload as CountDownLatch).countDown()
    }

    override fun <T : ViewModel> create(models: Class<T>): T {
        // This factory can only build models through the overload that takes CreationExtras; the
        // plain overload always refuses.
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    override fun registerHandler(handler: BreadcrumbHandler) {
        // Replaces the previous payload; onEvent reads the handler back from here.
        this.payload = handler
        // Level 3 is the debug level, so the message appears only when debug logging is enabled
        // for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    override fun onResultReceived(resultCode: Int, data: Any?) {
        // Codes without a name below, such as 9, produce an empty log message.
        val diagnostic = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> {
                ""
            }
        }
        // Only the three failure codes carry a Throwable in data and are logged as errors; every
        // other code goes to the debug log without data.
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8) {
            Log.e(
                "ProfileInstaller", diagnostic,
                data as Throwable?
            )
        } else {
            Log.d("ProfileInstaller", diagnostic)
        }
        (this.payload as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The wrapper is built with the collecting coroutine's context and released in finally, so
        // it is released even when emission throws or the coroutine is cancelled.
        val safeCollector = GuardedCollector(collector, coroutineContext)
        try {
            (this.payload as suspend (GuardedCollector) -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Kind 15 yields the JSON array prepared by the single-kind constructor; every other kind is
     * treated as the URI role.
     */
    override fun defaultValue(): Any {
        when (this.kind) {
            15 -> return this.payload as JSONArray
            else -> return this.payload as Uri
        }
    }

    /**
     * Writes the same message whatever diagnostic code or data arrives.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        Log.d("ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, state: CreationExtras): T {
        // Scans all initializers; the last one registered for the requested class decides the
        // result, so for initializers A, B, A the second A's model is returned.
        val x = (this.payload as Array<Initializer>).fold(null as T?) { x, initializer ->
            if (initializer.modelClass == modelClass) {
                initializer.create.invoke(state) as? T
            } else x
        }
        // Throws when no initializer matches, or when the last matching one produced a value of
        // another type.
        if (x != null) return x
        else
            throw IllegalArgumentException(
                "No initializer set for given class ${modelClass.name}"
            )
    }

    override fun logEvent(bundle: Bundle) {
        // The exclusion lists are read from EventRules at each call, so changes to them apply to
        // the next event.
        val connector = this.payload as MeasurementConnectorImpl
        // the event is logged only if its origin, its name and none of its parameters are excluded
        if (!EventRules.excludedOrigins.contains("clx")) {
            var allowed = false
            if (!EventRules.excludedEvents.contains("_ae")) {
                allowed = true
                val excludedParams = EventRules.excludedParams
                for (index in 0 until excludedParams.size) {
                    if (bundle.containsKey(excludedParams[index] as String)) {
                        allowed = false
                        break
                    }
                }
            }
            if (allowed) {
                // Marks the caller's bundle itself before it is handed on, so the caller sees the
                // added entry.
                bundle.putLong("_r", 1L)
                val client = connector.measurement
                client.logEventInternal("clx", "_ae", bundle)
            }
        }
    }

    override fun attachCompleter(completer: Completer<Any?>): Any? {
        // The function stored as payload receives the completer, and its return value is passed
        // back as this resolver's result.
        return (this.payload as (Completer<Any?>) -> Any?).invoke(completer)
    }

    override fun isValid(data: Any): Boolean {
        when (this.kind) {
            15 -> return data is JSONArray
            else -> return data is Uri
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // The finished task is not inspected; the stored callable always runs and supplies the
        // continuation's result.
        return (this.payload as Callable<*>).call()
    }

    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        // A task exception takes precedence; cancellation is checked only when there is none. The
        // task's own isCanceled flag is read.
        if (exception == null) {
            // The result is read only on the success path, since reading it from a failed task
            // would throw.
            if (task.isCanceled) {
                (this.payload as CancellableContinuation<Any?>).cancel(null)
            } else {
                (this.payload as CancellableContinuation<Any?>).resumeWith(Result.success(task.result))
            }
        } else {
            (this.payload as CancellableContinuation<Any?>).resumeWith(Result.failure(exception))
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        // Stores a status in the shared launcher field for other code to read.
        AndroidLauncher.referrerStatus = 4
        System.currentTimeMillis()
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Response codes other than 0, 1 and 2 leave the stored status unchanged.
        when (responseCode) {
            0 -> {
                AndroidLauncher.referrerStatus = 1
                System.currentTimeMillis()
            }
            1 -> {
                AndroidLauncher.referrerStatus = 3
                System.currentTimeMillis()
            }
            2 -> {
                AndroidLauncher.referrerStatus = 2
                System.currentTimeMillis()
            }
        }
    }

    override fun onSuccess(result: Any?) {
        (this.payload as CountDownLatch).countDown()
    }

    override fun onEvent(event: String, params: Bundle) {
        // Events that arrive before registerHandler stores a handler are dropped silently.
        val handler = this.payload as BreadcrumbHandler?
        if (handler != null) {
            try {
                val breadcrumb = "\$A\$:" + eventToJson(event, params)
                val core = handler.core
                // The breadcrumb is stamped with milliseconds since the controller core's start
                // time, not wall-clock time.
                val elapsed = System.currentTimeMillis() - core.startTime
                val controller = core.controller
                // Writing happens on the controller's worker, so this call returns without waiting
                // for the breadcrumb to be stored.
                controller.worker.submit(BreadcrumbWriteTask(controller, elapsed, breadcrumb))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    fun unmodifiableItems(): Set<Any?> {
        // The set is locked only while the view is created; the returned view reflects later
        // changes to the set, and reads through it are not synchronised.
        return synchronized(lock = this.payload as HashSet<Any?>) { Collections.unmodifiableSet(this.payload as HashSet<Any?>) }
    }

    fun register(context: BindingContext, key: String) {
        // Registers the bound view's data tag under the given key in the stored registry.
        val dataTag = context.view.dataTag
        (this.payload as TagRegistry).register(dataTag, key)
    }

    fun evaluate(expr: Evaluable): Any? {
        try {
            // This holder serves as the evaluation context passed to the expression.
            return expr.eval(this)
        } catch (e: EvaluationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception is wrapped so callers only need to handle EvaluationException,
            // with the original kept as the cause.
            throw EvaluationException(e.message ?: "", e)
        }
    }

    fun handleUncaughtException(settings: SettingsProvider, thread: Thread, ex: Throwable) {
        val crashlyticsCore = this.payload as CrashController
        // Locking on the controller makes concurrent uncaught exceptions from different threads
        // get handled one at a time.
        synchronized(lock = crashlyticsCore) {
            val s = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", s, null)
            }
            val timestamp = System.currentTimeMillis()
            val task = crashlyticsCore.worker.submitTask(
                UncaughtExceptionTask(
                    crashlyticsCore,
                    timestamp,
                    ex,
                    thread,
                    settings
                )
            )
            try {
                // Blocks the crashing thread until the submitted task finishes; a timeout or error
                // is logged and not rethrown, so the method always returns normally.
                TaskAwaiter.await(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (t: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", t)
            }
        }
    }

    fun loadMaterials(mtlFile: FileHandle?) {
        // The builder starts with the default values that each newmtl line restores, and it is
        // reused for every material in the file.
        val currentMaterial = MaterialBuilder().also { material ->
            material.id = "default"
            material.ambientColor = null
            material.specularColor = Color.WHITE
            material.diffuseColor = material.specularColor
            material.opacity = 1f
            material.shininess = 0f
            material.alphaTexture = null
            material.ambientTexture = null
            material.diffuseTexture = null
            material.shininessTexture = null
            material.specularTexture = null
        }

        if (mtlFile != null && mtlFile.exists()) {
            val stream = mtlFile.read()
            val br = BufferedReader(InputStreamReader(stream), 4096)
            // Parsed materials are appended to the array held as payload; a null or missing file
            // adds nothing.
            val materials = this.payload as GdxArray<ModelMaterial>
            while (true) {
                val lineStr: String?
                try {
                    lineStr = br.readLine()
                } catch (e: IOException) {
                    // A read error ends parsing at once, so the material still being built is not
                    // added.
                    return
                }
                if (lineStr == null) break
                val line: String
                // Only a leading tab is stripped; a line starting with spaces splits into an empty
                // first part and is skipped by the check below.
                if (lineStr.isNotEmpty() && lineStr[0] == '\t') line = lineStr.substring(1).trim { it <= ' ' } else line = lineStr
                val parts = line.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.isEmpty() || parts[0].isEmpty() || parts[0][0] == '#') {
                    continue  // skip comments and blank lines
                }
                // Keywords are matched case-insensitively, so "Kd" and "kd" are the same.
                val key: String = parts[0].lowercase()
                when (key) {
                    "newmtl" -> {
                        // Adds the material collected so far before starting a new one, so the
                        // first newmtl also adds the default material. A file with "newmtl a", "Kd
                        // 1 0 0" and "newmtl b" yields default, a in red, and b.
                        materials.add(currentMaterial.build())
                        if (parts.size > 1) {
                            // Dots become underscores, so "wood.01" becomes "wood_01".
                            currentMaterial.id = parts[1].replace('.', '_')
                        } else {
                            currentMaterial.id = "default"
                        }
                        currentMaterial.ambientColor = null
                        currentMaterial.specularColor = Color.WHITE
                        currentMaterial.diffuseColor = currentMaterial.specularColor
                        currentMaterial.opacity = 1f
                        currentMaterial.shininess = 0f
                        currentMaterial.alphaTexture = null
                        currentMaterial.ambientTexture = null
                        currentMaterial.diffuseTexture = null
                        currentMaterial.shininessTexture = null
                        currentMaterial.specularTexture = null
                    }
                    "ka" -> currentMaterial.ambientColor = parseColor(parts)
                    "kd" -> currentMaterial.diffuseColor = parseColor(parts)
                    "ks" -> currentMaterial.specularColor = parseColor(parts)
                    "tr", "d" -> currentMaterial.opacity = parts[1].toFloat()
                    "ns" -> currentMaterial.shininess = parts[1].toFloat()
                    "map_d" -> currentMaterial.alphaTexture = mtlFile.parent().child(parts[1]).path()
                    "map_ka" -> currentMaterial.ambientTexture = mtlFile.parent().child(parts[1]).path()
                    "map_kd" -> currentMaterial.diffuseTexture = mtlFile.parent().child(parts[1]).path()
                    "map_ks" -> currentMaterial.specularTexture = mtlFile.parent().child(parts[1]).path()
                    "map_ns" -> currentMaterial.shininessTexture = mtlFile.parent().child(parts[1]).path()
                }
            }
            try {
                br.close()
            } catch (e: IOException) {
                return
            }
            // Adds the last material, which no following newmtl line has added.
            materials.add(currentMaterial.build())
        }
    }
}
