/*
 * Holds one JAXBContext built from the bound classes and creates a new unmarshaller or marshaller
 * on every call, because JAXB contexts may be shared between threads while unmarshallers and
 * marshallers may not.
 */
package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes import configuration XML for the classes it is bound to.
 */
public class ImpExpUnmarshaller {

    private JAXBContext context;

    /**
     * Must be called before unmarshal or marshal, which use the context without a null check. Each
     * call replaces the context.
     */
    public void setClassesToBeBound(Class<?>... classesToBeBound) throws JAXBException {
        this.context = JAXBContext.newInstance(classesToBeBound);
    }

    public Object unmarshal(InputStream inputStream) throws JAXBException {
        return context.createUnmarshaller().unmarshal(inputStream);
    }

    public byte[] marshal(Object object) throws JAXBException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Marshaller marshaller = context.createMarshaller();
        // Produces indented output. The bytes use the marshaller's default encoding, which in JAXB
        // is UTF-8.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(object, out);
        return out.toByteArray();
    }
}
