/*
 * A top-level alias for SignedOffByField's nested entry point that adds no members.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution;

public interface HiltWrapper_SignedOffByField_SignedOffByFieldEntryPoint extends SignedOffByField.SignedOffByFieldEntryPoint {
}
