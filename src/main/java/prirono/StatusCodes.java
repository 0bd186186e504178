package prirono;

/**
 * Status codes: 10000 is running, and the codes from 40000 to 49999 are final statuses (40000
 * success, 40001 closed without a reason, the others errors).
 */
public final class StatusCodes {
    private StatusCodes() {
    }

    public static boolean isValidCode(int code) {
        return code >= 40000 && code <= 49999;
    }

    public static boolean isTerminal(int code) {
        return isValidCode(code);
    }

    public static boolean isShutdownStatus(int code) {
        return isValidCode(code);
    }

    public static boolean isRunningStatus(int code) {
        return code == 10000;
    }

    public static String describe(int code) {
        return code == 40000 ? "success" : code == 40001 ? "closed" : "status " + code;
    }
}
