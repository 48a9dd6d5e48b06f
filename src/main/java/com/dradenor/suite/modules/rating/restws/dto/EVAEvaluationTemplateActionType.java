/*
 * Describes the action that a template post function performs: a title plus a list of action
 * options. Each option is a template reference wrapper whose concrete subclass is chosen by its
 * XML element name. EVAEvaluationTemplatePostFunction holds one of these as its action type.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.ActionTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.AssessmentTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.ClassificationTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.RiskTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.StiTemplateReferenceWrapper;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-action-type", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateActionType extends AbstractRestObject {

	@XmlElement(nillable = true)
	private String title;

	/**
	 * The list is declared with the abstract wrapper type, and the XmlElements mapping picks the
	 * element name by the runtime class when writing and the class by the element name when
	 * reading; for example, a risk child is read as RiskTemplateReferenceWrapper and a devAction
	 * child as ActionTemplateReferenceWrapper.
	 */
	@XmlElementWrapper(name = "actionOptions", nillable = true)
	@XmlElements({
		// One list may mix several kinds, such as an evaluation option followed by a
		// classification option, and the element order follows the list order.
		@XmlElement(name = "evaluation", type = EVAEvaluationTemplateReferenceWrapper.class),
		@XmlElement(name = "classification", type = ClassificationTemplateReferenceWrapper.class),
		@XmlElement(name = "risk", type = RiskTemplateReferenceWrapper.class),
		@XmlElement(name = "sti", type = StiTemplateReferenceWrapper.class),
		@XmlElement(name = "qlfAssessment", type = AssessmentTemplateReferenceWrapper.class),
		@XmlElement(name = "devAction", type = ActionTemplateReferenceWrapper.class),
	})
	private List<AbstractTemplateReferenceWrapper> actionOptions;

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<AbstractTemplateReferenceWrapper> getActionOptions() {
		return this.actionOptions;
	}

	public void setActionOptions(List<AbstractTemplateReferenceWrapper> actionOptions) {
		this.actionOptions = actionOptions;
	}

}
