/**
 * Sets the default XML namespace for the JAXB-mapped types declared in this package.
 */
@XmlSchema(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlSchema;
