/*
 * Question variant that adds nothing of its own beyond the inherited answer-count settings.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complexQustion3p", namespace = "http://vendor.example/suite/restws")
public class ComplexQustion3p extends MultiQuestion3p {

}
