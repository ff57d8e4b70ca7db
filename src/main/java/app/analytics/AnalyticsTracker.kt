/*
 * Records user actions as Firebase Analytics events. Each public method builds a Bundle of
 * parameters and picks a fixed event name, either a custom "roostfy_" name or a
 * FirebaseAnalytics.Event constant. It passes both to the private logEvent, which gets the
 * FirebaseAnalytics instance for the given context and sends the event. No state is kept between
 * calls, so the methods can be called in any order. The nested enums supply parameter values
 * through their constant names.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import app.beat.Beat
import app.billing.offers.Oferta
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsTracker {

	/**
	 * A static field, so Java code can reach the singleton as AnalyticsTracker.instance; it is the
	 * same object that getInstance() returns.
	 */
	@JvmField
	val instance: AnalyticsTracker = this

	@JvmStatic
	fun getInstance(): AnalyticsTracker = this
	
	/**
	 * Fetches FirebaseAnalytics from the given context on every call instead of holding one, so
	 * the tracker keeps no reference to any Context.
	 */
	private fun logEvent(
		context: Context,
		name: String,
		bundle: Bundle
	) {
		val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
		mFirebaseAnalytics.logEvent(name, bundle)
	}
	
	fun logBattleSearch(
		context: Context
	) {
		// BUSCAR BATALLA
		val bundle = Bundle()
		logEvent(
			context,
			"roostfy_batallaOnline_buscar",
			bundle
		)
	}
	
	fun logBattleSearchCancel(
		context: Context
	) {
		// BUSCAR BATALLA
		val bundle = Bundle()
		logEvent(
			context,
			"roostfy_batallaOnline_cancelarBuscar",
			bundle
		)
	}
	
	fun logBattleChallengeCancel(
		context: Context
	) {
		val bundle = Bundle()
		logEvent(
			context,
			"roostfy_batallaOnline_cancelarReto",
			bundle
		)
	}
	
	/**
	 * Both parameters are logged by enum constant name: SharedType.grabacion_video with
	 * SharedMethod.instagram sends CONTENT_TYPE = grabacion_video and METHOD = instagram.
	 */
	@JvmStatic
	fun logShare(
		context: Context,
		sharedTypes: SharedType,
		sharedMethod: SharedMethod
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.CONTENT_TYPE,
			sharedTypes.name
		)
		bundle.putString(
			FirebaseAnalytics.Param.METHOD,
			sharedMethod.name
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.SHARE,
			bundle
		)
	}
	
	fun logCronoAction(
		context: Context,
		cronoAction: CronoAction
	) {
		val bundle = Bundle()
		bundle.putString(
			"action",
			cronoAction.name
		)
		logEvent(
			context,
			"roostfy_crono_action",
			bundle
		)
	}
	
	fun logBeatDownload(
		context: Context,
		beat: Beat
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_ID,
			beat.documentId
		)
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_NAME,
			beat.getLabel()
		)
		logEvent(
			context,
			"roostfy_descargar_beat",
			bundle
		)
	}
	
	fun logBattleStart(
		context: Context
	) {
		val bundle = Bundle()
		logEvent(
			context,
			"roostfy_batallaOnline_start",
			bundle
		)
	}
	
	fun logBattleEnd(
		context: Context
	) {
		val bundle = Bundle()
		logEvent(
			context,
			"roostfy_batallaOnline_fin",
			bundle
		)
	}
	
	fun logRecording(
		context: Context,
		video: Boolean
	) {
		val bundle = Bundle()
		// Turns the flag into a string parameter: true logs TYPE = "VIDEO" and false logs TYPE =
		// "AUDIO".
		val value = if (video) {
			"VIDEO"
		} else {
			"AUDIO"
		}
		bundle.putString(
			"TYPE",
			value
		)
		logEvent(
			context,
			"roostfy_grabacion",
			bundle
		)
	}
	
	/**
	 * Several methods share the standard VIEW_ITEM event, and only the fixed ITEM_ID value tells
	 * them apart, so each view method needs its own distinct id.
	 */
	fun logInstagramView(
		context: Context
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_ID,
			"roostfy_ir_instagram"
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.VIEW_ITEM,
			bundle
		)
	}
	
	/**
	 * logLogin and logSignUp send the same METHOD parameter taken from LoginMethod and differ only
	 * in the event, LOGIN versus SIGN_UP.
	 */
	@JvmStatic
	fun logLogin(
		context: Context,
		loginMethod: LoginMethod
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.METHOD,
			loginMethod.name
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.LOGIN,
			bundle
		)
	}
	
	/**
	 * Reports that an offer was shown, using the offer's id and title as the item id and item
	 * name.
	 */
	fun logOffer(
		context: Context,
		oferta: Oferta
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_ID,
			oferta.offerId
		)
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_NAME,
			oferta.title
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.PRESENT_OFFER,
			bundle
		)
	}
	
	@JvmStatic
	fun logPublishStory(
		context: Context
	) {
		// CAJA DE FREE STORIES
		logEvent(
			context,
			"roostfy_publicar_freestory",
			Bundle()
		)
	}
	
	@JvmStatic
	fun logSignUp(
		context: Context,
		loginMethod: LoginMethod
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.METHOD,
			loginMethod.name
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.SIGN_UP,
			bundle
		)
	}
	
	@JvmStatic
	fun logStoryReport(
		context: Context,
		reporte: String
	) {
		val bundle = Bundle()
		// The free-text reason is passed on unchanged under the custom key MOTIVO.
		bundle.putString(
			"MOTIVO",
			reporte
		)
		logEvent(
			context,
			"roostfy_reportar_freestory",
			bundle
		)
	}
	
	fun logBattleChallenge(
		context: Context
	) {
		logEvent(
			context,
			"roostfy_batallaOnline_retar",
			Bundle()
		)
	}
	
	fun logBeatsVideoView(
		context: Context
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_ID,
			"roostfy_item_video_descarga_beats"
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.VIEW_ITEM,
			bundle
		)
	}
	
	fun logStimulusView(
		context: Context
	) {
		val bundle = Bundle()
		bundle.putString(
			FirebaseAnalytics.Param.ITEM_ID,
			"roostfy_item_video_estumulo"
		)
		logEvent(
			context,
			FirebaseAnalytics.Event.VIEW_ITEM,
			bundle
		)
	}
	
	fun logStoryVote(
		context: Context,
		value: Int
	) {
		val bundle = Bundle()
		// The vote is stored as an integer parameter, while the other methods send only strings.
		bundle.putInt(
			"value",
			value
		)
		logEvent(
			context,
			"roostfy_votar_freestory",
			bundle
		)
	}
	
	/**
	 * The constant names of these enums are the logged parameter values, so renaming a constant
	 * changes what appears in analytics.
	 */
	enum class CronoAction {
		reset_crono,
		play_crono
	}
	
	enum class LoginMethod {
		google,
		userPass
	}
	
	enum class SharedMethod {
		general,
		instagram
	}
	
	enum class SharedType {
		grabacion_audio,
		grabacion_video,
		app
	}
	
}
