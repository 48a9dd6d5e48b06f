/*
 * Answers a question with a reference to another domain entity. The entity's class name and id are
 * stored in an embedded DynamicReference mapped to AW_ENTITYCLASS and AW_ENTITYID, under
 * discriminator "O". setAnswer keeps that reference in step with the entity value, while the
 * entity id and class accessors create the reference lazily when it is missing. The filled check,
 * consequences and comparison all read the stored id and class rather than the entity value.
 * Included answers are evaluated element by element.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Object answer.
 */
@Entity
@DiscriminatorValue("O")
@RelatedEntity(name = "qlfObjectAnswer", XGOClass = AbstractInquiry.class)
@Audited
public class QLFObjectAnswer extends QLFAbstractAnswer<IBasicEntity> {

	/**
	 * The two column overrides map the reference's class-name and id properties onto this table.
	 * The field starts non-null, but the setter accepts null, so every accessor re-checks it.
	 */
	@Embedded
	@AttributeOverrides({
			@AttributeOverride(name = "domainObjectClassName", column = @Column(name = "AW_ENTITYCLASS")),
			@AttributeOverride(name = "domainObjectId", column = @Column(name = "AW_ENTITYID")) })
	DynamicReference dynamicReference = new DynamicReference();

	public QLFObjectAnswer() {
	}

	public QLFObjectAnswer(final Long id) {
		super(id);
	}

	public DynamicReference getDynamicReference() {
		return dynamicReference;
	}

	public void setDynamicReference(DynamicReference dynamicReference) {
		this.dynamicReference = dynamicReference;
	}

	/**
	 * Returns null when no reference exists, rather than creating one.
	 */
	public Long getEntityID() {
		if (dynamicReference == null) {
			return null;
		}
		return dynamicReference.getDomainObjectId();
	}

	public void setEntityID(Long entityID) {
		if (dynamicReference == null) {
			dynamicReference = new DynamicReference();
		}
		dynamicReference.setDomainObjectId(entityID);
	}

	/**
	 * The class is resolved by name through reflection. A missing or unknown name yields null,
	 * which makes isAnsweredNotEmpty report the answer as empty.
	 */
	public Class getEntityClass() {
		if (dynamicReference == null || dynamicReference.getDomainObjectClassName() == null) {
			return null;
		}
		try {
			return Class.forName(dynamicReference.getDomainObjectClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Passing null clears only the class name and leaves any stored id in place.
	 */
	public void setEntityClass(final Class entityClass) {

		if (dynamicReference == null) {
			dynamicReference = new DynamicReference();
		}
		if (entityClass != null) {
			dynamicReference.setDomainObjectClassName(entityClass.getName());
		} else {
			dynamicReference.setDomainObjectClassName(null);
		}

	}

	@Override
	public IBasicEntity getAnswer() {
		return super.getAnswer();
	}

	/**
	 * The superclass value is set first, then the entity's id and runtime class name are copied
	 * into the reference. A null answer clears both the id and the class name.
	 */
	@Override
	public void setAnswer(IBasicEntity answer) {
		super.setAnswer(answer);
		if (dynamicReference == null) {
			dynamicReference = new DynamicReference();
		}
		if (answer != null) {
			dynamicReference.setDomainObjectId(answer.getId());
			dynamicReference.setDomainObjectClassName(answer.getClass().getName());
		} else {
			dynamicReference.setDomainObjectId(null);
			dynamicReference.setDomainObjectClassName(null);
		}
	}

	/**
	 * With included answers, the result is true if any included answer is filled; the loop checks
	 * all of them without stopping early. Otherwise the answer needs a non-null, non-zero id and a
	 * resolvable class, so an id of 0 counts as empty.
	 */
	@Override
	public boolean isAnsweredNotEmpty() {
		boolean answered = false;
		if (includedAnswers != null && includedAnswers.size() > 0) {
			for (final IAbstractAnswer includedAnswer : includedAnswers) {
				if (includedAnswer.isAnsweredNotEmpty()) {
					answered = true;
				}
			}
			return answered;
		} else if ((getEntityID() != null && getEntityID().longValue() != 0L && getEntityClass() != null)) {
			//todo check if the object exists
			return true;
		}
		return false;
	}

	@Override
	public Set<AnswerConsequences> getAnswerConsequences() {
		IObjectSelection answerConstraint = null;
		final Set<AnswerConsequences> answerConsequenceses = new HashSet<AnswerConsequences>();
		// For a QLFQuestion, the expected format is cast to IObjectSelection and must implement
		// it. Any other question takes the superclass path.
		if (getQuestion() instanceof QLFQuestion) {
			answerConstraint = (IObjectSelection) ((QLFQuestion) getQuestion()).getExpectedFormatForAnswer();
		} else {
			assert getQuestion() instanceof QLFComplexQuestion;
			return super.getAnswerConsequences();
		}
		if (getParent() == null) { // in case we work with included answers we
									// will process them in parents
			if (isAnsweredNotEmpty()) {
				if (answerConstraint.getConsequenceIfFilled().isActive()) {
					answerConsequenceses.add(answerConstraint.getConsequenceIfFilled());
				}
			} else {
				if (answerConstraint.getConsequenceIfEmpty().isActive()) {
					answerConsequenceses.add(answerConstraint.getConsequenceIfEmpty());
				}
			}
			// Each included answer runs this same method, and its consequences are merged into
			// this set.
			if (includedAnswers != null && includedAnswers.size() != 0) {
				for (final IAbstractAnswer answer : includedAnswers) {
					answerConsequenceses.addAll(answer.getAnswerConsequences());
				}
			}
		}
		// Selection consequences match on the entity id alone, not the class. They are added only
		// when active and carrying a score, and this check runs whether or not the answer has a
		// parent.
		if (getEntityID() != null) {
			final Set<IPossibleObjectSelection> possibleObjectSelections = answerConstraint.getPossibleObjectSelections();
			for (IPossibleObjectSelection possibleObjectSelection : possibleObjectSelections) {
				if (possibleObjectSelection.getConsequenceIfSelected().isActive()
						&& getEntityID().equals(possibleObjectSelection.getObjectId())
						&& possibleObjectSelection.getConsequenceIfSelected().getScore() != null) {
					answerConsequenceses.add(possibleObjectSelection.getConsequenceIfSelected());
				}
			}
		}
		return answerConsequenceses;
	}

	/**
	 * The superclass copy is cast to this type, then the id and class are written through the
	 * setters, which create a reference on the copy if it has none.
	 */
	@Override
	public IAbstractAnswer copy() {
		final QLFObjectAnswer objectAnswerCopy = (QLFObjectAnswer) super.copy();
		objectAnswerCopy.setEntityID(getEntityID());
		objectAnswerCopy.setEntityClass(getEntityClass());
		return objectAnswerCopy;
	}

	/**
	 * otherAnswer must be a QLFObjectAnswer, and includedAnswers must be non-null here. With
	 * included answers, both sides need the same count. Each filled pair, looked up on the other
	 * side by position, must match on entity id and entity name. Two empty entries at a position
	 * count as equal. Without included answers, both sides must be filled with equal id and class,
	 * or both must be empty.
	 */
	@Override
	public boolean isSame(final IAbstractAnswer otherAnswer) {
		final QLFObjectAnswer answer = (QLFObjectAnswer) otherAnswer;
		if (includedAnswers.size() > 0) {
			if (includedAnswers.size() == answer.getIncludedAnswers().size()) { // compare included
																				// answers by
																				// position
				for (final IAbstractAnswer incAnswer : includedAnswers) {
					final QLFObjectAnswer objectIncludedAnswer = (QLFObjectAnswer) incAnswer;
					if (objectIncludedAnswer.isAnsweredNotEmpty()
							&& answer.getAnswer(objectIncludedAnswer.getPosition()).isAnsweredNotEmpty()) {
						final QLFObjectAnswer compareIncludedAnswer = (QLFObjectAnswer) answer
								.getAnswer(objectIncludedAnswer.getPosition());
						if (objectIncludedAnswer.getEntityID().equals(compareIncludedAnswer.getEntityID())
								&& objectIncludedAnswer.getEntityName().equals(compareIncludedAnswer.getEntityName())) {
							continue;
						} else {
							return false;
						}
					} else if (incAnswer.isAnsweredNotEmpty() || answer.getAnswer(incAnswer.getPosition()).isAnsweredNotEmpty()) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		} else if ((answer.isAnsweredNotEmpty() && isAnsweredNotEmpty() && answer.getEntityID().equals(getEntityID())
				&& answer.getEntityClass().equals(getEntityClass()))) {
			return true;
		} else if (!answer.isAnsweredNotEmpty() && !isAnsweredNotEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Included answers are rendered by the superclass. A single entity is converted to text by
	 * DomainObjectConversionUtil, and no entity gives "".
	 */
	@Override
	public String toString() {
		if (includedAnswers != null && !includedAnswers.isEmpty()) {
			return super.toString();
		} else {
			DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
			return getAnswer() != null ? conversionUtil.convertDomainObjectToString(getAnswer()) : "";
		}
	}
}
