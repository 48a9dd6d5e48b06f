/*
 * Builds an AnswersheetKey summary of an inquiry, carrying its id as a string, its code, its name
 * and its change date formatted by the inherited dateFormat.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Конвертер объектов доменной модели в объекты API
 */
@Configurable
public class AnswersheetConverter extends AbstractConverter<IInquiry, AnswersheetKey> {

    @Override
    public AnswersheetKey convert(IInquiry domainObject) {
        AnswersheetKey reqKey = new AnswersheetKey();

        // The id is converted with toString, so an inquiry without an id raises
        // NullPointerException.
        reqKey.setResourceId(domainObject.getId().toString());
        reqKey.setSlmCode(domainObject.getCode());
        reqKey.setTitle(getName(domainObject));
        reqKey.setLastModified(dateFormat.format(domainObject.getChangeDate()));

        return reqKey;
    }

    /**
     * Only Assessment and Registration expose a name here; any other inquiry gets a null title,
     * and no unwrapping is done before the type checks.
     */
    private String getName(IAbstractInquiry domainObject) {
        if (domainObject instanceof Assessment) {
            return ((Assessment) domainObject).getName();
        }

        if (domainObject instanceof Registration) {
            return ((Registration) domainObject).getName();
        }

        return null;
   	}
}
