package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;

/**
 * This interface provides the functionality for the lookup of information using the assessment domain object.
 */
public interface IAssessmentService {

    /**
     * Returns the list of the alerts defined for the assessment
     *
     * @param assessment assessment
     *
     * @return list of alerts
     */
    List<Alert> findAlerts(Assessment assessment);


    /**
     * Checks if template is in use.
     *
     * @param template instance of {@link Template} to check for existence in the assessments
     *
     * @return true if template is in use, false otherwise
     */
    boolean isTemplateUsed(Template template);
}
