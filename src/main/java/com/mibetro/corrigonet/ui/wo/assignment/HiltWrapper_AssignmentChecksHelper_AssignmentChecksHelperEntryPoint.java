/*
 * Entry-point interface that only inherits AssignmentChecksHelper's entry point and adds nothing.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

public interface HiltWrapper_AssignmentChecksHelper_AssignmentChecksHelperEntryPoint
        extends AssignmentChecksHelper.AssignmentChecksHelperEntryPoint {
}
