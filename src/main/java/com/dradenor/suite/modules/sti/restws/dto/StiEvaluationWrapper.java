/*
 * Wraps one evaluation as the root document sti-resource; getStiEvaluationKeyAttr and
 * getWrappedObject return the same field, which satisfies IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti-resource")
@XmlType(name = "sti-resource", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiEvaluationWrapper extends AbstractRestObject implements IResourceResponseWrapper<StiEvaluationKeyAttr> {

	/**
	 * The element name follows the runtime type: a StiEvaluation is written as sti-evalution with
	 * all its fields, and any other StiEvaluationKeyAttr as sti-evalution-key-attr with only the
	 * key fields. Reading maps each name back to its class.
	 */
	@XmlElements({
	@XmlElement(name = "sti-evalution", type = StiEvaluation.class),
	@XmlElement(name = "sti-evalution-key-attr", type = StiEvaluationKeyAttr.class)
	})
	private StiEvaluationKeyAttr stiEvaluationKeyAttr;

	public StiEvaluationWrapper() {

	}

	public StiEvaluationKeyAttr getStiEvaluationKeyAttr() {
		return stiEvaluationKeyAttr;
	}

	public void setStiEvaluationKeyAttr(StiEvaluationKeyAttr stiEvaluationKeyAttr) {
		this.stiEvaluationKeyAttr = stiEvaluationKeyAttr;
	}

    @Override
    public StiEvaluationKeyAttr getWrappedObject() {
        return stiEvaluationKeyAttr;
    }
}
