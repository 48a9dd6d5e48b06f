/*
 * Abstract persistent base for notification events. Subclasses inherit the mapped name and
 * argument columns and carry receivers that are never stored. Each subclass supplies its own
 * module name and additional info, and getModuleNameKey joins the fixed prefix to that module name
 * to form a key.
 */
package com.dradenor.suite.kernel.notification.event;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Event for notification.
 * 
 *
 */
@MappedSuperclass
public abstract class Event extends DomainObjectVersionable {

	private static final String MODULE_NAME_PREFIX = "notification.create.for.";

	@Column(name = "E_NAME", nullable = false)
	protected String name;

	/**
	 * The argument field is stored in the column named activityId, not in a column that matches
	 * the field name.
	 */
	@Column(name = "activityId")
	protected String argument;

	/**
	 * Transient, so receivers set here are lost when the event is reloaded from the database.
	 */
	@Transient
	private String receiversString;

	@Transient
	private Collection<Account> additionalReceivers;

	public Collection<Account> getAdditionalReceivers() {
		return additionalReceivers;
	}

	public void setAdditionalReceivers(Collection<Account> additionalReceivers) {
		this.additionalReceivers = additionalReceivers;
	}

	public String getReceiversString() {
		return receiversString;
	}

	public void setReceiversString(String receiversString) {
		this.receiversString = receiversString;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	/**
	 * 
	 * Gets name of the event.
	 * 
	 * @return the name of the event
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * Sets event name.
	 * 
	 * @param name
	 *            event name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public abstract String getAdditionalInfo();

	/**
	 * For example, MockEvent returns "test", which gives "notification.create.for.test"; a null
	 * module name would be appended as the text "null".
	 */
	public String getModuleNameKey() {
		return new StringBuilder(MODULE_NAME_PREFIX).append(getModuleName()).toString();
	}

	protected abstract String getModuleName();
}
