/*
 * Address property whose isValid accepts only ValueType instances.
 */
package prirono;

public class ObjectFilter extends AddressProperty {
  ObjectFilter(String n, int c) {
    super(n, c);
  }

  @Override
  public boolean isValid(Object data) {
    return data instanceof prirono.util.ValueType;
  }
}
