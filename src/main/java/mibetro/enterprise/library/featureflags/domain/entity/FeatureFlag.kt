/*
 * Holds a flag key and a default Boolean. As a plain open class, it compares by reference, not by
 * value.
 */
package mibetro.enterprise.library.featureflags.domain.entity

open class FeatureFlag(
    val key: String,
    val defaultValue: Boolean
)
