/*
 * Models one constituent of a complex type as a versioned, audited JPA entity: its ordering
 * position, layout position, mandatory flag, answer constraint, presentment type, multilanguage
 * title and trailing text, and repetition bounds. Most fields are plain state read and written
 * through getters and setters. The only logic is copy(), which starts from the superclass copy and
 * then replaces the answer constraint, presentment type and title with their own copies. It also
 * detaches the copy from its complex type and from any linked questions, so the caller must attach
 * the copy to an owner before it is usable in context.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "LSA_TYPECONSTITUENT")
@RelatedEntity(name="qlfTypeConstituent", XGOClass = ComplexType.class, keyAttributeString = "[title]")
@Audited
public class Constituent extends DomainObjectVersionable implements IPositionable {
	
	/**
	 * Ordering key exposed through IPositionable; copy() carries it over to the new instance.
	 */
	@Column(name = "TC_POSITION")
	Long position;
	@Column(name = "LAYOUTPOSITION")
	Long layoutPosition;
	@Column(name = "TC_MANDATORY")
	boolean mandatory = false;
	/**
	 * Join columns are neither insertable nor updatable, so this side only reads the link rows;
	 * the mapping is not audited, and copy() gives the copy an empty set.
	 */
	@ManyToMany(cascade = CascadeType.REMOVE)
	@JoinTable(name="HqlfTypeConstituentQuestion",
		joinColumns = { @JoinColumn(name = "ID", insertable = false, updatable = false)},
	   	inverseJoinColumns = { @JoinColumn(name="PARENTID", insertable = false, updatable = false)}
	)
	@Relation
	@NotAudited
	private Set<QLFComplexQuestion> questions = new HashSet<>();

	/**
	 * Fetched eagerly in the same join query and defaulting to a QLFCharacter, so a no-arg
	 * instance has a constraint; copy() dereferences it without a null check, so it must be
	 * non-null before copying.
	 */
	@ManyToOne(fetch = FetchType.EAGER, targetEntity = QLFAnswerConstraint.class, cascade={CascadeType.PERSIST, CascadeType.REMOVE})
	@Fetch(value = FetchMode.JOIN)
	@Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
	@JoinColumn(name = "FK_LSATCAWCONSTRAINT_ID")
	@Relation(relatedEntityClass=QLFAnswerConstraint.class)
	IAnswerConstraint answerConstraint = new QLFCharacter();
	
	/**
	 * Unlike the eager fields, this is loaded by a separate select; copy() calls copy() on it
	 * directly, so it too must be non-null when copying.
	 */
	@ManyToOne(targetEntity = QLFQuestionPresentmentType.class, cascade={CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE})
	@Fetch(FetchMode.SELECT)
	@Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
	@JoinColumn(name = "FK_LSATCQPRESENTTYPE_ID")
	@Relation(relatedEntityClass = QLFQuestionPresentmentType.class)
	IQuestionPresentmentType presentmentType = new QLFQuestionPresentmentType();

	/**
	 * Owning complex type; copy() sets it to null on the copy.
	 */
	@ManyToOne(targetEntity = ComplexType.class)
	@JoinColumn(name = "FK_LSATCCOMPLEXTYPE_ID")
	@Relation(relatedEntityClass = ComplexType.class)
	ComplexType complexType;

	/**
	 * Eagerly joined and defaulting to an empty instance; copy() calls title.copy() unguarded, so
	 * a null title makes copying fail.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.REMOVE})
	@Fetch(value = FetchMode.JOIN)
	@Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
	@JoinColumn(name="ML_TITLE")
	@Attribute
	QLFMultilanguageString title = new QLFMultilanguageString();

	/**
	 * Excluded from auditing and the only multilanguage field copy() null-checks, so null is
	 * tolerated here.
	 */
	@ManyToOne(fetch = FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.REMOVE})
	@Fetch(value = FetchMode.JOIN)
	@Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
	@JoinColumn(name="ML_TAFTERAW")
	@Attribute
	@NotAudited
	QLFMultilanguageString textAfterAnswer = new QLFMultilanguageString();

	@Column(name = "ALLOWMULTIPLEANSWERS")
	boolean allowMultipleAnswers = false;

	/**
	 * Both bounds are nullable and nothing in this class checks that min does not exceed max.
	 */
	@Column(name = "MINNUMBEROFREP")
	Integer minNumberOfRepetitions;

	@Column(name = "MAXNUMBEROFREP")
	Integer maxNumberOfRepetitions;

	/**
	 * No-arg constructor as required by JPA; fields keep their declared defaults.
	 */
	public Constituent() {
		super();
	}
	
	/**
	 * Sets the id through the inherited setter; the given constraint replaces the QLFCharacter
	 * default even if it is null, and fields not passed keep their defaults.
	 */
	public Constituent(Long id, Long position, IAnswerConstraint answerConstraint,
			ComplexType complexType) {
		super();
		setId(id);
		this.position = position;
		this.answerConstraint = answerConstraint;
		this.complexType = complexType;
	}


	@Override
	public Long getPosition() {
		return position;
	}
	public void setPosition(Long position) {
		this.position = position;
	}
	public Long getLayoutPosition() {
		return layoutPosition;
	}
	public void setLayoutPosition(Long layoutPosition) {
		this.layoutPosition = layoutPosition;
	}
	public boolean isMandatory() {
		return mandatory;
	}
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	
	public IAnswerConstraint getAnswerConstraint() {
		return answerConstraint;
	}

	public void setAnswerConstraint(IAnswerConstraint answerConstraint) {
		this.answerConstraint = answerConstraint;
	}

	public IQuestionPresentmentType getPresentmentType() {
		return presentmentType;
	}

	public void setPresentmentType(IQuestionPresentmentType presentmentType) {
		this.presentmentType = presentmentType;
	}

	public ComplexType getComplexType() {
		return complexType;
	}

	public void setComplexType(ComplexType complexType) {
		this.complexType = complexType;
	}

	public QLFMultilanguageString getTitle() {
		return title;
	}

	public void setTitle(QLFMultilanguageString title) {
		this.title = title;
	}

	public Integer getMinNumberOfRepetitions() {
		return minNumberOfRepetitions;
	}

	public void setMinNumberOfRepetitions(Integer minNumberOfRepetitions) {
		this.minNumberOfRepetitions = minNumberOfRepetitions;
	}

	public Integer getMaxNumberOfRepetitions() {
		return maxNumberOfRepetitions;
	}

	public void setMaxNumberOfRepetitions(Integer maxNumberOfRepetitions) {
		this.maxNumberOfRepetitions = maxNumberOfRepetitions;
	}


	public QLFMultilanguageString getTextAfterAnswer() {
		return textAfterAnswer;
	}

	public void setTextAfterAnswer(QLFMultilanguageString textAfterAnswer) {
		this.textAfterAnswer = textAfterAnswer;
	}

	public boolean isAllowMultipleAnswers() {
		return allowMultipleAnswers;
	}

	public void setAllowMultipleAnswers(boolean allowMultipleAnswers) {
		this.allowMultipleAnswers = allowMultipleAnswers;
	}

	@Override
	public IDomainObjectVersionable copy() {
		Constituent constituent = (Constituent) super.copy();

		// A set of possible answers is rebuilt answer by answer so the copy holds its own answer
		// objects, and its default value points into that new set rather than the source's.
		if (getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
			QLFSetOfPossibleAnswers copy = ((QLFSetOfPossibleAnswers)getAnswerConstraint())
					.copy();

			// Starts from an empty set ordered by PositionComparator, so only the per-answer
			// copies added below end up in it, kept in position order.
			copy.setPossibleAnswers(new TreeSet<>(new PositionComparator()));

			for(IPossibleAnswer curPossibleAnswer : ((QLFSetOfPossibleAnswers)getAnswerConstraint()).getPossibleAnswers()) {
				IPossibleAnswer copyPossibleAnswer = curPossibleAnswer.copy();
				// Code is set explicitly from the source answer after copying.
				copyPossibleAnswer.setCode(curPossibleAnswer.getCode());
				copy.getPossibleAnswers().add(copyPossibleAnswer);
				// Remaps the default by equals: with answers A (position 1) and B (position 2) and
				// default B, the copy holds A' and B' with default B'; if several answers match,
				// the last one iterated wins.
				if(curPossibleAnswer.equals(((QLFSetOfPossibleAnswers)getAnswerConstraint()).getDefaultValue())){
					copy.setDefaultValue(copyPossibleAnswer);
				}
			}

			constituent.setAnswerConstraint(copy);
		}
		else{
			// Any other constraint type relies on its own copy(), cast back to IAnswerConstraint.
			constituent.setAnswerConstraint((IAnswerConstraint) getAnswerConstraint().copy());
		}

		constituent.setPresentmentType((IQuestionPresentmentType) getPresentmentType().copy());
		// Position is set explicitly from this instance rather than left to the superclass copy.
		constituent.setPosition(position);
		constituent.setComplexType(null);
		constituent.setTitle(title.copy());
		if (textAfterAnswer != null) {
			constituent.setTextAfterAnswer(textAfterAnswer.copy());
		}

		// Fresh set so the copy shares no question links with the source.
		constituent.questions = new HashSet<>();

		return constituent;
	}
}
