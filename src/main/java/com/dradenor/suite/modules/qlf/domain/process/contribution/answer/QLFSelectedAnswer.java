/*
 * Holds a choice among predefined possible answers, stored as a many-to-one link to
 * QLFPossibleAnswer through FKLSAAWPOSSIBLEAW_ID, under discriminator "S". For a QLFQuestion,
 * consequences come from the chosen option, from the question's filled or empty consequence, or
 * from the included answers. Text rendering shows the chosen option's translated title.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Selected answer class.
 */
@Entity
@DiscriminatorValue("S")
@RelatedEntity(name = "qlfSelectedAnswer", XGOClass = AbstractInquiry.class)
@Audited
public class QLFSelectedAnswer extends QLFAbstractAnswer<IPossibleAnswer> {

	public QLFSelectedAnswer() {
	}

	public QLFSelectedAnswer(final Long id) {
		super(id);
	}

	@Override
	public Set<AnswerConsequences> getAnswerConsequences() {
		if (getQuestion() instanceof QLFQuestion) {
			final Set<AnswerConsequences> answerConsequences = new HashSet<AnswerConsequences>();
			final IAnswerConstraint objectConstraint = getQuestion().getExpectedFormatForAnswer();
			// The repeating flag is consulted only when no option is chosen and there are no
			// included answers.
			final boolean repeating = getQuestion().isAllowMultipleAnswers();
			// With included answers, a filled answer merges every included answer's consequences.
			// An unfilled one adds only the question's empty consequence, and only when it is
			// active.
			if (includedAnswers != null && includedAnswers.size() > 0) {
				if (isAnsweredNotEmpty()) {
					for (IAbstractAnswer includedAnswer : includedAnswers) {
						answerConsequences.addAll(includedAnswer.getAnswerConsequences());
					}
				} else {
					if (objectConstraint.getConsequenceIfEmpty().isActive()) {
						answerConsequences.add(objectConstraint.getConsequenceIfEmpty());
					}
				}
			} else {
				if (getAnswer() != null) {
					// The chosen option's own consequence takes precedence. The question's filled
					// consequence is used only when the option's consequence is inactive.
					if (getAnswer().getConsequenceIfSelected().isActive()) {
						answerConsequences.add(getAnswer().getConsequenceIfSelected());
					} else {
						if (objectConstraint.getConsequenceIfFilled().isActive()) {
							answerConsequences.add(objectConstraint.getConsequenceIfFilled());
						}
					}
				} else {
					// a repeating question is only empty if its parent has no answer either
					if ((!repeating || repeating && !isParentAnsweredNotEmpty(getParent()))
							&& objectConstraint.getConsequenceIfEmpty().isActive()) {
						// A non-repeating question with no choice always gets the active empty
						// consequence. A repeating one gets it only when isParentAnsweredNotEmpty
						// reports the parent as unanswered.
						answerConsequences.add(objectConstraint.getConsequenceIfEmpty());
					}
				}
			}
			return answerConsequences;
		}
		return super.getAnswerConsequences();
	}

	/**
	 * The value is typed as the IPossibleAnswer interface, so targetEntity names the concrete
	 * QLFPossibleAnswer entity for the join. Property access routes loading through this getter.
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToOne(targetEntity = QLFPossibleAnswer.class)
	@JoinColumn(name = "FKLSAAWPOSSIBLEAW_ID")
	@Relation(relatedEntityClass = QLFPossibleAnswer.class)
	public IPossibleAnswer getAnswer() {
		return super.getAnswer();
	}

	@Override
	public String toString() {
		// Included answers are rendered by the superclass. A single choice returns its title
		// translation, and no choice gives "".
		if (includedAnswers != null && !includedAnswers.isEmpty()) {
			return super.toString();
		} else {
			return getAnswer() != null ? getAnswer().getTitle().getTranslation() : "";
		}
	}
}
