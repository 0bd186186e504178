package prirono;

import prirono.collections.util.KeyValueMap;

/**
 * An attribute filter with limits: the minimum, the maximum and the default priority it lets
 * through. An enabled filter keeps a method's priority between the minimum and the maximum, and
 * gives a method without one the default, unless that is -1; a disabled one changes nothing.
 */
public class LimitingFilter extends AttributeFilter {
    final int minimum;

    final int maximum;

    final int fallback;

    LimitingFilter(boolean enabled, int minimum, int maximum, int fallback) {
        super(enabled);
        this.minimum = minimum;
        this.maximum = maximum;
        this.fallback = fallback;
    }

    @Override
    protected void apply(KeyValueMap properties, ConnectionMethod method) {
        if (!enabled) return;
        final Object priority = properties.get(AddressProperty.PRIORITY);
        if (priority != null) {
            final int limited = Math.max(minimum, Math.min(maximum, Integer.parseInt(priority.toString())));
            properties.put(AddressProperty.PRIORITY, Integer.toString(limited));
        } else if (fallback != -1) {
            properties.put(AddressProperty.PRIORITY, Integer.toString(fallback));
        }
    }
}
