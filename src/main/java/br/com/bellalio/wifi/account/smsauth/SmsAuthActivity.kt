/*
 * Runs a two-step SMS sign-in: a phone-number step and a code-challenge step take turns in one
 * fragment container. The activity observes four streams of the view model. An entered number
 * becomes an SMS token request. A successful request shows the challenge fragment with that
 * number, and a successful authentication sets result 2002 and finishes. Each failure shows a
 * dialog and calls initViews on the current step. onCreate stores the activity's component in a
 * companion field, so createComponent works only after an instance has been created.
 */
package br.com.bellalio.wifi.account.smsauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.bellalio.domain.model.SmsTokenRequest
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.account.smsauth.challenge.SmsChallengeFragment
import br.com.bellalio.wifi.account.smsauth.module.createSmsAuthComponent
import br.com.bellalio.wifi.account.smsauth.msisdn.MsisdnInputFragment
import kotlinx.android.synthetic.main.activity_smsauth.smsauth_toolbar
import org.rewedigital.katana.Component
import org.rewedigital.katana.KatanaTrait
import org.rewedigital.katana.inject
import timber.log.Timber

class SmsAuthActivity : AppCompatActivity(), KatanaTrait {

    companion object launcher {

        /**
         * Static and shared by all instances: each onCreate overwrites it, and reading it before
         * any onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var smsAuthComponent: Component

        fun start(activity: Activity) {
            val intent = Intent(activity, SmsAuthActivity::class.java)
            // The caller gets request code 100 back in onActivityResult, with 2002 on success or
            // the default canceled result when the activity finishes without setResult.
            activity.startActivityForResult(
                intent, 100
            )
        }

        fun viewModelFor(activity: FragmentActivity): SmsAuthViewModel {
            // ViewModelProviders scopes the instance to the given activity, so repeated calls with
            // the same activity return the same object, including across configuration changes.
            return ViewModelProviders.of(activity).get(SmsAuthViewModel::class.java)
        }

        /**
         * The component of the latest SmsAuthActivity, for the view model's injections.
         */
        fun createComponent(): Component = smsAuthComponent
    }

    /*
     * Dependency Injection
     */
    override val component = createSmsAuthComponent(this)

    private val viewModel: SmsAuthViewModel by inject()

    private fun findStepFragment(): BaseSmsAuthFragment? {
        // Returns null when the container is empty; any fragment there that is not a
        // BaseSmsAuthFragment makes this cast throw.
        return supportFragmentManager.findFragmentById(R.id.smsauth_fragment_container) as BaseSmsAuthFragment?
    }

    /**
     * Falls back to a fresh instance when the container is empty or holds the challenge step.
     */
    private fun getMsisdnInputFragment(): MsisdnInputFragment = (findStepFragment() as? MsisdnInputFragment)
        ?: MsisdnInputFragment.newInstance()

    private fun setSuccessAndFinish() {
        // 2002 is the code the caller from start checks for a completed sign-in.
        setResult(2002)
        finish()
    }

    private fun pauseCurrentStep() = findStepFragment()?.initViews()
    private fun resumeCurrentStep() = findStepFragment()?.bindListeners()

    private fun observeViewModel() {
        viewModel.apply {
            msisdnInput.observe(this@SmsAuthActivity, Observer { input ->
                resumeCurrentStep()

                // Brazilian country code prefix
                requestSms(
                    SmsTokenRequest(
                        "55" + input
                    )
                )

            })

            smsChallengeInput.observe(this@SmsAuthActivity, Observer { request ->

                resumeCurrentStep()

                authenticate(request)
            })

            smsTokenRequestFinished.observe(this@SmsAuthActivity, Observer { result ->

                if (result.success) {

                    Timber.d("$result")

                    val currentFragment = findStepFragment()

                    // A repeated request while the challenge is already shown keeps that fragment
                    // and only resets its views; otherwise the number step is replaced with a
                    // fade.
                    if (currentFragment is SmsChallengeFragment) {
                        pauseCurrentStep()
                    } else {

                        val transaction = supportFragmentManager.beginTransaction()

                        transaction
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            .replace(R.id.smsauth_fragment_container,
                                createChallengeFragment(result.msisdn), "SmsChallengeFragment")
                            .commit()
                    }


                } else if (!result.success) {

                    // errorType is shown as the dialog title.
                    showErrorDialog(result.errorType, result.errorMessage)

                    pauseCurrentStep()
                }

            })

            authenticationFinished.observe(this@SmsAuthActivity, Observer { result ->

                if (result.success) {

                    // Only this success path sets a result before finishing.
                    setSuccessAndFinish()

                } else if (!result.success) {

                    showErrorDialog(result.title, result.message)

                    pauseCurrentStep()
                }
            })
        }
    }


    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {

            // A tap outside the focused text field clears its focus and hides the keyboard. The
            // event still goes to super, so the tap keeps its normal effect.
            val v = currentFocus

            if (v is EditText) {
                val outRect = Rect()
                // Screen coordinates, so they can be compared with the raw event coordinates
                // below.
                v.getGlobalVisibleRect(outRect)

                if (!outRect.contains(
                        event.rawX.toInt(),
                        event.rawY.toInt()
                    )
                ) {
                    v.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_smsauth)

        title = ""
        setSupportActionBar(smsauth_toolbar)

        //UP navigation is not used in this part
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Runs before the fragment transaction and the observers, so anything calling
        // createComponent from this point gets this activity's component.
        smsAuthComponent = component

        // This fills the container only on a fresh start, so after recreation the restored step
        // stays shown. getMsisdnInputFragment reuses an existing MSISDN fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.smsauth_fragment_container,
                    getMsisdnInputFragment(), "msisdnInput"
                )
                .commit()
        }

        // Registered on every creation with this activity as lifecycle owner, so the observers go
        // away when it is destroyed.
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.account_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item?.apply {
            if (itemId == R.id.menu_account_close) {
                // Closing this way sets no result, so the caller sees a canceled result.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showErrorDialog(title: String, message: String) {
        Timber.d("onError: $String")
        // Skips the dialog once the activity is finishing, since there would be no live window to
        // show it in.
        if (!isFinishing) {
            Timber.d("onError: isFinishing.not()")
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton("OK") { di, _ -> di.dismiss() }
            builder.create().show()
        }
    }

    private fun createChallengeFragment(msisdn: String): SmsChallengeFragment {
        val fragment = SmsChallengeFragment.create()
        val bundle = Bundle()
        // Fragment arguments are kept across recreation, so the challenge step keeps its number
        // after a rotation.
        bundle.putString("msisdn", msisdn)
        fragment.arguments = bundle
        return fragment
    }
}
