/*
 * Persists and audits a process template whose workflow object class is Registration. It keeps a
 * login generation type, a flag for forcing a user account and one set of redirects. Each redirect
 * getter scans that set for the first entry of its kind and, when there is none, creates one and
 * adds it, so reading can change persisted state. Each redirect setter adds only when no entry of
 * its kind is present. Auto start and auto release come straight from flags on the base template.
 */
package com.dradenor.suite.modules.qlf.domain.process.registration;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.process.BaseSpontaneousTemplate;
import com.dradenor.suite.modules.qlf.domain.process.enums.UserLoginGenerationType;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFErrorGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.postfunction.services.IPostFunctionProvider;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Target;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("S")
@XGOEntity(name = "qlfSpontaneousRegistrationTemplate", keyAttributeString = "[name]")
@Audited
public class SpontaneousRegistrationTemplate extends BaseSpontaneousTemplate implements IPostFunctionProvider {

	/**
	 * Stored by enum constant name, so renaming a constant no longer matches rows already saved.
	 */
	@Column(name = "LOGINGENERATIONTYPE")
	@Enumerated(EnumType.STRING)
	UserLoginGenerationType loginGenerationType;
	/**
	 * Holds the finish, abort and error redirects together, and the accessors below tell them
	 * apart by runtime type. Orphan removal deletes a redirect's row once it leaves this set.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE },
		targetEntity = QLFGenericRedirect.class, orphanRemoval = true)
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "FKLSAINQ_ID")
	@Target(QLFGenericRedirect.class)
	@AuditJoinTable(name = "AUDIT_TEMPLATE_REDIRECT", inverseJoinColumns = @JoinColumn(name = "TEMPLATE_ID"))
	private Set<QLFGenericRedirect> redirects = new HashSet<>();
	@Column(name = "FORCEUSERACCOUNT")
	private boolean forceUserAccount = false;

	public UserLoginGenerationType getLoginGenerationType() {
		return loginGenerationType;
	}

	public void setLoginGenerationType(UserLoginGenerationType loginGenerationType) {
		this.loginGenerationType = loginGenerationType;
	}

	/**
	 * Lazily creates the finish redirect: on a template with no finish entry the first call adds a
	 * new one, and later calls return that same object.
	 */
	public QLFGenericRedirect getOnFinishRedirect() {
		// With more than one finish entry in the set, the one returned depends on the set's
		// iteration order.
		for (QLFGenericRedirect curRedirect : redirects) {
			if (curRedirect instanceof QLFFinishGenericRedirect)
				return curRedirect;
		}
		QLFFinishGenericRedirect newRedirect = new QLFFinishGenericRedirect();
		redirects.add(newRedirect);
		return newRedirect;
	}

	// an already present finish redirect is kept; the given one is only added when none exists
	public void setOnFinishRedirect(QLFGenericRedirect redirect) {
		// Checked only when the JVM runs with assertions enabled; otherwise a redirect of another
		// kind is added like any other.
		assert redirect instanceof QLFFinishGenericRedirect;
		for (QLFGenericRedirect curRedirect : redirects) {
			if (curRedirect instanceof QLFFinishGenericRedirect)
				return;
		}
		redirects.add(redirect);

	}

	public QLFGenericRedirect getOnAbortRedirect() {
		for (QLFGenericRedirect curRedirect : redirects) {
			if (curRedirect instanceof QLFAbortGenericRedirect)
				return curRedirect;
		}
		QLFAbortGenericRedirect newRedirect = new QLFAbortGenericRedirect();
		redirects.add(newRedirect);
		return newRedirect;
	}

	/**
	 * To replace an existing abort redirect it must first be removed through getRedirects, since
	 * this call returns early when one is present.
	 */
	public void setOnAbortRedirect(QLFGenericRedirect redirect) {
		assert redirect instanceof QLFAbortGenericRedirect;
		for (QLFGenericRedirect curRedirect : redirects) {
			if (curRedirect instanceof QLFAbortGenericRedirect)
				return;
		}
		redirects.add(redirect);

	}

	public QLFGenericRedirect getOnErrorRedirect() {
		for (QLFGenericRedirect curRedirect : redirects) {
			if (curRedirect instanceof QLFErrorGenericRedirect)
				return curRedirect;
		}
		QLFErrorGenericRedirect newRedirect = new QLFErrorGenericRedirect();
		redirects.add(newRedirect);
		return newRedirect;
	}

	public void setOnErrorRedirect(QLFGenericRedirect redirect) {
		assert redirect instanceof QLFErrorGenericRedirect;
		for (QLFGenericRedirect curRedirect : redirects) {
			if (curRedirect instanceof QLFErrorGenericRedirect)
				return;
		}
		redirects.add(redirect);

	}

	public boolean isForceUserAccount() {
		return forceUserAccount;
	}

	public void setForceUserAccount(boolean forceUserAccount) {
		this.forceUserAccount = forceUserAccount;
	}

	/**
	 * Returns the mapped set itself, so callers adding or removing entries change what is
	 * persisted.
	 */
	public Set<QLFGenericRedirect> getRedirects() {
		return redirects;
	}

	public Class getWorkflowObjectClass() {
		return Registration.class;
	}

	/**
	 * Reads the base template's enable flag directly, while the assessment templates derive this
	 * from a strategy value.
	 */
	@Override
	public boolean isAutoStart() {
		return this.isEnableAutoStart();
	}

	@Override
	public boolean isAutoRelease() {
		return this.isUseAutoRelease();
	}
}
