@file:JvmName("FragmentSmsChallengeKt")

package kotlinx.android.synthetic.main.fragment_sms_challenge

import android.widget.EditText
import androidx.fragment.app.Fragment
import br.com.bellalio.net.wifi.R
import com.elvitia.circularrevealbutton.AnimatedLoadingButton

/**
 * View accessors of layout fragment_sms_challenge (what kotlin-android-extensions would generate,
 * in their plainest form), looked up in the fragment's view.
 */
val Fragment.account_sms_edt_input: EditText
    get() = requireView().findViewById(R.id.account_sms_edt_input)!!

val Fragment.account_sms_btn_next: AnimatedLoadingButton
    get() = requireView().findViewById(R.id.account_sms_btn_next)!!
