/**
 * Places this package's JAXB types and global elements in the group service namespace.
 */
@XmlSchema(namespace = "http://group.v10_1_0_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import javax.xml.bind.annotation.XmlSchema;
