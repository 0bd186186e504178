/*
 * Receives each reported Problem through its single gotProblem callback.
 */
package prirono.osa2.listeners;

import prirono.streamapi.Problem;

/**
 * Told of problems.
 */
public interface ProblemListener {
    void gotProblem(Problem problem);
}
