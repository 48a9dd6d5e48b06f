/*
 * Persists and audits a recurring assessment template that links to a spontaneous assessment
 * template and carries a name, a passive flag and a scope of contracts. The single-contract
 * accessors treat the scope set as holding at most one entry: the getter takes its first element
 * and the setter clears the set before adding. copy() builds on the base copy, renames the result,
 * gives it its own collections and clears the passive flag. Participant lookups go to the linked
 * spontaneous template, and auto start is derived from the auto start strategy.
 */
package com.dradenor.suite.modules.qlf.domain.process.template;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@DiscriminatorValue("PT")
@XGOEntity(name = "qlfPeriodicTemplate", keyAttributeString = "[code], [name]")
@Audited
public class PeriodicAssessmentTemplate extends BaseTemplate implements IParentTemplateLocator, IContractSupport {

	@Column(name = "SERIAISPASSIVE", nullable = false)
	private boolean passive = false;

	@Attribute
	@Column(name = "INQ_NAME", length = 100)
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Property access makes JPA read and write this mapping through the getter and setter instead
	 * of the inherited field, and the collection is left out of Envers revisions.
	 */
	@Override
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE}, orphanRemoval = true)
	@JoinColumn(name = "LSA_TEMPLATE_ID")
	@TransientField
	@NotAudited
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@Access(AccessType.PROPERTY)
	public Set<SeriaAttribute> getSeriaAttribute() {
		return seriaAttribute;
	}

	/**
	 * The inherited field is cast on read, so it must hold a SpontaneousAssessmentTemplate or
	 * null; the setter below only accepts that type.
	 */
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SPONTANEOUS_TEMPLATE_ID")
	@Access(AccessType.PROPERTY)
	@Relation
	public SpontaneousAssessmentTemplate getSpontaneousTemplate() {
		return (SpontaneousAssessmentTemplate) spontaneousTemplate;
	}

	public void setSpontaneousTemplate(SpontaneousAssessmentTemplate spontaneousTemplate) {
		this.spontaneousTemplate = spontaneousTemplate;
	}

	@Override
	public IAbstractInquiry copy() {
		PeriodicAssessmentTemplate copy = (PeriodicAssessmentTemplate) super.copy();
		// For a source named "Annual" the copy is named "Copy of Annual"; a null name yields "Copy
		// of null".
		copy.name = "Copy of " + name;
		// The copy starts with an empty set of its own rather than sharing the source's seria
		// attributes.
		copy.setSeriaAttribute(new HashSet<>());

		if (this.scopeContracts != null) {
			// A new set holding the same ContractInfo objects, so both templates share the
			// contracts but not the collection.
			Set<ContractInfo> copyScopeContracts = new HashSet<>(this.scopeContracts);
			copy.setScopeContracts(copyScopeContracts);
		}
		copy.setSpontaneousTemplate((SpontaneousAssessmentTemplate) spontaneousTemplate);
		// A passive source always yields a non-passive copy; for an active source the flag stays
		// as the base copy set it.
		if (this.isPassive())
			copy.setPassive(false);
		return copy;
	}

	public ContractInfo getContract() {
		// With several contracts in scope, which one comes back depends on the set's iteration
		// order; an empty or null set gives null.
		if (this.getScopeContracts() != null && this.getScopeContracts().size() != 0) {
			return this.getScopeContracts().iterator().next();
		}
		return null;
	}

	public void setContract(ContractInfo contract) {
		// Requires a non-null scope set; passing null just empties it.
		this.getScopeContracts().clear();
		if (contract != null)
			this.scopeContracts.add(contract);
	}

	@Override
	public Set<ContractInfo> getScopeContracts() {
		return scopeContracts;
	}

	@Override
	public void setScopeContracts(Set<ContractInfo> scopeContracts) {
		this.scopeContracts = scopeContracts;
	}

	public String getStringRepresentation() {
		return name;
	}

	public boolean isPassive() {
		return passive;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	@Override
	public IParticipantsSupport getParticipantTemplate() {
		return this.getSpontaneousTemplate();
	}

	/**
	 * Any other strategy, null included, means no auto start.
	 */
	@Override
	public boolean isAutoStart() {
		if (this.getAutoStartStrategy() == AutoProcessingStrategy.ALWAYS || this.getAutoStartStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL)
			return true;
		return false;
	}
}
