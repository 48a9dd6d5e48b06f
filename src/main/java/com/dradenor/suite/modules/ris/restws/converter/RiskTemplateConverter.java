package com.dradenor.suite.modules.ris.restws.converter;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.restws.dto.RiskTemplate;

/**
 * IConverter that converts {@code Template} to its {@code RiskTemplate} representation.
 */
public class RiskTemplateConverter extends AbstractConverter<Template, RiskTemplate>
{
    @Override
    public RiskTemplate convert(Template template)
    {
        RiskTemplate riskTemplate = new RiskTemplate();
        // The id is sent as a string resource id, and the code goes into the slm code field.
        riskTemplate.setResourceId(template.getId().toString());
        riskTemplate.setSlmCode(template.getCode());
        // The title is optional, as in the template reference converter.
        if (template.getTitle() != null)
        {
            riskTemplate.setTitle(template.getTitle().getTranslation());
        }

        return riskTemplate;
    }
}
