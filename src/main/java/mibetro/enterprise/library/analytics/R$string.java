/*
 * Holds a single int constant that other code refers to by its field name instead of by its
 * number.
 */
package mibetro.enterprise.library.analytics;

public final class R$string {
  public static final int pendo_app_key = 2131822667;
}
