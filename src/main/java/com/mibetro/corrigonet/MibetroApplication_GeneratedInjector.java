/*
 * SingletonC implements this single-method interface, so the singleton component receives the
 * application instance through it.
 */
package com.mibetro.corrigonet;

public interface MibetroApplication_GeneratedInjector {
  void injectMibetroApplication(MibetroApplication mibetroApplication);
}
