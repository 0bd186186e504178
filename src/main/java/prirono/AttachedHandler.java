package prirono;

/** A read listener that is attached to an attach point. */
public interface AttachedHandler extends ReadListener {
}
