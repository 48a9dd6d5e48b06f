/**
 * Places the XML type names of this key package's JAXB classes in this namespace.
 */
@XmlSchema(namespace = "http://key.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlSchema;
