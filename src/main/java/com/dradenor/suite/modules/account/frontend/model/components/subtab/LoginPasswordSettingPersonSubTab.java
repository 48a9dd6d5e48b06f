/*
 * Builds a person's login-and-password subtab and saves password changes. initControlContainer
 * lays out read-only login facts, three password fields shown only in edit mode, and a read-only
 * group list loaded inside a transaction through the Spring AspectJ advice. onBeforeSave copies
 * the typed passwords into the oldPassword, newPassword and confirmPassword fields, blanks the
 * controls and checks the values. onSave then hands the authentication runner a command that calls
 * changePassword with those stored values, so the two must run in that order. The edit button is
 * hidden where the signed-in account cannot change its password.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AuthorizationDetails;
import com.dradenor.suite.modules.account.domain.AuthorizationDetailsType;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.LDAPAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.SSOAuthorizationDetails;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.group.CExternalAccountGroupMultiSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.group.CInternalAccountGroupMultiSelectImpl;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.password.CPasswordTextField;
import com.dradenor.suite.view.controls.text.password.CPasswordTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class LoginPasswordSettingPersonSubTab extends AbstractDomainObjectSubTab<Person> {
	AccountService accountService;
	private AuthenticationRunner authenticationRunner;

	private CPasswordTextField oldPasswordTextField;
	private CPasswordTextField passwordTextField;
	private CPasswordTextField confirmPasswordTextField;

	private PasswordPolicyService passwordPolicyService;
	/**
	 * Bound to the authorization dropdown through its getter. It starts as PASSWORD and keeps that
	 * value when the account's details match none of the three known types.
	 */
	private AuthorizationDetailsType authorizationDetailsType = AuthorizationDetailsType.PASSWORD;

	/**
	 * Filled by onBeforeSave from the password controls and read later by the command that onSave
	 * runs; nothing shown here clears them after the save.
	 */
	protected String oldPassword;
	protected String newPassword;
	protected String confirmPassword;

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public LoginPasswordSettingPersonSubTab() {
		super(new TranslatableLabel("subtab.loginPasswordSettings"));
	}

	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}

	@Required
	public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
		this.authenticationRunner = authenticationRunner;
	}

	@Required
	public void setPasswordPolicyService(PasswordPolicyService passwordPolicyService) {
		this.passwordPolicyService = passwordPolicyService;
	}

	public AuthorizationDetailsType getAuthorizationDetailsType() {
		return authorizationDetailsType;
	}

	@Override
	protected void initControlContainer() {
		CMSingleColumnLayout singleColumnLayout = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
		setControlContainer(singleColumnLayout);

		CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
		singleColumnLayout.addControl(transparentLayout);

		CMDoubleColumnsLayout controlsContainer = (CMDoubleColumnsLayout) new CDoubleColumnsLayoutImpl();
		transparentLayout.addControl(controlsContainer);

		// section login
		CMChapter loginChapter = (CMChapter) new CChapterImpl();
		controlsContainer.addControl(loginChapter);

		// Ignores any request to become ACTIVE and returns itself unchanged, while other states
		// pass to the parent, so the login stays non-editable even when the box enters edit mode.
		CTextField userNameTextField = new CTextFieldImpl<String>() {
			@Override
			public CControl<String> setState(CControl.ControlState state) {
				if (!state.equals(CControl.ControlState.ACTIVE))
					return super.setState(state);
				return this;
			}
		};
		userNameTextField.setState(CControl.ControlState.READONLY);
		// Bound directly to the login property of the person's account.
		userNameTextField.setModel(new PropertyModel(getObject().getAccount(), "login"));
		userNameTextField.setLabelKey("subtab.loginPasswordSettings.account");
		loginChapter.addControl(userNameTextField);

		CTextField lastSystemAccessTextField = new CTextFieldImpl<Date>() {
			@Override
			public CControl<Date> setState(CControl.ControlState state) {
				if (!state.equals(CControl.ControlState.ACTIVE))
					return super.setState(state);
				return this;
			}
		};
		lastSystemAccessTextField.setState(CControl.ControlState.READONLY);

		final Date lastAccessDate;

		// A missing last-access date falls back to the time the layout is built. The value is
		// captured once here, not at each render.
		if (getObject().getAccount().getLastSystemAccessDate() != null)
			lastAccessDate = getObject().getAccount().getLastSystemAccessDate();
		else
			lastAccessDate = Calendar.getInstance().getTime();

		lastSystemAccessTextField.setModel(new Model() {
			@Override
			public Serializable getObject() {

				// The pattern is the user's date mask plus two spaces and hours:minutes, in the
				// user's time zone, and it is rebuilt on each read. For example, a mask of
				// dd.MM.yyyy gives "dd.MM.yyyy  HH:mm".
				String dateFormat = CurrentUser.get().getPreferences().getDateFormat().getMask() + "  HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
				return sdf.format(lastAccessDate);
			}
		});
		lastSystemAccessTextField.setLabelKey("subtab.loginPasswordSettings.lastSystemAccess");
		lastSystemAccessTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getAccount(), "id"));
		loginChapter.addControl(lastSystemAccessTextField);

		// Uses the same ACTIVE-suppressing override as the text fields above, so the type stays
		// read-only.
		CDropDown authorizationType = new CDropDownImpl<AuthorizationDetailsType>() {
			@Override
			public CControl<AuthorizationDetailsType> setState(CControl.ControlState state) {
				if (!state.equals(CControl.ControlState.ACTIVE))
					return super.setState(state);
				return this;
			}
		};

		// Picks the dropdown value from the concrete class of the account's authorization details.
		// instanceof is false for null, so null details leave the PASSWORD default.
		AuthorizationDetails details = getObject().getAccount().getAuthorizationDetails();
		if (details instanceof PasswordAuthorizationDetails) {
			authorizationDetailsType = AuthorizationDetailsType.PASSWORD;
		} else if (details instanceof LDAPAuthorizationDetails) {
			authorizationDetailsType = AuthorizationDetailsType.LDAP;
		} else if (details instanceof SSOAuthorizationDetails) {
			authorizationDetailsType = AuthorizationDetailsType.SSO;
		}

		authorizationType.setAvailableValues(Arrays.asList(AuthorizationDetailsType.LDAP, AuthorizationDetailsType.PASSWORD, AuthorizationDetailsType.SSO));
		// The PropertyModel reads the field through getAuthorizationDetailsType, so the dropdown
		// shows the value set just above.
		authorizationType.setModel(new PropertyModel(this, "authorizationDetailsType"));
		authorizationType.setLabelKey("formPanel.loginPasswordSettings.authorizedBy");
		authorizationType.setState(CControl.ControlState.READONLY);
		authorizationType.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getAccount(), "id"));

		loginChapter.addControl(authorizationType);

		// section change password

		oldPasswordTextField = new CPasswordTextFieldImpl();
		// Hidden in VIEW and editable in EDIT; other box modes keep the parent evaluator's
		// mapping. The two password fields below use the same mapping.
		oldPasswordTextField.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
				super.initStatesMap(statesMap);
				statesMap.put(BoxMode.VIEW, CControl.ControlState.INVISIBLE);
				statesMap.put(BoxMode.EDIT, CControl.ControlState.ACTIVE);
			}
		});
		oldPasswordTextField.setLabelKey("formPanel.changePassword.currentPassword");
		oldPasswordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
		loginChapter.addControl(oldPasswordTextField);

		oldPasswordTextField.setRequired(true);

		passwordTextField = new CPasswordTextFieldImpl();
		passwordTextField.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
				super.initStatesMap(statesMap);
				statesMap.put(BoxMode.VIEW, CControl.ControlState.INVISIBLE);
				statesMap.put(BoxMode.EDIT, CControl.ControlState.ACTIVE);
			}
		});
		passwordTextField.setLabelKey("formPanel.changePassword.password");
		passwordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
		passwordTextField.setRequired(true);
		loginChapter.addControl(passwordTextField);

		confirmPasswordTextField = new CPasswordTextFieldImpl();
		confirmPasswordTextField.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
				super.initStatesMap(statesMap);
				statesMap.put(BoxMode.VIEW, CControl.ControlState.INVISIBLE);
				statesMap.put(BoxMode.EDIT, CControl.ControlState.ACTIVE);
			}
		});
		confirmPasswordTextField.setLabelKey("formPanel.changePassword.confirmPassword");
		confirmPasswordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
		confirmPasswordTextField.setRequired(true);
		loginChapter.addControl(confirmPasswordTextField);

		controlsContainer.addControl(new CSeparatorImpl());

		// section user groups

		CMChapter userGroupsChapter = (CMChapter) new CChapterImpl();
		controlsContainer.addControl(userGroupsChapter);

		// Loads the groups in a transaction before the branch. Both branches show the same set;
		// only the grid's entity class, the multi-select type and the label differ.
		Set groups = getGroups(getObject().getAccount());
		if (getObject().isInternal()) {
			PermittableDomainObjectCollectionGrid internalAccountGroups = new PermittableDomainObjectCollectionGrid(new String[] { "name", "description" },
					new PrefixCaptionMapper("simpleTableColumn.mypreferences.accountGroup."), InternalAccountGroup.class);
			internalAccountGroups.setObjectCollection(groups);
			CEntityMultiSelect accountGroupMultiSelect = new CInternalAccountGroupMultiSelectImpl(internalAccountGroups);
			// Fixed as READONLY, so the groups are shown but cannot be changed from this subtab.
			accountGroupMultiSelect.setStateFixed(CControl.ControlState.READONLY);
			accountGroupMultiSelect.setLabelKey("formPanel.internalAccountDefault.groups");
			userGroupsChapter.addControl(accountGroupMultiSelect, CChapterImpl.DEFAULT_CONTROL_VIEW_MODE);

		} else {
			PermittableDomainObjectCollectionGrid externalAccountGroups = new PermittableDomainObjectCollectionGrid(new String[] { "name", "description" },
					new PrefixCaptionMapper("simpleTableColumn.mypreferences.accountGroup."), ExternalAccountGroup.class);
			externalAccountGroups.setObjectCollection(groups);
			CEntityMultiSelect accountGroupMultiSelect = new CExternalAccountGroupMultiSelectImpl(externalAccountGroups);
			accountGroupMultiSelect.setStateFixed(CControl.ControlState.READONLY);
			accountGroupMultiSelect.setLabelKey("formPanel.externalAccountDefault.groups");
			userGroupsChapter.addControl(accountGroupMultiSelect, CChapterImpl.DEFAULT_CONTROL_VIEW_MODE);
		}
	}

	/**
	 * Hands the body to the transaction aspect's around advice, together with a closure holding
	 * this subtab and the account and the static join point built in ajc$preClinit. The advice
	 * runs getGroupsBody inside the transaction, and its result is returned here as a Set.
	 */
	@Transactional
	private Set getGroups(Account account) {
		// The body runs inside the transaction advice
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureState = new Object[] { this, account };
		return (Set) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new LoginPasswordSettingPersonSubTab$AjcClosure1(closureState), ajc$tjp_0);
	}

	/**
	 * Does the actual group loading. It works from the subtab's own account, not the account
	 * argument, and picks the DAO by whether that account is internal or external.
	 */
	static final Set getGroupsBody(LoginPasswordSettingPersonSubTab tab, Account account) {
		DAO dao = null;
		if (tab.getObject().getAccount() instanceof InternalAccount)
			dao = DAOImpl.createDAO(InternalAccount.class);
		else
			dao = DAOImpl.createDAO(ExternalAccount.class);

		// Loads a fresh copy of the account by id within the transaction instead of reading groups
		// from the account the subtab holds.
		Account freshAccount = (Account) dao.load(tab.getObject().getAccount().getId());
		// Initializes the groups collection before the transaction ends, because the grid reads it
		// only after getGroups returns.
		dao.initialize(freshAccount.getGroups());
		return freshAccount.getGroups();
	}

	@Override
	public void onBeforeSave() {
		// Check password compliance on every edit
		if (getBoxMode() == BoxMode.EDIT) {
			// Runs first, so the typed values are captured and the controls blanked even when a
			// check below throws.
			clearPasswordFields();
			// The checks use the signed-in user's account, looked up by login, not the person
			// shown in the subtab.
			Account account = accountService.findByLogin(CurrentUser.getPrincipal().getLogin());

			// Only password-based accounts carry the cannot-change flag; LDAP and SSO accounts
			// skip this check.
			if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
				PasswordAuthorizationDetails authorizationDetails = (PasswordAuthorizationDetails) account.getAuthorizationDetails();

				if (authorizationDetails.isCannotChangePassword())
					throw new StateBusinessException(new TranslatableLabel("exception.business.changePassword.cannotChangePassword"));
			}

			// Compares only the new password with its confirmation; the old password goes on to
			// changePassword without a check here.
			if (!newPassword.equals(confirmPassword))
				throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordsDontMatch"));

			// Check the new password against the password policy
			passwordPolicyService.verify(account.getLogin(), newPassword);
		}
		// Reached when every EDIT-mode check passed, or directly in any other box mode.
		super.onBeforeSave();
	}

	/**
	 * First copies each control's model value into the matching field, then sets every control to
	 * an empty string, so the typed passwords do not stay in the form.
	 */
	private void clearPasswordFields() {
		oldPassword = oldPasswordTextField.getObjectFromModel();
		newPassword = passwordTextField.getObjectFromModel();
		confirmPassword = confirmPasswordTextField.getObjectFromModel();
		oldPasswordTextField.setValue("");
		passwordTextField.setValue("");
		confirmPasswordTextField.setValue("");
	}

	@Override
	public void onSave() {
		// Acts only when this subtab is the box being edited, so saving other boxes on the same
		// form does not change the password.
		if (getFormPanel().getEditingBox() == this) {
			// The login is read here, under the user's own identity, and passed into the command,
			// which the runner then executes as the system user.
			final String login = CurrentUser.getPrincipal().getLogin();

			// The command calls changePassword inside a transaction, with this login and the
			// oldPassword and newPassword stored by onBeforeSave.
			authenticationRunner.runAsSystem(new LoginPasswordSettingPersonSubTab$8(this, login));
		}
	}

	@Override
	protected IDomainObject getRelatedObject() {
		// Returns the person's account, the same object the login, date and authorization controls
		// are tied to.
		return getObject().getAccount();
	}

	@Override
	public boolean isShowEditButton() {

		// Uses the signed-in user's account. Password accounts flagged cannot-change and all SSO
		// accounts get no edit button; LDAP and other password accounts defer to the parent.
		Account account = accountService.findByLogin(CurrentUser.getPrincipal().getLogin());
		if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
			PasswordAuthorizationDetails authorizationDetails = (PasswordAuthorizationDetails) account.getAuthorizationDetails();

			if (authorizationDetails.isCannotChangePassword())
				return false;
		}
		if (account.getAuthorizationDetails() instanceof SSOAuthorizationDetails)
			return false;

		return super.isShowEditButton();
	}

	/**
	 * Builds the static join point that getGroups passes to the transaction advice. It is called
	 * from the static initializer, so the join point is set before any instance exists.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("LoginPasswordSettingPersonSubTab.java", LoginPasswordSettingPersonSubTab.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getGroups",
				"com.dradenor.suite.modules.account.frontend.model.components.subtab.LoginPasswordSettingPersonSubTab",
				"com.dradenor.suite.modules.account.domain.Account", "account", "", "java.util.Set"), 324);
	}
}
