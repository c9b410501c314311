/*
 * Single-method use case that maps one input to an output; as a fun interface it can be
 * implemented with a lambda.
 */
package mibetro.enterprise.library.architecture.domain

fun interface InputUseCase<in INPUT, OUTPUT> {
    operator fun invoke(input: INPUT): OUTPUT
}
