/*
 * Signals a use case invoked without its mandatory parameters, naming the class.
 */
package br.com.bellalio.domain

class MissingUseCaseParameterException(kClass: Class<Any>) :
    IllegalArgumentException("Parameters are mandatory for ${kClass.simpleName}")
