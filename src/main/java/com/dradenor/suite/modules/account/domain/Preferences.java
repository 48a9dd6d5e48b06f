/*
 * Provides the mapped superclass for per-account preference entities. It holds a required stored
 * language, a non-persisted temporary language that overrides it while set, and an optional owning
 * account. getLanguage resolves the override, copy() detaches the result from the account, and
 * initPreferencesBeforeInsertUpdate delegates to the account, so an account must be set before
 * calling it.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import javax.persistence.Cacheable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@MappedSuperclass
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class Preferences extends DomainObjectVersionable {
	protected Preferences() {
		super();
	}

	protected Preferences(Long id) {
		super(id);
	}

	/**
	 * The join column is not nullable, so a stored language must exist before insert; it is loaded
	 * eagerly by a separate select.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "FKPREFLANGUAGE_ID", nullable = false)
	@Fetch(FetchMode.SELECT)
	protected Language language = null;

	/**
	 * This value is neither persisted nor audited and lives only on this instance. Setting it back
	 * to null restores the stored language.
	 */
	@NotAudited
	@Transient
	@TransientField
	protected Language temporaryLanguage = null;

	@Fetch(FetchMode.SELECT)
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "FKPREFACCOUNT_ID")
	@Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	protected Account account;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * Returns the override when present. For example, with stored language A and temporary B it
	 * returns B; once temporary is null it returns A.
	 */
	public Language getLanguage() {
		if (temporaryLanguage != null) {
			return temporaryLanguage;
		}
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public Language getTemporaryLanguage() {
		return temporaryLanguage;
	}

	public void setTemporaryLanguage(Language temporaryLanguage) {
		this.temporaryLanguage = temporaryLanguage;
	}

	@Override
	public Preferences copy() {
		Preferences preferences = (Preferences)super.copy();
		// The copy's account is cleared so it can be attached to a different account rather than
		// sharing the source's owner.
		preferences.account = null;

		return preferences;
	}

	/**
	 * Throws NullPointerException when no account is set, because it calls getAccount() directly.
	 */
	public void initPreferencesBeforeInsertUpdate() {
		getAccount().initPreferencesBeforeInsertUpdate();
	}

}
