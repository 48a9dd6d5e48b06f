/**
 * Gives this package's JAXB schema types, such as Criteria and Direction, this XML namespace.
 */
@XmlSchema(namespace = "http://criteria.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlSchema;
