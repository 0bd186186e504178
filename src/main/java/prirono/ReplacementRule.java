/*
 * Pairs a RewritePattern with the object that takes its place.
 */
package prirono;

public interface ReplacementRule {
    RewritePattern pattern();

    Object replacement();
}
