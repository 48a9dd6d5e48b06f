/*
 * Extends the login frame with checks that run before the superclass steps. Login first consults a
 * lock register, and for supported logins it diverts to a password-change or terms-of-usage mode.
 * Password reset, terms acceptance and password change each perform their account update inside
 * the authentication runner's runAsSystem command before calling the superclass. Every method
 * fetches its collaborators by bean name from the application context on each call. Whether
 * supplier registration is offered is computed once and then kept in an instance field.
 */
package com.dradenor.suite.frontend.model.mainframe;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.modules.IRegistrationTemplateFinder;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;
import com.dradenor.suite.modules.account.frontend.security.lock.AccountLockInfo;
import com.dradenor.suite.modules.account.frontend.security.lock.AccountLockInfoRegister;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.ILoginSettingsServiceUtil;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.utils.url.UrlGenerator;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.io.Serializable;
import java.util.Calendar;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.wicket.RequestCycle;
import org.springframework.transaction.annotation.Transactional;

/**
 * Login frame with access to Spring beans, handling account locking, password
 * reset and change, terms of usage and supplier registration.
 */
public class SRMLoginFrame extends LoginFrame {

    /**
     * Bean name whose presence in the context, and whose template check, decide whether supplier
     * self-registration is offered.
     */
    public static final String QLF_SPONTANEOUS_REGISTRATION_SERVICE = "qlfSpontaneousRegistrationService";
    
    /**
     * Holds the result of isRegistrationAsSupplierAllowed; it stays null until the first check.
     */
    Boolean registrationAllowed = null;

    public SRMLoginFrame(final Cookie[] cookies) {
        super(cookies);
    }

    @Override
    public void login(final HttpSession session, final RequestCycle requestCycle) {

        final AccountService accountService = (AccountService) CommonUtil.getCtx().getBean("accountService");
        assert accountService != null;
        if (handleAccountLocking(accountService)) {
            return;
        }
        if (accountService.isSupportedLogin(getUserName(), getPassword())) {
            if (accountService.isMustChangePassword(getUserName())) {
                setMode(LoginFrame.Mode.CHANGE_PASSWORD);
                return;
            }
            if (accountService.isNeedsToAcceptTermOfUsage(getUserName())) {
                setMode(LoginFrame.Mode.TERMS_OF_USAGE);
                return;
            }
        }
        super.login(session, requestCycle);
    }

    @Override
    public void resetPassword(final HttpServletRequest request) {
        final AccountService accountService = (AccountService) CommonUtil.getCtx().getBean("accountService");
        assert accountService != null;

        final Account account = accountService.findByLogin(getUserName());
        if (account != null) {
            // An account that cannot change its password skips the mail step and only gets the
            // superclass reset.
            if (((PasswordAuthorizationDetails) account.getAuthorizationDetails()).isCannotChangePassword()) {
                super.resetPassword(request);
                return;
            }
            // Internal and external accounts resolve their person through different person service
            // beans.
            final PersonService personService = (PersonService) CommonUtil.getCtx().getBean(account.isInternal()
                    ? "internalPersonService" : "externalPersonService"); //NOI18N
            assert personService != null;

            final Person person = personService.getPersonByAccount(account);
            // The mail is requested only when a person exists and their e-mail is non-blank and
            // passes the e-mail format check. Every other case falls through to the same
            // superclass reset.
            if (person != null && StringUtil.notNullOrBlank(person.getEmail()) && StringUtil.isEmail(person.getEmail())) {
                final AuthenticationRunner authenticationRunner = (AuthenticationRunner) CommonUtil.getCtx().getBean("authenticationRunner");
                assert authenticationRunner != null;

                // forgotMyPassword runs inside runAsSystem, and the anonymous command captures the
                // user name and the person's e-mail.
                authenticationRunner.runAsSystem(new ICommand() {
                    @Override
                    @Transactional
                    public void execute() {
                    accountService.forgotMyPassword(getUserName(), person.getEmail());
                }
                });
            }
        }//Do not inform 'user' that he does not exist, or has no e-mail address.
        super.resetPassword(request);
    }

    @Override
    public void acceptTermsOfUsage(final HttpSession session, final RequestCycle requestCycle) {
        final AccountService accountService = (AccountService) CommonUtil.getCtx().getBean("accountService");
        assert accountService != null;
        final AuthenticationRunner authenticationRunner = (AuthenticationRunner) CommonUtil.getCtx().getBean("authenticationRunner");
        assert authenticationRunner != null;
        
        // If clearing the flag throws a BusinessException, the message is reported and
        // super.acceptTermsOfUsage is not called.
        try {
            authenticationRunner.runAsSystem(new ICommand() {
                @Override
                @Transactional
                public void execute() {
                    accountService.resetNeedsToAcceptTermOfUsage(getUserName());
                }
            });
    } catch (BusinessException be) {
        FeedbackReporter.INSTANCE.error(new TranslatableLabel(be.getMessage()));
        return;
    }
        super.acceptTermsOfUsage(session, requestCycle);
    }

    @Override
    public void changePassword(final HttpSession session, final RequestCycle requestCycle,
            final String currentPassword, final String newPassword, final String confirmedNewPassword) {
        final AccountService accountService = (AccountService) CommonUtil.getCtx().getBean("accountService");
        assert accountService != null;
        final AuthenticationRunner authenticationRunner = (AuthenticationRunner) CommonUtil.getCtx().getBean("authenticationRunner");
        assert authenticationRunner != null;

        // super.changePassword runs only when the command finishes without an exception. Policy
        // failures are reported as AUTH_ERROR through ViewUtility, and other business failures go
        // through FeedbackReporter.
        try {
            authenticationRunner.runAsSystem(new ICommand() {
                @Override
                @Transactional
                public void execute() {
                    // Confirmation check: both null passes, and a null new password with a
                    // non-null confirmation fails. Otherwise equals decides, so "abc" against
                    // "abd" is rejected before the policy is consulted.
                    if (newPassword == null) {
                        if (confirmedNewPassword != null) {
                            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordsDontMatch"));//NOI18N
                        }
                    } else if (!newPassword.equals(confirmedNewPassword)) {
                        throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordsDontMatch"));//NOI18N
                    }
                    final PasswordPolicyService passwordPolicyService = (PasswordPolicyService) CommonUtil.getCtx().getBean("passwordPolicyService");

                    assert passwordPolicyService != null;
                    // Policy verification runs before the account update, so a rejected password
                    // never reaches accountService.changePassword.
                    passwordPolicyService.verify(getUserName(), newPassword);

                    accountService.changePassword(getUserName(), currentPassword, newPassword);
                }
            });
            super.changePassword(session, requestCycle, currentPassword, newPassword, confirmedNewPassword);
        } catch (PasswordPolicyException ppe) {
            //password not matching policy
            ViewUtility.reportMessage(new TranslatableLabel(ppe.getMessage(), false), null, FeedbackMessageLevel.AUTH_ERROR.getCode());
        } catch (BusinessException be) {
            FeedbackReporter.INSTANCE.error(new TranslatableLabel(be.getMessage()));
        }
        
    }
    
    /**
     * Reads the configured terms-of-usage link and passes it through UrlUtil.getUrlWihHTTPSchema
     * before returning it.
     */
    public String getTermsOfUsageURL() {
        final ILoginSettingsServiceUtil loginSettingsServiceUtil = (ILoginSettingsServiceUtil) CommonUtil.getCtx().getBean("loginSettingsServiceUtil");//NOI18N
        assert loginSettingsServiceUtil != null;
        
        String termOfUsagesLink = loginSettingsServiceUtil.getLoginSettings().getTermsOfUsage();
        return UrlUtil.getUrlWihHTTPSchema(termOfUsagesLink);
    }

    /**
     * Returns true when the login must stop. That needs a lock entry with a stored attempt count
     * above 1, a lock end time still in the future, and credentials the account service does not
     * support. It reports the locked-account message when it returns true.
     */
    protected boolean handleAccountLocking(final AccountService accountService) {

        final AccountLockInfoRegister accountLockInfoRegister = (AccountLockInfoRegister) CommonUtil.getCtx().getBean("accountLockInfoRegister");//NOI18N
        assert accountLockInfoRegister != null;

        AccountLockInfo accountLockInfo = accountLockInfoRegister.getAccountLockInfo(getUserName());

        //Numbering of an attempts starting from 0
        if (accountLockInfo != null && accountLockInfo.getWrongAuthenticationAttemptsCount() > 1 //No warning for the first wrong attempts (0, 1).
                && accountLockInfo.getLockedTillTime().after(Calendar.getInstance().getTime())) {
            
            // Correct credentials get past an active lock: returning false lets login continue
            // with its normal checks.
            if (accountService.isSupportedLogin(getUserName(), getPassword())) {
                return false;
            }

            final LabelWrapper accountLockInfoWrapper = new LabelWrapper(accountLockInfo);

            final WicketUtility wicketUtility = WicketUtility.getInstance();
            // The placeholders in the translated template are filled by plain string replacement.
            // For example, a stored count of 2 appears as 3 in the message.
            String message = wicketUtility.getTranslation("authentication.modalDialog.accountIsLocked.label");
            message = message.replace("${object.wrongAuthenticationAttemptsCount}", accountLockInfoWrapper.getWrongAuthenticationAttemptsCount());
            message = message.replace("${object.disabledTime}", accountLockInfoWrapper.getDisabledTime());

            ViewUtility.reportMessage(new TranslatableLabel(message, false), null, FeedbackMessageLevel.AUTH_ERROR.getCode());

            return true;

        }
        return false;
    }
    
    /**
     * Support for suppliers registration.
     */
    public void registerAsSupplier(RequestCycle requestCycle) {
        // Returns without redirecting when registration is not allowed; otherwise it redirects to
        // the generated supplier registration URL.
        if(!isRegistrationAsSupplierAllowed()){
            return;
        }
        ApplicationUtil.redirect(new UrlGenerator().generateRegisterSupplierUrl());
    }

    public boolean isRegistrationAsSupplierAllowed() {
        // On the first call, a context without the bean yields false; otherwise the template
        // finder's registrationTemplateConfigured result is used. Later calls on this instance
        // return the stored value without consulting the context again.
        if(registrationAllowed == null){
            if (CommonUtil.getCtx().containsBean(QLF_SPONTANEOUS_REGISTRATION_SERVICE)) {
                final IRegistrationTemplateFinder templateFinder=(IRegistrationTemplateFinder)CommonUtil.getCtx().getBean(QLF_SPONTANEOUS_REGISTRATION_SERVICE);
                registrationAllowed =  templateFinder.registrationTemplateConfigured();
            } else {
                registrationAllowed=false;
            }
        }
        return registrationAllowed;
    }

    /**
     * Formats lock details for the locked-account message. The lock info is transient, so it is
     * not written when the wrapper is serialized.
     */
    protected static class LabelWrapper implements Serializable {

        private transient AccountLockInfo accountLockInfo;

        public LabelWrapper(final AccountLockInfo accountLockInfo) {
            this.accountLockInfo = accountLockInfo;
        }

        public AccountLockInfo getAccountLockInfo() {
            return accountLockInfo;
        }

        public String getWrongAuthenticationAttemptsCount() {
            // Adds one to the zero-based stored count, so a stored 2 is shown as "3".
            return String.valueOf(accountLockInfo.getWrongAuthenticationAttemptsCount() + 1);
        }

        public String getDisabledTime() {
            // Gives the whole minutes left until the lock ends, truncated by integer division. For
            // example, 150 seconds left gives 2, while 30 seconds left gives 0 and is shown as
            // "1", as is a lock time already past.
            final long minutes = (accountLockInfo.getLockedTillTime().getTime() - Calendar.getInstance().getTimeInMillis()) / (1000 * 60);
            return minutes > 0 ? String.valueOf(minutes) : "1";
        }
    }
}
