/*
 * Represents one problem entry as an id with optional string arguments, and maps it to and from a
 * pitem element whose arguments are parg children, each carrying an arg attribute.
 */
package prirono.client.problem;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.util.CharArrayBuilder;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlSerializable;

public final class ProblemItem implements XmlSerializable {

    public ProblemItem(String problemId, String[] args) {
        this.problemId = problemId;
        this.args = args;
    }

    /**
     * Returns the default when there are no args or the index is past the end; argOrDefault(1, d)
     * on args {x} gives d.
     */
    public String argOrDefault(int index, String defaultValue) {
        if (args == null || index >= args.length) {
            return defaultValue;
        } else {
            return args[index];
        }
    }

    public static ProblemItem parse(XmlNodeView pitem) throws ProtocolException {
        pitem.checkName("pitem");
        Collection parg = pitem.getChildrenNamed("parg");
        // Stays null, not an empty array, when there are no parg children, so toXmlNode and
        // toString write no arguments for it.
        String[] args = null;
        if (!parg.isEmpty()) {
            args = new String[parg.size()];
            IIterator it = parg.iterator();
            for (int i = 0; i < args.length; i++) {
                // Each parg must carry an arg attribute; a missing one throws ProtocolException.
                args[i] = ((XmlNodeView)it.next()).getRequiredAttribute(
                              "arg");
            }
        }
        return new ProblemItem(pitem.getRequiredAttribute("problemid"), args);
    }
    public final String problemId;

    @Override public XmlNode toXmlNode() {
        XmlNode res = new XmlNode("pitem");
        res.setAttribute("problemid", problemId);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                res.addChild(new XmlNode("parg").setAttribute("arg", args[i]));
            }
        }
        return res;
    }

    /**
     * Id playbyosa with args {a, b} prints playbyosa{a,b}; null args print just the id.
     */
    @Override public String toString() {
        CharArrayBuilder res = new CharArrayBuilder();
        res.appendString(problemId);
        if (args != null) {
            res.appendString("{");
            for (int i = 0; i < args.length; i++) {
                if (i != 0) {
                    res.appendString(",");
                }
                res.appendString(args[i]);
            }
            res.appendString("}");
        }
        return "" + res;
    }

    public final String[] args;
}
