/*
 * Drives a networked device over HTTP POST: one shared client sends form-style bodies such as
 * op=remoteKey&key=up to the URI held by a Pairing and judges each reply by status 200 or 204.
 * Static factories build a Pairing, send a pair request and parse its XML or JSON reply into a new
 * Pairing, or restore one from an object stream; several then send op=hello to confirm. Most key
 * commands come in pairs: a blocking form that returns the outcome and a form that runs a
 * CommandTask and reports to a listener. Every network call takes the class lock, so only one
 * request runs at a time across all instances.
 */
package com.dalnenia.android.myremote.companion;

import android.os.AsyncTask;

import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpCompanion implements DebugInterface {
    /**
     * Shared by every instance. The class lock held around each execute call means only one thread
     * uses it at a time.
     */
    private static DefaultHttpClient client;
    /**
     * The paired peer. It is set once at construction and is the target of every instance request.
     */
    private Pairing device;

    /**
     * Used only by CreatePairing. It stays null if creation fails in the static block.
     */
    private static XmlPullParserFactory xmlParserFactory;

    static{
        client=new DefaultHttpClient();
        // Both interceptors receive the per-request context, in which each send stores its Pairing
        // under the name Pairing.
        client.addRequestInterceptor(new RequestEncryption());
        client.addResponseInterceptor(new ResponseDecryption());
        
        // Turns off the Expect: 100-continue handshake, so the body goes out with the headers
        // instead of waiting for an interim reply.
        client.getParams().setBooleanParameter("http.protocol.expect-continue", false);

        try {
			xmlParserFactory=XmlPullParserFactory.newInstance();
	    } catch (XmlPullParserException e) {
			e.printStackTrace();
	    }
    }

    /**
     * Blocking POST of postData to pair's URI. A static synchronized method locks on the class,
     * the same lock the other send paths take. It returns the body as a stream for a 200 or 204
     * reply that has an entity, and null otherwise; transport errors are thrown to the caller.
     */
    private static synchronized InputStream Send(HttpEntity postData, Pairing pair)
   throws ClientProtocolException,IOException{
   		ResponseHandler<InputStream> handler= new ResponseHandler<InputStream>(){
	    	public InputStream handleResponse(HttpResponse response)
	        throws ClientProtocolException, IOException {
	    		Log.d("status code: " + response.getStatusLine().getStatusCode());
	    		if (response.getStatusLine().getStatusCode() == 200 || 
	    		response.getStatusLine().getStatusCode() == 204 ) {//SUCCESS OR NO_CONTENT
		            HttpEntity entity = response.getEntity();
		            if (entity != null) {
			           	// The body is copied into memory so the stream stays readable after the
			           	// client releases the connection, which happens once the handler returns.
			           	return new ByteArrayInputStream(EntityUtils.toByteArray(entity));
		            }
		        }
		        return null;
	        }
	    };

    	HttpContext localContext = new BasicHttpContext();
    	localContext.setAttribute("Pairing",pair);
	    HttpPost post=new HttpPost(pair.getURI());
	    post.setEntity(postData);
	   	return client.execute(post,handler,localContext);
   }
    
    ///////////////////////////////////////////////////////////////////////
    private void Send(final SingleAsyncTask.Command command, final SingleAsyncTask.CompanionListener companionListener,
    		           final HttpEntity postData, final Pairing pair){

    	new CommandTask(command, companionListener, postData, pair).execute();
    }
    
    /**
     * Runs one POST off the UI thread and reports true or false to the listener. It calls the
     * client directly, not the synchronized Send, but holds the same class lock, so it is
     * serialized with the blocking calls.
     */
    private class CommandTask extends AsyncTask<Void,String,Boolean> {

    	private SingleAsyncTask.Command command;
    	private SingleAsyncTask.CompanionListener companionListener;
    	private HttpEntity postData;
    	private Pairing pair;

    	public CommandTask(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener, HttpEntity postData, Pairing pair) {
    		this.command = command;
    		this.companionListener = companionListener;
    		this.postData = postData;
    		this.pair = pair;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		
    		super.onPostExecute(result);
    		
    		// Runs on the main thread. It passes back the same command object the caller gave, so
    		// one listener can tell several requests apart.
    		companionListener.onCompanionResult(command,result);
    	}

    	@Override
    	protected Boolean doInBackground(Void... params) {
        	Boolean b;

    		try {

	    		HttpContext localContext = new BasicHttpContext();
		    	localContext.setAttribute("Pairing", pair);
			    HttpPost post=new HttpPost(pair.getURI());
			    post.setEntity(postData);

			    // No response handler here: only the status code is checked and the body is
			    // discarded unread.
			    synchronized (HttpCompanion.class) {
			    // Executed without a handler, so the entity must be consumed below to release the
			    // connection before the lock is dropped.
			    HttpResponse response = client.execute(post,localContext);
			    HttpEntity entity = response.getEntity();
			    // consumeContent drains the unread body so the shared client can reuse the
			    // connection.
			    if (entity != null)
			    	entity.consumeContent();

	    		Log.d("status code: " + response.getStatusLine().getStatusCode());
	    		if (response.getStatusLine().getStatusCode() == 200 || 
	    			response.getStatusLine().getStatusCode() == 204 ) {//SUCCESS OR NO_CONTENT
	    			b = true;
	    		}
	    		else
	    		{
	    			b = false;
	    		}
			    }
    		} catch (Exception ex) {
    			b = false;
    		}

	    	return b;
    	}

    }

    
    ///////////////////////////////////////////////////////////////////////
    
    
    public static HttpCompanion CreatePairing(Pairing.PairInfo pInfo) {
    	Pairing p = Pairing.createPairing(pInfo);

    	try {
		    // %S upper-cases the whole hex string produced from the device key before it goes into
		    // the body.
		    InputStream instream=Send(new StringEntity(String.format(
		    	"op=pair&key=%S&name=JCompanion", CompanionUtils.bytesToHexString(p.getDeviceKey(), 4)))
		    	, p);
		    if(instream!=null) {
	    		XmlPullParser xpp;
		    	// Passing null as the encoding lets the parser take the encoding from the document
		    	// or use its own default.
		    	xpp = xmlParserFactory.newPullParser();
				xpp.setInput(instream,null);
			    Pairing newPair = Pairing.createPairing(p,xpp);
				return new HttpCompanion(newPair);
		    }
		} catch(ClientProtocolException e) {
	        e.printStackTrace();
	       	System.out.println("JavaCompanion Error "+e);
    	} catch(IOException e) {
	        e.printStackTrace();
	       	System.out.println("JavaCompanion Error "+e);
    	} catch (XmlPullParserException e) {
	        e.printStackTrace();
	        System.out.println("JavaCompanion Error "+e);
	    }
		return null;
    }
    
    /**
     * Same flow as CreatePairing, but deviceKey is sent exactly as given and the reply is parsed
     * as JSON. It also returns null when Pairing.createPairing gives null.
     */
    public static HttpCompanion JCreatePairing(Pairing.PairInfo pInfo,String deviceKey) {
    	Pairing p = Pairing.createPairing(pInfo);

    	try {
		    InputStream instream=Send(new StringEntity(
		    	"op=pair&key="+deviceKey+"&name=JCompanion")
		    	, p);
		    if(instream!=null) {
		    	BufferedReader streamReader = new BufferedReader(new InputStreamReader(instream, "UTF-8")); 
		    	StringBuilder responseStrBuilder = new StringBuilder();

		    	String inputStr;
		    	// Lines are joined without separators, which the JSON parser does not need.
		    	while ((inputStr = streamReader.readLine()) != null)
		    	    responseStrBuilder.append(inputStr);
	    		// Malformed JSON throws JSONException, which is caught below, so the method
	    		// returns null.
	    		JSONObject obj = new JSONObject(responseStrBuilder.toString());
					
			    Pairing newPair = Pairing.createPairing(p,obj);
			    if (newPair == null)
			    	return null;
				return new HttpCompanion(newPair);
		    }
		} catch(ClientProtocolException e) {
	        e.printStackTrace();
	       	System.out.println("JavaCompanion Error "+e);
    	} catch(IOException e) {
	        e.printStackTrace();
	       	System.out.println("JavaCompanion Error "+e);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		System.out.println("JavaCompanion Error "+e);
		}
		return null;
    }
    
    private HttpCompanion(Pairing peer) {
    	device = peer;
    }
    
    /**
     * Returns true only for a 200/204 reply, with or without a body; any body is discarded.
     * Any other status yields false, as does an exception. Every blocking key method below
     * returns this value.
     */
    public boolean Send(String postData){
    	
    	boolean result = false;
    	
		try {
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("Pairing", device);
			HttpPost post = new HttpPost(device.getURI());
			post.setEntity(new StringEntity(postData));
			// Same class lock as the static Send and CommandTask, so blocking and background sends
			// never overlap.
			synchronized (HttpCompanion.class) {
				// A handler lets the client release the connection itself, since the body is never
				// read here.
				result = client.execute(post, new ResponseHandler<Boolean>() {
					public Boolean handleResponse(HttpResponse response) {
						int status = response.getStatusLine().getStatusCode();
						return status == 200 || status == 204;
					}
				}, localContext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    /**
     * If the body cannot be built, only a stack trace is printed and the listener is never called.
     */
    public void Send(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener, String postData){

		try {
			Send(command, companionListener, new StringEntity(postData), device);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Fire-and-forget: the reply stream and status are discarded, and errors only print a stack
     * trace.
     */
    public void SendRemoteKey(String key){
    	String postData = "op=remotekey&key="+key;
    	try {
    		Send(new StringEntity(postData), device);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Requests state path programExtID and returns the value attribute of the last item element in
     * the XML reply. It returns null if there is no such element, no body, or any step fails.
     */
    public String getProgramId() {
    	String programId = null;
    	String postData = "op=state&source=local://tv&path=programExtID";
    	try {
			InputStream instream=Send(new StringEntity(postData),device);
		    if(instream!=null) {
		        XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		   		XmlPullParser xpp = f.newPullParser();
		   		xpp.setInput(instream,null);
		    // Walks every parse event up to END_DOCUMENT, so a later item element overwrites an
		    // earlier one.
		    out:while (true) {
		            int eventType = xpp.next();
		    		switch(eventType) {
		    			case XmlPullParser.START_TAG: 
		    			if(xpp.getName().equals("item")) {
		    				programId = xpp.getAttributeValue(null,"value");
		    			}
		    		break;
		    		case XmlPullParser.END_DOCUMENT:
		    			break out;
		    		}
		    	}
		    }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return programId;
    }

    /**
     * Same request and parse as getProgramId, but with path stationExtID.
     */
    public String getStationId() {
    	String stationId = null;
    	String postData = "op=state&source=local://tv&path=stationExtID";
    	try {
			InputStream instream=Send(new StringEntity(postData),device);
		    if(instream!=null) {
		        XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		   		XmlPullParser xpp = f.newPullParser();
		   		xpp.setInput(instream,null);
		    out:while (true) {
		            int eventType = xpp.next();
		    		switch(eventType) {
		    			case XmlPullParser.START_TAG: 
		    			if(xpp.getName().equals("item")) {
		    				stationId = xpp.getAttributeValue(null,"value");
		    			}
		    		break;
		    		case XmlPullParser.END_DOCUMENT:
		    			break out;
		    		}
		    	}
		    }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return stationId;
    }

    /**
     * channelNumber is put into the body as given; for example, 12 gives
     * op=tune&type=displaychannel&s=12.
     */
    public boolean TuneChannel(String channelNumber){
    	String postData = "op=tune&type=displaychannel&s="+channelNumber;
    	return Send(postData);
    }
    
    public void TuneChannel(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener, String channelNumber){
    	String postData = "op=tune&type=displaychannel&s="+channelNumber;
    	Send(command, companionListener, postData);
    }
    
    /**
     * Writes the pairing through a fresh ObjectOutputStream. Load reads it back with a matching
     * ObjectInputStream, which first expects the stream header written here.
     */
    public void Save(OutputStream stm) throws IOException {
    	ObjectOutputStream s = new ObjectOutputStream(stm);
    	device.Save(s);
    	s.flush();
    }
    
    /**
     * Restores a pairing written by Save and sends op=hello to it, ignoring the reply. A network
     * error propagates, and then no companion is returned.
     */
    public static HttpCompanion Load(InputStream stm)
    throws IOException, URISyntaxException {
    	ObjectInputStream s = new ObjectInputStream(stm);
		Pairing p = Pairing.Load(s);
    	Send(new StringEntity("op=hello"),p);
    	return new HttpCompanion(p);
    }
    
    /**
     * True only when the reply is 200 or 204 and carries an entity, so a 204 reply with no body
     * gives false.
     */
    public boolean helloCheck() throws ClientProtocolException, UnsupportedEncodingException, IOException{
    	InputStream instm = Send(new StringEntity("op=hello"), device);
    	return instm != null;
    }
    
    /**
     * Unlike helloCheck(), the task counts any 200 or 204 reply as success, with or without a
     * body.
     */
    public void helloCheck(final SingleAsyncTask.Command command, final SingleAsyncTask.CompanionListener companionListener) throws UnsupportedEncodingException{
    	Send(command, companionListener, new StringEntity("op=hello"), device);
    }
    
    /**
     * Builds a pairing from stored fields and confirms it with op=hello; the reply is read in full
     * and printed.
     */
    public static HttpCompanion JLoad(String cid, String key, String host, String port) throws URISyntaxException, ClientProtocolException, UnsupportedEncodingException, IOException {
		Pairing p = Pairing.JCreatePair(cid,key,host,port);
		
    	// On a non-success reply instm is null, and an IOException is thrown.
    	InputStream instm = Send(new StringEntity("op=hello"),p);
    	if (instm == null)
    		throw new IOException("hello request failed");
		// This reader uses the platform default charset, unlike the UTF-8 reader in
		// JCreatePairing.
		BufferedReader r = new BufferedReader(new InputStreamReader(instm));
		StringBuilder total = new StringBuilder();
		for (String line; (line = r.readLine()) != null; )
		    total.append(line);
    	
		System.out.println("[HttpCompanion JLoad] " + total);
				
    	return new HttpCompanion(p);
    }
    
    /**
     * Resolves address, which may do a blocking DNS lookup, then pairs through JCreatePairing and
     * confirms with op=hello.
     */
    public static HttpCompanion jCreatePairing(String address, String port, String pairKey) throws ClientProtocolException, UnsupportedEncodingException, IOException {
		Pairing.PairInfo jPairInfo = new Pairing.PairInfo();
		
		InetAddress addr = InetAddress.getByName(address);
		// A non-numeric port throws NumberFormatException, which is unchecked and not in the
		// throws clause.
		InetSocketAddress deviceAddr = new InetSocketAddress(addr, Integer.parseInt(port));
        byte[] deviceKey = CompanionUtils.hexStringToBytes(pairKey);
        jPairInfo.address = deviceAddr;
        jPairInfo.pairKey = deviceKey;
        
        // The key goes in twice, as bytes in jPairInfo and as the original hex string for the
        // request body. If this returns null, so does this method.
        HttpCompanion jCompanion = HttpCompanion.JCreatePairing(jPairInfo,pairKey);
        if (jCompanion == null)
        	return null;
        
    	// Sent through the static Send to the new companion's device, so this request holds the
    	// class lock like every other one.
    	InputStream instm = Send(new StringEntity("op=hello"), jCompanion.device);
    	if (instm == null)
    		throw new IOException("hello request failed");
    	
		BufferedReader r = new BufferedReader(new InputStreamReader(instm));
		StringBuilder total = new StringBuilder();
		for (String line; (line = r.readLine()) != null; )
		    total.append(line);
    	
		System.out.println("HELLO RESPONSE" + total);
						
    	return jCompanion;
    }
    
    /**
     * Each blocking key method returns the result of Send(String), and each listener form queues a
     * CommandTask with the same body.
     */
    public boolean JChannelUp(){
    	return Send("op=remoteKey&key=channelup");
    }

    public void JChannelUp(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command,companionListener,"op=remoteKey&key=channelup"); 
    }

    public boolean JChannelDown(){
    	return Send("op=remoteKey&key=channeldown");
    }
    
    public void JChannelDown(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=channeldown");
    }

    public boolean JVolumeUp(){
    	return Send("op=remoteKey&key=volumeup");
    }
    
    public void JVolumeUp(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=volumeup");
    }

    public boolean JVolumeDown(){
    	return Send("op=remoteKey&key=volumedown");
    }
    
    public void JVolumeDown(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=volumedown");
    }

    public boolean JUp(){
    	return Send("op=remoteKey&key=up");
    }
    
    public void JUp(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=up");
    }

    public boolean JDown(){
    	return Send("op=remoteKey&key=down");
    }
    
    public void JDown(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=down");
    }

    public boolean Jleft(){
    	return Send("op=remoteKey&key=left");
    }
    
    public void Jleft(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=left");
    }

    public boolean JRight(){
    	return Send("op=remoteKey&key=right");
    }
    
    public void JRight(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=right");
    }

    public boolean jSelect(){
    	return Send("op=remoteKey&key=select");
    }
    
    public void jSelect(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=select");
    }

    public boolean jRewind(){
    	return Send("op=remoteKey&key=rwd");
    }
    
    public void jRewind(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=rwd");
    }

    public boolean jForward(){
    	return Send("op=remoteKey&key=ffwd");
    }
    
    public void jForward(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=ffwd");
    }

    public boolean jPlayPause(){
    	return Send("op=remoteKey&key=playpause");
    }
    
    public void jPlayPause(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=playpause");
    }

    public boolean jRecord(){
    	return Send("op=remoteKey&key=record");
    }

    public void jRecord(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=record");
    }

    public boolean jBack(){
    	return Send("op=remoteKey&key=back");
    }

    public void jBack(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=back");
    }

    public boolean jMenu(){
    	return Send("op=remoteKey&key=menu");
    }

    public void jMenu(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=menu");
    }

    /**
     * number is appended as given; for example, 5 gives op=remoteKey&key=5. It must already be in
     * the form the body expects.
     */
    public boolean jNumber(String number){
    	return Send("op=remoteKey&key="+number);
    }

    public void jNumber(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener, String number){
    	Send(command, companionListener, "op=remoteKey&key="+number);
    }
    
    public boolean jRed(){
    	return Send("op=remoteKey&key=red");
    }

    public void jRed(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=red");
    }

    public boolean jGreen(){
    	return Send("op=remoteKey&key=green");
    }

    public void jGreen(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=green");
    }

    public boolean jYellow(){
    	return Send("op=remoteKey&key=yellow");
    }

    public void jYellow(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=yellow");
    }

    public boolean jBlue(){
    	return Send("op=remoteKey&key=blue");
    }

    public void jBlue(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=blue");
    }

    public boolean jPower(){
    	return Send("op=remoteKey&key=power");
    }

    public void jPower(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=power");
    }

    public boolean jPowerOn(){
    	return Send("op=remoteKey&key=poweron");
    }

    public void jPowerOn(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=poweron");
    }

    public boolean jPowerOff(){
    	return Send("op=remoteKey&key=poweroff");
    }

    public void jPowerOff(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=poweroff");
    }

    public boolean jGuide(){
    	return Send("op=remoteKey&key=guide");
    }

    public void jGuide(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=guide");
    }

    public boolean jVod(){
    	return Send("op=remoteKey&key=vod");
    }

    public void jVod(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=vod");
    }

    public boolean jExit(){
    	return Send("op=remoteKey&key=exit");
    }

    public void jExit(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=exit");
    }

    public boolean jSearch(){
    	return Send("op=remoteKey&key=search");
    }
    
    public void jSearch(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=search");
    }
    
    public boolean jFavorites(){
    	return Send("op=remoteKey&key=favorites");
    }
    
    public void jFavorites(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=favorites");
    }
    
    /**
     * Sends any key name not covered by the fixed methods, appended as given.
     */
    public boolean jRemoteKey(String s){
    	return Send("op=remoteKey&key="+s);
    }

    public void jRemoteKey(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener, String s){
    	Send(command, companionListener, "op=remoteKey&key="+s);
    }
    
    public boolean jRecordedTV(){
    	return Send("op=remoteKey&key=recordedtv");
    }
    
    public void jRecordedTV(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener){
    	Send(command, companionListener, "op=remoteKey&key=recordedtv");
    }
    
    /**
     * url is appended as given, so any & or = in it becomes part of the body's field syntax.
     */
    public boolean jOpen(String url){
    	return Send("op=open&url="+url);
    }
    
    public void jOpen(SingleAsyncTask.Command command, SingleAsyncTask.CompanionListener companionListener, String url){
    	Send(command, companionListener, "op=open&url="+url);
    }
    
    /**
     * Posts op=recordings and prints the reply joined into one line. The list is created before
     * the request, so the caller gets a non-null list even when the request fails.
     */
    public ArrayList<String> getRecordings() {
    	String postData = "op=recordings";

    	ArrayList<String> recordings = new ArrayList<String>();
    	try {
			InputStream instream=Send(new StringEntity(postData),device);
		    if(instream!=null) {
		    	BufferedReader r = new BufferedReader(new InputStreamReader(instream));
				StringBuilder total = new StringBuilder();
				for (String line; (line = r.readLine()) != null; )
				    total.append(line);
		    	
				System.out.println(total);
		    }
		} catch (IOException e) {
	        e.printStackTrace();
		}

    	return recordings;
    }

}// end of HttpCompanion
