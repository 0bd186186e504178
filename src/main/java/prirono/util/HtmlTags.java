/*
 * Classifies HTML tag names into void, inline and text-block sets by chains of reference
 * comparisons. The sets overlap: img, br, input and param are both void and inline.
 */
package prirono.util;

/**
 * Classification of HTML tag names. Names are compared by identity,
 * so callers must pass interned lower-case names.
 */
public final class HtmlTags {
    public static boolean isVoid(String tagName) {
        // == tests identity, so a string built at runtime with equal characters returns false
        // unless it was interned; literals are interned by the JVM.
        return tagName=="img" || tagName=="br" || tagName=="hr" || tagName=="input"
                || tagName=="param" || tagName=="area" || tagName=="link" || tagName=="col"
                || tagName=="base" || tagName=="meta"
                ;
    }

    public static boolean isInline(String tagName) {
        return tagName=="tt" || tagName=="i" || tagName=="b" || tagName=="big" || tagName=="small" || tagName=="em"
            || tagName=="strong" || tagName=="dfn" || tagName=="code" || tagName=="samp" || tagName=="kbd" || tagName=="var"
                || tagName=="cite" || tagName=="abbr" || tagName=="acronym" || tagName=="q" || tagName=="sub" || tagName=="sup"
                || tagName=="span" || tagName=="bdo" || tagName=="a" || tagName=="object" || tagName=="script" || tagName=="map"
                || tagName=="textarea" || tagName=="label" || tagName=="button" || tagName=="img" || tagName=="br" || tagName=="input"
                || tagName=="param";
    }

    /**
     * Includes fieldset and legend alongside paragraphs, preformatted text, headings and address.
     */
    public static boolean isTextBlock(String tagName) {
        return tagName=="p" || tagName=="pre" || tagName=="h1" || tagName=="h2" || tagName=="h3" || tagName=="h4"
                || tagName=="h5" || tagName=="h6" || tagName=="address" || tagName=="legend" || tagName=="fieldset";
    }
}
