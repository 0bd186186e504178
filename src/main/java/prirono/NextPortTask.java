package prirono;

/**
    Tries the next port once a connection attempt of the AddressConnector ends,
    or shuts the AddressConnector down
 */
public class NextPortTask implements Runnable {
    
    final AddressConnector owner;
    
    @Override
    public void run() {
        // Nothing happens once the owner is reusable. A non-reusable ended connection stops the
        // owner with 40001; otherwise the next port is tried.
        if (!owner.isReusable()) {
            if (!AddressConnector.connectionOf(owner).isReusable())
                AddressConnector.stopWithCode(owner, 40001);
            else
                AddressConnector.connectNext(owner);
        }
    }

    NextPortTask(AddressConnector outer) {
        owner = outer;
    }
}
