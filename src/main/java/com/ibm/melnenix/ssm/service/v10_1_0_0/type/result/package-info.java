/**
 * Places the XML type names of this result package's classes in this namespace.
 */
@XmlSchema(namespace = "http://result.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.result;

import javax.xml.bind.annotation.XmlSchema;
