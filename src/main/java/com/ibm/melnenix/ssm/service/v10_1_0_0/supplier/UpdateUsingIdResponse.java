/*
 * Empty JAXB-bound response type with no fields, so its XML element has no content.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUsingIdResponse")
public class UpdateUsingIdResponse {}
