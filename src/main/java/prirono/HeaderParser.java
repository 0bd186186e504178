package prirono;

import prirono.util.OctoBuffer;

public class HeaderParser {
    public HeaderParser(OctoBuffer octoBuffer, boolean flag, int value) {
    }

    public int mode() {
        return 0;
    }

    public HttpHeader parse(boolean flag) throws prirono.util.ProtocolException {
        return null;
    }

    public int readBody(OctoBuffer octoBuffer, int value) throws prirono.util.ProtocolException {
        return 0;
    }
}
