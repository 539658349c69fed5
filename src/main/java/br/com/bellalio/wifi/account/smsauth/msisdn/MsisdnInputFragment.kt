/*
 * Screen for entering the phone number in the SMS authentication flow. onCreateView inflates the
 * layout and sets up the button, the Google API client, the binding and the view model.
 * onActivityCreated then wires up three things: a phone text watcher that toggles the next button
 * and the field error, a click on the field that opens the phone number hint picker once, and a
 * next button that sends the unformatted number to the view model. The picker's answer returns
 * through onActivityResult and fills the field.
 */
package br.com.bellalio.wifi.account.smsauth.msisdn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.core.resource.generated.databinding.FragmentMsisdnInputBinding
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.account.smsauth.BaseSmsAuthFragment
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity
import br.com.bellalio.wifi.account.smsauth.SmsAuthViewModel
import br.com.concretesolutions.canarinho.formatador.Formatador
import br.com.concretesolutions.canarinho.watcher.TelefoneTextWatcher
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao
import com.elvitia.circularrevealbutton.AnimatedLoadingButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.textfield.TextInputLayout

class MsisdnInputFragment : BaseSmsAuthFragment() {

    private lateinit var apiClient: GoogleApiClient
    /**
     * Set on the first hint request, so clicks on the field open the picker at most once per
     * fragment instance.
     */
    private var hintRequested: Boolean = false
    private lateinit var button : AnimatedLoadingButton
    private lateinit var viewModel: SmsAuthViewModel
    private lateinit var dataBinding: FragmentMsisdnInputBinding

    companion object {

        fun newInstance() = MsisdnInputFragment()

    }

    private fun focusMsisdnField() {
        requireView().findViewById<EditText>(R.id.account_msisdn_edt_msisdn)!!.requestFocus()
    }

    private fun requestPhoneNumberHint() {
        if (hintRequested) {
            return
        }
        // The flag is set before the intent is built or launched, so a launch that throws still
        // counts as the one request.
        hintRequested = true

        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()
        // Builds the picker intent from the apiClient that onCreateView set up.
        val intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest)

        try {
            // 8546: request code of the phone number hint picker
            startIntentSenderForResult(intent.intentSender, 8546, null, 0, 0, 0, null)
        } catch (e: Exception) {

        }
    }

    /**
     * Puts the form back into an editable state: the field is enabled at once, while the button
     * leaves its loading animation and is re-enabled only in revertLoading's callback.
     */
    override fun initViews() {
        val view = requireView().findViewById<EditText>(R.id.account_msisdn_edt_msisdn)!!
        view.isEnabled = true
        button.revertLoading { button.isEnabled = true }
    }

    /**
     * Disables both the field and the button so the input can't change; initViews reverses this.
     */
    override fun bindListeners() {
        val view = requireView().findViewById<EditText>(R.id.account_msisdn_edt_msisdn)!!
        view.isEnabled = false
        button.isEnabled = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The watcher reports validity on every edit: a complete number enables next and clears
        // the error, a partial one disables next without an error, and an invalid one disables
        // next and shows the error.
        requireView().findViewById<EditText>(R.id.account_msisdn_edt_msisdn)!!
                .addTextChangedListener(TelefoneTextWatcher(object : EventoDeValidacao {
                    override fun totalmenteValido(output: String?) {
                        requireView().findViewById<AnimatedLoadingButton>(R.id.account_msisdn_btn_next)!!.isEnabled = true
                        requireView().findViewById<TextInputLayout>(R.id.account_msisdn_il_msisdn)!!.isErrorEnabled = false
                    }

                    override fun parcialmenteValido(partial: String?) {
                        requireView().findViewById<AnimatedLoadingButton>(R.id.account_msisdn_btn_next)!!.isEnabled = false
                        requireView().findViewById<TextInputLayout>(R.id.account_msisdn_il_msisdn)!!.isErrorEnabled = false
                    }

                    override fun invalido(message: String?, errOrigin: String?) {
                        requireView().findViewById<AnimatedLoadingButton>(R.id.account_msisdn_btn_next)!!.isEnabled = false
                        requireView().findViewById<TextInputLayout>(R.id.account_msisdn_il_msisdn)!!.isErrorEnabled = true

                    }
                }))

        requireView().findViewById<AnimatedLoadingButton>(R.id.account_msisdn_btn_next)!!
                .setOnClickListener{

                    // desformata strips the mask from the displayed text, so the view model
                    // receives the unformatted number rather than the formatted display string.
                    viewModel.submitMsisdn(
                        Formatador.TELEFONE.desformata(requireView().findViewById<EditText>(
                            R.id.account_msisdn_edt_msisdn)!!.text.toString()))
                }

        // Tapping the field is the only trigger for the hint picker.
        requireView().findViewById<EditText>(R.id.account_msisdn_edt_msisdn)!!.setOnClickListener { requestPhoneNumberHint() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Matches the request code sent by requestPhoneNumberHint, and other codes are
            // ignored. A cancelled picker, or an OK result without a Credential extra, focuses the
            // field for manual entry instead.
            8546 -> if (resultCode == Activity.RESULT_OK) {
                val credential: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                if (credential != null) {
                    displayMsisdn(credential.id)
                } else {
                    focusMsisdnField()
                }
            } else {
                // Without a picked number, let the user type it in manually.
                focusMsisdnField()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_msisdn_input, container, false)

        this.button = root.findViewById<AnimatedLoadingButton>(R.id.account_msisdn_btn_next)!!

        // These isInitialized checks keep the client and view model across view recreation of
        // the same fragment instance; the binding follows the newly inflated root.
        if (!::apiClient.isInitialized && activity != null) {
            // Adds the credentials API that the hint picker needs and builds the client against
            // the hosting activity.
            apiClient = GoogleApiClient.Builder(activity!!)
                    .addApi(Auth.CREDENTIALS_API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API)
                    .build()
        }

        // The identity check (!==) is what catches a newly inflated root; without it, the old
        // binding would return the previous view instead of the one just inflated.
        if (!::dataBinding.isInitialized || dataBinding.root !== root) {
            dataBinding = FragmentMsisdnInputBinding.bind(root)
        }

        if (!::viewModel.isInitialized && activity != null) {
            // Obtained through SmsAuthActivity.launcher for the hosting activity; the next
            // button's listener set in onActivityCreated relies on this being set.
            viewModel = SmsAuthActivity.launcher.viewModelFor(activity!!)

        }

        return dataBinding.root
    }

    private fun displayMsisdn(msisdn: String?) {
        if (msisdn != null) {
            // Every "+55" in the credential id is removed before it is shown, and setting the text
            // makes the phone watcher check the new value again.
            requireView().findViewById<EditText>(R.id.account_msisdn_edt_msisdn)!!.setText(
                    msisdn.replace("+55", ""))
        } else {
            focusMsisdnField()
        }
    }
}
