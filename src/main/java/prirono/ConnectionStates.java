package prirono;

/**
 * Connection states: 10000 open, a final status (see StatusCodes) once closed.
 */
public final class ConnectionStates {
    private ConnectionStates() {
    }

    public static boolean isFinal(int state) {
        return StatusCodes.isValidCode(state);
    }
}
