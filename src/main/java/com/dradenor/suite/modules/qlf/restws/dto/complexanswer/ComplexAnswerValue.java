/*
 * Declares a complexanswer-value XML type that adds no fields to EntityRestObject.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexanswer;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complexanswer-value", namespace = "http://vendor.example/suite/restws")
public class ComplexAnswerValue extends EntityRestObject {

}
