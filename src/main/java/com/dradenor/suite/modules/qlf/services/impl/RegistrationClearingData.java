/*
 * Mutable holder that groups a supplier, an external account and an external person with a
 * validity flag. The three references start as null and the flag starts as true. Its fields are
 * package-private, so classes in this package can also reach them without the accessors.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

public class RegistrationClearingData 
{
	Supplier supplier;
	ExternalAccount account;
	ExternalPerson person;
	boolean valid;

	public RegistrationClearingData()
	{
		// A fresh instance counts as valid until a caller explicitly sets the flag to false.
		valid = true;
	}
	
	public Supplier getSupplier()
	{
		return supplier;
	}
	
	public void setSupplier(Supplier supplier)
	{
		this.supplier = supplier;
	}
	
	public ExternalAccount getAccount()
	{
		return account;
	}
	
	public void setAccount(ExternalAccount account)
	{
		this.account = account;
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	public ExternalPerson getPerson() 
	{
		return person;
	}

	public void setPerson(ExternalPerson person) 
	{
		this.person = person;
	}
}
