package prirono.platform.android.dalvik;

import prirono.client.XmlExchange;

public class SocketCloseListener {
    public SocketCloseListener(DalvikClientSession a0, XmlExchange a1) {
    }
}
