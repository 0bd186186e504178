/*
 * Callback that receives a new integer value.
 */
package prirono;

public interface ValueListener {
	
	void onValue(int newValue); 
	
}
