/**
 * Puts this package's XML types, such as ssmReason, in this namespace.
 */
@XmlSchema(namespace = "http://fault.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault;

import javax.xml.bind.annotation.XmlSchema;
