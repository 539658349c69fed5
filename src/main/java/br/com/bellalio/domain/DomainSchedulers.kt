/*
 * Supplies the two RxJava schedulers that UseCase.execute subscribes and observes on.
 */
package br.com.bellalio.domain

import io.reactivex.Scheduler

interface DomainSchedulers {

    fun subscribeOnScheduler(): Scheduler

    fun observeOnScheduler(): Scheduler

}
