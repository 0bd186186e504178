package prirono;

/** Objects that can be registered as listeners with a service,
  * so they get a callback when the service is released. */
public interface Releasable { void release(); }
