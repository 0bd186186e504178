/*
 * Sends the open command for a pull session and waits for the server's isopen reply. Options
 * collected through addExtraOptions (top-level attributes) and addLinkOptions (attributes of the
 * extralinkoptions child) go into the command that onStart builds. onStart then registers this
 * handler and queues delivery on the scheduler. An isopen with protocol2=true finishes the
 * session, any other isopen fails it, and other nodes are offered to the pull session's status
 * handling. The times of sending open and receiving isopen are kept for callers.
 */
package prirono.streamapi;

import prirono.Handler3;
import prirono.client.ProtocolConstants;
import prirono.client.XmlNodeHandler;
import prirono.client.problem.Problems;
import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MMapIterator;
import prirono.collections.util.MapCollection;
import prirono.util.Strings;
import prirono.util.xml.XmlNode;

/**
 * Session establishing the request octolink - i.e. sending the open cmd.
 * 
 */
public final class PullOpenSession extends prirono.Session2 implements XmlNodeHandler, ProtocolConstants {

    private PullSession context;
    
    // Authid provided when open returned.
    private String authId = null;

    private final String variant;

    /**
     * Top-level attributes added to the open command, filled by addExtraOptions.
     */
    private final HashMap extraOptions = new HashMap();

    private final String unexpandedOctolink;
    
    private final XmlNode extraLinkOptions ;

    /**
     * Local wall-clock times of sending open and of receiving isopen; -1 until each happens.
     */
    private long openTimeMillis = -1;
    private long isOpenTimeMillis = -1;

    public long getOpenTimeMillis() {
        return openTimeMillis;
    }

    @Override
    public void handleNode(XmlNode node) {
        if (isDone()) {
            context.log("(open) Got xml, but we are shut down.", 15);
            return;
        }
        String cmd = node.getAttribute("cmd", "");
        // isopen is the only command that ends this session, by either finishing or failing it.
        if (cmd.equals("isopen") ) {

            context.log("Pull session got isopen cmd.", 15);

            isOpenTimeMillis = System.currentTimeMillis() ;

            // Stored before the protocol2 check; getAuthId hides it until the session is done.
            authId = node.getAttribute("authid", (String) null);

            String protocol2 = node.getAttribute("protocol2", "false");
            
            // A missing protocol2 defaults to false and fails the session.
            if (protocol2.equalsIgnoreCase("true")) {

                finish(40001);
 
            } else {
            
                fail(Problems.protoError("isopen had no protocol2=true attribute"));
                
            }
            
        } else {

            // Other nodes go to the pull session's status handling; one it does not take is logged
            // and dropped.
            if (!context.handleStatusUpdate(node)) {
                context.log(context + "got cmd " + cmd + " while waiting for isopen", 15);
            }
            
        }
    }

    @Override
    protected void onStart() {
        context.log("Pull session open message is taking all xml input for the session.", 15);
        // Registered with true, and the log above describes this as taking all xml input for the
        // session while it runs.
        addCleanup(context.registerReceiver(this, true));
        XmlNode n = new XmlNode("e");
        n.setAttribute("cmd", "open");
        n.setAttribute("type", "pull");
        n.setAttribute("protocol2", "true");
        n.setAttribute("unexpandedoctolink", unexpandedOctolink);
        n.setAttribute("externalplayer", "false");
        if (variant != null) {
            n.setAttribute("variant", variant);
        }
        // Extra options are written after the fixed attributes, so an option with the same key
        // overrides them.
        MMapIterator mit = extraOptions.iterator();
        while (mit.hasNext()) {
            n.setAttribute((String) mit.next(), (String) mit.value());
        }
        
        String version = "1505140@v328" ;

        String protocolVersion = "v328";
        // When protocolVersion is null or head it is taken from the text after @ in version, but
        // only if the split gives exactly two parts; otherwise it stays null and becomes head
        // below.
        if (protocolVersion == null || protocolVersion.equalsIgnoreCase("head")) {
            protocolVersion = null;
            if (version != null) {
                String[] versionSplit = Strings.splitString(version, '@', false);
                if (versionSplit.length == 2) {
                    protocolVersion = versionSplit[1];
                }
            }
        }
    
        if(protocolVersion == null ) {
            
            protocolVersion = "head" ;
            
        }
        
        // A null version is sent as head.
        n.setAttribute("osaversion", version == null ? "head" : version);
        n.setAttribute("protocolversion", protocolVersion);

        // The extralinkoptions child is attached even when it has no attributes.
        n.addChild(extraLinkOptions);

        // The timestamp is taken just before the delivery task is queued, not when the node is
        // sent.
        openTimeMillis = System.currentTimeMillis();
        
        // Sending happens in a scheduled task; a non-null handle from runOnScheduler is passed to
        // sustain.
        Handler3 message = context.runOnScheduler(new NodeDeliveryTask(this, n));
        if (message != null) {
            sustain(message);
        }
    }

    public long getIsOpenTimeMillis() {
        return isOpenTimeMillis;
    }
    
    static PullSession getContext(PullOpenSession session) {
        return session.context;
    }
    
    /**
     * Creates a new pull session.
     * @param session The pull session this open request belongs to
     * @param unexpandedOctolink The unexpanded octolink
     * @param variant Stream variant, or null if none
     * @param statId The stat id, or null if none
     */
    public PullOpenSession(PullSession session, String unexpandedOctolink, String variant, String statId) {
        super(((prirono.Session2) session).scheduler);
        this.context = session;
        this.variant = variant;
        this.unexpandedOctolink = unexpandedOctolink ;
        // When statId is given it becomes the statid attribute of this child.
        extraLinkOptions = new XmlNode("extralinkoptions") ;
        if (statId != null) {
            extraLinkOptions.setAttribute("statid",statId);
        }
    }
    
    /**
     * add extra attributes to the extralinkoptions node.
     */
    public void addLinkOptions(MapCollection options) {
        
        // A null map is ignored; each key and value must be a String, or the casts below throw
        // ClassCastException.
        if(options == null ) {return ;}
        
        IMapIterator iter = options.mapIterator_2() ;
        for( ; iter.hasNext() ; ) {
            
            String key = (String)iter.next() ;
            String value = (String)iter.value() ;
            extraLinkOptions.setAttribute(key, value) ;
            
        }
        
    }

    public String getAuthId() {
        // Returns null until the session is done.
        return isDone() ? authId : null;
    }

    public void addExtraOptions(HashMap extraOptions) {
        if (extraOptions != null) {
            this .extraOptions.putAll(extraOptions);
        }
    }

    /**
     * Is open with valid authid?
     * 
     * @return open with valid authid, or not.
     */
    public boolean isOpenWithAuth() {
        // False while open is pending, and false for a done session whose isopen had no authid.
        return isDone() && authId != null;
    }
}
