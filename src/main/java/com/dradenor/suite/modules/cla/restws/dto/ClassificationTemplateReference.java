/*
 * Binds AbstractTemplateReference under its own XML type name in the classification namespace,
 * adding no fields.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReference;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-template-reference" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationTemplateReference extends AbstractTemplateReference {

}
