/*
 * Typed string wrapper; equal instances hold the same string.
 */
package mibetro.enterprise.shared.document.content.domain.entity

data class UploadSequenceId(val value: String)
