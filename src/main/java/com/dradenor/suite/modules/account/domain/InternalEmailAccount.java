package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.validation.constrants.EmailAddress;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Internal account, which has {@link com.dradenor.suite.modules.account.domain.InternalAccount#isActual()} property false. The
 * email is used as its key attribute.
 */
@Audited
@Entity
@DiscriminatorValue("IEA")
@XGOEntity(name = "emailAccount", keyAttributeString = "[email]")
public class InternalEmailAccount extends InternalAccount {

	/**
	 * The column length matches the 1024 limit checked on the getter.
	 */
	@Column(name = "email", length = 1024)
	private String email;

	/**
	 * Overridden so the email becomes mandatory and validated, because it is the key attribute of
	 * this account type.
	 */
	@Override
	@NotNull
	@Length(max = 1024)
	@EmailAddress
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Always false for email accounts, marking them as not actual.
	 */
	@Override
	public boolean isActual() {
		return false;
	}

	// the permission map can only be set through initAccountPermMap
	@Override
	public void setAccountPermMap(AccountPermissionMap accountPermMap) {
	}

	/**
	 * The only path to the inherited setter, because the override above ignores every call.
	 */
	public void initAccountPermMap(AccountPermissionMap accountPermMap) {
		super.setAccountPermMap(accountPermMap);
	}
}
