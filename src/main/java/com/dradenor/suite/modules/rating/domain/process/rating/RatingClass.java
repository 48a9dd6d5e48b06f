/*
 * A persisted, audited rating class holding a localized label and definition, a minimum and
 * maximum percentage, a display icon and a link to its rating type, all exposed through the
 * IInquiryClass getters and setters. Generic copying goes through copy(), which delegates to
 * copyRatingClass() so that the two localized strings are replaced by their own copies.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "RATINGCLASS")
@RelatedEntity(name = "ratingClass", XGOClass = RatingType.class,
						keyAttributeString = "[text]")
public class RatingClass extends DomainObjectVersionable implements IInquiryClass {
	
	/**
	 * Starts as a fresh instance, so a new object returns non-null text until it is set to null.
	 * The cascades and the joined eager fetch make the string saved, removed and loaded together
	 * with this row.
	 */
	@Attribute
	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "ML_TEXT")
	private EVAMultilanguageString text = new EVAMultilanguageString();

	@Attribute
	@ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.EAGER)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "ML_DEFINITION")
	private EVAMultilanguageString definition = new EVAMultilanguageString();

	/**
	 * Plain int columns; the setters store any value exactly as given.
	 */
	@Column(name = "MINPERCENTAGE")
	private int minPercentage;
	
	@Column(name = "MAXPERCENTAGE")
	private int maxPercentage;

	/**
	 * The field is typed as the interface but mapped with RatingType as its target entity, so the
	 * value must be a RatingType when the row is saved.
	 */
	@ManyToOne(targetEntity = RatingType.class)
	@JoinColumn(name = "FKRATINGTYPECLASS_ID")
	@Relation(relatedEntityClass = RatingType.class, forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	private IInquiryType inquiryType;
	
	/**
	 * Stored by constant name and defaulting to NONE, so renaming a RatingClassIcon constant
	 * changes what existing rows map to.
	 */
	@Column(name = "CLASS_ICON")
	@Enumerated(EnumType.STRING)
	@Attribute
	private RatingClassIcon classIcon = RatingClassIcon.NONE;
	

	
	@Override
	public EVAMultilanguageString getText() {
		return text;
	}



	@Override
	public void setText(EVAMultilanguageString text) {
		this.text = text;
	}



	@Override
	public EVAMultilanguageString getDefinition() {
		return definition;
	}



	@Override
	public void setDefinition(EVAMultilanguageString definition) {
		this.definition = definition;
	}



	@Override
	public int getMinPercentage() {
		return minPercentage;
	}



	@Override
	public void setMinPercentage(int minPercentage) {
		this.minPercentage = minPercentage;
	}



	@Override
	public int getMaxPercentage() {
		return maxPercentage;
	}



	@Override
	public void setMaxPercentage(int maxPercentage) {
		this.maxPercentage = maxPercentage;
	}





	@Override
	public IInquiryType getInquiryType() {
		return inquiryType;
	}



	@Override
	public void setInquiryType(IInquiryType inquiryType) {
		this.inquiryType = inquiryType;
	}



	@Override
	public RatingClassIcon getClassIcon() {
		return classIcon;
	}



	@Override
	public void setClassIcon(RatingClassIcon classIcon) {
		this.classIcon = classIcon;
	}
	
	


	/**
	 * Starts from the base copy, which must be a RatingClass for the cast to succeed. It then
	 * replaces text and definition with the results of their copy() calls; a null string stays as
	 * the base copy left it.
	 */
	public RatingClass copyRatingClass(){
		RatingClass copy = (RatingClass) super.copy();

		if (this.text != null)
			copy.setText(this.text.copy());

		if (this.definition != null)
			copy.setDefinition(this.definition.copy());
	
		
		return copy;
	}


	/**
	 * Callers going through IDomainObjectVersionable also get the string copies.
	 */
	@Override
	public IDomainObjectVersionable copy() {
		return copyRatingClass();
	}

	
	
}
