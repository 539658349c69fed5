/*
 * Katana bindings for the SMS auth screen: both use cases are singletons within the component
 * built from this module, each given one unnamed dependency and the DomainGateway bound under the
 * name "netDomain".
 */
package br.com.bellalio.wifi.account.smsauth.module

import androidx.lifecycle.ViewModelProviders
import br.com.bellalio.domain.usecase.SmsTokenUseCase
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity
import br.com.bellalio.wifi.account.smsauth.SmsAuthViewModel
import br.com.bellalio.wifi.domain.net.gateway.DomainGateway
import br.com.bellalio.wifi.domain.net.interactor.VerifyTokenUseCase
import org.rewedigital.katana.*

fun createSmsAuthModule(activity: SmsAuthActivity) = createModule {

    //Provides use case
    bind<SmsTokenUseCase> {
        singleton { SmsTokenUseCase(get(), get<DomainGateway>("netDomain")) }
    }

    //Provides use case
    bind<VerifyTokenUseCase> {
        singleton { VerifyTokenUseCase(get(), get("netDomain")) }
    }

    //Provides view model
    bind<SmsAuthViewModel> {
        // Declared as a factory, but ViewModelProviders hands back the instance the activity
        // already retains, so repeated injections within one activity get the same view model.
        factory { ViewModelProviders.of(activity).get(SmsAuthViewModel::class.java) }
    }

}
