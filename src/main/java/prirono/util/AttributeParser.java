/*
 * Static helpers that read attributes from an xml Element and turn text into ints, longs, booleans
 * and addresses. The lenient getters return the default when the element or attribute is missing
 * or the text is bad. The strict getters throw ProtocolException tagged with the attribute's
 * location. Numbers go through SuffixedNumberParser, except longs prefixed "0Z" or "0z", which go
 * through ZNumberParser.
 */
package prirono.util;

import prirono.AddressEntry;
import prirono.Log2;
import prirono.OctoAddress;

/**
 * Parse of string snippets.
 */                                    

public final class AttributeParser {
    /**
     * Uses the attribute's location description when the element knows one, and plain "attribute "
     * otherwise; the log line carries the exception class name and message.
     */
    private static void reportError(prirono.util.xml.Element element, String key, Throwable ex) {
        Locatable at=element.getLocation(key);
        Log2.log((Object)(((at==null) ? "attribute " :at.describe()+" at attribute ")+key+": "
                                   +ex.getClass().getName()+"@ "+ex.getMessage()),(String)null,138,"ParseMisc");
    }                                    


    /**
     * Parses the attribute as an address.
     * @param attributes from some xml element
     * @param key name of the attribute
     * @return the parsed address, or defaultValue if the attribute is missing
     */
    public static OctoAddress getAddress(prirono.util.xml.Element attributes, String key, OctoAddress defaultValue) throws ProtocolException {
        // A missing attribute keeps defaultValue; only present text is parsed.
        String v=attributes.getAttribute(key, null);
        if (v != null) try {
            defaultValue = new OctoAddress(v);
        } catch (ProtocolException e) {
            // The thrown exception gains the attribute location, so the caller sees where the bad
            // address came from.
            throw e.addLocation(attributes.getLocation(key));
        }
        return defaultValue;
    }

/**
   * Returns the value of the key. If the value cannot be
   * converted to int, or is missing, defaultvalue is returned.
   *
   * Use for null-safe, default-safe locating attributes in XML
   * elements.
   */
    public static int getInt(prirono.util.xml.Element element, String key, int defaultvalue) {
        // A null element or missing attribute gives the default silently, while unparsable text is
        // logged through reportError and then also gives the default.
        if (element != null) {
            String text=element.getAttribute(key,null);
            if (text!=null) try {
                return parseInt(text);
            } catch (ProtocolException pe) {
                reportError(element,key,pe);
            }
        }
        return defaultvalue;
    }
    
    /**
     * Unlike getInt, a bad value here is dropped without logging.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text!=null) try {
            return parseInt(text);
        } catch (ProtocolException pe) {
        }
        return defaultValue;
    }

    public static int parseInt(String text) throws ProtocolException {
        try {
            return SuffixedNumberParser.parseInt(text);
        } catch (ProtocolException pe) {
            // A new exception replaces the parser's, so the message names the whole text, e.g.
            // parseInt("abc") fails with "Bad integer 'abc': " and the inner message.
            throw new ProtocolException("Bad integer '"+text+"': "+pe.getMessage());
        }
    }
    /**
     * Matching is exact and case-sensitive, so "TRUE" or " true" throws.
     */
    public static final boolean parseBoolean(String text) throws ProtocolException {
        if (text==null) {
            throw new ProtocolException("Boolean value must be 'true' or 'false', not null");
        } else if (text.equals("true")) {
            return true;
        } else if (text.equals("false")) {
            return false;
        } else {
            throw new ProtocolException("Boolean value must be 'true' or 'false', not the string '"+text+"'");
        }
    }

    public static final boolean getBoolean(prirono.util.xml.Element element, String key, boolean defaultvalue) {
        if (element != null) {
            String text=element.getAttribute(key,null);
            if (text!=null) try {
                return parseBoolean(text);
            } catch (ProtocolException pe) {
                reportError(element, key, pe);
            }
        }
        return defaultvalue;
    }

    /**
     * The element is not null-checked here, and a present but bad value throws instead of falling
     * back to the default.
     */
    public static final boolean getBooleanStrict(prirono.util.xml.Element element, String key, boolean defaultvalue) throws ProtocolException {
        String text=element.getAttribute(key,null);
        if (text!=null) try {
            return parseBoolean(text);
        } catch (ProtocolException pe) {
            throw pe.withLocation(element.getLocation(key));
        }
        return defaultvalue;
    }

    public static final long getLong(prirono.util.xml.Element element, String key, long defaultvalue) {
        if (element != null) {
            String s=element.getAttribute(key, null);
            if (s != null) {
                // Bad text falls back to defaultvalue through parseLong(String,long) without a log
                // entry, unlike getInt and getBoolean.
                return parseLong(s, defaultvalue);
            }
        }
        return defaultvalue;
    }
    
    public static final long parseLong(String s,long defaultvalue) {
      if (s!=null) try {
          return parseLong(s);
      } catch (ProtocolException pe) {
      }
      return defaultvalue;
    }

    public static String getString(prirono.util.xml.Element element, String key, String defaultvalue) {
        return (element!=null)?element.getAttribute(key,defaultvalue):defaultvalue;
    }

    public static prirono.NetAddress parseNetAddress(String full, prirono.NetAddress defaultvalue) {
        // Any Exception from AddressEntry or the address constructors, not only ProtocolException,
        // yields defaultvalue.
        if (full!=null) try {
            return parseEntry(full);
        } catch (Exception e) {
        }
        return defaultvalue;
    }

    private static prirono.NetAddress parseEntry(String e) throws ProtocolException {
        AddressEntry entry=new AddressEntry(e);
        return new prirono.NetAddress(new prirono.OctoAddress(entry.getAddress()),entry.getPort());
    }

    public static final int getIntStrict(prirono.util.xml.Element element, String key, int defaultvalue) throws ProtocolException {
        // Only a missing attribute gives the default; a present but bad value throws with its
        // location.
        return (element.hasAttribute(key))?getRequiredInt(element,key):defaultvalue;
    }
    public static final int getRequiredInt(prirono.util.xml.Element element, String key) throws ProtocolException {
        String s=element.getAttribute(key);
        try {
            return parseInt(s);
        } catch (ProtocolException pe) {
            throw pe.withLocation(element.getLocation(key));
        }
    }

    public static final long parseLong(String text) throws ProtocolException {
        try {
            // The two prefix characters are stripped before ZNumberParser sees the rest. A null
            // text fails at startsWith rather than with ProtocolException, which is why
            // parseLong(String,long) checks for null first.
            if (text.startsWith("0Z") || text.startsWith("0z")) {
                return ZNumberParser.parse(text.substring(2));
            } else {
                return SuffixedNumberParser.parseLong(text);
            }
        } catch (ProtocolException pe) {
            throw new ProtocolException("Bad long '"+text+"': "+pe.getMessage());
        }
    }

    public static final OctoAddress getRequiredAddress(prirono.util.xml.Element element, String key) throws ProtocolException {
        try {
            return new OctoAddress(element.getAttribute(key));
        } catch (ProtocolException pe) {
            throw pe.addLocation(element.getLocation(key));
        }
    }
}
