package prirono.util.xml;

import prirono.Describable;

import prirono.Assert;
import prirono.collections.util.CircularList;
import prirono.collections.util.Collection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.IndexedCollection;
import prirono.collections.util.KeyValueMap;
import prirono.collections.util.ListIterator;
import prirono.collections.util.MMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.OrderedCollection;
import prirono.util.CompositeSource;
import prirono.util.Locatable;
import prirono.util.Source;

public class XmlNode extends XmlNodeView implements Locatable,Describable,XmlNodeData {

	/** Orders nodes by their XML text, so equal trees compare as 0. */
	public static final prirono.collections.util.ObjectComparator ORDER=new prirono.collections.util.ObjectComparator(){
		@Override
		public int compare(Object a,Object b){
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	};

	
	private IndexedCollection children;

	private KeyValueMap      attributes;

	@Override
	public OrderedCollection getChildList(){
		return getChildren();
	}

	@Override
	public IMapIterator getAttributeIterator(){
		return attributeIterator();
	}

	/**
	 * @param name    the name of the XML tag
	 * @param attr    the attributes that the XML tag has (or null)
	 * @param ch      a list of child XML tags (or null)
	 */
	
	public XmlNode(String name,KeyValueMap attr,IndexedCollection ch){
		this(name,attr,ch,null);
	}

	/**
	 * incl is passed as the deep flag, so with incl true every descendant is copied too. The
	 * location is kept and no extra source is joined.
	 */
	public static XmlNode copyNodeShallow(XmlNodeView src,boolean incl){
		return copyNode(src,incl,null,true);
	}

	/**
	 * Returns null for a null root. Without deep, the new child list holds the same child objects,
	 * so changes to those children show in both trees.
	 */
	static public XmlNode copyNode(XmlNodeView root,boolean deep,Source l2,boolean withLoc){
		XmlNode node=null;
		if (root!=null){
			IndexedCollection newKids=null;
			if (deep){
				Collection children=root.getChildList();
				newKids=new CircularList(children.size());
				IIterator i=children.iterator();
				while (i.hasNext()){
					XmlNodeView n=(XmlNodeView)i.next();					
					newKids.add(copyNode(n,true,l2,withLoc));
				}
			} else {
				newKids=new CircularList(root.getChildList());
			}
			String text=root.getText();
			// l2 is joined with the node's own location, taken only when withLoc is set, at every
			// level of the copy.
			Source newLc=CompositeSource.join(l2,withLoc?root.getLocation():null);
			// A non-null text makes a TextNode, which keeps only the text and location. Otherwise
			// the attribute map is copied into a new HashMap.
			node=(text==null)?(new XmlNode(root.getName(),new HashMap(root.getAttributeMap()),newKids,newLc)):(new TextNode(newLc, text));
		} 
		return node;
	}
	
	/**
	 * @param name    the name of the XML tag
	 * @param attr    the attributes that the XML tag has (or null)
	 */
	
	public XmlNode(String name,KeyValueMap attr){
		this(name,attr,null,null);
	}
	
	/**
	 * @param name    the name of the XML tag
	 * @param attr    the attributes that the XML tag has (or null)
	 * @param src     the location where the XML element occured
	 */
	
	public XmlNode(String name,KeyValueMap attr,Source src){
		this(name,attr,null,src);
	}

	public XmlNode(String name){
		this(name,null,null,null);
	}

	/**
	 * @param name    the name of the XML tag
	 * @param attr    the attributes that the XML tag has (or null)
	 * @param ch      a list of child XML tags (or null)
	 * @param loc     where the node occurred (or null)
	 */
	
	public XmlNode(String name,KeyValueMap attr,IndexedCollection ch,Locatable loc){
		// Collections passed in are used as they are, not copied, so later changes by the caller
		// show up in this node.
		children=(ch==null)?new DoublyLinkedList():ch;
		attributes=(attr==null)?new HashMap(4):attr;
		// Names are interned so child lookups in XmlNodeView can compare them with ==.
		this.name=name.intern();
		location=(loc==null)?null:loc.getLocation();
		// Names starting with "<" are rejected only when the class is exactly XmlNode, so
		// subclasses may use them.
		if (name.startsWith("<")&&this.getClass()==XmlNode.class)
			Assert.require(false,"An ordinary XML node cannot have the name "+name+":\n"+loc);
	}

	private Source         location;

	/**
	 * @return where the node occurred, or null if unknown
	 */

	@Override
	public final Source getLocation(){
		return location;
	}

	private String  name;

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public final String getAttribute(String name,String def){
		Object ans=attributes.get(name);
		// A value that is not a String is treated as absent and yields def.
		return (ans instanceof String)?(String)ans:def;
	}

	public final XmlNode addAttributes(MapCollection attr){
		attributes.putAll(attr);
		return this;
	}

	public final KeyValueMap getAttributes(){
		return attributes;
	}

	@Override
	public MapCollection getAttributeMap() {
		return getAttributes();
	}

	public final XmlNode setAttribute(String key,String value){
		Assert.notNull(key);
		Assert.notNull(value);
		attributes.put(key,value);
		return this;
	}

	@Override
	public final boolean hasAttribute(String name){
		// True for any non-null value, even a non-String that getAttribute reports as absent.
		return attributes.get(name)!=null;
	}

	public final IndexedCollection getChildren(){
		return children;
	}

	public final MMapIterator attributeIterator(){
		return attributes.iterator();
	}

	public final ListIterator childIterator(){
		return children.listIterator();
	}

	@Override
	public IIterator iterateChildren() {
		return childIterator();
	}

	public final XmlNode addChild(XmlNodeView che){
		// A null child is rejected here, but addChildren does no such check.
		if (che==null)
			Assert.isTrue(false,"prirono.util.xml.XmlNode.java(XmlNode.java:281)");
		children.add(che);
		return this;
	}

	public final XmlNode addChildren(Collection ch){
		children.addAll(ch);
		return this;
	}

	
	/**
	 * @param name the tag name to look for. Only immediate children of this node are searched.
	 * @param def  returned when no child has that name
	 * @return the first child with this tag name, or def
	 */
	
	public final XmlNode findChildNode(String name,XmlNode def){
		// The cast throws ClassCastException if the first matching child is some other XmlNodeView
		// subclass.
		return (XmlNode)super.findChildOrDefault(name,def);
	}

}
