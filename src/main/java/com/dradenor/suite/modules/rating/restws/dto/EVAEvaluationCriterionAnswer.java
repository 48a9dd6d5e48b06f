/*
 * Records one answer to a criterion: its weight, a person reference as evaluator, an
 * EVAEvaluationReference as dependency, and its answer options. EVAEvaluationCriterionInstance
 * holds a list of these.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-criterion-answer", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationCriterionAnswer extends EntityRestObject {

    /**
     * Each field is a reference type marked nillable, so an unset value appears as a nil element
     * rather than being dropped.
     */
    @XmlElement(nillable = true)
    private BigDecimal weight;	
	
	@XmlElement(nillable = true)
	private KeyAttrPerson evaluator;
	
	@XmlElement(nillable = true)
	private EVAEvaluationReference dependency;
	@XmlElement(nillable = true)
	private EvaAnswerOption options;

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public EvaAnswerOption getOptions() {
		return options;
	}

	public void setOptions(EvaAnswerOption options) {
		this.options = options;
	}

	public EVAEvaluationReference getDependency() {
		return dependency;
	}

	public void setDependency(EVAEvaluationReference dependency) {
		this.dependency = dependency;
	}

	public KeyAttrPerson getEvaluator() {
		return evaluator;
	}

	public void setEvaluator(KeyAttrPerson evaluator) {
		this.evaluator = evaluator;
	}
}
