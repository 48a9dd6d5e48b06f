/*
 * Persists one aggregated result for a HardFactType: a number, text or date value, the
 * CalculationMethod used and a Scope, plus the hard facts it is linked to through the
 * HF_HARDFACT_AGGREGATION join table. countHardFacts is stored in COUNT_HARD_FACTS and read by
 * isValueEmpty. copy() duplicates the scope and gives the copy its own set of the same hard facts.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.NotAudited;

@Entity(name = "HF_AGGREGATION")
@RelatedEntity(name = "hfAggregation", XGOClass = void.class)
public class Aggregation extends BasicEntity {

	/**
	 * Validation allows at most 22 integer digits and 12 fraction digits, e.g. 1234.5 passes while
	 * a value with a 13th decimal place fails.
	 */
	@Column(name = "NUMBER_VALUE")
	@Digits(integer = 22, fraction = 12)
	private BigDecimal numberValue;
	@Column(name = "TEXT_VALUE")
	private String textValue;
	
	@Column(name = "DATE_VALUE")
	private Date dateValue;
	
	/**
	 * Saves, deletes and refreshes cascade from the aggregation to its scope, so deleting an
	 * aggregation also deletes the Scope it points to.
	 */
	@ManyToOne
	@JoinColumn(name = "SCOPE_ID")
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
	@Fetch(FetchMode.SELECT)
	@Relation
	private Scope scope;
	
	@Column(name = "CALCULATION_METHOD")
	@Enumerated(EnumType.STRING)
	private CalculationMethod calculationMethod;
	
	@ManyToOne
	@JoinColumn(name = "HART_FACT_TYPE_ID")
	@Fetch(FetchMode.SELECT)
	private HardFactType hardFactType;

	/**
	 * A unidirectional link through a join table, in which each row needs an AGGREGATION_ID.
	 */
	@OneToMany
	@JoinTable(name = "HF_HARDFACT_AGGREGATION", joinColumns = 
		@JoinColumn(name = "AGGREGATION_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "HARD_FACT_ID"))
	@Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	@Fetch(FetchMode.SELECT)
	private Collection<HardFact> hardFactCollection;

	/**
	 * Mapped to COUNT_HARD_FACTS but excluded from auditing.
	 */
	@TransientField
	@NotAudited
	@Column(name = "COUNT_HARD_FACTS")
	private Integer countHardFacts;	
	
	public CalculationMethod getCalculationMethod() {
		return calculationMethod;
	}

	public void setCalculationMethod(CalculationMethod calculationMethod) {
		this.calculationMethod = calculationMethod;
	}

	public Date getDateValue() {
		return DateUtil.safeCopy(dateValue);
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = DateUtil.safeCopy(dateValue);
	}

	public HardFactType getHardFactType() {
		return hardFactType;
	}

	public void setHardFactType(HardFactType hardFactType) {
		this.hardFactType = hardFactType;
	}
	
	public BigDecimal getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(BigDecimal numberValue) {
		this.numberValue = numberValue;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public Collection<HardFact> getHardFactCollection() {
		return hardFactCollection;
	}

	public void setHardFactCollection(Collection<HardFact> hardFactCollection) {
		this.hardFactCollection = hardFactCollection;
	}

	@Override
	public Aggregation copy() 
	{
		Aggregation copy = (Aggregation) super.copy();
		// Requires a non-null scope, since copy() is called on it. The duplicate gets its own
		// Scope rather than sharing one that cascades deletes.
		copy.setScope(this.getScope().copy());
		if (hardFactCollection != null) {

			// A new HashSet holds the same HardFact objects, so changing which facts the copy
			// contains leaves the original's collection untouched. Elements that are equal to each
			// other collapse to one.
			Set<HardFact> hftsCopy = new HashSet<>(hardFactCollection);
			copy.setHardFactCollection(hftsCopy);
		}
		
		return copy;
	}

	public Integer getCountHardFacts() {
		return countHardFacts;
	}

	public void setCountHardFacts(Integer countHardFacts) {
		this.countHardFacts = countHardFacts;
	}

    public boolean isValueEmpty() {
        // countHardFacts must be set, because unboxing a null Integer here throws
        // NullPointerException. The method returns true only for a count of exactly 0.
        if (countHardFacts.intValue() == 0) {
            return true;
        }
        return false;
    } 
	
}
