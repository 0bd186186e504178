/*
 * Gives every XML node one shared read side: subclasses supply the name, text, attributes and
 * children through the abstract getters, and every lookup, check and output method here is built
 * on them. Text is null for an element node and non-null for a text node, and that choice decides
 * whether a description prints an open tag or a quoted string. Child lookups intern the requested
 * name and compare by reference, so they find a child only when its name is interned too, as
 * XmlNode's constructor does. Output goes through XmlWriter, with width 195 for writeXml, 16 for
 * the pretty form, or the caller's width.
 */
package prirono.util.xml;

import prirono.Describable;
import prirono.collections.util.CircularList;
import prirono.collections.util.Collection;
import prirono.collections.util.Comparators;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.IndexedCollection;
import prirono.collections.util.MapCollection;
import prirono.collections.util.OrderedCollection;
import prirono.util.ArrayUtil;
import prirono.util.CharArrayBuilder;
import prirono.util.Locatable;
import prirono.util.Printable;
import prirono.util.ProtocolException;
import prirono.util.Source;
import prirono.util.Strings;
import prirono.util.TextAppender;

/**
 * Base class of {@link XmlNode} and {@link TextNode}.
 */

public abstract class XmlNodeView implements Describable,Locatable,Printable,XmlAttributes {
	
	public abstract MapCollection getAttributeMap();

	public IMapIterator getAttributeIterator(){
		return getAttributeMap().mapIterator();
	}

	public abstract String getText();

	public abstract OrderedCollection getChildList();

	public final int childCount(){
		return getChildList().size();
	}

	public abstract String getName();

	public IIterator iterateChildren(){
		return getChildList().iterator();
	}

	@Override
	public final String getRequiredAttribute(String attr) throws ProtocolException {
		// A null default means an absent attribute comes back as null, which is turned into the
		// exception below.
		String value=getAttribute(attr,(String)null);
		if (value==null)
			throw new ProtocolException(this,"A '"+attr+"' attribute is required here");
		return value;
	}

	public final TextAppender writeXml(TextAppender a){
		new XmlWriter(a,195).write(this);
		return a;
	}

	public final TextAppender writeformatted(int width,TextAppender a){
		new XmlWriter(a,width).write(this);
		return a;
	}

	public final String toFormattedString(int width){
		CharArrayBuilder b=new CharArrayBuilder();
		writeformatted(width,b);
		b.trim();
		return b.toString();
	}

	public final String toXmlString(){
		return (writeXml(new CharArrayBuilder())).toString();
	}

	@Override
	public final String toString(){
		CharArrayBuilder b=new CharArrayBuilder();
		writeTo(b);
		b.trim();
		return b.toString();
	}

	public final String toPrettyString(){
		return toFormattedString(16);
	}

	@Override
	public final String describe(){
		return describeAt(null);
	}

	/** Describes the node, naming the given attribute (if not null) and where the node occurred. */

	private String describeAt(String ch){
		
		Source loc = getLocation();
		CharArrayBuilder b=new CharArrayBuilder();
		String text = getText();
		if (text==null){
			// Attributes are printed only when the location is null or UNKNOWN, so a known
			// location takes their place in the description.
			writeOpenTag(b,loc==null?true:loc==SourceConstants.UNKNOWN);
		} else {
			b.append(Strings.quote(text));
		}
		if (ch!=null){
			b.append(" attribute '");
			b.append(ch);
			b.append('\'');
		}
		if (loc!=null)
			b.append(" at ").write(loc);
		return b.toString();
	}

	/** @return a read-only view of this node */

	public final XmlNodeView asReadOnly(){
		return ReadOnlyView.wrap(this);
	}

	public final TextAppender writeOpenTag(TextAppender b,boolean withAttr){
		b.write('<').append(getName());
		if (withAttr){
			MapCollection attributes=getAttributeMap(); 
			// Keys are copied out and sorted so the attribute order is fixed whatever the map's
			// order; attributes b and a print with a first.
			String[]keys=new String[attributes.size()];
			attributes.keys(keys);
			ArrayUtil.sortAll(Comparators.STRING,keys);
			for (int i=0;i<keys.length;i++){
				b.write(' ');
				b.append(keys[i]);
				b.write('=');
				AttributeWriter.writeValue(b,(String)attributes.get(keys[i]),false,null);
			}
		}
		// A childless node gets a closing slash, giving <x/>, while a node with children gives
		// <x>.
		if (getChildList().isEmpty()){
			b.write('/');
		}
		b.write('>');
		return b;
	}

	public final void checkName(String elementName) throws ProtocolException {
		// The reference check is the fast path; equals still matches a name that was not interned.
		// The name check runs before validate(false).
		if (elementName != getName() && !elementName.equals(getName()))
			throw new ProtocolException(this,"This should be a <"+elementName+"> node");
		validate(false);
	}

	/** Hook for subclasses to check the node; does nothing here. */

	public void validate(boolean allowNone){
	}

	public final boolean hasChild(String elementName){
		// Interning the argument makes the reference comparison below match interned child names.
		elementName=elementName.intern();
		IIterator i=getChildList().iterator();
		while (i.hasNext())
			if (((XmlNodeView)i.next()).getName()==elementName)
				return true;
		return false;
	}

	public final XmlNodeView getOnlyChild() throws ProtocolException {
		// Both zero children and two or more children throw.
		if (getChildList().size()!=1){
			throw new ProtocolException(this,"This element should have exactly one child");
		}
		return (XmlNodeView)getChildList().getFirstKey();
	}

	public final XmlNodeView getOptionalChild(String name,XmlNodeView def) throws ProtocolException {
		Collection ch=getChildrenNamed(name);
		// The default is returned only when no child matches; two or more matches throw even when
		// a default is given.
		if (ch.size()==0){
			return def;
		}
		if (ch.size()>1){
			throw new ProtocolException(this,"This element should have at most one child with name "+name);
		}
		return (XmlNodeView)ch.getFirstKey();
	}

	public final IndexedCollection getChildrenNamed(String name){
		// A null name returns a copy of all children, whereas findChildOrDefault returns its
		// default for a null name.
		if (name==null)
			return new CircularList(getChildList());
		name=name.intern();
		IIterator i=getChildList().iterator();
		IndexedCollection ans=new CircularList(4);
		while (i.hasNext()){
			XmlNodeView  n=(XmlNodeView)i.next();
			if (n.getName()==name)
				ans.add(n);
		}
		return ans;
	}

	public final XmlNodeView findChildOrDefault(String name,XmlNodeView def){
		if (name!=null){
			name=name.intern();
			IIterator i=getChildList().iterator();
			while (i.hasNext()){
				XmlNodeView n=(XmlNodeView)i.next();
				if (n.getName()==name){
					return n;
				}
			}
		}
		return def;
	}

	static String describeNode(XmlNodeView n,String ch) {
		return n.describeAt(ch);
	}

	static public final prirono.collections.util.Factory DEFAULT_FACTORY=new DefaultNodeFactory();

	@Override
	public final Locatable withLocation(String loc) {
		// A null location returns this node itself rather than a wrapper.
		return (loc==null)?this:new LocatedView(this,loc);
	}

	@Override
	public final TextAppender writeTo(TextAppender a){
		new XmlWriter(a).write(this);
		return a;
	}

	@Override
	public void describeTo(TextAppender out){
		out.append(describe());
	}

}
