/*
 * Holds a URI split into path, query parameters and fragment, either parsed from a string or taken
 * from another Uri. HttpUtil parses the query into a map and writes it back out, so equals
 * compares the maps while hashCode uses the written query string. The parameters can be read, and
 * changed through setParameter.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.util.NodeValue;
import prirono.util.ProtocolException;
import prirono.util.xml.ParameterSource;

/**
 * This is the Uri class.
 * The string must be of the form <path>["?"<name>"="<value>("&"<name>"="<value>)*}]["#"<fragment>].
 */
public final class Uri implements ParameterSource {
    private String path = "/";
    private HashMap parameters;
    private String fragment = "";

    protected void parse(String uri) throws ProtocolException {
        // The fragment is cut off at the first '#' before the query is searched for, so a '?'
        // after '#' stays part of the fragment.
        int anchorIndex = uri.indexOf('#');
        if (anchorIndex >= 0) {
            fragment = uri.substring(anchorIndex + 1);
            uri = uri.substring(0, anchorIndex);
        }

        int index = uri.indexOf('?');
        if (index >= 0) {
            // A query with an empty path, as in "?a=1", leaves the path at "/". For example,
            // "/x?a=1#top" gives path /x, parameter a=1 and fragment top.
            if (index > 0) path = uri.substring(0, index);
            parameters = HttpUtil.parseQuery(uri.substring(index + 1));
        } else {
            path = uri;
            parameters = new HashMap(0);
        }
    }

    public Uri(final String uri) throws ProtocolException {
        parse(uri);
    }

    public Uri(final Uri uri) {
        parameters = new HashMap(uri.parameters);
        this.path = uri.path;
        this.fragment = uri.fragment;
    }

    @Override
    public boolean hasParameter(final String name) {return parameters.containsKey(name);}

    @Override
    public String getParameter(final String name) {return (String)parameters.get(name);}

    public void setParameter(final String name, final String value) {
        parameters.put(name, value);
    }

    public String toQueryString() {
        final prirono.util.CharArrayBuilder target = new prirono.util.CharArrayBuilder();
        HttpUtil.writeQuery(parameters, target);
        return target.toString();
    }

    @Override
    public int hashCode() {
        return path.hashCode() + toQueryString().hashCode() + fragment.hashCode();
    }

    public String getPathAndQuery() {
        // The '?' is added only when at least one parameter exists.
        return path+(parameters.size() == 0 ? "" : "?"+toQueryString());
    }

    @Override
    public String getParameter(final String name, final String d) {
        final String s = (String)parameters.get(name);
        return s == null ? d : s;
    }

    @Override
    public String toString() {return getFullUri();}

    public String getFullUri() {
        // For example, path /x with a=1 and fragment top gives /x?a=1#top; an empty fragment adds
        // no '#'.
        return getPathAndQuery()+(fragment.length() == 0 ? "" : "#"+fragment);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Uri)) return false;
        final Uri u = (Uri)o;
        return path.equals(u.path)
            && fragment.equals(u.fragment)
            && parameters.equals(u.parameters);
    }

    @Override
    public NodeValue getNode(final String name) {
        // Always returns null; no node values are kept.
        return null;
    }
}
