/*
 * Runs the SMS sign-in flow: it requests an SMS token, verifies the code the user enters, and
 * publishes each outcome through read-only LiveData that the screens observe. Each write goes to a
 * private MutableLiveData, and each public property exposes that same object as LiveData. Both
 * network calls map their results through SmsAuthViewMapper. They share the single disposable
 * field, which onCleared disposes. A successful verification stores the credentials before it
 * reports success.
 */
package br.com.bellalio.wifi.account.smsauth

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.bellalio.domain.model.SmsTokenRequest
import br.com.bellalio.domain.usecase.SmsTokenUseCase
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.account.domain.SimpleResult
import br.com.bellalio.wifi.account.domain.TokenRequestResult
import br.com.bellalio.wifi.account.domain.TokenValidateResult
import br.com.bellalio.wifi.account.smsauth.messages.SmsAuthViewMapper
import br.com.bellalio.wifi.domain.net.interactor.VerifyTokenUseCase
import br.com.bellalio.wifi.domain.net.model.VerifyTokenRequest
import br.com.bellalio.wifi.util.FacebookCredentialStore
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.rewedigital.katana.Component
import org.rewedigital.katana.KatanaTrait
import org.rewedigital.katana.inject
import timber.log.Timber

class SmsAuthViewModel(application: Application)
    : AndroidViewModel(application), KatanaTrait {

    /**
     * The inject delegates for requestSms and verifyToken resolve from this component, so it must
     * be built before they are first read.
     */
    override val component: Component = SmsAuthActivity.launcher.createComponent()

    private val onMsisdnInput: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    private val onSmsChallengeInput: MutableLiveData<VerifyTokenRequest> by lazy {
        MutableLiveData<VerifyTokenRequest>()
    }

    private val onSmsTokenRequestFinished: MutableLiveData<TokenRequestResult> by lazy {
        MutableLiveData<TokenRequestResult>()
    }

    private val onAuthenticationFinished: MutableLiveData<SimpleResult> by lazy {
        MutableLiveData<SimpleResult>()
    }

    private var disposable: Disposable? = null

    private val accountUtil by lazy {
        FacebookCredentialStore.getInstance(application)
    }

    private val requestSms by inject<SmsTokenUseCase>()
    private val verifyToken by inject<VerifyTokenUseCase>()
    private val mapper by lazy { SmsAuthViewMapper(application) }

    val msisdnInput: LiveData<String>
        get() = onMsisdnInput

    val smsChallengeInput: LiveData<VerifyTokenRequest>
        get() = onSmsChallengeInput

    val smsTokenRequestFinished: LiveData<TokenRequestResult>
        get() = onSmsTokenRequestFinished

    val authenticationFinished : LiveData<SimpleResult>
        get() = onAuthenticationFinished

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    /**
     * Posts exactly one TokenRequestResult per emission. An error becomes a failed result built
     * from string resources, and it keeps request.msisdn so the observer still knows which number
     * failed.
     */
    internal fun requestSms(request: SmsTokenRequest) {
        var subscription: Disposable? = null
        // The subscription is declared as a nullable var first so the onComplete lambda can refer
        // to it and dispose it once the stream finishes.
        subscription = requestSms.execute(request)
                .map { mapper.mapTokenRequest(it) }
                .subscribeBy(
                        onNext = {
                            onSmsTokenRequestFinished.value = it
                        },
                        onError = {
                            Timber.e(it)
                            onSmsTokenRequestFinished.value = TokenRequestResult(
                                    success = false,
                                    msisdn = request.msisdn,
                                    errorType = getApplication<Application>().getString(R.string.account_sms_error_type_error),
                                    errorMessage = getApplication<Application>().getString(R.string.account_sms_error_unknown))
                        },
                        onComplete = {
                            subscription?.dispose()
                        }
                )
        // Kept in the shared field so onCleared can dispose it if the ViewModel is cleared while
        // the request is still running.
        disposable = subscription
    }

    /**
     * Uses setValue, so it must be called on the main thread, and observers receive the number
     * synchronously.
     */
    fun submitMsisdn(msisdn: String) {
        onMsisdnInput.value = msisdn
    }

    /**
     * Every outcome goes through handleValidation. Errors become a failed TokenValidateResult with
     * the generic error texts. onComplete disposes whatever subscription the shared field holds at
     * that moment.
     */
    fun authenticate(request : VerifyTokenRequest) {
        disposable = verifyToken.execute(request)
                .map { mapper.mapVerifyResult(it) }
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            handleValidation(TokenValidateResult(
                                    isSuccess = false,
                                    errorType = getApplication<Application>().getString(R.string.account_sms_error_type_error),
                                    errorMessage = getApplication<Application>().getString(R.string.account_sms_error_unknown)))
                        },
                        onComplete = {
                            disposable?.dispose()
                        },
                        onNext = {
                            handleValidation(it)
                        }
                )
    }

    /**
     * Turns a validation result into the single SimpleResult that authenticationFinished
     * publishes.
     */
    private fun handleValidation(result : TokenValidateResult): Unit = with(result) {
        if (isSuccess) {
            // Credentials are saved before success is posted, so observers reacting to success can
            // already read the stored msisdn and token.
            accountUtil.saveCredentialsWithRealm(msisdn, userToken, "CLARO_USER")
            onAuthenticationFinished.value = SimpleResult(true)
        } else if (false == isSuccess) {
            // Null error fields are replaced with empty strings, so observers always receive
            // non-null error text on failure.
            onAuthenticationFinished.value = SimpleResult(
                    false,
                    errorType ?: "",
                    errorMessage ?: "")
        }
    }
}
