package prirono.client;

/**
 * An end of an XML session: a session registered with an exchange that is also a local
 * exchange session.
 */
public interface XmlEndpoint extends Session2, ExchangeSession {
}
