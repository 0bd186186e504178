package prirono;

import prirono.util.OctoBuffer;

public class HeaderParser {
    public HeaderParser(OctoBuffer a0, boolean a1, int a2) {
    }

    public Object mode() {
        return null;
    }

    public Object parse(boolean a0) {
        return null;
    }

    public Object readBody(OctoBuffer a0, int a1) {
        return null;
    }
}
