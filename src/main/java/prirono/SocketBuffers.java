/*
 * Chooses UDP send and receive buffer sizes from XML attributes, falling back to defaults that
 * depend on the role.
 */
package prirono;

import prirono.util.AttributeParser;
import prirono.util.xml.XmlNodeView;

public final class SocketBuffers {
    public static int[] udpBufferSizes(final int defaultRole, final XmlNodeView props) {
        final int[] size = {
            AttributeParser.getInt(props, "UdpSendBuffer", -1),
            AttributeParser.getInt(props, "UdpRecvBuffer", -1)
        };
        
        // Role 1 defaults to 64 KiB send and 128 KiB receive; any other role defaults to 5 MiB for
        // each. An explicit -1 also selects the default.
        if (defaultRole == 1) {
            if (size[0] == -1) size[0] = 1 << 16;
            if (size[1] == -1) size[1] = 1 << 17;
        } else {
            if (size[0] == -1) size[0] = 5<<20;
            if (size[1] == -1) size[1] = 5<<20;
        }
        
        return size;
    }
}
