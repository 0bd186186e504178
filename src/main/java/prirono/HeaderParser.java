package prirono;

import prirono.util.OctoBuffer;

public class HeaderParser {
    public HeaderParser(OctoBuffer octoBuffer, boolean flag, int value) {
    }

    public Object mode() {
        return null;
    }

    public Object parse(boolean flag) {
        return null;
    }

    public Object readBody(OctoBuffer octoBuffer, int value) {
        return null;
    }
}
