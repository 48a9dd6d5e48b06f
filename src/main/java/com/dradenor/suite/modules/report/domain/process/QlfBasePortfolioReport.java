/*
 * Portfolio report tied to one Requirement, which is loaded eagerly with the report. The generic
 * objectX accessors read and write that same requirement, so code working on any portfolio report
 * reaches it without knowing this type. Subclasses add no column beyond their discriminator value,
 * except the time-period variant.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.portfolio.AbstractPortfolioReport;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "qlfBasePortfolioReport", keyAttributeString = "[title]")
@DiscriminatorValue("QLF_BASE_PORTFOLIO")
public class QlfBasePortfolioReport extends AbstractPortfolioReport implements IPortfolioReport, IQLFReport {

	/**
	 * The foreign key column holds the requirement. The ExistsInDB check belongs to the Flush
	 * validation group.
	 */
	@ManyToOne(fetch = FetchType.EAGER, targetEntity = Requirement.class)
	@JoinColumn(name = "FK_LSA_QPR_REQUIREMENT_ID")
	@ExistsInDB(groups = {Flush.class})
	Requirement requirement;

	public Requirement getRequirement() {
		return requirement;
	}

	public void setRequirement(Requirement requirement) {
		this.requirement = requirement;
	}

	/**
	 * Returns null while no requirement is set.
	 */
	public IDomainObject getObjectX() {
		return getRequirement();
	}

	public void setObjectX(IDomainObject objectX) {
		// The assert runs only with assertions enabled. Then a null argument fails because null
		// instanceof is false. Without assertions, null is stored and any other non-Requirement
		// type throws ClassCastException at the cast.
		assert (objectX instanceof Requirement);
		this.setRequirement((Requirement) objectX);
	}

}
