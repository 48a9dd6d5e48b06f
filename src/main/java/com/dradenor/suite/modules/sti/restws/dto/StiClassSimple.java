/*
 * Gives StiClassSimpleKeyAttr's fields the distinct XML schema type name sti-class-simple, adding
 * no fields.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-class-simple", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiClassSimple extends StiClassSimpleKeyAttr {

}
