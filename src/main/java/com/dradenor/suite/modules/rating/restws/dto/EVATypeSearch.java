/*
 * Adds no members to EVATypeSearchKey; it gives the element of the type search list its own XML
 * type name, eva-type-search.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-type-search", namespace = "http://vendor.example/suite/restws")
public class EVATypeSearch extends EVATypeSearchKey {

}
