package prirono;

/**
 * The form of address text.
 */
public final class AddressSyntax {
    private AddressSyntax() {
    }

    /** Whether the text is an IP address literal (dotted IPv4, or IPv6 with colons) rather than a name. */
    public static boolean isLiteral(String text) {
        if (text == null || text.length() == 0) return false;
        if (text.indexOf(':') >= 0) return text.matches("[0-9a-fA-F:.]+");
        return text.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }
}
