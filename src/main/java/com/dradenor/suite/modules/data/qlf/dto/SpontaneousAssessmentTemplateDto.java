/*
 * Extends the shared spontaneous template settings with two AutoProcessingStrategy values, one for
 * automatic start and one for automatic release, and binds to the qlfSpontaneousAssessmentTemplate
 * XML element.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfSpontaneousAssessmentTemplate")
public class SpontaneousAssessmentTemplateDto extends BaseSpontaneousTemplateDto {
    /**
     * Both strategies are nullable enum references, unlike the boolean auto-start and auto-release
     * flags of the registration template.
     */
    private AutoProcessingStrategy autoStartStrategy;
    private AutoProcessingStrategy autoReleaseStrategy;



    public AutoProcessingStrategy getAutoStartStrategy() {
        return autoStartStrategy;
    }

    public void setAutoStartStrategy(final AutoProcessingStrategy pAutoStartStrategy) {
        autoStartStrategy = pAutoStartStrategy;
    }

    public AutoProcessingStrategy getAutoReleaseStrategy() {
        return autoReleaseStrategy;
    }

    public void setAutoReleaseStrategy(final AutoProcessingStrategy pAutoReleaseStrategy) {
        autoReleaseStrategy = pAutoReleaseStrategy;
    }
}
