/*
 * JPA entity that ties exactly one Account to the ECM business objects stored for it. The unique,
 * non-null join column allows at most one such row per account. The business objects hold the
 * owning side of the relation through their ecmBusinessObjectAccount field, and this entity
 * cascades every operation to them.
 */
package com.dradenor.suite.proxy.ecm.common.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.proxy.domain.IAccountSynchronizable;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

/**
 * ECMBusinessObjectAccount.
 */
@Entity(name = "ECMBUSINESSOBJECTACCOUNT")
public class ECMBusinessObjectAccount extends DomainObject
		implements IAccountSynchronizable {

	/**
	 * Required and unique, so creating a second row for the same account breaks the database
	 * constraint.
	 */
	@OneToOne
	@JoinColumn(name = "FK_EBOA_ACCOUNT_ID", nullable = false, unique = true)
	private Account account;

	/**
	 * With orphanRemoval, a business object removed from this list is deleted as well, not just
	 * unlinked.
	 */
	@OneToMany(mappedBy = "ecmBusinessObjectAccount", orphanRemoval = true,
			cascade = CascadeType.ALL)
	private List<ECMBusinessObject> ecmBusinessObjects;

	@Override
	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public List<ECMBusinessObject> getEcmBusinessObjects() {
		return ecmBusinessObjects;
	}

	public void setEcmBusinessObjects(List<ECMBusinessObject> ecmBusinessObjects) {
		this.ecmBusinessObjects = ecmBusinessObjects;
	}
}
