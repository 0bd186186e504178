package prirono.client;

/**
 * Handles one command of an exchange session.
 */
public interface CommandHandler {
}
