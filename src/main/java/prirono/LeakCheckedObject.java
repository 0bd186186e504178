/*
 * Base class that can log its abort status for diagnostics; the static enabled switch is shared by
 * all instances.
 */
package prirono;

public abstract class LeakCheckedObject {
  private static boolean enabled = true;
  private AbortSignal statusHolder;

  public final void checkStatus(String extra) {
    if (statusHolder == null) Log2.log("checkstatus for "+extra+" is null", 15, "finalize");
    else {
      Log2.log(statusHolder, "Value of checkstatus for "+extra, 15, "finalize");
    }
  }

  @Override
  protected final void finalize() {
  }

  public static void setEnabled(boolean enable) {
    LeakCheckedObject.enabled = enable;
  }
}
