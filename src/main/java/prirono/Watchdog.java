/*
 * Singleton that handles watchdog checks on components. Each check resets the component's counter
 * to 10. From three strikes on, it dumps all threads on failure, and either ends the stuck thread
 * by throwing or logs an overload warning.
 */
package prirono;

public final class Watchdog
{
  static final Watchdog INSTANCE = new Watchdog();

  protected ComponentTask checkTask(SyncTSComponent component, String stackTrace, int strikes, boolean failed)
  {
    resetDeadline(component);

    if(strikes >= 3)
    {
      if(failed)
      {
        Log2.log("Watchdog detected an error, so here are all threads:\n" + prirono.j.Threads.dumpAll(), 15, "syncts");
      }

      // A failure always kills. Otherwise the component's "WatchdogKillsProgram" setting decides,
      // and it defaults to true.
      if(failed || watchdogKillsEnabled(component))
      {
        killThread(component, stackTrace);
      }
      else
      {
        Log2.log(component + " seems to be overburdened", 5, "syncts");
      }
    }

    // Always returns null.
    return null;
  }

  /**
   * Always throws, with the component's last task and one stack line in the message.
   */
  protected static void killThread(SyncTSComponent component, String stackTrace)
  {
    String line;
    int index;

    if(stackTrace == null)
    {
      throw new RuntimeException("Watchdog killed a thread, but no stack trace is available.\nLast task was " + component.lastTask);
    }
    else
    {
      line = stackTrace;
      // Example: for "E\n\tat a.b(C)\n\tat d", "\n\tat " is found at 1. The newline is skipped and
      // the first line kept, giving "\tat a.b(C)". The "@+" form is preferred when present.
      index = line.indexOf("\n\tat @+");

      if(index < 0)
      {
        index = line.indexOf("\n\tat ");
      }

      if(index >= 0)
      {
        ++index;
        line = line.substring(index);
      }

      if(line.startsWith("\n"))
      {
        line = line.substring(1);
      }

      // keep only the first line of the trace
      index = line.indexOf(10);

      if(index > 0)
      {
        line = line.substring(0, index);
      }

      throw new RuntimeException("Watchdog killed a thread which was last seen running\n" + component.lastTask + "\n   " + line + "\n" + "(Deobfuscation file: android-sdk-1505140@v328.map" + ")");
    }
  }

  protected Watchdog() {}

  protected static boolean watchdogKillsEnabled(SyncTSComponent component)
  {
    return prirono.util.AttributeParser.getBoolean(component.kernel.getConfig(), "WatchdogKillsProgram", true);
  }

  protected static void setDeadline(SyncTSComponent component, int value)
  {
    component.logCounter = value;
  }

  protected static void resetDeadline(SyncTSComponent component)
  {
    setDeadline(component, 10);
  }
}
