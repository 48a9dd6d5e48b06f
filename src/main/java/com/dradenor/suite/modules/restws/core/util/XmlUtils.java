/*
 * Static helpers for the REST module's XML handling: loading an XSD schema from a classpath
 * resource, parsing a string into a namespace-aware DOM with external entities switched off,
 * marshalling a JAXB bean to a string, re-indenting XML text, and checking or wrapping objects by
 * their JAXB annotations. The methods keep no state and build a fresh factory, context or
 * transformer on every call. Checked exceptions from the parser, JAXB and the transformer are
 * rethrown wrapped in RuntimeException, so callers only ever see unchecked failures.
 */
package com.dradenor.suite.modules.restws.core.util;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class to deal with XML.
 */
public class XmlUtils {

    /**
     * Creates URL instance from given path.
     *
     * @param resourcePath
     * @return URL instance from given path
     */
    private static URL getResourceUrl(String resourcePath) {
        try {
            // Class.getResource resolves a path starting with "/" from the classpath root and any
            // other path against this class's package. It returns null when the resource is absent
            // instead of throwing, so the catch only covers failures of the lookup itself.
            return XmlUtils.class.getResource(resourcePath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates XSD schema using resource path as String.
     *
     * @param resourcePath
     * @return created schema
     */
    public static Schema createSchema(String resourcePath) {
        URL schemaFile = getResourceUrl(resourcePath);
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        try {
            // The XSD is read through its URL, so relative imports and includes inside it resolve
            // against the resource's own location.
            return schemaFactory.newSchema(schemaFile);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert given string to the XML document.
     *
     * @param xmlString
     * @return converted document
     */
    public static Document toDocument(String xmlString) {
        InputSource source;
        DocumentBuilderFactory domFactory =
                DocumentBuilderFactory.newInstance();
        // Without namespace awareness, elements carry no namespace URI, and a DOM validated
        // against a namespaced XSD in XmlValidationUtils would not match its declarations.
        domFactory.setNamespaceAware(true); // never forget this!
        source = new InputSource(new StringReader(xmlString));
        try {
            // do not resolve external entities of the parsed input
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Both features are set on the factory before newDocumentBuilder, because the builder
            // takes its configuration when it is created. A parser that does not support a feature
            // throws here, and the catch turns that into a RuntimeException instead of parsing
            // with entities enabled.
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            // Malformed input surfaces as a SAXException from parse and is wrapped like every
            // other failure in this block.
            return builder.parse(source);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Serialize given bean to the XML using JAXB.
     *
     * @param jaxbObject
     * @return serialized bean
     */
    public static String marshall(Object jaxbObject) {
        try {
            // A new JAXBContext is built from the runtime class of the argument on each call. A
            // null argument fails with NullPointerException, which is not a JAXBException and so
            // passes through the catch unwrapped.
            JAXBContext jaxbContext = JAXBContext.newInstance(jaxbObject.getClass());
            Marshaller marshaller = jaxbContext.createMarshaller();
            StringWriter out = new StringWriter();
            // Output is written as characters into a StringWriter, so no byte encoding is involved
            // in the returned string.
            marshaller.marshal(jaxbObject, new StreamResult(out));
            return out.toString();
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pretty-format given XML.
     *
     * @param input
     * @param indent
     * @return result XML as String
     */
    public static String prettyFormat(String input, int indent) {
        try {
            Source xmlInput = new StreamSource(new StringReader(input));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // "indent-number" is an attribute recognised by the JDK's built-in transformer
            // factory. Another implementation may reject it with IllegalArgumentException, which
            // the catch wraps.
            transformerFactory.setAttribute("indent-number", indent);
            // With no stylesheet this is an identity transform: the content is copied unchanged
            // and only the indentation changes.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(xmlInput, xmlOutput);
            return xmlOutput.getWriter().toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pretty-format given XML with 2 spaces indent.
     *
     * @param input
     * @return result XML as String
     */
    public static String prettyFormat(String input) {
        // For example, prettyFormat("<a><b/></a>") nests <b/> two spaces deeper than <a> on its
        // own line.
        return prettyFormat(input, 2);
    }

    public static boolean isMarkedAsRootElement(Object entity) {
        Preconditions.checkNotNull(entity);
        // Only the concrete runtime class of the instance is inspected, not the declared type at
        // the call site.
        return isMarkedAsRootElement(entity.getClass());
    }

    public static boolean isMarkedAsRootElement(Class clazz) {
        Preconditions.checkNotNull(clazz);
        if (clazz.getAnnotation(XmlRootElement.class) != null) {
            return true;
        }
        return false;
    }

    public static Object wrapByJAXBElement(Object entity) {
        Preconditions.checkNotNull(entity);
        XmlType annotation = entity.getClass().getAnnotation(XmlType.class);
        if (annotation != null) {
            // The QName takes only the local name from @XmlType(name) and no namespace. For
            // example, @XmlType(name = "supplier") marshals the entity as a <supplier> element,
            // declared with the entity's runtime class.
            return new JAXBElement(new QName(annotation.name()), entity.getClass(), entity);
        }
        // Thrown only when the runtime class has no @XmlType. The entity's toString is appended
        // straight after the period.
        throw new BaseRestWsException(new TranslatableLabel(
                "Can't wrap by wrapByJAXBElement, because wrapped object does not marked by @XmlType." + entity,
                false));
    }
}
