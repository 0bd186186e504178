package prirono;

public class ConnectCallback {
}
