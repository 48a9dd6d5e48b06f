/*
 * Reuses the short scope fields unchanged under its own XML type name.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.AbstractShortDataScope;

import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "assessment-data-scope",
        namespace = "http://vendor.example/suite/restws"
)
public class AssessmentDataScope extends AbstractShortDataScope {
}
