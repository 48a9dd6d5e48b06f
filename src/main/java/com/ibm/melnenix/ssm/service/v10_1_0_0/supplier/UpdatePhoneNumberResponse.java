/*
 * Binds the updatePhoneNumberResponse reply as a type with no fields, so the element that
 * ObjectFactory wraps it in has no children.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePhoneNumberResponse")
public class UpdatePhoneNumberResponse {

}
