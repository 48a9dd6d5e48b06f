/*
 * Lets JAXB build SsmReason instances through this registry's create method.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public SsmReason createSsmReason() {
		return new SsmReason();
	}
}
