/*
 * Binds FaqView to an Activity by passing it to FaqView's constructor, with no members added.
 */
package br.com.bellalio.wifi.faq

import android.app.Activity

 class FaqFragmentView(activity: Activity): FaqView(activity){}
