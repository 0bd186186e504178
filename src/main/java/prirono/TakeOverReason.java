package prirono;

public class TakeOverReason {
    public TakeOverReason(MessageState a0, String a1) {
    }
}
