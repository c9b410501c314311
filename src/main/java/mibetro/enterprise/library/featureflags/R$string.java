/*
 * Holds a single int constant that other code refers to by its field name instead of by its
 * number.
 */
package mibetro.enterprise.library.featureflags;

public final class R$string {
  public static final int launchdarkly_key = 2131822572;
}
