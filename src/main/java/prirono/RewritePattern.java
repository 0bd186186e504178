package prirono;

/**
 * A text a TemplateRewriter replaces: toString gives it plain, encodedForm as it appears encoded.
 */
public interface RewritePattern {
    String encodedForm();
}
