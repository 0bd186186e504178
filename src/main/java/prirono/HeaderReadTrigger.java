package prirono;

public class HeaderReadTrigger extends ReadTrigger {
    public HeaderReadTrigger(ReadHttpHeadersOperation a0, ReadHttpHeadersOperation a1) {
    }
}
