package com.dradenor.suite.modules.restws.core.dto;

import javax.xml.bind.annotation.XmlAccessOrder;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorOrder;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base class of the REST objects
 */
@SuppressWarnings("nls")
@XmlAccessorOrder(XmlAccessOrder.ALPHABETICAL)
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "abstract-rest-object", namespace = "http://vendor.example/suite/restws")
public abstract class AbstractRestObject
{

}
