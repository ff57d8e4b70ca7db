/*
 * Fills a profile header view group from the current AccountSession and hides the group when there
 * is no session. The Factory's create is the entry point: it sets the group's visibility, then the
 * constructor looks up the child views and setupViews binds name, email, handle, phone row and
 * click handlers. When the network is up, it also requests the league record and the avatar URL. A
 * blank name starts a looping color animation on the edit-data button background, kept in
 * nameAnimator until stopNameAnimation ends it.
 */
package app.login.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.torraria.rapbattle.R
import com.google.android.material.button.MaterialButton

import torraria.rapbattle.activitys.usuarios.edits.EditarDatosUsuarioActivity
import torraria.rapbattle.activitys.usuarios.edits.EditarPasswordActivity
import torraria.rapbattle.activitys.usuarios.telefono.AddTelefonoActivity
import torraria.rapbattle.frontelements.InformacionGlobalUsuarioLigasView

import app.account.AccountSession
import app.android.util.AndroidUtils
import app.download.users.UserStorageDao
import app.model.NavigationManager
import app.util.StringUtils

class ProfileHeader private constructor(
    private val profile: AccountSession,
    group: ViewGroup
) {
    companion object Factory {
        /**
         * Returns null and sets the group to GONE when AccountSession.current is null, so callers
         * must check the result; otherwise the group is made VISIBLE before any binding.
         */
        fun create(cabeceraView: ViewGroup): ProfileHeader? {
            val profile = AccountSession.current ?: run {
                cabeceraView.visibility = View.GONE
                return null
            }
            cabeceraView.visibility = View.VISIBLE

            return ProfileHeader(
                profile = profile,
                group = cabeceraView,
            )
        }
    }

    private val context: Context
    private val nameView: TextView
    private val emailView: TextView
    private val avatarView: ImageView
    private val descriptionView: TextView
    private val ligasInfoView: InformacionGlobalUsuarioLigasView
    private val editDataButton: MaterialButton
    private val passwordButton: MaterialButton
    private val phoneView: TextView
    private val phoneEditView: TextView
    /**
     * Holds the running color animator so a restart or stop can end the previous one; null until
     * the first start.
     */
    private var nameAnimator: ValueAnimator? = null

    init {
        context = group.context
        nameView = group.findViewById(R.id.tvNombreGallo)
        emailView = group.findViewById(R.id.tvCorreoUsuario)
        avatarView = group.findViewById(R.id.ivPerfilUsuario)
        descriptionView = group.findViewById(R.id.tvDescripcionGallo)
        ligasInfoView = group.findViewById(R.id.inforacionGlobalUsuarioLiga)
        editDataButton = group.findViewById(R.id.btnEditarDatos)
        passwordButton = group.findViewById(R.id.btnBorrarPublicacion)
        phoneView = group.findViewById(R.id.tvNumeroTelefono)
        phoneEditView = group.findViewById(R.id.btnEditarTelefono)

        // Runs last in init because binding reads every view field assigned above.
        setupViews()
    }

    private fun startNameAnimation() {
        val fromColor = ContextCompat.getColor(context, R.color.negro_9)
        val toColor = ContextCompat.getColor(context, R.color.rojoRF)
        // Ending any earlier animator first leaves a single animator writing the button color.
        stopNameAnimation()

        // ArgbEvaluator blends the two colors channel by channel, going from negro_9 to rojoRF
        // over 2000 ms.
        nameAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor).apply {
            duration = 2000
            addUpdateListener { animator ->
                editDataButton.setBackgroundColor(animator.animatedValue as Int)
                animator.repeatCount = ValueAnimator.INFINITE
            }
            start()
        }
    }

    private fun updatePasswordButton() {
        // The label follows hasValidPhone: false gives add_password, true gives editar_password.
        if (!profile.hasValidPhone()) {
            passwordButton.setText(R.string.add_password)
        } else {
            passwordButton.setText(R.string.editar_password)
        }
    }

    private fun setupViews() {
        bindUserData()
        updatePasswordButton()

        editDataButton.setOnClickListener {
            NavigationManager.getInstance().navigate(EditarDatosUsuarioActivity::class.java)
        }

        passwordButton.setOnClickListener {
            NavigationManager.getInstance().navigate(EditarPasswordActivity::class.java)
        }

        // Offline, no request is made; online, a null record leaves ligasInfoView as it was.
        if (AndroidUtils.isNetworkConnected(context)) {
            profile.fetchRecord().addOnSuccessListener { info ->
                info?.let {
                    ligasInfoView.setData(it)
                }
            }
        }
    }

    private fun bindUserData() {
        val galloName = profile.galloName
        val email = profile.email
        val description = profile.handle

        // A non-blank name is shown bold and stops the animation; a blank one shows a placeholder
        // in italic and starts it.
        if (StringUtils.isNotBlank(galloName)) {
            nameView.text = galloName
            nameView.setTypeface(nameView.typeface, Typeface.BOLD)
            stopNameAnimation()
        } else {
            startNameAnimation()
            nameView.setText(R.string.usuario_sin_nombre_gallo)
            nameView.setTypeface(nameView.typeface, Typeface.ITALIC)
        }

        // Blank email or handle collapses its row with GONE instead of showing empty text.
        if (StringUtils.isNotBlank(email)) {
            emailView.text = email
            emailView.visibility = View.VISIBLE
        } else {
            emailView.visibility = View.GONE
        }

        if (StringUtils.isNotBlank(description)) {
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }

        // Both remote loads are skipped when isNetworkConnected returns false.
        if (AndroidUtils.isNetworkConnected(context)) {
            loadLigasInfo()
            loadAvatar()
        }

        // Telefono
        phoneEditView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // hasPhoneProvider picks the row state: with it, the number is shown and the link reads
        // editar; without it, the number is cleared and hidden and the link reads add_telefono.
        // The link opens AddTelefonoActivity in both cases.
        if (profile.hasPhoneProvider()) {
            phoneEditView.text = context.getString(R.string.editar)
            phoneView.text = profile.phoneNumber
            phoneView.visibility = View.VISIBLE
        } else {
            phoneEditView.text = context.getString(R.string.add_telefono)
            phoneView.text = ""
            phoneView.visibility = View.GONE
        }
        phoneEditView.setOnClickListener {
            NavigationManager.getInstance().navigate(AddTelefonoActivity::class.java)
        }
    }

    private fun loadAvatar() {
        val imageName = profile.imageName
        // A blank image name skips the URL lookup, so the avatar keeps whatever the layout set.
        if (StringUtils.isNotBlank(imageName)) {
            UserStorageDao
                .getImageUrl(imageName)
                .addOnSuccessListener { uri ->
                    // Errors while loading the avatar are ignored
                    runCatching {
                        // The resolved URI from UserStorageDao is handed to Glide, which loads it
                        // into avatarView.
                        Glide.with(context)
                            .load(uri)
                            .into(avatarView)
                    }
                }
        }
    }

    private fun loadLigasInfo() {
        // A null record from fetchRecord is ignored, leaving the league view unchanged.
        profile.fetchRecord().addOnSuccessListener { info ->
            info?.let {
                ligasInfoView.setData(it)
            }
        }
    }

    /**
     * Public so the host can stop the loop; with a null animator only the reset runs. end() jumps
     * to the final color, then the background is overwritten with widget_bg_dark, so the button
     * ends dark.
     */
    fun stopNameAnimation() {
        nameAnimator?.end()
        editDataButton.setBackgroundColor(ContextCompat.getColor(context, R.color.widget_bg_dark))
    }
}
