package prirono.streamapi;

/**
 * Run when the connection to the client opens: the system is told.
 */
public class OpenCallback implements Runnable {
    final SystemCore system;

    final ConnectionManager manager;

    public OpenCallback(SystemCore system, ConnectionManager manager) {
        this.system = system;
        this.manager = manager;
    }

    @Override
    public void run() {
        system.setSessionFactory(manager.getSessionFactory(), SystemCore.getSystemId(system));
    }
}
