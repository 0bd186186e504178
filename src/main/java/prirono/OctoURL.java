/*
 * Represents a URL as a scheme, a normalized host, a port and a Uri query, and answers parameter
 * lookups from that query. A port equal to the scheme's default is left out of getHostAndPort and
 * toString. equals compares scheme and host without regard to case.
 */
package prirono;

/** A URL made of a scheme, a host, a port and a query.
 */
public final class OctoURL implements prirono.util.xml.ParameterSource {
  private String scheme = "";
  private String host = "";
  private int port = 0;
  private final Uri query;

  public String getHostAndPort() {
    // Example: scheme http with port 80 gives "h"; port 8080 gives "h:8080".
    return port == getDefaultPort()
      ? host
      : host + ":" + port;
  }

  /**
   * @param scheme like "http" or "https"
   * @param query an absolute path name.
   */
  public OctoURL(String scheme, String host, int port, Uri query) {
    if (scheme == null || host == null) {
      Assert.check(false, "prirono.net.OctoURL.java(OctoURL.java:46)");
    }
    this.scheme = prirono.util.Strings.normalize(scheme).intern();
    this.host = HostNames.normalize(host);
    this.port = port;
    // The URL keeps its own Uri, built from the argument.
    this.query = new Uri(query);
  }

  public OctoURL(String transport, NetAddress host, Uri query) {
    this(transport, host.host(), host.port(), query);
  }

  @Override
  public String lookup(String key) throws prirono.util.ProtocolException {
    return query.lookup(key);
  }

  @Override
  public String lookupWithDefault(String key, String defaultValue) {
    return query.lookupWithDefault(key, defaultValue);
  }

  @Override
  public boolean hasKey(String key) {
    return query.hasParameter(key);
  }

  @Override
  public prirono.util.ValueType lookupList(String key) {
    // Lists are not looked up through a URL; this returns null for every key.
    return null;
  }

  /**
   * Matching is case-sensitive on the stored scheme. Any scheme starting with "rtmp" gets 1935,
   * and an unknown scheme falls back to 80.
   */
  public int getDefaultPort() {
    int port;
    switch (scheme) {
      case "http":
        port = 80;
        break;
      case "https":
        port = 443;
        break;
      case "file":
      case "dir":
        port = -1;
        break;
      case "rtsp":
        port = 554;
        break;
      default:
        if (scheme.startsWith("rtmp")) port = 1935;
        else {
          port = 80;
        }
        break;
    }
    return port;
  }

  @Override
  public boolean equals(Object o) {
    boolean ret = false;
    if (o instanceof OctoURL && port == ((OctoURL) o).port) {
      ret = ((scheme.equalsIgnoreCase(((OctoURL) o).scheme))
        && ((host.equalsIgnoreCase(((OctoURL) o).host))) && ((query.equals(((OctoURL) o).query))));
    }
    return ret;
  }

  @Override
  public int hashCode() {
    return scheme.hashCode() + host.hashCode() + port + query.hashCode();
  }

  public String getHost() {
    return host;
  }

  @Override
  public String toString() {
    String str =
      (scheme.length() != 0) ? scheme + "://" : "/";
    String hostAndPort = getHostAndPort();
    final String query = this.query.toString();
    return (hostAndPort.length() == 0 && getDefaultPort() == -1)
      ? (str + hostAndPort + query)
      : ((query.length() != 0 && query.charAt(0) == '/')
      ? (str + hostAndPort + query)
      : (str + hostAndPort + "/" + query));
  }

  public Uri getQuery() {
    return query;
  }
}
