/*
 * Names AbstractDataScope as focus-scope in the MEA namespace, adding no fields or behaviour.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "focus-scope", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class FocusScope extends AbstractDataScope {

}
