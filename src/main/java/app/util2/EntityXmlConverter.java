/*
 * Maps XML between a cursor or output node and an EntityWithAnyElement subclass, treating fields
 * annotated with @Element as its known child elements. read creates an instance, fills mapped
 * children through public setters and the serializer, and keeps unmapped prefixed children as DOM
 * elements in the entity's any list. write goes the other way: it emits the any elements first,
 * then each non-null mapped field through its public getter. Both use the element-name-to-field
 * map from getFieldsByName, which is rebuilt on every call.
 */
package app.util2;

import com.thegrizzlylabs.sardine.model.EntityWithAnyElement;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import app.db.statements.MultiStateHolder;

import converters.ElementConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.n0_2;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import xmlstream.ElementName;
import xmlstream.EditorLayout;
import app.archive2.EditorView;
import xmlstream.XmlCursor;
import xmlstream.XmlNode;

import apk.ApkException;

import binding.BindingErrorMessages;

public final class EntityXmlConverter implements ElementConverter {
    public final n0_2 serializer;
    /**
     * Must be an EntityWithAnyElement subclass with an accessible no-argument constructor and
     * public set and get methods for each annotated field.
     */
    public final Class type;
    
    public EntityXmlConverter(n0_2 serializer, Class clazz) {
	this.serializer = serializer;
	this.type = clazz;
    }
    public Object read(XmlCursor cursor) throws ApkException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, XMLStreamException, XmlPullParserException {
	XmlCursor child;
	HashMap map = this.getFieldsByName();
	// newInstance needs an accessible no-argument constructor, and the cast fails for a type that
	// does not extend EntityWithAnyElement.
	EntityWithAnyElement instance = (EntityWithAnyElement)this.type.newInstance();
	List any = instance.getAny();
	while ((child = cursor.next()) != null) {
	    XmlNode node = (XmlNode)child;
	    ElementName elementName = (ElementName)node.elementName;
	    if (map.containsKey(elementName.getName())) {
		Object[] objectArray = new Object[1];
		Class[] classArray = new Class[1];
		Field field = (Field)map.get(elementName.getName());
		String fieldName = field.getName();
		String setterName = BindingErrorMessages.prefixed("set", fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
		classArray[0] = field.getType();
		// getMethod matches the parameter type exactly, so the setter must take the field's
		// declared type, not a supertype.
		Method setter = this.type.getMethod(setterName, classArray);
		objectArray[0] = this.serializer.read(field.getType(), child, true);
		setter.invoke(instance, objectArray);
		continue;
	    }
	    // A child with no mapping but a non-empty prefix keeps its namespace, prefix, local name
	    // and value as a new DOM element.
	    if (elementName.getPrefix() != null && !elementName.getPrefix().isEmpty()) {
		QName qName = new QName(node.getNamespaceUri(), node.getName(), node.getPrefix());
		DocumentBuilder builder;
		try {
		    builder = XmlDocuments.builderFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException parserConfigurationException) {
		    throw new RuntimeException(parserConfigurationException.getMessage(), parserConfigurationException);
		}
		// The qualified name joins prefix and local part; for example, prefix "d" and name "owner"
		// give "d:owner".
		Node element = builder.newDocument().createElementNS(qName.getNamespaceURI(), qName.getPrefix() + ":" + qName.getLocalPart());
		element.setTextContent(node.getValue());
		any.add(element);
		continue;
	    }
	    // skip the content of an element that is neither mapped nor prefixed
	    while (((MultiStateHolder)node.holder).findNextChild(node) != null) {
	    }
	}
	return instance;
    }
    public void write(EditorLayout viewNode, Object object) throws ApkException, IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XMLStreamException, XmlPullParserException {
	EntityWithAnyElement entity = (EntityWithAnyElement)object;
	Iterator<org.w3c.dom.Element> iterator2 = entity.getAny().iterator();
	while (iterator2.hasNext()) {
	    org.w3c.dom.Element element = iterator2.next();
	    ViewUtils.writeElement(viewNode, element);
	}
	HashMap fields = this.getFieldsByName();
	// HashMap iteration gives no fixed order, so the mapped fields can be written in any order.
	Iterator iterator3 = fields.keySet().iterator();
	while (iterator3.hasNext()) {
	    String key = (String)iterator3.next();
	    String capitalizedFieldName = ((Field)fields.get(key)).getName();
	    // Capitalises the first letter before adding "get"; for example, field "href" gives
	    // "getHref", which must be a public no-argument method.
	    capitalizedFieldName = capitalizedFieldName.substring(0, 1).toUpperCase() + capitalizedFieldName.substring(1);
	    capitalizedFieldName = "get" + capitalizedFieldName;
	    Method getterMethod = this.type.getMethod(capitalizedFieldName, new Class[0]);
	    Object fieldValue = getterMethod.invoke(entity, new Object[0]);
	    // A null value is skipped, so that element is simply absent from the output.
	    if (fieldValue == null) continue;
	    if (fieldValue instanceof String) {
		// A String value becomes a child named by the map key, with its reference set to "DAV:"
		// and the string as its text.
		EditorLayout childNode = viewNode.child(key);
		((EditorView)childNode).reference = "DAV:";
		String string = (String)fieldValue;
		((EditorView)childNode).text = string;
		continue;
	    }
	    // Any other value goes to the serializer with the parent node, not with a child named by
	    // the key.
	    this.serializer.write(fieldValue, viewNode);
	}
    }
    
    /**
     * Sees only fields declared directly on type, not inherited ones. An empty annotation name
     * falls back to the field name, and when two fields share a name, the later one in
     * getDeclaredFields order wins.
     */
    public HashMap getFieldsByName() {
	HashMap map = new HashMap();
	Field[] fields = this.type.getDeclaredFields();
	for (Field f : fields) {
	    Element xmlElement = (Element)f.getAnnotation(Element.class);
	    if (xmlElement == null) continue;
	    String name = xmlElement.name();
	    if (name.equals("")) {
		name = f.getName();
	    }
	    map.put(name, f);
	}
	return map;
    }
}
