/*
 * Base for use cases: subclasses build an Observable, and execute wraps it with the schedulers
 * from DomainSchedulers.
 */
package br.com.bellalio.domain

import io.reactivex.Observable

abstract class UseCase<in Params, Result>(private val domainSchedulers: DomainSchedulers) {

    abstract fun buildObservable(params: Params?): Observable<Result>

    /**
     * buildObservable runs immediately here, so anything it throws escapes execute directly
     * instead of arriving as onError.
     */
    fun execute(params: Params? = null) =
            buildObservable(params)
                    .subscribeOn(domainSchedulers.subscribeOnScheduler())
                    .observeOn(domainSchedulers.observeOnScheduler())

}
