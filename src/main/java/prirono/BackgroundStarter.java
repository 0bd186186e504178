package prirono;

/**
 * Starts the background actions of a node.
 */
public class BackgroundStarter implements Runnable {
    final ConfiguredNode node;

    public BackgroundStarter(ConfiguredNode node) {
        this.node = node;
    }

    @Override
    public void run() {
        node.startActions();
    }
}
