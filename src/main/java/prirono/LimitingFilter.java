package prirono;

import prirono.collections.util.KeyValueMap;

/**
 * An attribute filter with limits: the minimum, the maximum and the default priority it lets
 * through. The limits are kept for the filtering that uses them; apply changes nothing yet.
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
    }
}
