/*
 * Holds the password-based variant of AuthorizationDetails, stored with discriminator "P" and
 * audited. It keeps the password string next to flags for whether it is encoded, whether it must
 * or cannot be changed, whether it never expires, and whether terms of usage still need accepting.
 * copy() builds on the parent's copy but leaves out the password.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("P")
@RelatedEntity(name = "passwordauthorizationdetails", XGOClass = Account.class)
public class PasswordAuthorizationDetails extends AuthorizationDetails {
	@Column(name = "encoded")
	@TransientField
	private boolean encoded;
	@Column(name = "password", length = 50)
	private String password;

	@Column(name = "mustChangePassword")
	private boolean mustChangePassword;

	@Column(name = "cannotChangePassword")
	private boolean cannotChangePassword;

	@Column(name = "passwordNeverExpires")
	private boolean passwordNeverExpires;

	/**
	 * Starts as true while the other flags start false, so a new instance requires terms
	 * acceptance until a caller clears it.
	 */
	@Column(name = "needsToAcceptTermOfUsage")
	private boolean needsToAcceptTermOfUsage = true;

	public boolean isEncoded() {
		return encoded;
	}

	public void setEncoded(boolean encoded) {
		this.encoded = encoded;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isMustChangePassword() {
		return mustChangePassword;
	}

	public void setMustChangePassword(boolean mustChangePassword) {
		this.mustChangePassword = mustChangePassword;
	}

	public boolean isCannotChangePassword() {
		return cannotChangePassword;
	}

	public void setCannotChangePassword(boolean cannotChangePassword) {
		this.cannotChangePassword = cannotChangePassword;
	}

	public boolean isPasswordNeverExpires() {
		return passwordNeverExpires;
	}

	public void setPasswordNeverExpires(boolean passwordNeverExpires) {
		this.passwordNeverExpires = passwordNeverExpires;
	}

	public boolean isNeedsToAcceptTermOfUsage() {
		return needsToAcceptTermOfUsage;
	}

	public void setNeedsToAcceptTermOfUsage(boolean needsToAcceptTermOfUsage) {
		this.needsToAcceptTermOfUsage = needsToAcceptTermOfUsage;
	}

	@Override
	public PasswordAuthorizationDetails copy() {
		// The flags come over from the parent copy, but the password is set to null and encoded to
		// false. A copy therefore never carries the source's password, and any password set on it
		// later is not marked encoded.
		PasswordAuthorizationDetails copy = (PasswordAuthorizationDetails)super.copy();
		copy.password = null;
		copy.encoded = false;
		return copy;
	}
}
