/*
 * Holds what a qlf hard-fact generator depends on: a HardFactGeneratorValue, a spontaneous
 * template and a question. The question is kept through its QLFQuestionPointer rather than
 * directly. The entity owns the GENERATOR_ID join column of the one-to-one link that
 * HardFactGenerator maps inversely, and its changes are audited into AUDIT_HF_GENERATOR_QLF_DEP.
 * getQuestion and setQuestion translate between a question and its pointer, so only the pointer is
 * persisted.
 */
package com.dradenor.suite.modules.qlf.domain.hardfact.generator;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;

@Audited
@AuditTable("AUDIT_HF_GENERATOR_QLF_DEP")
@Entity(name = "HF_GENERATOR_QLF_DEPENDENCY")
@RelatedEntity(name = "qlfHardFactGeneratorDependency", XGOClass = HardFactGenerator.class)
public class HardFactGeneratorDependency extends DomainObjectVersionable {
	@Enumerated(EnumType.STRING)
	@Column(name = "HF_GENERATOR_VALUE")
	private HardFactGeneratorValue hardFactGeneratorValue;

	/**
	 * The template is loaded eagerly with the dependency. Its ExistsInDB constraint is checked
	 * only in the Flush validation group, not on every validation.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "TEMPLATE_ID")
	@ExistsInDB(groups = Flush.class)
	private BaseSpontaneousTemplate template;

	@OneToOne
	@JoinColumn(name = "GENERATOR_ID")
	private HardFactGenerator hardFactGenerator;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "QUESTION_POINTER_ID")
	@ExistsInDB(groups = Flush.class)
	private QLFQuestionPointer questionPointer;

	public HardFactGeneratorValue getHardFactGeneratorValue() {
		return hardFactGeneratorValue;
	}

	public void setHardFactGeneratorValue(HardFactGeneratorValue hardFactGeneratorValue) {
		this.hardFactGeneratorValue = hardFactGeneratorValue;
	}

	public BaseSpontaneousTemplate getTemplate() {
		return template;
	}

	public void setTemplate(BaseSpontaneousTemplate template) {
		this.template = template;
	}

	public HardFactGenerator getHardFactGenerator() {
		return hardFactGenerator;
	}

	public void setHardFactGenerator(HardFactGenerator hardFactGenerator) {
		this.hardFactGenerator = hardFactGenerator;
	}

	public QLFQuestionPointer getQuestionPointer() {
		return questionPointer;
	}

	public void setQuestionPointer(QLFQuestionPointer questionPointer) {
		this.questionPointer = questionPointer;
	}

	/**
	 * This value is derived and not persisted. It resolves the question through the stored pointer
	 * and yields null when no pointer is set.
	 */
	@Transient
	@TransientField
	public IAbstractQuestion getQuestion() {
		return questionPointer != null ? questionPointer.getQuestion() : null;
	}

	public void setQuestion(IAbstractQuestion question) {
		// Stores the pointer taken from the question's history description, cast to
		// QLFQuestionPointer, instead of the question itself. Passing null clears the pointer.
		if (question != null) {
			questionPointer = (QLFQuestionPointer) question.getHistoryDescription().getHistorizableObjectPointer();
		} else {
			questionPointer = null;
		}
	}

	@Override
	public HardFactGeneratorDependency copy() {
		HardFactGeneratorDependency hardFactGeneratorDependency = (HardFactGeneratorDependency) super.copy();
		// The copy starts with no generator, so the caller must set its owner, as
		// HardFactGenerator.copy does.
		hardFactGeneratorDependency.hardFactGenerator = null;
		return hardFactGeneratorDependency;
	}
}
