/*
 * Binds the fields of StiTemplateSimpleKeyAttr unchanged under its own XML type name.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-simple", namespace = "http://vendor.example/suite/restws")
public class StiTemplateSimple extends StiTemplateSimpleKeyAttr {
}
