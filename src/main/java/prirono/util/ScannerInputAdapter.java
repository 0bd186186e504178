package prirono.util;

/**
 * Reads a positioned input for a scanner: the characters come from the input, which must itself
 * be a CharInput.
 */
public final class ScannerInputAdapter extends CharInput {
    private final CharScanner scanner;

    private final CharInput input;

    public ScannerInputAdapter(CharScanner scanner, PositionedInput input) {
        this.scanner = scanner;
        this.input = (CharInput) input;
    }

    @Override
    public boolean atEnd() {
        return input.atEnd();
    }

    @Override
    public char read() throws ByteArrayException, ProtocolException {
        return input.read();
    }
}
