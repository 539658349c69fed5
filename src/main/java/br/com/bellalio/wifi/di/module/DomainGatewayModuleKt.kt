/*
 * Katana module providing one DomainGatewayImpl named "netDomain", built from a NetCmRestService
 * resolved from whatever component this module joins.
 */
package br.com.bellalio.wifi.di.module

import app.domain.gateway.DomainGatewayImpl
import br.com.bellalio.wifi.data.net.remote.api.NetCmRestService
import br.com.bellalio.wifi.domain.net.gateway.DomainGateway
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val domainModule = createModule {

    singleton<DomainGateway>("netDomain") {
        DomainGatewayImpl(get<NetCmRestService>())
    }

}
