/*
 * Chains two Sources so a location reads as "first -> second". The file comes from the second
 * source, falling back to the first.
 */
package prirono.util;

import java.io.File;

public final class CompositeSource extends Source {
    public CompositeSource(Source source1, Source source2) {
        this.first=source1;
        this.second=source2;
    }

    public String describe() {
        return first.describe()+" -> "+second.describe();
    }

    public File getFile() {
        File javaPath=second.getFile();
        if (javaPath!=null) return javaPath;
        return first.getFile();
    }

    /**
     * Either argument may be null; the other is returned unwrapped, and two nulls give null.
     */
    public static Source join(Source source1, Source source2) {
        if (source1!=null) {
            if (source2==null) {
                return source1;
            } else {
                return new CompositeSource(source1,source2);
            }
        }
        return source2;
    }

    public final Source first;
    public final Source second;
}
