/*
 * Binds StiTypeSearchKeyAttr's fields unchanged under its own XML type name and is the entry type
 * of StiTypesList.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-type-search", namespace = "http://vendor.example/suite/restws")
public class StiTypeSearch extends StiTypeSearchKeyAttr {
}
