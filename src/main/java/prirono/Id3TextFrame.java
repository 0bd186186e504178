package prirono;

/**
 * An ID3 frame that holds text.
 */
public interface Id3TextFrame {
    String getText();
}
