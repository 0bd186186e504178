/*
 * Holds one session's status word, description, detail and a set of status entries, with static
 * helpers that build a status from a channel session's state or problem and report it. The percent
 * codes map to words: 0 and 1 are "error", 2 is "initializing", 3 and 4 are "ok", and anything
 * else is "unknown". update always writes the "BCC Session" entry, but it changes the description
 * and word only on a critical call or a change of word. getStatus can lower an "ok" word when an
 * entry sits below level 4.
 */
package prirono.streamapi;

import prirono.RetryDelay;
import prirono.client.ClientStatuses;
import prirono.client.StatusEntry;
import prirono.client.problem.Problems;
import prirono.collections.util.HashMap;
import prirono.collections.util.MMapIterator;
import prirono.util.Duration;
import prirono.util.Strings;
import prirono.util.TextBuilder;
import prirono.util.TimeFormat;
import prirono.util.xml.XmlNodeView;

/**
 * Status of a stream session: a status word, a human readable description,
 * a detail message and a set of status entries.
 */

public final class SessionStatus {

  /**
   * Stays null until update or withStatus sets it; getDescriptionWithStreams reads null as empty
   * text.
   */
  private String description = null;

  private String detail = null;

  /**
   * Always a word produced by statusFromCode; the constructor sets it to "unknown".
   */
  private String status;
  private final ClientStatuses attributes;
  private final String sessionId;
  private final byte mode;

  /**
   * The entry is written on every call. If the status is "ok" and a non-critical update arrives
   * with percent 4, the word stays "ok", so the old description and detail are kept.
   */
  public void update(final String humanReadable, final int percent, final String developerMessage, final boolean critical) {
    attributes.putStatus("BCC Session", humanReadable, percent, developerMessage);
    final String newStatus = statusFromCode(percent);
    if (critical || !newStatus.equals(status)) {
      description = humanReadable;
      detail = developerMessage;
      status = newStatus;
    }
  }

  /**
   * Always returns true after reporting. The text comes from one of four cases: no problem, an
   * attached XML reply, a "description" item, or describeProblem.
   */
  public static boolean reportSession(final BaseStreamChannel session,
                                      final RetryDelay retryDelay,
                                      final byte mode,
                                      final ProbeReporter reporter) {
    SessionStatus ret = new SessionStatus(session.describe(), mode);
    prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromCall(session, false);
    String details = "";
    // A null delay gives -1, so no retry text is added. A delay of 12500 ms gives "Re-trying in 12
    // seconds." because the division truncates.
    long delay = retryDelay == null ? -1 : retryDelay.getMillis();
    if (delay >= 0) {
      details = "(Re-trying in " + (delay / 1000) + " seconds.) ";
    }
    if (problem == null) {
      ret.update("No description available. " + details, 0, "Session is closed without a problem. ", true);
    } else {
      final XmlNodeView attached = problem.getAttached();
      if (attached != null) {
        ProbeSession.handleStatusReply(session, attached, ret, null);
      } else if (problem.hasItem("description")) {
        // The first argument of the description item is used, with the default text when that
        // argument is absent.
        String reason = problem.findItem("description").argOrDefault(0, "No description available. ");
        ret.update(reason + details, 0, "Session shut down with: " + problem.toString(), true);
      } else {
        String reason = SessionStatus.describeProblem(problem, session.path);
        ret.update(reason + details, 0, "Session is shut down without description in problem: " + problem.toString(), true);
      }
    }
    reporter.reportStatus(ret);
    return true;
  }

  /**
   * Builds two intervals from three times. With maxLive 1000, currentdownloaded 5000 and wallClock
   * 8000, Duration.formatLong receives 4000 and then 3000.
   */
  public static String describeTime(final TimeInfoLive timeInfo) {
    return "Time now: " + TimeFormat.format(timeInfo.wallClock) +
        ". Time line: MaxLive -> " + Duration.formatLong(timeInfo.currentdownloaded - timeInfo.maxLive) +
        " <- Downloading -> " + Duration.formatLong(timeInfo.wallClock - timeInfo.currentdownloaded) + " <- Now";
  }

  /**
   * Integer.MAX_VALUE, negative values and values above 4 all give "unknown".
   */
  private static String statusFromCode(final int percent) {
    String retval;
    switch (percent) {
      case 0:
      case 1:
        retval = "error";
        break;
      case 2:
        retval = "initializing";
        break;
      case 3:
      case 4:
        retval = "ok";
        break;
      case Integer.MAX_VALUE:
      default:
        retval = "unknown";
        break;
    }
    return retval;
  }

  /**
   * The checks run in order and the first match wins. A null problem gives null.
   */
  public static String describeProblem(final prirono.client.problem.Problem problem, final String stream) {
    String retval;
    if (problem == null) {
      retval = null;
    } else if (problem.hasItem("changes")) {
      retval = "Applying changes (Error " + problem.errorCode + ")";
    } else if (problem.hasItem("notfound")) {
      if (stream == null) {
        retval = "Stream not found in Prirono system. ";
      } else {
        retval = "Stream " + stream + " not found in Prirono system.";
      }
    } else if (problem.hasItem("link") && problem.hasItem("parseerr") && problem.hasItem("pushoptions")) {
      retval = problem.getDebugMessage() == null ? "Ingest option error. " : problem.getDebugMessage();
    } else if (problem.hasItem("ingestoptions")) {
      // The "onurl" and "unknown" items can both add text. When neither is present, a generic
      // message is used.
      final TextBuilder tb = new TextBuilder();
      boolean found = false;
      if (problem.hasItem("onurl")) {
        tb.append("Ingest options are not allowed on the source URL");
        final prirono.client.problem.ProblemItem item = problem.findItem("onurl");
        if (item != null) {
          tb.append(": ");
          tb.append(Strings.formatObjects(item.args));
        }
        tb.append(". ");
        found = true;
      }
      if (problem.hasItem("unknown")) {
        tb.append("Unknown ingest options");
        final prirono.client.problem.ProblemItem item = problem.findItem("unknown");
        if (item != null) {
          tb.append(": ");
          tb.append(Strings.formatObjects(item.args));
        }
        tb.append(". ");
        found = true;
      }
      if (!found) {
        tb.append("Ingest option error");
      }
      retval = tb.toString();
    } else {
      retval = "Error " + problem.errorCode + ". ";
    }
    return retval;
  }

/**
 * Returns the description; if the status is ok, all status entries below
 * level 4 are appended.
 * @return
 */
  public String getDescriptionWithStreams() {
    String retval;
    if (description == null || description.length() <= 0) {
      retval = "";
    } else {
      retval = description;
    }
    // Reads the raw status field, not getStatus. Entries are appended only for "ok". An entry with
    // key K gives " | K <level name>: <text>".
    if (!status.equals("ok")) {
      return retval;
    } else {
      final StatusEntry[] tmp = attributes.entriesBelow(4);
      for (int i = 0; i < tmp.length; i++) {
        retval += " | " + tmp[i].key + " " + tmp[i].getLevelName() + ": " + tmp[i].text;
      }
      return retval;
    }
  }

  /**
   * If there is no started session and no last session, "Not started" is reported. If only a last
   * session exists, or the session is closed, that session is reported through reportSession. A
   * started but inactive session reports starting or restarting. An active session gets the last
   * session's problem status.
   */
  public static void reportState(final boolean highPriority,
                                 final BaseStreamChannel sess,
                                 final BaseStreamChannel lastSess,
                                 final byte mode,
                                 final RetryDelay delay,
                                 final ProbeReporter reporter) {
    if (sess == null || !sess.isStarted()) {
      if (lastSess == null) {
        final SessionStatus ret = new SessionStatus("", mode);
        ret.update("Not started. ", 0, "Session is not created (yet). ", true);
        reporter.reportStatus(ret);
      } else {
        SessionStatus.reportSession(lastSess, delay, mode, reporter);
      }
    } else if (sess.isClosed()) {
      SessionStatus.reportSession(sess, delay, mode, reporter);
    } else {
      if (!sess.isActive()) {
        prirono.client.problem.Problem p = lastSess == null ? null : prirono.client.problem.Problem.fromCall(lastSess, false);
        // A missing last session, a last session without a problem or a user close counts as a
        // normal start. Otherwise the last session's problem is shown as a restart.
        if (lastSess == null || p == null || Problems.isUserClose(p)) {
          final SessionStatus ret = new SessionStatus(sess.describe(), mode);
          ret.update("Starting up. ", 2, "Session is opening", true);
          reporter.reportStatus(ret);
        } else {
          final SessionStatus ret = new SessionStatus(lastSess.describe(), mode);
          ret.update(describeProblem(p, lastSess.path) + "Restarting. ", 0, "Session is opening", true);
          reporter.reportStatus(ret);
        }
      } else {
        // fromProblem can pass null here when there is no last session, it has no problem, or it
        // was closed by the user.
        sess.onStreamRequest(highPriority, SessionStatus.fromProblem(lastSess, mode), reporter);
      }
    }
  }

  public SessionStatus(final String sessionId, final byte mode) {
    this.sessionId = sessionId;
    this.status = "unknown";
    this.attributes = new ClientStatuses();
    this.mode = mode;
  }

  /**
   * Returns the text of the entry that update writes, or "" when that entry is absent.
   */
  public String getBccDescription() {
    if (attributes == null) {
      return "";
    }
    final StatusEntry ret = attributes.getEntry("BCC Session");
    return ret == null ? "" : ret.text;
  }

  /**
   * Unlike update, this always overwrites the word, description and detail. The entry is written
   * under the mode name only when critical. It returns this so calls can be chained.
   */
  public SessionStatus withStatus(final int percent, final String humanReadableMessage, final String details, final boolean isCritical) {
    this.status = statusFromCode(percent);
    this.description = humanReadableMessage;
    this.detail = details;
    if (isCritical) {
      attributes.putStatus(modeName(), humanReadableMessage, percent, details);
    }
    return this;
  }

  /**
   * Returns null when sess is null, has no problem, or was closed by the user. Otherwise the
   * status carries the problem text with a null detail.
   */
  private static SessionStatus fromProblem(final BaseStreamChannel sess, final byte mode) {
    SessionStatus ret = null;
    if (sess != null) {
      final prirono.client.problem.Problem p = prirono.client.problem.Problem.fromCall(sess, false);
      if (p != null && !Problems.isUserClose(p)) {
        ret = new SessionStatus(sess.describe(), mode);
        ret.update(SessionStatus.describeProblem(p, sess.path), 0, null, true);
      }
    }
    return ret;
  }

  /**
   * A null map is ignored. Every key and value is cast to String.
   */
  public void addAttributes(final HashMap attributes) {
    if (attributes != null) {
      for (final MMapIterator iter = attributes.iterator(); iter.hasNext();) {
        setAttribute((String) iter.key(), (String) iter.value());
      }
    }
  }

  /**
   * An "ok" word becomes the word for the lowest entry level when that level is below 4. A lowest
   * level of 2 gives "initializing" and a level of 1 gives "error".
   */
  public String getStatus() {
    if (status.equals("ok")) {
      final int lowestLevel = attributes.lowestLevel();
      if (lowestLevel < 4) {
        return statusFromCode(lowestLevel);
      }
    }
    return status;
  }

  /**
   * Mode 0 is "Pulling", 1 is "Pushing", 2 is "Forwarding", and any other value is "Session".
   */
  private String modeName() {
    return mode == 0?"Pulling":mode == 1?"Pushing":mode == 2?"Forwarding":"Session";
  }

  public void setAttribute(final String key, final String value) {
    attributes.setValue(key, value);
  }

  public SessionStatus withAttributes(final ClientStatuses attributes) {
    this.attributes.merge(attributes);
    return this;
  }
}
