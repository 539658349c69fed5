package br.com.bellalio.wifi.faq

import android.app.Activity

 /**
  * Adds nothing to FaqView; it only passes the activity on.
  */
 class FaqPresenter2(activity: Activity): FaqView(activity){}
