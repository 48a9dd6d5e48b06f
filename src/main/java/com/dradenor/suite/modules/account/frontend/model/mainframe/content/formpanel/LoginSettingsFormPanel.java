/*
 * Edits the login settings in a form panel. Before init it asks the service util to store defaults
 * if none exist. onInit then loads the settings through the registered loader and puts the panel
 * in the EDIT_NEW lifecycle. Saving first validates the login length range. After saving it
 * applies the session timeout to the current session and clears the stored language preferences of
 * the anonymous account.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.util.OptimizedLanguageUtil;
import com.dradenor.suite.kernel.util.TimePeriodUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.LoginSettings;
import com.dradenor.suite.modules.account.exception.LoginSettingsException;
import com.dradenor.suite.modules.account.services.ExternalAccountService;
import com.dradenor.suite.modules.account.services.ILoginSettingsServiceUtil;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.wicket.application.ApplicationSession;

import javax.annotation.Resource;

import org.apache.wicket.RequestCycle;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class LoginSettingsFormPanel extends NewDomainObjectFormPanel<LoginSettings> {
    /**
     * Not autowired; it must be set through its setter before postConstruct or onBeforeInit run,
     * or those calls fail with a NullPointerException.
     */
    private ILoginSettingsServiceUtil loginSettingsServiceUtil;
    
    @Autowired
    @Qualifier("languageUtil")
    private OptimizedLanguageUtil languageUtil;
    
    @Autowired
    @Qualifier("externalAccountService")
    private ExternalAccountService externalAccountService;

    @Resource(name = "anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;

    @Override
    public void postConstruct(Long domainObjectId) {
        super.postConstruct(domainObjectId);
        LoginSettings setting = loginSettingsServiceUtil.getLoginSettings();
        setObject(setting);
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // The check runs only when both bounds are set, and equal bounds also fail: min 8 and max
        // 8 throws, while min 6 and max 20 passes.
        if (getObject().getMinLength() != null && getObject().getMaxLength() != null && getObject().getMinLength() >= getObject().getMaxLength()) {
            throw new LoginSettingsException.MinMaxLoginLengthException();
        }
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    @Override
    public void onAfterSave() {
        super.onAfterSave();
        ((ApplicationSession) ApplicationSession
                .get())
                .getSessionStore()
                .setMaxInactiveInterval(RequestCycle.get().getRequest(), 
                        (int)TimePeriodUtil.getDurationInSeconds(getObject().getSessionTimeOut(), new Date(), false));
        
        // Looks up the anonymous account by its configured user name; when none is found there are
        // no preferences to clear.
        Account anonymousUser = externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName());
        if (anonymousUser != null) {
            languageUtil.clearPreferencesForAccount(anonymousUser.getId());
        }
    }

    @Override
    public void onBeforeInit() {
        // Defaults are stored before the parent init runs, so the load in onInit has settings to
        // find.
        loginSettingsServiceUtil.saveDefaultIfNotExists();
        super.onBeforeInit();
    }

    @Override
    public void onInit(LoginSettings domainObject) {
        Loader<LoginSettings> loader = getNServiceRegister().getService(LoginSettings.class, Loader.class);
        LoginSettings loginSettings = loader.load(-2L);
        setObject(loginSettings);
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    protected String getFormPanelTitle() {
        return new TranslatableLabel("formPanel.loginSettings.title").getTranslation();
    }

    public void setLoginSettingsServiceUtil(ILoginSettingsServiceUtil loginSettingsServiceUtil) {
        this.loginSettingsServiceUtil = loginSettingsServiceUtil;
    }

    @Override
    protected boolean isSaveButtonVisible() {
        // The save button shows only while the editing box is one of this panel's sub tabs.
        return getSubTabContainer().getSubTabs().contains(getEditingBox());
    }

}
