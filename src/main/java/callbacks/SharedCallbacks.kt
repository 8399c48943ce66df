/*
 * Implements several unrelated Android, Play services, DataStore and library callback interfaces
 * on one class, whose provider behaviour depends on the integer variant it is built with. The
 * companion holds a shared static slot and the launcher activity, which must be set before the
 * intent-starting and event methods run. The companion also holds standalone helpers: running data
 * migrations, building a line path, deleting emoji around a cursor, and picking a Basis Universal
 * transcode target. Most instance methods adapt callbacks: task continuations, a view-model
 * factory, profile-installer logging, crash-settings parsing from JSON, and several storage
 * methods that do nothing or return null.
 */
package callbacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Path
import android.net.Uri
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.inputmethod.InputConnection
import androidx.emoji2.text.EmojiSpan
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.crashinvaders.basisu.wrapper.BasisuTextureFormat as BasisTextureFormat
import com.crashinvaders.basisu.wrapper.BasisuTranscoderTextureFormat as TranscodeFormat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.vellelia.core.IActionResolver
import com.vellelia.game013.AndroidLauncher
import container.TemplateContainer
import defaults.DefaultValues
import com.badlogic.gdx.utils.GdxRuntimeException
import androidx.lifecycle.viewmodel.CreationExtras
import javax.inject.Provider
import limits.SessionLimits
import lookup.TemplateSource
import parsing.ErrorLogger
import parsing.Template
import app.ads.SystemUtils
import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback
import providers.IndexedProvider
import settings.CrashSettings
import settings.FeatureFlags
import settings.SettingsParser
import state.ValueStore
import store.CorruptionCallback
import androidx.datastore.core.CorruptionException
import store.DataUpdater
import store.MigrationStep
import com.google.android.gms.tasks.SuccessContinuation
import tasks.SequentialExecutor
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Tasks
import templates.TemplateLookup
import androidx.core.text.PrecomputedTextCompat
import time.TimeProvider
import transcoding.FormatSupport
import java.io.Serializable
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

open class SharedCallbacks(typ: Int) : CorruptionCallback,
		IActionResolver, ViewModelProvider.Factory, SuccessContinuation<Any?, Boolean>, DiagnosticsCallback, ValueStore, Provider<Any>, SettingsParser, Continuation<Any?, Any?>, TemplateSource {
	
	/**
	 * Selects what get() supplies; it is fixed at construction and never changes afterwards.
	 */
	@JvmField
	val variant = typ
	
	/**
	 * Takes a container and a logger but stores neither, and delegates with variant 26, which
	 * get() handles in its default branch.
	 */
	constructor(
		templateContainer: TemplateContainer,
		internalLogger: ErrorLogger,
	) : this(26)
	
	companion object {
		
		// Shared static slot; nothing in this class assigns it, so whoever sets it also decides
		// when it is cleared.
		@JvmField
		var instance: SharedCallbacks? = null
		
		// Must be assigned before any method that starts an activity or sends an event; reading it
		// earlier throws UninitializedPropertyAccessException.
		lateinit var launcher: AndroidLauncher
		
		// Runs the migration step, then every queued clean-up; the first failure is rethrown
		// with later ones attached as suppressed.
		@JvmStatic
		suspend fun runMigrations(
			migrations: List<*>, updater: DataUpdater
		): Unit {

			// Passed to the migration step, which may add clean-up actions; they run only after
			// updateData has returned.
			val cleanUps = ArrayList<suspend () -> Unit>()
			updater.updateData(MigrationStep(migrations, cleanUps, null))
			var error: Throwable? = null

			// A failing clean-up does not stop the loop, so each queued one is still attempted.
			for (cleanUp in cleanUps) {
				try {
					cleanUp()
				} catch (e: Throwable) {
					if (error == null)
						error = e
					else
						error.addSuppressed(e)
				}
			}

			if (error != null)
				throw error
		}
		
		@JvmStatic
		fun linePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
			// moveTo must come first, otherwise the segment would start at the path's origin (0,
			// 0) instead of (x1, y1).
			return Path().apply {
				this.moveTo(x1, y1)
				this.lineTo(x2, y2)
			}
		}
		
		// Deletes the emoji spans touching a collapsed selection; returns whether anything was deleted.
		@JvmStatic
		fun handleDeleteSurroundingText(
			connection: InputConnection?,
			editable: Editable?,
			beforeLength: Int,
			afterLength: Int,
			inCodePoints: Boolean
		): Boolean {
			
			// A missing editor or connection, negative lengths, no selection and a ranged
			// selection all return false without touching the text.
			if (editable == null || connection == null) {
				return false
			}
			if (beforeLength < 0 || afterLength < 0) {
				return false
			}
			var selectionStart = Selection.getSelectionStart(editable)
			var selectionEnd = Selection.getSelectionEnd(editable)
			if (selectionStart == -1 || selectionEnd == -1) {
				return false
			}
			if (selectionStart != selectionEnd) {
				return false
			}
			// In code-point mode the lengths count whole code points, so a surrogate pair counts
			// as one.
			if (inCodePoints) {
				// Walk back over the requested code points; -1 marks a broken surrogate pair.
				var numCodePointsBefore = Math.max(beforeLength, 0)
				val editableLength = editable.length
				var start = -1
				if (selectionStart >= 0 && editableLength >= selectionStart && numCodePointsBefore >= 0) {
					var currentIndex = selectionStart
					var codePointHandled = false
					// Example: cursor at 5, beforeLength 1, a pair at indices 3-4; index 4 is a
					// low surrogate and sets the flag, index 3 is its high half and consumes the
					// count, so start becomes 3.
					while (true) {
						if (numCodePointsBefore == 0) {
							start = currentIndex
							break
						}
						currentIndex--
						if (currentIndex < 0) {
							// Running off the front with a low surrogate still pending leaves
							// start at -1; otherwise the range is clamped to index 0.
							if (!codePointHandled) {
								start = 0
							}
							break
						}
						val codeUnit = editable[currentIndex]
						if (codePointHandled) {
							if (!Character.isHighSurrogate(codeUnit)) {
								break
							}
							numCodePointsBefore--
							codePointHandled = false
						} else if (!Character.isSurrogate(codeUnit)) {
							numCodePointsBefore--
						} else if (Character.isHighSurrogate(codeUnit)) {
							// A high surrogate met without its low half means the cursor sat
							// inside a pair, so start stays -1.
							break
						} else {
							codePointHandled = true
						}
					}
				}
				// Walk forward over the requested code points; -1 marks a broken surrogate pair.
				var numCodePointsAfter = Math.max(afterLength, 0)
				val editableLength2 = editable.length
				var end = -1
				if (selectionEnd >= 0 && editableLength2 >= selectionEnd && numCodePointsAfter >= 0) {
					var currentIndex2 = selectionEnd
					var codePointHandled2 = false
					// Forward mirror: cursor at 3 over a pair at 3-4 with afterLength 1 steps past
					// the high half, consumes the count on the low half, and end becomes 5.
					while (true) {
						if (numCodePointsAfter == 0) {
							end = currentIndex2
							break
						}
						// Reaching the end while mid-pair leaves end at -1; otherwise the range is
						// clamped to the text length.
						if (currentIndex2 >= editableLength2) {
							if (!codePointHandled2) {
								end = editableLength2
							}
							break
						}
						val codeUnit2 = editable[currentIndex2]
						if (codePointHandled2) {
							if (!Character.isLowSurrogate(codeUnit2)) {
								break
							}
							numCodePointsAfter--
							currentIndex2++
							codePointHandled2 = false
						} else if (!Character.isSurrogate(codeUnit2)) {
							numCodePointsAfter--
							currentIndex2++
						} else if (Character.isLowSurrogate(codeUnit2)) {
							break
						} else {
							currentIndex2++
							codePointHandled2 = true
						}
					}
				}
				// A broken pair on either side cancels the whole deletion.
				if (start == -1 || end == -1) {
					return false
				}
				selectionStart = start
				selectionEnd = end
			} else {
				// Code-unit mode just clamps to the text, e.g. cursor 2 with beforeLength 5 gives
				// start 0.
				val selectionStart2 = Math.max(selectionStart - beforeLength, 0)
				val selectionEnd2 = Math.min(selectionEnd + afterLength, editable.length)
				selectionStart = selectionStart2
				selectionEnd = selectionEnd2
			}
			
			// Only emoji spans overlapping the widened range count; with none, false is returned
			// and the text is left unchanged.
			val spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan::class.java)
			if (spans != null && spans.isNotEmpty()) {
				var start = selectionStart
				var end = selectionEnd
				// The range grows to cover each whole span so no emoji is deleted in part, e.g.
				// range 4-5 and a span at 2-6 widen to 2-6.
				spans.forEach { span ->
					val spanStart = editable.getSpanStart(span)
					val spanEnd = editable.getSpanEnd(span)
					start = Math.min(spanStart, start)
					end = Math.max(spanEnd, end)
				}
				val finalStart = Math.max(start, 0)
				val finalEnd = Math.min(end, editable.length)
				// The delete is wrapped in a batch edit so the connection treats it as a single
				// change.
				connection.beginBatchEdit()
				editable.delete(finalStart, finalEnd)
				connection.endBatchEdit()
				return true
			}
			return false
		}
		
		@JvmStatic
		fun pickTranscodeFormat(format: BasisTextureFormat, width: Int, height: Int, hasAlpha: Boolean): TranscodeFormat {
			
			// Ordinal 0 is handled as ETC1S and 1 as UASTC; each tries compressed targets in a
			// fixed preference order before an uncompressed fallback, and any other ordinal
			// throws.
			return when (format.ordinal) {
				0 -> {
					val basisFormat = BasisTextureFormat.ETC1S
					if (hasAlpha) {
						// BC targets are taken only if isBlockCompatible accepts the size, and
						// PVRTC1 only if isPvrtcCompatible does; otherwise the search moves to the
						// next candidate.
						if (FormatSupport.isSupported(TranscodeFormat.ETC2_RGBA, basisFormat)) {
							TranscodeFormat.ETC2_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.BC7_RGBA, basisFormat)) {
							TranscodeFormat.BC7_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.BC3_RGBA, basisFormat)
							&& FormatSupport.isBlockCompatible(width, height)
						) {
							TranscodeFormat.BC3_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.ASTC_4x4_RGBA, basisFormat)) {
							TranscodeFormat.ASTC_4x4_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.ATC_RGBA, basisFormat)) {
							TranscodeFormat.ATC_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC1_4_RGBA, basisFormat)
							&& FormatSupport.isPvrtcCompatible(width, height)
						) {
							TranscodeFormat.PVRTC1_4_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC2_4_RGBA, basisFormat)) {
							TranscodeFormat.PVRTC2_4_RGBA
						} else {
							// Uncompressed RGBA32 is the last resort when no compressed alpha
							// format is supported.
							TranscodeFormat.RGBA32
						}
					} else {
						if (FormatSupport.isSupported(TranscodeFormat.ETC1_RGB, basisFormat)) {
							TranscodeFormat.ETC1_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.BC1_RGB, basisFormat)
							&& FormatSupport.isBlockCompatible(width, height)
						) {
							TranscodeFormat.BC1_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.ATC_RGB, basisFormat)) {
							TranscodeFormat.ATC_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC2_4_RGB, basisFormat)) {
							TranscodeFormat.PVRTC2_4_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC1_4_RGB, basisFormat)
							&& FormatSupport.isPvrtcCompatible(width, height)
						) {
							TranscodeFormat.PVRTC1_4_RGB
						} else {
							// RGB565 is the uncompressed fallback for opaque textures.
							TranscodeFormat.RGB565
						}
					}
				}
				1 -> {
					val basisFormat = BasisTextureFormat.UASTC4x4
					if (hasAlpha) {
						// With alpha, UASTC tries ASTC first, while ETC1S tries ETC2 first.
						if (FormatSupport.isSupported(TranscodeFormat.ASTC_4x4_RGBA, basisFormat)) {
							TranscodeFormat.ASTC_4x4_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.BC7_RGBA, basisFormat)) {
							TranscodeFormat.BC7_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.BC3_RGBA, basisFormat)
							&& FormatSupport.isBlockCompatible(width, height)
						) {
							TranscodeFormat.BC3_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.ETC2_RGBA, basisFormat)) {
							TranscodeFormat.ETC2_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.ATC_RGBA, basisFormat)) {
							TranscodeFormat.ATC_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC1_4_RGBA, basisFormat)
							&& FormatSupport.isPvrtcCompatible(width, height)
						) {
							TranscodeFormat.PVRTC1_4_RGBA
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC2_4_RGBA, basisFormat)) {
							TranscodeFormat.PVRTC2_4_RGBA
						} else {
							TranscodeFormat.RGBA32
						}
					} else {
						// Opaque UASTC tries BC1 before ETC1, the reverse of the ETC1S order.
						if (FormatSupport.isSupported(TranscodeFormat.BC1_RGB, basisFormat)
							&& FormatSupport.isBlockCompatible(width, height)
						) {
							TranscodeFormat.BC1_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.ETC1_RGB, basisFormat)) {
							TranscodeFormat.ETC1_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.ATC_RGB, basisFormat)) {
							TranscodeFormat.ATC_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC2_4_RGB, basisFormat)) {
							TranscodeFormat.PVRTC2_4_RGB
						} else if (FormatSupport.isSupported(TranscodeFormat.PVRTC1_4_RGB, basisFormat)
							&& FormatSupport.isPvrtcCompatible(width, height)
						) {
							TranscodeFormat.PVRTC1_4_RGB
						} else {
							TranscodeFormat.RGB565
						}
					}
				}
				else -> {
					throw GdxRuntimeException("Unexpected texture format: $format")
				}
			}
		}
	}

	override fun handleCorruption(exception: CorruptionException): Any {
		// Rethrows, so corruption is never recovered here and the failure reaches the caller.
		throw exception
	}
	
	override fun then(o: Any?): Task<Boolean> {
		// Ignores its input and returns an already-completed task holding true, which then(Task)
		// below treats as success.
		val set = Tasks.forResult(true)
		return set
	}
	
	@Throws(ApiException::class)
	override fun then(task: Task<Any?>): Any? {
		// Reading result throws if the task failed; true yields null, and false is turned into an
		// ApiException.
		val isDone = task.result as Boolean
		
		if (isDone)
			return null
		
		val status = Status(
			/*statusCode =*/ 13,
			/*statusMessage =*/ "listener already unregistered"
		)
		
		throw ApiException(status)
	}

	/**
	 * Extras are ignored; both overloads return a new DefaultViewModel whatever class is
	 * requested.
	 */
	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		return create(modelClass);
	}

	override fun <T : ViewModel> create(
		modelClass: Class<T>
	): T {
		return DefaultViewModel() as T
	}

	fun discard(s: String?) {
	}

	override fun save(key: String?, value: String?) {

	}

	override fun followFacebook() {
		try {
			// If starting the app page throws, the exception is caught and the web page opens
			// through openUri instead.
			var intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012/"))
			launcher.startActivity(intent)
		} catch (e: Exception) {
			openUri("https://www.facebook.com/example.studio")
		}
	}

	override fun sendEvent(value: Int) {
		// The second handleEvent argument is 0 here; sendEventParam passes its Param and ignores
		// data.
		launcher.handleEvent(value, 0)
	}

	override fun sendEventParam(value: Int, Param: Int, data: Any?) {
		launcher.handleEvent(value, Param)
	}

	override fun get(templateId: String): Template? {
		return null
	}

	override fun load(key: String?): String? {
		return null
	}

	override fun shareUs(filename: String?, body: String?, price: String?, buy: String?, shareMessage: String?) {
		val shareIntent = Intent(Intent.ACTION_SEND)
		if (body != null && body.isNotEmpty()) {
			// Parts are joined as body, a dash, then price, buy and shareMessage separated by
			// spaces; a null part appears as the text "null".
			shareIntent.putExtra(Intent.EXTRA_TEXT, body + " - " + price + " " + buy + " " + shareMessage)
		} else {
			shareIntent.putExtra(Intent.EXTRA_TEXT, price + " " + buy + " " + shareMessage)
		}
		shareIntent.type = "text/plain"
		try {
			// filename is used as the chooser title; if no target exists, only a warning is
			// logged.
			launcher.startActivity(Intent.createChooser(shareIntent, filename))
		} catch (e: ActivityNotFoundException) {
			Log.w("Example Game", "shareUs: Activity Not Found")
		}
	}

	override fun onDiagnosticReceived(code: Int, data: Any?) {
		// Logs the same fixed message whatever code or data arrive.
		Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
	}

	override fun onResultReceived(diagnosticCode: Int, data: Any?) {
		val printStringDiagnosticCode =
			when (diagnosticCode) {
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
				else -> ""
			}

		// Codes 6 to 8 log at error level with data as the throwable; every other code logs at
		// debug level, and unknown codes log an empty message.
		when (diagnosticCode) {
			6, 7, 8 -> {
				Log.e("ProfileInstaller", printStringDiagnosticCode, data as Throwable?)
			}
			else -> {
				Log.d("ProfileInstaller", printStringDiagnosticCode)
			}
		}
	}

	override fun resolve(charSequence: String, i: JSONObject): Template {
		// Delegates to TemplateLookup and passes this instance as the template source.
		return TemplateLookup.resolve(this, charSequence, i);
	}

	@Throws(JSONException::class)
	override fun buildFromJson(timeProvider: TimeProvider, jSONObject: JSONObject): CrashSettings {
		jSONObject.optInt("settings_version", 0)
		// Absent keys fall back to a 3600 s cache, an upload rate of 10.0, a backoff base of 1.2
		// and a 60 s step.
		val arrayYandexConfig = jSONObject.optInt("cache_duration", 3600)
		val defaultOnDemandBackoffMultiplier =
			jSONObject.optDouble("on_demand_upload_rate_per_minute", 10.0)
		val defaultOnDemandBackoffDuration =
			jSONObject.optDouble("on_demand_backoff_base", 1.2)
		val jSONObjectOnDemandBackoffDuration =
			jSONObject.optInt("on_demand_backoff_step_duration_seconds", 60)

		val preferences: SessionLimits
		// A session object supplies the event limit, which defaults to 8; without a session object
		// the limit is also 8.
		if (jSONObject.has("session")) {
			val yandexSession = jSONObject.getJSONObject("session").optInt("max_custom_exception_events", 8)
			preferences = SessionLimits(yandexSession)
		} else {
			val arraySession = JSONObject().optInt("max_custom_exception_events", 8)
			preferences = SessionLimits(arraySession)
		}
		// features is required, and getJSONObject throws JSONException if it is missing; its three
		// flags default to true, false and false.
		val featuresJSONObject = jSONObject.getJSONObject("features")
		val yandexCollectReports = featuresJSONObject.optBoolean("collect_reports", true)
		val sd_arrayYandexCollectReports = featuresJSONObject.optBoolean("collect_anrs", false)
		val sd_sharedPreferencesTime = featuresJSONObject.optBoolean("collect_build_ids", false)
		val yandexFeatures = FeatureFlags(yandexCollectReports, sd_arrayYandexCollectReports, sd_sharedPreferencesTime)
		val cacheDuration = arrayYandexConfig.toLong()
		val newTime : Long

		// An explicit expires_at wins; otherwise expiry is now plus the cache duration, e.g. 3600
		// s at now = 1,000,000 ms gives 4,600,000 ms.
		if (jSONObject.has("expires_at")) {
			newTime = jSONObject.optLong("expires_at")
		} else {
			newTime = cacheDuration * 1000L + timeProvider.getCurrentTimeMillis()
		}

		val newConfig = CrashSettings(
			newTime,
			preferences,
			yandexFeatures,
			defaultOnDemandBackoffMultiplier,
			defaultOnDemandBackoffDuration,
			jSONObjectOnDemandBackoffDuration
		)
		return newConfig
	}

	override fun getResponse(i: Int): Boolean {
		// Only request 15 is answered, by checking whether a fixed package is installed; every
		// other value returns false.
		if (i == 15) {
			val installedPackages = SystemUtils.isPackageInstalled("com.vellelia.game.kozel.goat")
			return installedPackages
		}
		return false
	}

	override fun peek(): String? {
		return null
	}

	override fun put(key: Long, value: String) {

	}

	override fun clear() {

	}

	// The provided value depends on the variant this instance was created with.
	override fun get(): Any {
		// Variant 15 gets a new single-thread sequential executor on each call, and 22 gets the
		// shared default values. Any other variant, including the secondary constructor's 26, gets
		// a new IndexedProvider(0).
		return when (variant) {
			15 -> SequentialExecutor(1, Executors.newSingleThreadExecutor())
			22 -> DefaultValues.SHARED
			else -> {
				IndexedProvider(0)
			}
		}
	}

	override fun openUri(siteUrl: String?) {
		try {
			val uri = Uri.parse(siteUrl)
			val intent = Intent(Intent.ACTION_VIEW, uri)
			// Only ActivityNotFoundException is caught here, and it is only logged.
			launcher.startActivity(intent)
		} catch (e: ActivityNotFoundException) {
			Log.w("Game013 [Android]", "openUri: Activity Not Found")
		}
	}


	fun isComputedText(charSequence: CharSequence?): Boolean {
		// True only for PrecomputedTextCompat instances; null and plain strings give false.
		return charSequence is PrecomputedTextCompat;
	}
}
