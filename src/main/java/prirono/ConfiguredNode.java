/*
 * Builds a node from a read-only XML configuration. It derives a service key from the product and
 * super id, then creates a background component, a socket system and a registry. If the config
 * parses to bytes, it also registers a unique identity. The constructor ends by queueing a
 * background start task. startActions later starts the socket system, schedules registry work and
 * makes sure the component runs. Options live in a map guarded by the node's monitor.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.xml.XmlNodeView;

public final class ConfiguredNode extends NodeBase
{
  private prirono.LogSink logger;
  /**
   * Changed under monitor in setOption. The constructor fills it before the node is handed out.
   */
  private final HashMap options = new HashMap();
  private final Monitor monitor = Monitor.forObject(this);
  private final Runnable startTask = new BackgroundStarter(this);
  private NodeFactory nodeFactory;
  private final String product;
  private final NodeKind kind;
  private final  Reporter reporter;
  private final String superId;
  private final ServiceKey serviceKey;
  private final String variant;
  private final SyncTSComponent component;
  private final SocketSystem system;
  private final Registry registry;
  private final NodeMarker marker;
  private Monitor uniqueMonitor;

  public ConfiguredNode(String variantName, String productName, String id, XmlNodeView config, String extra, boolean option, NodeKind nodeKind, ChannelFactory channelFactory, EndpointResolver resolver, GatewaySettings gateway, NodeMarker nodeMarker, Reporter nodeReporter, AccessPolicy policy, MapCollection initialOptions)
  {
    if(initialOptions != null)
      options.putAll(initialOptions);

    XmlNodeView view = config.asReadOnly();
    nodeFactory = new XmlNodeFactory(view);
    // A null product name falls back to a fixed default name.
    product = productName == null ? "android-sdk" : productName;
    kind = nodeKind;
    reporter = nodeReporter;
    superId = ServerRoles.superId(view, id == null ? "NOID" : id);
    // Key positions 3 and 1 hold the product and the super id. The background component's key also
    // sets position 5.
    serviceKey = ServiceKey.EMPTY_KEY.withPart(3, product).withPart(1, superId);
    String version = view.getAttribute("Version", "1505140@v328");
    // A Version attribute that differs from the built version fails this assertion. A missing
    // attribute passes, because the default equals the expected value.
    if(!version.equals("1505140@v328"))
      Assert.check(false, "We're built as android-sdk (dalvik,osa) 1505140@v328 but our XML configuration requests " + version);

    variant = variantName == null ? view.getAttribute("Variant", "") : variantName;
    component = SyncTSComponent.create(this, ServerRoles.superId(view, "background"), 0, serviceKey.withPart(5, "background"));
    // The component is marked immortal only while the socket system is being constructed, then
    // cleared again.
    component.markImmortal();
    system = new SocketSystem(this, resolver, gateway, nodeMarker, channelFactory, null);
    component.clearImmortal();
    registry = Registry.FACTORY.create(this);
    marker = nodeMarker;
    String unique = prirono.util.AttributeParser.getString((prirono.util.xml.AttributeSource)view, "unique", (String)null);

    if(unique != null)
    {
      // The attribute is tried first as encoded bytes, then as a network address. If neither
      // yields bytes, nothing is registered and uniqueMonitor stays null.
      byte[] bytes = prirono.util.StringCodec.decodeBytes(unique);

      if(bytes == null)
      {
        NetAddress address = prirono.util.AttributeParser.parseNetAddress(unique, null);
        if(address != null)
          bytes = prirono.util.PacketCodec.toBytes(address);
      }

      if(bytes != null)
      {
        uniqueMonitor = Monitor.forObject(this + " unique");
        registry.register(new UniqueRegistration(this, bytes));
      }
    }

    // Submitted last, after every final field has been assigned.
    StartupQueue.INSTANCE.submit(component.wrapInterruptible(startTask));
  }

  /**
   * Sets an option, or removes it when the value is null. Returns the previous value.
   */
  public Object setOption(String key, Object value)
  {
    // The lock makes the lookup and the replace a single step against other setOption callers.
    synchronized(monitor)
    {
      Object previous;

      if(value == null)
        previous = options.remove(key);
      else
        previous = options.put(key, value);

      return previous;
    }
  }

public void startActions()
{
  system.start();
  component.scheduleThreadSafe(prirono.util.Tasks.forRegistry(registry));
  ensureRunning();
  // The empty string is non-null, so the key is stored rather than removed.
  setOption("backgroundActionsStarted", "");
}

  @Override
  public XmlNodeView getConfig()
  {
    return nodeFactory.getXmlView();
  }

@Override
public NodeFactory getNodeFactory()
{
  return nodeFactory;
}

  @Override
  public SyncTSComponent getComponent()
  {
    return component;
  }

  static Registry registryOf(ConfiguredNode node)
  {
    return node.registry;
  }

  private void ensureRunning()
  {
    // The component is started only if it is not already running, so a second call leaves it
    // alone.
    if(!component.isStarted())
      component.startNow();
  }

  @Override
  public ServiceKey getServiceKey()
  {
    return serviceKey;
  }

  static void setLogger(ConfiguredNode node, prirono.LogSink logger)
  {
    node.logger = logger;
  }

  @Override
  public Registry getRegistry()
  {
    return registry;
  }

  @Override
  public SocketSystem getSocketSystem()
  {
    return system;
  }
}
