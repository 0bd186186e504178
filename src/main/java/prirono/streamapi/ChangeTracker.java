/*
 * Holds one int in which -1 means unset. setIfChanged stores a new value and clearIfSet resets it
 * to -1, and each returns whether the value changed.
 */
package prirono.streamapi;

public final class ChangeTracker {

    final StreamController owner;

    boolean setIfChanged(int videoW) {
        
        boolean rv = false ;
        if(videoW != -1 && videoW != value ) {
            value = videoW ;
            rv = true ;
        }
        return rv ;
    
    }

    boolean clearIfSet() {
        
        boolean rv = false ;
        if(value != -1) {
            value = -1 ;
            rv = true ;
        }
        return rv ;
    
    }

    /**
     * Starts at 0, not -1, so clearIfSet on a new tracker returns true.
     */
    int value;

    public ChangeTracker(StreamController streamController) {
        
        this.owner = streamController;
        
    }
    
}
