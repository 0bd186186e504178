/*
 * Holds six client attributes read from an XML node view and exposes them through getters;
 * fromView builds an instance and returns null when given no view, and toString prints all six in
 * constructor-argument order.
 */
package prirono.streamapi;

import prirono.util.xml.XmlNodeView;

public final class ClientInfo
{
  private String version, tmpid, variant, platform, authuniq, branch;
  public String getVersion() { return version; }

  /**
   * Each attribute is requested with a null fallback, and the values are passed in the order
   * version, branch, tmpid, variant, platform, authuniq, which matches the constructor parameters
   * rather than the field declaration order.
   */
  protected static ClientInfo fromView(final XmlNodeView view)
  {
    return view == null? null : new ClientInfo(
      view.getAttribute("version", (String)null),
      view.getAttribute("branch", (String)null),
      view.getAttribute("tmpid", (String)null),
      view.getAttribute("variant", (String)null),
      view.getAttribute("platform", (String)null),
      view.getAttribute("authuniq", (String)null));
  }

  protected ClientInfo(
    final String version, 
    final String branch, 
    final String tmpid, 
    final String variant, 
    final String platform,
    final String authuniq)
  {
    this.version = version; 
    this.tmpid = tmpid;
    this.variant = variant;
    this.platform = platform;
    this.authuniq = authuniq;
    this.branch = branch;
  }
  public String getAuthuniq() { return authuniq; }
  public String getBranch() { return branch; }
  public String getPlatform() { return platform; }
  public String getVariant() { return variant; }
  public String toString() { return "ClientInfo: {" + version + "," + branch + "," + tmpid + "," + variant + "," + platform + "," + authuniq + "}"; }
  public String getTmpid() { return tmpid; }
}
