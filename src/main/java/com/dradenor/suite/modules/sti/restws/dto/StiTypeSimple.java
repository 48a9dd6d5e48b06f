/*
 * Binds StiTypeSimpleKeyAttr's fields unchanged under its own XML type name, as used by
 * StiTemplateSearch.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-type-simple", namespace = "http://vendor.example/suite/restws")
public class StiTypeSimple extends StiTypeSimpleKeyAttr {
}
