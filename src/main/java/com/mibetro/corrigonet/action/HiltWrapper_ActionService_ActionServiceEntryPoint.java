/*
 * Installs ActionServiceEntryPoint in Hilt's singleton component so
 * EntryPointAccessors.fromApplication can resolve it.
 */
package com.mibetro.corrigonet.action;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface HiltWrapper_ActionService_ActionServiceEntryPoint extends ActionService.ActionServiceEntryPoint {
}
