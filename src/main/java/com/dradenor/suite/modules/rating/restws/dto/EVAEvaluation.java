/*
 * Holds a whole evaluation for XML exchange, on top of the key fields inherited from
 * EVAEvaluationKey. It gathers the scope, workflow status, dates, class, type and template
 * references, the result and the presentation score. It then holds three lists: answer
 * definitions, chapter results and participants. The dates are plain strings, so whoever fills
 * them sets their format. Each answer definition points to its criterion and chapter in reduced
 * form, while each chapter result carries that chapter's own score and weight.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.person.dto.Participant;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReference;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluation extends EVAEvaluationKey {
	
	@XmlElement(nillable = true)
	private EVAEvaluationScope scope;
	@XmlElement(nillable = true, name = "workflowStatus")
	private WorkflowStatus workflowStatus;
	/**
	 * releaseDate, validFrom and validTo are kept as strings; nothing here parses or checks them.
	 */
	@XmlElement(nillable = true)
	private String releaseDate;
	/**
	 * typeTitle is excluded from XML, so JAXB never writes or reads it; it lives only in memory
	 * and holds whatever the caller sets.
	 */
	@XmlTransient
	private String typeTitle;
	@XmlElement(nillable = true)
	private String evaluationResult;
	@XmlElement(nillable = true)
	private String presentationScore;
	/**
	 * The class and type are held through the key types EVAClassKey and EVATypeKey, and a null one
	 * is written as a nil element.
	 */
	@XmlElement(nillable = true)
	private EVAClassKey evaluationClass;
	@XmlElement(nillable = true)
	private EVATypeKey evaluationType;
	/**
	 * The template is a reference object from another module, written under the evaluationTemplate
	 * element.
	 */
	@XmlElement(name = "evaluationTemplate", nillable = true)
	private EVAEvaluationTemplateReference evaluationTemplate;
	@XmlElement(nillable = true)
	private String validFrom;
	@XmlElement(nillable = true)
	private String validTo;
	/**
	 * The Java field is named answers, but its XML form is answerDefinitions with one
	 * answerDefinition element per item; a null list gives a nil wrapper.
	 */
	@XmlElementWrapper(name = "answerDefinitions", nillable = true)
	@XmlElement(name = "answerDefinition")
	private List<EVAEvaluationAnswerDefinition> answers;
	/**
	 * Chapter results go under chapters, one chapter element each, with the same nil handling for
	 * a null list.
	 */
	@XmlElementWrapper(name = "chapters", nillable = true)
	@XmlElement(name = "chapter")
	private List<EVAChapterResult> chapters;
	@XmlElement(nillable = true, name = "presentationScoreDetails")
	private EvaPresentationScoreDetails presentationScoreDetails;
	/**
	 * Participants sit under a wrapper spelled listOfPatricipants, and XML clients must use that
	 * exact name; each item is a participant element mapped to Participant.
	 */
	@XmlElementWrapper(name = "listOfPatricipants", nillable = true)
    @XmlElements({
            @XmlElement(name = "participant", type = Participant.class),
    })
	private List<Participant> participants;

	
	public String getEvaluationResult() {
		return evaluationResult;
	}

	public void setEvaluationResult(String evaluationResult) {
		this.evaluationResult = evaluationResult;
	}

	public String getPresentationScore() {
		return presentationScore;
	}

	public void setPresentationScore(String presentationScore) {
		this.presentationScore = presentationScore;
	}

	/**
	 * @return the evaluationClass
	 */
	public EVAClassKey getEvaluationClass() {
		return evaluationClass;
	}

	/**
	 * @param classificationClass the classificationClass to set
	 */
	public void setEvaluationClass(EVAClassKey classificationClass) {
		this.evaluationClass = classificationClass;
	}

	/**
	 * @return the evaluationType
	 */
	public EVATypeKey getEvaluationType() {
		return evaluationType;
	}

	/**
	 * @param classificationType the classificationType to set
	 */
	public void setEvaluationType(EVATypeKey classificationType) {
		this.evaluationType = classificationType;
	}

	public EVAEvaluationTemplateReference getEvaluationTemplate() {
		return evaluationTemplate;
	}

	public void setEvaluationTemplate(EVAEvaluationTemplateReference evaluationTemplate) {
		this.evaluationTemplate = evaluationTemplate;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public EVAEvaluationScope getScope() {
		return scope;
	}

	public void setScope(EVAEvaluationScope scope) {
		this.scope = scope;
	}

	
	public WorkflowStatus getWorkflowStatus() {
		return workflowStatus;
	}

	public void setWorkflowStatus(WorkflowStatus workflowStatus) {
		this.workflowStatus = workflowStatus;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	
	public String getTypeTitle() {
		return typeTitle;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}
	
	public List<EVAEvaluationAnswerDefinition> getAnswers() {
		return answers;
	}

	public void setAnswers(List<EVAEvaluationAnswerDefinition> answers) {
		this.answers = answers;
	}

	public List<EVAChapterResult> getChapters() {
		return chapters;
	}

	public void setChapters(List<EVAChapterResult> chapters) {
		this.chapters = chapters;
	}

	public EvaPresentationScoreDetails getPresentationScoreDetails() {
		return presentationScoreDetails;
	}

	public void setPresentationScoreDetails(EvaPresentationScoreDetails presentationScoreDetails) {
		this.presentationScoreDetails = presentationScoreDetails;
	}
	

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }
}
