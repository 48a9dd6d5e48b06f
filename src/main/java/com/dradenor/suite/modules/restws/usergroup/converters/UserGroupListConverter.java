/*
 * Turns a person into a UserGroupScopeList holding one KeyAttrUserGroup for each group of the
 * person's account. convert reloads the account by its id through the account loader and hands the
 * loaded groups to getUserGroupList. That method maps each group's id, name and internal flag.
 */
package com.dradenor.suite.modules.restws.usergroup.converters;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.usergroup.dto.KeyAttrUserGroup;
import com.dradenor.suite.modules.restws.usergroup.dto.UserGroupScopeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserGroupListConverter extends AbstractConverter<Person, UserGroupScopeList> {
	@Operator(Account.class)
	private Loader<Account> accountLoader;

	@Override
	public UserGroupScopeList convert(Person person) {
		List<KeyAttrUserGroup> userGroups = new ArrayList<KeyAttrUserGroup>();
		// A person without an account, or an account whose groups are null, yields an empty list
		// rather than null.
		if(person.getAccount() != null) {
			// Groups are read from the freshly loaded account, not from the account object
			// attached to the person.
			Account doAccount = accountLoader.load(person.getAccount().getId());
			if(doAccount.getGroups() != null) {
				Set<? extends AccountGroup> accountGroups = doAccount.getGroups();
				userGroups = getUserGroupList(accountGroups);
			}
		}
		UserGroupScopeList userGroupScopeList = new UserGroupScopeList();
		userGroupScopeList.setUserGroups(userGroups);
		
		return userGroupScopeList;
	}

	public List<KeyAttrUserGroup> getUserGroupList(Set<? extends AccountGroup> accountGroups) {
		List<KeyAttrUserGroup> userGroups = new ArrayList<KeyAttrUserGroup>();
		for(AccountGroup accountGroup:accountGroups ) {
			KeyAttrUserGroup userGroup = new KeyAttrUserGroup();
			// Requires a non-null group id, which is sent in its string form: an id of 42 becomes
			// "42".
			userGroup.setResourceId(accountGroup.getId().toString());
			userGroup.setTitle(accountGroup.getName());
			// Only two types exist here, so any group that is not internal is reported as
			// external.
			if(accountGroup.isInternal()) {
				userGroup.setType("internal");
			} else {
				userGroup.setType("external");
			}
			userGroups.add(userGroup);
		}
		return userGroups;
	}

	public Loader<Account> getAccountLoader() {
		return accountLoader;
	}

	public void setAccountLoader(Loader<Account> accountLoader) {
		this.accountLoader = accountLoader;
	}
}
