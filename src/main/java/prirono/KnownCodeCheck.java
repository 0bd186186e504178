/*
 * Tests whether a command code matches one of three fixed bit patterns.
 */
package prirono;

public final class KnownCodeCheck {
  public static boolean isKnownCode(int cmdCode) {
    return (0xe0e0 & cmdCode) == 0x4040 || (0xffc0 & cmdCode) == 0x3c40
      || (0xffff & cmdCode) == 34463;
  }
}
