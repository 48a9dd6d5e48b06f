/*
 * Binds the updateAddressResponse reply as a type with no fields, which ObjectFactory wraps in an
 * element of the same name.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAddressResponse")
public class UpdateAddressResponse {

}
