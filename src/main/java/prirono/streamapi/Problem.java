package prirono.streamapi;

/** <h2>A problem report. </h2>
  *
  * <p>Wraps a problem reported by the client. 
  */
public final class Problem
{
  protected final prirono.client.problem.Problem inner;

  /** Tells you whether the problem is deemed to be normal. */
  public boolean isNormal() { return hasProblemId("normal"); }
  
  /** Tells whether a problem has a given item associated. */
  public boolean hasProblemId(final String value) { return inner.hasItem(value); }
  
  /**
   * Stores the given reference. Every accessor dereferences inner, so it must not be null.
   */
  public Problem(final prirono.client.problem.Problem inner){ this.inner = inner; }
  
  /** Debug representation. */
  public String toString() { return inner.toString(); }

  /** Human readable message for a problem. */
  public String getMessage() { return prirono.client.problem.Problems.userMessage(inner); }
  
  /**
   * Returns the wrapped problem's error code unchanged.
   */
  public int getErrorCode() { return inner.errorCode; }
  
}
