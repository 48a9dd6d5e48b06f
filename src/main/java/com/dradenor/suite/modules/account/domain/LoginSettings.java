/*
 * Holds the login page settings as a single persisted row: each instance gets the fixed id -2 in
 * its constructor, so every instance denotes the same row. Besides plain columns for the exit
 * redirect, terms of usage, login length limits, allowed characters and a lower-case flag, it
 * embeds a session timeout whose duration and dimension map to their own columns. The public
 * constants are not read anywhere in this class. Fields left unset stay null and are stored as
 * NULL.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Singleton-like entity. Stores settings related to the login page.
 */
@Audited
@Entity(name = "LoginSettings")
@XGOEntity(name = "loginSettings")
public class LoginSettings extends DomainObjectVersionable {
	
	public static final long LOGIN_SETTINGS_ID = -2L;
	
	public static final Integer MAX_LOGIN_LENGTH = 100;

	public static final Integer DEFAULT_MIN_LOGIN_LENGTH = 5;

	public static final String DEFAULT_ALLOWED_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

	public LoginSettings() {
		super(LOGIN_SETTINGS_ID);
	}

	/**
	 * Starts as a TimePeriod in the default dimension so that the not-null check on its getter
	 * passes; a null passed to the setter would fail that check.
	 */
	@Embedded
	@AttributeOverrides( {
		@AttributeOverride(name = "duration", column = @Column(name = "sessionTimeOut")),
		@AttributeOverride(name = "dimension", column = @Column(name = "SessionTimeOut_Dimension", length = 50))
	})
	@Fetch(FetchMode.SELECT)//set the fetch mode to select for embedded objects
	private TimePeriod sessionTimeOut = new TimePeriod(TimePeriod.DEFAULT_DIMENSION);

	@Column(name = "redirectOnExit", length = 255)
	private String redirectOnExit = null;

	@Column(name = "termsOfUsage", length = 255)
	private String termsOfUsage = null;

	@Column(name = "minLength")
	private Integer minLength = null;

	@Column(name = "maxLength")
	private Integer maxLength = null;

	@Column(name = "allowedCharacters", length = 255)
	private String allowedCharacters = null;

	@Column(name = "onlyLowerCharacters")
	private Boolean onlyLowerCharacters = null;

	@NotNull
	public TimePeriod getSessionTimeOut() {
		return sessionTimeOut;
	}

	public void setSessionTimeOut(TimePeriod sessionTimeOut) {
		this.sessionTimeOut = sessionTimeOut;
	}

	/**
	 * The 255 limit matches the column length, so validation rejects longer values before the
	 * database does.
	 */
	@Length(max = 255)
	public String getRedirectOnExit() {
		return redirectOnExit;
	}

	public void setRedirectOnExit(String redirectOnExit) {
		this.redirectOnExit = redirectOnExit;
	}

	@Length(max = 255)
	public String getTermsOfUsage() {
		return termsOfUsage;
	}

	public void setTermsOfUsage(String termsOfUsage) {
		this.termsOfUsage = termsOfUsage;
	}

	/**
	 * Null until set; this class applies no minimum of its own.
	 */
	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	@Length(max = 255)
	public String getAllowedCharacters() {
		return allowedCharacters;
	}

	public void setAllowedCharacters(String allowedCharacters) {
		this.allowedCharacters = allowedCharacters;
	}

	/**
	 * Returns the boxed flag, which is null until set; unboxing it directly would throw a
	 * NullPointerException.
	 */
	public Boolean isOnlyLowerCharacters() {
		return onlyLowerCharacters;
	}

	public void setOnlyLowerCharacters(Boolean onlyLowerCharacters) {
		this.onlyLowerCharacters = onlyLowerCharacters;
	}
}
