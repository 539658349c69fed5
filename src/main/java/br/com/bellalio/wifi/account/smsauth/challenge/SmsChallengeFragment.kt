/*
 * Runs the SMS code entry screen: it inflates and binds the layout, reads the msisdn argument and
 * gets the view model from the host activity. Once the activity exists it starts the SMS
 * Retriever, and while the fragment is resumed a receiver writes the code taken from an incoming
 * SMS into the input field. The next button becomes enabled only when the field holds at least six
 * characters, and it sends the msisdn and typed code for verification. The resend link starts the
 * button's loading animation and asks for a new SMS. onCreateView must run before
 * onActivityCreated, which uses the view model, msisdn and views set there.
 */
package br.com.bellalio.wifi.account.smsauth.challenge

import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elvitia.circularrevealbutton.AnimatedLoadingButton
import com.google.android.gms.auth.api.phone.SmsRetriever

import kotlinx.android.synthetic.main.fragment_sms_challenge.*

import br.com.bellalio.domain.model.SmsTokenRequest
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.account.smsauth.BaseSmsAuthFragment
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity
import br.com.bellalio.wifi.account.smsauth.SmsAuthViewModel
import br.com.bellalio.wifi.databinding.FragmentSmsChallengeBinding
import br.com.bellalio.wifi.domain.net.model.VerifyTokenRequest

class SmsChallengeFragment : BaseSmsAuthFragment() {

    private lateinit var viewModel: SmsAuthViewModel
    private lateinit var dataBinding: FragmentSmsChallengeBinding
    private lateinit var msisdn: String
    private lateinit var button: AnimatedLoadingButton
    private lateinit var smsLink: TextView

    /**
     * setText fires the TextWatcher added in onActivityCreated, so a six-character code from an
     * SMS also enables the next button.
     */
    private val smsReceiver = SmsRetreiverReceiver { smsToken ->
        account_sms_edt_input.setText(smsToken)
    }

    companion object Factory {
        fun create(): SmsChallengeFragment {
            return SmsChallengeFragment()
        }
    }

    /**
     * Enables the input field and passes a block that re-enables the button to revertLoading.
     */
    override fun initViews() {
        account_sms_edt_input.apply {
            isEnabled = true
        }
        button.revertLoading {
            button.isEnabled = true
        }
    }

    /**
     * Disables both the input field and the button.
     */
    override fun bindListeners()  {
        account_sms_edt_input.apply {
            isEnabled = false
        }
        button.isEnabled = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no attached activity, client is null and the retriever is not started here.
        val client = activity?.let { SmsRetriever.getClient(it) }
        client?.startSmsRetriever()

        account_sms_btn_next.isEnabled = false
        account_sms_edt_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Five characters keep the button disabled; six or more enable it, and the
                    // text is sent as typed.
                    account_sms_btn_next.isEnabled = s.length >= 6
                }
            }

        })

        account_sms_btn_next.setOnClickListener {
            // The code is read from the field at click time.
            viewModel.authenticate(VerifyTokenRequest(msisdn, account_sms_edt_input.text.toString()))
        }

        smsLink.setOnClickListener {
            // button comes from the same id as account_sms_btn_next.
            button.startLoading()
            viewModel.requestSms(SmsTokenRequest(msisdn))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sms_challenge, container, false)
        // The !! throws if the layout lacks this id.
        button = view.findViewById(R.id.account_sms_btn_next)!!
        smsLink = view.findViewById(R.id.account_send_sms_link)!!
        smsLink.paintFlags = smsLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // A missing argument becomes an empty string, which is then used in both requests.
        msisdn = arguments?.getString("msisdn") ?: ""

        // Binds when no binding exists yet or the existing one belongs to another view, so the
        // returned root is always this inflated view.
        if (!::dataBinding.isInitialized || dataBinding.root !== view) {
            dataBinding = FragmentSmsChallengeBinding.bind(view)
        }

        // The view model is fetched only once per fragment instance; if no activity is attached it
        // stays uninitialized.
        if (!::viewModel.isInitialized) {
            activity?.let {
                viewModel = SmsAuthActivity.launcher.viewModelFor(it)
            }
        }

        return dataBinding.root
    }

    override fun onPause() {
        super.onPause()
        try {
            activity?.unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            // the receiver may not have been registered
        }
    }

    override fun onResume() {
        super.onResume()
        // Only broadcasts from a sender holding the SMS Retriever's send permission (the value of
        // SmsRetriever.SEND_PERMISSION, which play-services-auth-api-phone 17.0.0 lacks) reach the
        // receiver. Registration lasts only from resume to pause.
        activity?.registerReceiver(
                smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                "com.google.android.gms.auth.api.phone.permission.SEND", null)
    }
}
