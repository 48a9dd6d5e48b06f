/**
 * Gives the JAXB types of this package their XML namespace.
 */
@XmlSchema(namespace = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlSchema;
