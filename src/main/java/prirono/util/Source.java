/*
 * Base for error-message locations, where describe names the place and nextLine or advanceLines
 * give the source for later lines. By default position never changes, so subclasses without lines
 * return themselves.
 */
package prirono.util;

import java.io.File;

public abstract class Source implements Locatable {
    public final Source getSource() {
        return this;
    }

    public Source nextLine() {
        return advanceLines(1);
    }

    public Source advanceLines(int turns)                       {
        return this;
    }

    public final String toString() {
        return describe();
    }

    public File getFile() {
        return null;
    }                        
}
