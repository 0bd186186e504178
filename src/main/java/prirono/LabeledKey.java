/*
 * Monitor whose text is the key's text, a space, then the label.
 */
package prirono;

public class LabeledKey extends Monitor
{
   private final Object key;
   private final String label;
   LabeledKey(final Object key, final String label) { this.key=key; this.label=label; }

   @Override public String toString()
   {
      return key.toString()+" "+label;
   }
}
