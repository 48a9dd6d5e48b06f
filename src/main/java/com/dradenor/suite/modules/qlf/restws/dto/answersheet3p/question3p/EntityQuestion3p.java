/*
 * Question variant whose answers refer to entities, using only the inherited answer-count
 * settings.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "entityQuestion3p", namespace = "http://vendor.example/suite/restws")
public class EntityQuestion3p extends MultiQuestion3p {

}
