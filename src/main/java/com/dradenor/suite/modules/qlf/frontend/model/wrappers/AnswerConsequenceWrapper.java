/*
 * Wraps an AnswerConsequences object for the frontend. Its score, KO and attention accessors
 * delegate to that object, while view-only data sits beside it: a consequence type, a display
 * name, a selected possible answer, an object selection and entity strings. The display name is
 * derived from the type, and the position used for ordering comes from the selected answer. A
 * wrapper of type SELECTED therefore needs its selection set before getName or getPosition is
 * called.
 */
package com.dradenor.suite.modules.qlf.frontend.model.wrappers;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;

public class AnswerConsequenceWrapper implements IPositionable{
	/**
	 * Starts as a fresh consequence so the delegating accessors work after the no-argument
	 * constructor; the other constructor replaces it.
	 */
	private AnswerConsequences consequence = new AnswerConsequences();
	private String name;
	/**
	 * Defaults to EMPTY, so getName returns the translated empty label until the type is changed.
	 */
	private AnswerConsequenceType type = AnswerConsequenceType.EMPTY;
	private QLFPossibleAnswer selection;
	private IPossibleObjectSelection possibleObjectSelection;
	private String entityAttributes;
	private String entityCode;
	private String entityName;
	
	public AnswerConsequenceWrapper(){}
	
	public AnswerConsequenceWrapper(AnswerConsequences consequence,
			AnswerConsequenceType type) {
		super();
		this.consequence = consequence;
		this.type = type;
		// SELECTED has no branch here, so for that type the name stays null until getName resolves
		// it from the selection.
		if (type.equals(AnswerConsequenceType.EMPTY)){
			name = new TranslatableLabel("answerConsequenceType.empty").getTranslation();
		} else if (type.equals(AnswerConsequenceType.FILLED)){
			name = new TranslatableLabel("answerConsequenceType.filled").getTranslation();
		} else if (type.equals(AnswerConsequenceType.EXACT)){
			name = new TranslatableLabel("answerConsequenceType.exact").getTranslation();
		}
	}

	public AnswerConsequenceType getType() {
		return type;
	}

	public void setType(AnswerConsequenceType type) {
		this.type = type;
	}

	public AnswerConsequences getConsequence() {
		return consequence;
	}

	public Integer getScore() {
		return consequence.getScore();
	}

	public void setScore(Integer score) {
		consequence.setScore(score);
	}

	public boolean isKO() {
		return consequence.isKO();
	}

	public void setKO(boolean KO) {
		consequence.setKO(KO);
	}

	public boolean isAttention() {
		return consequence.isAttention();
	}

	public void setAttention(boolean attention) {
		consequence.setAttention(attention);
	}

	public IPossibleObjectSelection getPossibleObjectSelection() {
		return possibleObjectSelection;
	}

	public void setPossibleObjectSelection(
			IPossibleObjectSelection possibleObjectSelection) {
		this.possibleObjectSelection = possibleObjectSelection;
	}

	/**
	 * Recomputes the name from the current type on every call, so a value given to setName
	 * survives only for a type that none of the branches match. For SELECTED the title of the
	 * selected answer is used, and selection must not be null.
	 */
	public String getName() {
		if (type.equals(AnswerConsequenceType.EMPTY)){
			name = new TranslatableLabel("answerConsequenceType.empty").getTranslation();
		} else if (type.equals(AnswerConsequenceType.FILLED)){
			name = new TranslatableLabel("answerConsequenceType.filled").getTranslation();
		} else if (type.equals(AnswerConsequenceType.SELECTED)){
			name = selection.getTitle().getTranslation();
		} else if (type.equals(AnswerConsequenceType.EXACT)){
			name = new TranslatableLabel("answerConsequenceType.exact").getTranslation();
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QLFPossibleAnswer getSelection() {
		return selection;
	}

	public void setSelection(QLFPossibleAnswer selection) {
		this.selection = selection;
	}

	public String getEntityAttributes() {
		return entityAttributes;
	}

	public void setEntityAttributes(String entityAttributes) {
		this.entityAttributes = entityAttributes;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	/**
	 * Ordering follows the selected answer's position, so selection must be set before the wrapper
	 * is sorted.
	 */
	@Override
	public Long getPosition() {
		return selection.getPosition();
	}
	
	
}
