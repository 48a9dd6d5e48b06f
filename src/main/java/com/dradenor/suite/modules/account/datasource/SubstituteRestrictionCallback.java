/*
 * Narrows account or person searches to candidates that can act as substitutes: they need a linked
 * account and person, the account must be enabled and not deleted, it must not be an excluded
 * account, and it may have to belong to a given supplier. The same rules are built twice:
 * createCriterion returns them as a Criterion for DetachedCriteria queries, and applyRestriction
 * pushes them straight into an INewCriteriaBuilder. Both apply the superclass restriction first,
 * then branch on whether the query root is an account or a person. The excluded ids are fixed at
 * construction, while the supplier is mutable state set through restrictSupplierTo and read by
 * both methods.
 */
package com.dradenor.suite.modules.account.datasource;

import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.util.DomainObjectToIdFunction;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.Collections;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.springframework.util.CollectionUtils;

public class SubstituteRestrictionCallback extends AccountWithPersonRestrictionCallback {
	
	/**
	 * Ids of accounts that must not be returned; never null, and empty when the constructor got
	 * null.
	 */
	private Collection<Long> eliminateAccountIds;
	/**
	 * Supplier that external accounts or persons are restricted to; null means no supplier
	 * condition.
	 */
	private Supplier supplier;
	
	public SubstituteRestrictionCallback(Collection<Account> eliminateAccounts) {
		// Guava's transform returns a lazy view, so ids are read from the given collection each
		// time a restriction iterates it rather than copied here.
		this.eliminateAccountIds = eliminateAccounts==null?Collections.<Long>emptyList():
									Collections2.transform(eliminateAccounts, new DomainObjectToIdFunction());
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		// For an account root, properties are referenced directly; otherwise the root is treated
		// as a person, and account fields go through a resolved alias.
		if (isCalledForAccount(CriteriaUtil.getCriteriaClassName(detachedCriteria))){
			
			Junction conjunction = AdvancedRestrictions.conjunction()
					.add(super.createCriterion(detachedCriteria)) // Apply restriction created by superclass
					.add(AdvancedRestrictions.isNotNull("person")) // Accounts must have a person
					.add(AdvancedRestrictions.eq("accountDisabled", false)) // Find only enabled accounts for replacements
					.add(AdvancedRestrictions.eq("deleteFlag", false)) // Not find accounts marked as deleted
					;
			
			// The exclusion is added only for a non-empty list, so no IN clause over an empty
			// collection is built.
			if (!CollectionUtils.isEmpty(eliminateAccountIds)){
				conjunction.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", eliminateAccountIds))); // Do not find replaceable account in list
			}
			

			if (isExternalAccountOrPerson(detachedCriteria) && supplier != null){
				// The supplier is reached from the account through its person, so this path
				// resolves to the joined supplier criteria and its alias.
				String supplierAlias = CriteriaUtil.pathToCriteria(detachedCriteria, MetadataUtil.stringToEntity("account#person#supplier#")).getAlias();
				
				conjunction.add(AdvancedRestrictions.eq(supplierAlias + ".id", supplier.getId()));
			}
			
			return conjunction;
		}
		else{
			// Resolve the joined account criteria first, because every account field below is
			// qualified with this alias.
			String accountAlias = CriteriaUtil.pathToCriteria(detachedCriteria, MetadataUtil.stringToEntity("person#account#")).getAlias();
			
			Junction conjunction = AdvancedRestrictions.conjunction()
					.add(super.createCriterion(detachedCriteria)) // Apply restriction created by superclass
					.add(AdvancedRestrictions.isNotNull("account")) // Persons must be linked to account to be used as replacement
					.add(AdvancedRestrictions.eq(accountAlias + ".accountDisabled", false)) // Find only enabled accounts for replacements
					.add(AdvancedRestrictions.eq(accountAlias + ".deleteFlag", false)) // Not find accounts marked as deleted
					;
			
			if (!CollectionUtils.isEmpty(eliminateAccountIds)){
				conjunction.add( // Do not find replaceable account in list
					AdvancedRestrictions.not(AdvancedRestrictions.in(accountAlias + ".id", eliminateAccountIds)));
			}
			

			// From a person the supplier is one step away, unlike the account#person#supplier#
			// path in the account branch.
			if (isExternalAccountOrPerson(detachedCriteria) && supplier != null){
				String supplierAlias = CriteriaUtil.pathToCriteria(detachedCriteria, MetadataUtil.stringToEntity("person#supplier#")).getAlias();
				
				conjunction.add(AdvancedRestrictions.eq(supplierAlias + ".id", supplier.getId()));
			}
			
			return conjunction;
		}
	}
	
	/**
	 * Affects only restrictions built after the call; passing null removes the supplier condition.
	 */
	public void restrictSupplierTo(Supplier supplier){
		this.supplier = supplier;
	}

	@Override
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		// Superclass restrictions come first, and the conditions below are added to the same
		// builder on top of them.
		super.applyRestriction(criteriaBuilder);
		
		if (isCalledForAccount(criteriaBuilder.getEntityOrClassName())){
			// Called for an account
			criteriaBuilder.add(AdvancedRestrictions.eq("accountDisabled", false));
			criteriaBuilder.add(AdvancedRestrictions.eq("deleteFlag", false));
			criteriaBuilder.add(AdvancedRestrictions.isNotNull("person")); // Accounts must have a person

			if (!CollectionUtils.isEmpty(eliminateAccountIds)){ 
				criteriaBuilder.add(AdvancedRestrictions.not(AdvancedRestrictions.in("id", eliminateAccountIds)));
			}

			if (isExternalAccountOrPerson(criteriaBuilder.getEntityOrClassName()) && supplier != null){
				// Joins person and then supplier under fixed aliases; the local supplier shadows
				// the field, hence this.supplier for the id.
				INewCriteriaBuilder person = criteriaBuilder.createCriteria("person", "account_person");
				INewCriteriaBuilder supplier = person.createCriteria("supplier", "supplier");
				
				criteriaBuilder.add(AdvancedRestrictions.eq(supplier.getAlias() + ".id", this.supplier.getId()));
			}
		}
		else{
			// Called for a person
			criteriaBuilder.add(AdvancedRestrictions.isNotNull("account")); // Persons must be linked to account to be used as replacement

			// The account join must exist before its alias is used in the restrictions below.
			INewCriteriaBuilder account = criteriaBuilder.createCriteria("account", "person_account");
			
			criteriaBuilder.add(AdvancedRestrictions.eq(account.getAlias() + ".accountDisabled", false));
			criteriaBuilder.add(AdvancedRestrictions.eq(account.getAlias() + ".deleteFlag", false));

			if (!CollectionUtils.isEmpty(eliminateAccountIds)){ 
				criteriaBuilder.add(AdvancedRestrictions.not(AdvancedRestrictions.in(account.getAlias() + ".id", eliminateAccountIds)));
			}
	
			if (isExternalAccountOrPerson(criteriaBuilder.getEntityOrClassName()) && supplier != null){
				INewCriteriaBuilder supplier = criteriaBuilder.createCriteria("supplier", "supplier");
				
				criteriaBuilder.add(AdvancedRestrictions.eq(supplier.getAlias() + ".id", this.supplier.getId()));
			}
		}
	}

}
