/*
 * A concrete JAXB type for a template reference, with every field and behaviour inherited from its
 * superclass.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReference;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "risk-template-reference", namespace = "http://suite-vendor.example/suite/restws")
public class RiskTemplateReference extends AbstractTemplateReference {}
