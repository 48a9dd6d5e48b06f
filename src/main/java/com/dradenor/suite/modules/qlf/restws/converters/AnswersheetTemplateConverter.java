/*
 * Turns an inquiry template into an AnswersheetTemplate that holds only a title and a code,
 * resolving the title according to the template's concrete type.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetTemplate;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Конвертер объектов доменной модели в объекты API
 */
public class AnswersheetTemplateConverter extends AbstractConverter<AbstractInquiry, AnswersheetTemplate> {

    @Autowired
    ITranslationProvider translationProvider;

    @Override
    public AnswersheetTemplate convert(AbstractInquiry domainObject) {
        final AnswersheetTemplate template = new AnswersheetTemplate();

        template.setTitle(getName(domainObject));
        // The code is read from the object as passed in, not from the unwrapped object that
        // getName uses.
        template.setSlmCode(domainObject.getCode());

        return template;
    }

    /**
     * Unwrapping first means the instanceof checks run against the object DomainObjectUtil
     * returns. Periodic assessment templates give their name directly, while spontaneous
     * assessment and registration templates resolve theirs through getTranslation. Any other type
     * gives null.
     */
    public String getName(IAbstractInquiry domainObject) {
    	IAbstractInquiry unwrappedObject = (IAbstractInquiry) DomainObjectUtil.unwrap(domainObject);

    	if (unwrappedObject instanceof PeriodicAssessmentTemplate) {
            return ((PeriodicAssessmentTemplate) unwrappedObject).getName();
        }

    	if (unwrappedObject instanceof SpontaneousAssessmentTemplate) {
            return ((SpontaneousAssessmentTemplate) unwrappedObject).getName().getTranslation();
        }
    	
        if (unwrappedObject instanceof SpontaneousRegistrationTemplate) {
            return ((SpontaneousRegistrationTemplate) unwrappedObject).getName().getTranslation();
        }
        
        return null;
    }

}
