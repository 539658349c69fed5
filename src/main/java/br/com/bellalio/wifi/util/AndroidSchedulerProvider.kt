/*
 * Supplies the domain layer's schedulers: work subscribes on the RxJava IO pool, and results are
 * delivered on the Android main thread.
 */
package br.com.bellalio.wifi.util

import br.com.bellalio.domain.DomainSchedulers
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AndroidSchedulerProvider : DomainSchedulers {

    override fun observeOnScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun subscribeOnScheduler(): Scheduler {
        return Schedulers.io()
    }
}
