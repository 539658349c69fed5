/*
 * Handles SMS Retriever broadcasts and, on a success status, takes the code from the message and
 * passes it to the callback given at construction.
 */
package br.com.bellalio.wifi.account.smsauth.challenge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsRetreiverReceiver(private val smsReceived: (smsToken: String) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent?.extras

            if (extras != null) {
                val status = extras[SmsRetriever.EXTRA_STATUS] as Status

                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    val messageBody = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    val tokens = messageBody.split(":")
                    if (tokens.size > 1) {
                        // The code is the part between the first and second colon, trimmed and cut
                        // to six characters: "Code: 1234567" gives "123456". Messages with no
                        // colon are ignored.
                        smsReceived(tokens[1].trim().take(6))
                    }
                }
            }
        }
    }
}
