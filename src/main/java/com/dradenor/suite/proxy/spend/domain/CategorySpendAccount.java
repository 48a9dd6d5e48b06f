/*
 * Concrete spend account for CategorySpend records, and the entity that actually persists the link
 * to an Account.
 */
package com.dradenor.suite.proxy.spend.domain;

import com.dradenor.suite.modules.account.domain.Account;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;

@Entity(name="CategorySpendAccount")
public class CategorySpendAccount extends AbstractSpendAccount<CategorySpend> {

	/**
	 * Maps the account held in AbstractSpendAccount to the AccountID column, which cannot be null,
	 * so every row needs an account before it is saved.
	 */
	@Access(AccessType.PROPERTY)
	@Override
	@ManyToOne
	@JoinColumn(name = "AccountID", nullable = false)
	@ForeignKey(name = "FKSCACCOUNT")
	public Account getAccount() {
		return super.getAccount();
	}
	
	
}
