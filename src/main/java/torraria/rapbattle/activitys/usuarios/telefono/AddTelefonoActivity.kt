/*
 * Lets a signed-in user add, replace or remove the phone number on their Firebase account, but
 * only after reauthenticating. The screen holds three FrameLayouts (reauthenticate, enter number,
 * enter code), and each show method makes one visible and hides the other two. The
 * isReauthenticated and isCodeSent flags decide which of the three onStart restores. A password or
 * Google reauthentication sets isReauthenticated and moves to number entry. Sending a number
 * starts Firebase phone verification, whose VerificationCallbacks switch to code entry; a typed or
 * auto-retrieved code then reaches updatePhoneCredential, which stores the change date used to
 * throttle later changes and closes the activity.
 */
package torraria.rapbattle.activitys.usuarios.telefono

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torraria.rapbattle.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.firebase.FirebaseException
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.shobhitpuri.custombuttons.GoogleSignInButton
import torraria.rapbattle.activitys.BaseAppActivity
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import torraria.rapbattle.frontelements.PhoneInputView
import torraria.rapbattle.frontelements.TextInputView
import app.account.AccountSession
import app.model.NavigationManager
import app.ui.dialog.OkDialog
import app.ui.dialog.ProgressDialog
import app.ui.dialog.SiNoDialog
import app.core.error.ErrorDialogs
import app.android.util.AndroidUtils
import app.logging.Logger
import app.util.StringUtils
import app.util.date.DateValue
import java.util.concurrent.TimeUnit

/**
 * Layouts: R.layout.activity_add_telefono
 */
class AddTelefonoActivity : BaseAppActivity(R.layout.activity_add_telefono) {
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private val TAG = AddTelefonoActivity::class.java.simpleName
	/**
	 * Set only in a reauthenticate success listener; it is a plain field, so a new instance of the
	 * activity starts back at the reauthentication layout.
	 */
	private var isReauthenticated = false
	/**
	 * Set by onCodeSent and cleared when verification fails or times out before a code arrives.
	 */
	private var isCodeSent = false
	/**
	 * Null until onCodeSent runs; verifyCode does nothing while it is null.
	 */
	private var verificationId: String? = null
	/**
	 * Holds the most recently shown progress dialog; each async flow replaces it and dismisses it
	 * in its completion listener.
	 */
	private var progressDialog: ProgressDialog? = null

	/**
	 * Runs after onCreate and on every return to the foreground, so the visible layout follows the
	 * flags. For example, reauthenticated with no code sent yet shows number entry.
	 */
	override fun onStart() {
		super.onStart()
		when {
			!isReauthenticated -> showReauthLayout()
			!isCodeSent -> showAddPhoneLayout()
			else -> showCodeInputLayout()
		}

	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Without a session the method returns before any view is wired, leaving the buttons and
		// toolbar without listeners.
		val session = AccountSession.current ?: run {
			ErrorDialogs.showSessionError()
			return
		}

		// The warning text embeds the configured number of days between phone changes.
		findViewById<TextView>(R.id.tvAvisoDiasTelefono).text = getString(R.string.aviso_edit_telefono, EnvironmentConfig.generalConfig.diasAddTelefono)
		findViewById<TextView>(R.id.tvCorreoUsuario).text = session.email

		findViewById<MaterialButton>(R.id.btnVerificar).setOnClickListener { reauthenticateWithPassword() }
		findViewById<GoogleSignInButton>(R.id.signIn_google_button).setOnClickListener { startGoogleSignIn() }
		findViewById<TextView>(R.id.tvPoliticaPrivacidad).movementMethod = LinkMovementMethod.getInstance()

		findViewById<MaterialButton>(R.id.btnAddTelefono).setOnClickListener { sendVerificationCode() }
		// Starts disabled; the validity callback enables it only while PhoneInputView reports a
		// valid number.
		findViewById<MaterialButton>(R.id.btnAddTelefono).isEnabled = false
		findViewById<PhoneInputView>(R.id.myPhoneInput).setOnValidityChange { validity ->
			findViewById<MaterialButton>(R.id.btnAddTelefono).isEnabled = validity
		}

		findViewById<MaterialButton>(R.id.btnValidarCodigo).setOnClickListener { verifyCode() }
		findViewById<MaterialButton>(R.id.btnValidarCodigo).isEnabled = false
		// The validate button is enabled only while the code field is not blank.
		findViewById<TextInputView>(R.id.etCodigoVerificacion).setOnTextoCambiadoListener { findViewById<MaterialButton>(R.id.btnValidarCodigo).isEnabled = StringUtils.isNotBlank(findViewById<TextInputView>(R.id.etCodigoVerificacion).getText()) }

		// The title reads as editing when the session already has a phone provider, otherwise as
		// adding.
		findViewById<Toolbar>(R.id.toolbar).title = getString(if (session.hasPhoneProvider()) R.string.edit_telefono else R.string.add_telefono)
		findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { NavigationManager.getInstance().goBack() }
		// Because showDeleteConfirmation always returns true, the click counts as handled only for
		// nav_borrar; the && short-circuits to false for any other item.
		findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item -> (item.itemId == R.id.nav_borrar && showDeleteConfirmation()) }
	}

	/**
	 * Handles only the RC_SIGN_IN result launched by startGoogleSignIn. The progress dialog opened
	 * there is dismissed on every branch, except when an account is returned; in that case
	 * reauthenticateWithGoogle dismisses it.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			RC_SIGN_IN -> {
				val task = GoogleSignIn.getSignedInAccountFromIntent(data)
				if (data != null) {
					when {
						task.isSuccessful -> {
							val account = task.result
							if (account != null) {
								reauthenticateWithGoogle(account)
							} else {
								progressDialog?.dismiss()
							}
						}
						else -> {
							progressDialog?.dismiss()
							val e = task.exception
							// A user cancellation closes silently; any other failure is logged and
							// a general error dialog is shown.
							if (!(e is ApiException && e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)) {
								Logger.infoWithError(TAG, "Error login google", e)
								ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general)
							}
						}
					}
				} else {
					progressDialog?.dismiss()
				}
			}
		}
	}

	/**
	 * Phone verification outcomes. A failure, or a timeout before any code was sent, resets
	 * isCodeSent so onStart and the visible layout go back to number entry.
	 */
	inner class VerificationCallbacks : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
		/**
		 * Fires when Firebase verifies the number without a typed code; the credential goes
		 * straight to the account update.
		 */
		override fun onVerificationCompleted(cred: PhoneAuthCredential) {
			updatePhoneCredential(cred)
		}

		override fun onVerificationFailed(e: FirebaseException) {
			Logger.errorException(TAG, e)
			ErrorDialogs.showInlineError(findViewById<FrameLayout>(R.id.lyAddCodigo), R.string.error_verificacion_tlf)
			isCodeSent = false
			showAddPhoneLayout()
		}

		/**
		 * Stores the id that verifyCode combines with the typed code.
		 */
		override fun onCodeSent(mVerificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
			isCodeSent = true
			showCodeInputLayout()
			verificationId = mVerificationId
		}

		override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
			super.onCodeAutoRetrievalTimeOut(verificationId)
			// Only automatic reading has timed out; a sent code can still be typed in by hand.
			if (this@AddTelefonoActivity.verificationId == null) {
				ErrorDialogs.showInlineError(findViewById<FrameLayout>(R.id.lyAddCodigo), R.string.tiempo_verificacion_expirado)
				isCodeSent = false
				showAddPhoneLayout()
			}
		}
	}

	/**
	 * Shown instead of starting Google sign-in when there is no network; OK only dismisses it.
	 */
	private fun showNoInternetDialog() {
		val dialog = OkDialog(context, R.string.no_internet_titulo, R.string.no_internet_iniciar_sesion_msg, R.drawable.ilustracion_sin_internet)
		dialog.setButtonText(R.string.vale)
		dialog.setListener(object : OkDialog.OnOkListener {
			override fun onOk() {
				dialog.dismiss()
			}
		})
		dialog.show()
	}

	/**
	 * The delete item is hidden while a code is being entered.
	 */
	private fun showCodeInputLayout() {
		findViewById<FrameLayout>(R.id.lyAddCodigo).visibility = View.VISIBLE
		findViewById<FrameLayout>(R.id.lyAddTelefono).visibility = View.GONE
		findViewById<FrameLayout>(R.id.lyReautenticar).visibility = View.GONE

		findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.nav_borrar).isVisible = false
	}

	private fun startGoogleSignIn() {
		// The ID token is requested with the web client id because reauthenticateWithGoogle builds
		// the Firebase credential from acct.idToken.
		val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(AndroidUtils.getString2(context, R.string.default_web_client_id)).requestEmail().build()

		val googleSignInClient = GoogleSignIn.getClient(context, gso)
		// Connectivity is checked before the progress dialog is shown, so offline nothing is
		// launched and no dialog is left open.
		if (!AndroidUtils.isNetworkConnected(context)) {
			showNoInternetDialog()
		} else {
			progressDialog = ProgressDialog.newInstance(context, 0, 0)
			progressDialog?.show()
			val signInIntent = googleSignInClient.signInIntent
			startActivityForResult(signInIntent, RC_SIGN_IN)
		}
	}

	/**
	 * Only rejects a blank password; a wrong password is reported later from Firebase's failure
	 * listener.
	 */
	private fun validatePassword(): Boolean {
		if (StringUtils.isBlank(findViewById<TextInputView>(R.id.login_password).getText())) {
			findViewById<TextInputView>(R.id.login_password).setError(getString(R.string.aviso_password_invalida))
			return false
		}
		return true
	}

	/**
	 * Builds a phone credential from the stored verificationId and the typed code. Any Throwable
	 * along the way is logged and shown as a general error dialog.
	 */
	private fun verifyCode() {
		try {
			if (verificationId != null) {
				val credential = PhoneAuthProvider.getCredential(verificationId!!, findViewById<TextInputView>(R.id.etCodigoVerificacion).getText())
				updatePhoneCredential(credential)
			}
		} catch (e: Throwable) {
			Logger.errorException(TAG, e)
			ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general)
		}
	}

	/**
	 * The delete item is shown only when the current session already has a phone provider.
	 */
	private fun showAddPhoneLayout() {
		findViewById<FrameLayout>(R.id.lyAddTelefono).visibility = View.VISIBLE
		findViewById<FrameLayout>(R.id.lyReautenticar).visibility = View.GONE
		findViewById<FrameLayout>(R.id.lyAddCodigo).visibility = View.GONE

		val currentUser = AccountSession.current
		findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.nav_borrar).isVisible = (currentUser != null && currentUser.hasPhoneProvider())
	}

	/**
	 * Throttles changes. With a date stored 10 days ago and diasAddTelefono of 30, diferencia is
	 * 10, so the limit dialog reports 20 days left. With no stored date, diferencia is
	 * Int.MAX_VALUE and the check always passes.
	 */
	private fun sendVerificationCode() {
		// Mode 0 is private activity preferences; the date is written only by saveChangeDate.
		val lastChangeDate = getPreferences(0).getString(KEY_PREF_CAMBIAR, null)
		var diferencia = if (lastChangeDate != null) DateValue(lastChangeDate).daysUntil(DateValue.now()) else Int.MAX_VALUE

		// Negated so that only the size of the gap counts, whichever direction daysUntil measures.
		if (diferencia < 0) {
			diferencia *= -1
		}

		if (diferencia < EnvironmentConfig.generalConfig.diasAddTelefono) {
			showChangeLimitDialog(EnvironmentConfig.generalConfig.diasAddTelefono - diferencia)
		} else if (findViewById<PhoneInputView>(R.id.myPhoneInput).isValid()) {
			val phoneNumber = findViewById<PhoneInputView>(R.id.myPhoneInput).number
			if (phoneNumber != null) {
				// Dashes are stripped from the number before it is sent to Firebase.
				val phoneNumberChange = phoneNumber.replace("-", "")
				// Uses a 60-second timeout, with callbacks bound to this activity.
				PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumberChange, 60, TimeUnit.SECONDS, this, VerificationCallbacks())
			}
		}
	}

	/**
	 * Shows the configured period and the days still remaining before a change is allowed.
	 */
	private fun showChangeLimitDialog(diasRestantes: Int) {
		val dialog = OkDialog(context, context.getString(R.string.limite_cambios_telefono_titulo), context.getString(R.string.limite_cambios_telefono_desc, EnvironmentConfig.generalConfig.diasAddTelefono, diasRestantes))
		dialog.setButtonText(R.string.vale)
		dialog.setListener(object : OkDialog.OnOkListener {
			override fun onOk() {
				dialog.dismiss()
			}
		})
		dialog.show()
	}

	/**
	 * Called only from the success listener of updatePhoneNumber, so only a completed update
	 * starts the waiting period.
	 */
	private fun saveChangeDate() {
		val edit = getPreferences(0).edit()
		val now: String = DateValue.now().format()
		edit.putString(KEY_PREF_CAMBIAR, now)
		edit.apply()
	}

	/**
	 * The delete item is hidden until the user has reauthenticated.
	 */
	private fun showReauthLayout() {
		findViewById<FrameLayout>(R.id.lyReautenticar).visibility = View.VISIBLE
		findViewById<FrameLayout>(R.id.lyAddTelefono).visibility = View.GONE
		findViewById<FrameLayout>(R.id.lyAddCodigo).visibility = View.GONE

		findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.nav_borrar).isVisible = false
	}

	/**
	 * Reauthenticates with the account email and the typed password. If there is no current user
	 * or email, or the password is blank, nothing happens. Invalid credentials mark the password
	 * field; any other failure shows a general dialog.
	 */
	private fun reauthenticateWithPassword() {
		val auth = FirebaseAuth.getInstance()
		val user = auth.currentUser
		if (user != null) {
			val email = user.email
			if (validatePassword() && email != null) {
				val credential = EmailAuthProvider.getCredential(email, findViewById<TextInputView>(R.id.login_password).getText())
				progressDialog = ProgressDialog.newInstance(context, 0, 0)
				progressDialog?.show()
				// Listeners run in the order they were added: the dialog is dismissed on
				// completion, then on success the flag is set before the layout switches.
				user.reauthenticate(credential).addOnCompleteListener { progressDialog?.dismiss() }.addOnSuccessListener { isReauthenticated = true }.addOnSuccessListener { showAddPhoneLayout() }.addOnFailureListener { e: Exception ->
					when (e) {
						is FirebaseAuthInvalidCredentialsException -> findViewById<TextInputView>(R.id.login_password).setError(getString(R.string.aviso_password_invalida))
						else -> ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general)
					}
				}
			}
		}
	}

	private fun reauthenticateWithGoogle(acct: GoogleSignInAccount) {
		// The Google ID token becomes a Firebase credential; no access token is passed.
		val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
		val auth = FirebaseAuth.getInstance()
		val user = auth.currentUser
		if (user != null) {
			user.reauthenticate(credential).addOnCompleteListener { progressDialog?.dismiss() }.addOnSuccessListener { isReauthenticated = true }.addOnSuccessListener { showAddPhoneLayout() }.addOnFailureListener { ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general) }
		} else {
			progressDialog?.dismiss()
		}
	}

	/**
	 * Replaces or sets the account's phone number. On success it records the date and then
	 * finishes the activity.
	 */
	private fun updatePhoneCredential(credential: PhoneAuthCredential) {
		val auth = FirebaseAuth.getInstance()
		val currentUser = auth.currentUser
		if (currentUser != null) {
			progressDialog = ProgressDialog.newInstance(context, 0, 0)
			progressDialog?.show()
			currentUser.updatePhoneNumber(credential)
				.addOnCompleteListener { progressDialog?.dismiss() }
				.addOnSuccessListener { saveChangeDate() }
				.addOnSuccessListener { finish() }
				.addOnFailureListener { e ->
				if (e is FirebaseAuthUserCollisionException) {
					ErrorDialogs.showInlineError(findViewById<FrameLayout>(R.id.lyAddCodigo), R.string.num_telefono_ya_asociado)
				} else {
					ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general)
				}
			}
		}
	}

	/**
	 * Unlinks the "phone" provider from the current user. Success finishes the activity; failure
	 * both shows a dialog and logs the exception.
	 */
	private fun deletePhoneNumber() {
		val auth = FirebaseAuth.getInstance()
		val currentUser = auth.currentUser
		if (currentUser != null) {
			progressDialog = ProgressDialog.newInstance(context, 0, 0)
			progressDialog?.show()
			currentUser.unlink("phone")
				.addOnCompleteListener { progressDialog?.dismiss() }
				.addOnSuccessListener { finish() }
				.addOnFailureListener { ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general) }
				.addOnFailureListener { e -> Logger.errorException(TAG, e) }
		}
	}

	/**
	 * Always returns true so the toolbar treats the click as consumed; the delete itself happens
	 * only in onSi.
	 */
	private fun showDeleteConfirmation(): Boolean {
		val dialog = SiNoDialog(context, context.getString(R.string.txtBorrar), context.getString(R.string.pregunta_eliminar_telefono, EnvironmentConfig.generalConfig.diasAddTelefono))
		dialog.highlightSi()
		dialog.addCloseListener(object : SiNoDialog.OnCloseListener {
			override fun onClose() {
				dialog.dismiss()
			}
		})
		dialog.addSiCallback(object : SiNoDialog.OnSiListener {
			override fun onSi() {
				deletePhoneNumber()
			}
		})
		dialog.show()
		return true
	}

	companion object {
		/**
		 * Request code that onActivityResult matches for the Google sign-in result.
		 */
		private const val RC_SIGN_IN = 1
		/**
		 * Preference key under which saveChangeDate stores the last phone change date.
		 */
		private const val KEY_PREF_CAMBIAR = "KEY_PREF_CAMBIAR"
	}


}
