/*
 * Builds the Katana component for one SmsAuthActivity from that activity's own module plus all of
 * ModuleRegistry's modules, with the application and service components as dependencies whose
 * bindings it can also resolve.
 */
package br.com.bellalio.wifi.account.smsauth.module

import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity
import br.com.bellalio.wifi.di.KatanaApplication
import br.com.bellalio.wifi.di.module.ModuleRegistry
import br.com.bellalio.wifi.di.module.ServiceComponent
import org.rewedigital.katana.Component
import org.rewedigital.katana.createComponent

fun createSmsAuthComponent(activity: SmsAuthActivity): Component =
    createComponent(
        listOf(createSmsAuthModule(activity)) + ModuleRegistry.modules,
        listOf(
            KatanaApplication.applicationComponent,
            ServiceComponent.serviceComponent
        )
    )
