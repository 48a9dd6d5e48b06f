/*
 * Gives StiClassKeyAttr's fields the distinct XML schema type name sti-class.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-class", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiClass extends StiClassKeyAttr {

}
