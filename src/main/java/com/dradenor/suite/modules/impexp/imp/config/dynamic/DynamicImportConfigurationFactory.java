/*
 * Turns a configuration XML stream into an IDynamicImportConfiguration through the injected
 * unmarshaller, wrapping JAXB failures in an ImpExpException with a translatable label.
 */
package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

/**
 * Reads the dynamic import configuration shipped with an import file.
 */
public class DynamicImportConfigurationFactory {

    private ImpExpUnmarshaller unmarshaller;

    public void setUnmarshaller(ImpExpUnmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
    }

    public IDynamicImportConfiguration getDynamicImportConfiguration(InputStream configurationStream) {
        try {
            // If the root element maps to a class that does not implement the interface, this cast
            // throws ClassCastException, not ImpExpException.
            return (IDynamicImportConfiguration) unmarshaller.unmarshal(configurationStream);
        } catch (JAXBException e) {
            throw new ImpExpException(new TranslatableLabel("exception.imp.config.dynamic.read"), e);
        }
    }
}
