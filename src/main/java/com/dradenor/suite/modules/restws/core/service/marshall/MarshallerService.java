/*
 * Wraps the XML string in a StreamSource and passes it to the injected Spring OXM unmarshaller, so
 * callers get the bound object without handling streams. The unmarshaller must be set before first
 * use; @Required makes Spring fail at context start when it is not.
 */
package com.dradenor.suite.modules.restws.core.service.marshall;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.oxm.Unmarshaller;

/**
 * Marshaller service of a module: reads the XML with the module's configured unmarshaller (a JAXB
 * marshaller bound to the module's REST classes).
 */
public class MarshallerService implements IMarshallerService {

    private Unmarshaller unmarshaller;

    @Override
    public Object unmarshal(String xml) {
        try {
            // Spring OXM mapping errors are unchecked and pass through this method unchanged.
            return unmarshaller.unmarshal(new StreamSource(new StringReader(xml)));
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so the interface method needs no
            // throws clause.
            throw new InfrastructureException(e);
        }
    }

    @Required
    public void setUnmarshaller(Unmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
    }
}
