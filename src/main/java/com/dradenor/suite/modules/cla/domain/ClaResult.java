/*
 * An audited entity that records a CLA outcome: the assigned class, a numeric score and a date,
 * linked one-to-one to a ClaClassification. The metadata annotation relates it to
 * ClaClassification and keys it by date. The date passes through DateUtil.safeCopy in both the
 * getter and the setter, and the other accessors store and return references directly.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

/**
 * Własnościowa encja domenowa do obsługi wyników CLA 
 * 
 */
@Audited
@Entity(name = "CLA_RESULT")
@RelatedEntity(name = "claResult", XGOClass = ClaClassification.class, keyAttributeString = "[date]")
public class ClaResult extends DomainObject {

	/**
	 * Class assigned by this result; many results may point at the same class.
	 */
	@ManyToOne
	@JoinColumn(name = "FKCLARES_CLASS_ID")
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	private ClaClass resultClass;

	/**
	 * Bean validation allows up to 22 integer and 12 fraction digits. For example, 0.1234567890123
	 * (13 fraction digits) is rejected, while null passes.
	 */
	@Column(name = "CLARES_SCORE")
	@Digits(integer = 22, fraction = 12)
	private BigDecimal resultScore;

	/**
	 * Owning side of the one-to-one link, stored in column FKCLARES_CLASSIF_ID.
	 */
	@OneToOne
	@JoinColumn(name = "FKCLARES_CLASSIF_ID")
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	private ClaClassification classification;
	
	/**
	 * TemporalType.DATE stores only the calendar day, so any time of day is dropped on persist.
	 * The column may be null.
	 */
	@Attribute
	@Column(name = "CLARES_DATE", nullable = true)
	@Temporal(TemporalType.DATE)
	private Date date;

	public ClaClassification getClassification() {
		return classification;
	}

	public void setClassification(ClaClassification classification) {
		this.classification = classification;
	}

	public ClaClass getResultClass() {
		return resultClass;
	}

	public void setResultClass(ClaClass resultClass) {
		this.resultClass = resultClass;
	}

	public Date getDate() {
		// Goes through DateUtil.safeCopy instead of returning the field directly.
		return DateUtil.safeCopy(this.date);
	}

	public void setDate(Date date) {
		// Also wrapped in DateUtil.safeCopy, matching the getter.
		this.date = DateUtil.safeCopy(date);
	}

	public BigDecimal getResultScore() {
		return resultScore;
	}

	/**
	 * Takes any value, including null; the digit limits are enforced only when bean validation
	 * runs.
	 */
	public void setResultScore(BigDecimal resultScore) {
		this.resultScore = resultScore;
	}
	
	

}
