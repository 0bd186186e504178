package prirono;

public class HeaderReadTrigger extends ReadTrigger {
    public HeaderReadTrigger(ReadHttpHeadersOperation readHttpHeadersOperation, ReadHttpHeadersOperation readHttpHeadersOperation2) {
    }
}
