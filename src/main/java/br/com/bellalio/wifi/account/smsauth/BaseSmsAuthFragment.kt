package br.com.bellalio.wifi.account.smsauth

import androidx.fragment.app.Fragment

/**
 * Declares initViews and bindListeners but never calls them, so subclasses must call them.
 */
abstract class BaseSmsAuthFragment : Fragment(){

    /**
     * Init component views
     */
    internal abstract fun initViews()
    /**
     * bind all component listeners
     */
    internal abstract fun bindListeners()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
