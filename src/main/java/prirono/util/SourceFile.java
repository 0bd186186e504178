package prirono.util;

import java.io.File;

/**
 * A named text (a file) that sources point into, line by line.
 */
public final class SourceFile {
    public final File file;

    private final String name;

    public SourceFile(String name) {
        this.name = name;
        this.file = new File(name);
    }

    /** Describes a line of this text, as "name:line". */
    public String atLine(int line) {
        return name + ":" + line;
    }
}
