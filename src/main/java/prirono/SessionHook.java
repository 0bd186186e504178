package prirono;

public abstract class SessionHook {
}
