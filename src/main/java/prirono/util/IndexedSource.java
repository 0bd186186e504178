/*
 * Immutable position in a SourceFile, holding a 1-based line offset. Each advance returns a new
 * instance, and describe asks the file to render its line.
 */
package prirono.util;

import java.io.File;

/**
 * Provides an indexed source for use in error messages.
 */
public final class IndexedSource extends Source {
    public IndexedSource(String name) {
        this(new SourceFile(name));
    }

    public IndexedSource(SourceFile text) {
        this.text = text;
        this.offset = 1;
    }

    /**
     * Same result as advanced(1), but skips the zero check and always allocates.
     */
    @Override public Source nextLine() {
        return next();
    }

    public IndexedSource advanced(int length) {
        // Zero returns this, avoiding allocation. For example, offset 1 advanced(3) gives offset
        // 4, and a negative length moves back.
        return (length != 0) ? new IndexedSource(text, offset + length) : this;
    }

    @Override public final String describe() {
        return text.atLine(offset);
    }

    @Override public Source advanceLines(int length) {
        return advanced(length);
    }

    public final IndexedSource next() {
        return new IndexedSource(text, offset + 1);
    }

    /**
     * @return the file of this source, if any.
     */
    public File getFile() {
        return text.file;
    }

    private IndexedSource(SourceFile text, int offset) {
        this.text = text;
        this.offset = offset;
    }

    private final int offset;
    public final SourceFile text;
}
