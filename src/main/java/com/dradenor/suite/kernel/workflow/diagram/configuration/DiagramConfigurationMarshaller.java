package com.dradenor.suite.kernel.workflow.diagram.configuration;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.diagram.exception.DiagramConfigurationException;

import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.oxm.UnmarshallingFailureException;

/**
 * Unmarshal configuration to diagram configuration instance.
 *
 */
public class DiagramConfigurationMarshaller {

    private Jaxb2Marshaller marshaller;
    private Logger logger = Logger.getLogger(DiagramConfigurationMarshaller.class);

    public DiagramConfigurationMarshaller(Jaxb2Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    /**
     * Read diagram configuration from stream and convert it to {@link DiagramConfiguration} instance.
     * If consumed xml file is invalid or empty then throw {@link DiagramConfigurationException}
     *
     * @param is Stream that contains xml file
     * @return Diagram configuration instance
     * @throws DiagramConfigurationException in case if xml file is invalid or empty
     */
    public DiagramConfiguration unmarshal(InputStream is) {
        try {
            // The cast assumes the marshaller is bound with DiagramConfiguration as root; another
            // root type throws ClassCastException, which is not caught here.
            DiagramConfiguration configs = (DiagramConfiguration) marshaller.unmarshal(new StreamSource(is));
            return configs;
        } catch (UnmarshallingFailureException e) {
            throw new DiagramConfigurationException(new TranslatableLabel("Empty xml file or file does not match xsd schema", false), e.getRootCause());
        }
    }
}
