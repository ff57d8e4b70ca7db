/*
 * A RelativeLayout compound view that collects a phone number together with a country. On init it
 * inflates its layout and loads the country list. It then preselects the country that matches the
 * region of the user's language, or the first country in the list, and starts listening for text
 * changes. The selected CountryItem sets the button label, the prefix text and the hint, which is
 * a national-format example mobile number. phoneNumber parses the typed text against the country's
 * ISO code with libphonenumber, number formats that result as E.164, and isValid checks it. The
 * validity listener fires after every text change and every country change.
 */
package torraria.rapbattle.frontelements

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import app.countries.ui.CountryItem
import app.countries.ui.CountryListFragment
import app.model.NavigationManager
import app.settings.getLanguage
import app.ui.dialog.SelectionDialogFragment
import com.torraria.rapbattle.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import phone.intl.countries.CountriesFetcher

class PhoneInputView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private lateinit var mBtnEditarPais: MaterialButton;
    private lateinit var mTvPrefijo: TextView
    private lateinit var mEtNumeroTelefono: TextInputView;

    private lateinit var mCountriesList: CountriesFetcher.CountryList;
    /**
     * PhoneNumberUtil.getInstance returns the library's shared instance.
     */
    private val phoneUtil = PhoneNumberUtil.getInstance();

    private lateinit var paisSelecionado: CountryItem
    private var validityListener: ((valid: Boolean) -> Unit)? = null

    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.view_phone_input, this)
        mCountriesList = CountriesFetcher.getCountries(context);
        mBtnEditarPais = findViewById(R.id.btnEditarPais)
        mTvPrefijo = findViewById(R.id.tvPrefijo)
        mEtNumeroTelefono = findViewById(R.id.etNumeroTelefono);

        // Runs before the listeners are attached. Any validityListener call made here is skipped,
        // because no listener is set yet.
        selectDefaultCountry()

        // Reports the current result of isValid after each edit. Nothing is reported until
        // setOnValidityChange has been called.
        mEtNumeroTelefono.setOnTextoCambiadoListener(object : TextInputView.TextChangedListener {
            override fun onTextChanged2() {
                validityListener?.invoke(isValid())
            }
        })

        mBtnEditarPais.setOnClickListener {
            showCountryPicker()
        }
    }

    private fun showCountryPicker(){
        val dialog = SelectionDialogFragment();
        dialog.isCancelable = false;
        dialog.setTitle("Selecionar pais");


        // A null result resets the selection to the default country instead of keeping the
        // previous one. The dialog is closed in both cases.
        dialog.setCallback(object : SelectionDialogFragment.ResultCallback<CountryItem>(){
            override fun onResult() {
            val country = result
            if (country != null) {
                setPaisSeleccionado(country)

            } else {
                selectDefaultCountry()
            }
            dialog.closeDialog()
            }
        })

        val fragment = CountryListFragment.newInstance();
        NavigationManager.getInstance().showDialog(dialog, fragment);
    }




    private fun updateHint(){
        // getExampleNumberForType returns null when the library has no mobile example for that
        // region, and the hint is then left unchanged.
        val number = phoneUtil.getExampleNumberForType(paisSelecionado.iso, PhoneNumberUtil.PhoneNumberType.MOBILE)

        if(number != null){
            findViewById<TextInputLayout>(R.id.etNumeroTelefono).hint = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }


    }

    private fun setPaisSeleccionado(country: CountryItem) {
        paisSelecionado = country



        mBtnEditarPais.icon = country.getIcono()
        // A null tint lets the country icon keep its own colors.
        mBtnEditarPais.iconTint = null

        // The button shows the prefix followed by a down-pointing triangle character.
        mBtnEditarPais.text = "${country.phonePrefix}  \u25BC"
        mTvPrefijo.text = country.phonePrefix



        updateHint()
        validityListener?.invoke(isValid());

    }

    val number: String?
        get() {
            val phoneNumber = phoneNumber
            return phoneNumber?.let {
                // E.164 is a plus sign, the country code and the national digits, with no spaces
                // or punctuation.
                phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.E164)
            }
        }

    /**
     * Returns null when the text cannot be parsed for the selected region. A parsed number can
     * still be invalid, which isValid checks.
     */
    val phoneNumber: PhoneNumber?
        get() {
            return try {
                phoneUtil.parse(mEtNumeroTelefono.getText(), paisSelecionado.iso)
            } catch (e: NumberParseException) {
                null
            }
        }

    fun getText() = number;

    /**
     * Returns true if the input so far is valid.
     */
    fun isValid(): Boolean {
        val number = phoneNumber
        return number != null && phoneUtil.isValidNumber(number)
    }

    fun selectDefaultCountry() {
        val language = getLanguage(context)
        // When the region of the language's locale is not in the country list, the index -1 falls
        // back to the first country.
        var iso = language.locale.country
        var index = mCountriesList.indexOfIso(iso)

        if (index == -1){
            index = 0
        }

        setPaisSeleccionado(CountryItem(this.mCountriesList[index]));
    }

    /**
     * Also passes the enabled state to the text field and the country button, so both follow this
     * view.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mEtNumeroTelefono.isEnabled = enabled
        mBtnEditarPais.isEnabled = enabled
    }

    fun setError(error: CharSequence) {
        mEtNumeroTelefono.error = error
    }

    fun setOnValidityChange(listener: (valid: Boolean) -> Unit) {
        this.validityListener = listener

    }
}
