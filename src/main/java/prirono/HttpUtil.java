package prirono;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.util.CharArrayBuilder;

/**
 * HTTP helpers: URL query strings (UTF-8, form encoded) and status reason phrases.
 */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** The parameters of a query string "a=1&b=2"; a name without "=" has the empty value. */
    public static HashMap parseQuery(String query) {
        final HashMap parameters = new HashMap();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) continue;
            final int eq = pair.indexOf('=');
            final String name = (eq < 0) ? pair : pair.substring(0, eq);
            final String value = (eq < 0) ? "" : pair.substring(eq + 1);
            parameters.put(decode(name), decode(value));
        }
        return parameters;
    }

    /** Writes the parameters as a query string, in the order of the map. */
    public static void writeQuery(HashMap parameters, CharArrayBuilder out) {
        boolean first = true;
        for (IMapIterator i = parameters.mapIterator(); i.hasNext();) {
            final Object name = i.next();
            if (!first) out.append('&');
            first = false;
            out.append(encode(String.valueOf(name))).append('=').append(encode(String.valueOf(i.getValue())));
        }
    }

    /** The standard reason phrase of an HTTP status code, or "" if it has none here. */
    public static String reasonPhrase(int code) {
        switch (code) {
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            default: return "";
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
