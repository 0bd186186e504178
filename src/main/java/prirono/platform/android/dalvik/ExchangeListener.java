package prirono.platform.android.dalvik;

import prirono.client.XmlNodeHandler;

public class ExchangeListener implements XmlNodeHandler {
    public ExchangeListener(DalvikClientSession a0) {
    }
}
