/*
 * A numeric task id with a payload; runFrom consumes both.
 */
package prirono;

public interface TaskDescriptor
{
   public int getId();
   public Object getPayload();
}
