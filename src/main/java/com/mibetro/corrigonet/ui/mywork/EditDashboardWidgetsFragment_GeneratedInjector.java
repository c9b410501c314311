/*
 * Entry-point interface, installed in the Hilt fragment component, through which Hilt injects the
 * members of EditDashboardWidgetsFragment.
 */
package com.mibetro.corrigonet.ui.mywork;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EditDashboardWidgetsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EditDashboardWidgetsFragment_GeneratedInjector {
  void injectEditDashboardWidgetsFragment(EditDashboardWidgetsFragment editDashboardWidgetsFragment);
}
