/*
 * Validates XML given as a string, a DOM Document or any Source against an XSD, which is supplied
 * either as a classpath path or as a compiled Schema. The classpath overloads compile the schema
 * through XmlUtils.createSchema on every call. All overloads end in the Source variant, which
 * turns any validation or reading failure into XsdValidationException.
 */
package com.dradenor.suite.modules.restws.core.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.XsdValidationException;

import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;

public class XmlValidationUtils {

    public static final String XML_VALIDATION_EXCEPTION = "XML validation exception";

    public static void validateXml(String xmlString, String xsdClassPath) {
        validateXml(xmlString, XmlUtils.createSchema(xsdClassPath));
    }

    public static void validateXml(Document document, String xsdClassPath) {
        validateXml(document, XmlUtils.createSchema(xsdClassPath));
    }

    public static void validateXml(String xmlString, Schema schema) {
        Source xmlSource = new StreamSource(new StringReader(xmlString));
        validateXml(xmlSource, schema);
    }

    public static void validateXml(Document document, Schema schema) {
        Source xmlSource = new DOMSource(document);
        validateXml(xmlSource, schema);
    }

    public static void validateXml(Source xmlSource, Schema schema) {
        // A fresh Validator is created per call because Validator instances are not thread-safe. A
        // compiled Schema can be shared, so callers that validate often should pass one in.
        Validator validator = schema.newValidator();
        try {
            validator.validate(xmlSource);
        } catch (Exception e) {
            throw new XsdValidationException(new TranslatableLabel(XML_VALIDATION_EXCEPTION, false), e);
        }
    }

}
