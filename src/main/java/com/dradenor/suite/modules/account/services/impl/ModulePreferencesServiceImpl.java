/*
 * Loads, creates and caches one module's per-account preference record, whose type is the
 * subclass's generic argument. A read goes from getAccountPreferences through getForAccount. For a
 * saved account, its own row is looked up by account id. Otherwise a copy of the default record
 * for its kind (external or internal) is returned, bound to the account. When that default row is
 * missing, it is created for the injected default account, saved through the Persister or Updator
 * found in the service register, flushed and read back. The two default-preferences services must
 * be set through their setters before a default row is first needed.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.util.generic.GenericClassHelper;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.OptimizedLanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.domain.ModulePreferences;
import com.dradenor.suite.modules.account.services.ModulePreferencesService;
import com.dradenor.suite.modules.account.services.impl.preferences.IAccountDefaultPreferencesService;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public abstract class ModulePreferencesServiceImpl<MP extends IModulePreferences> implements ModulePreferencesService<MP> {
    /**
     * Supplies the account whose preferences act as defaults for internal accounts; it is
     * consulted only when the default row is absent.
     */
    private IAccountDefaultPreferencesService internalAccountDefaultPreferences;
    private IAccountDefaultPreferencesService externalAccountDefaultPreferences;
    @Autowired
    private NServiceRegister nServiceRegister;
    
    /**
     * Built in the constructor for the concrete preferences class, so every query and flush here
     * runs against that entity.
     */
    private DAO<MP> modulePreferenceDao;

    public ModulePreferencesServiceImpl() {
        // Reads the first type argument of the direct generic superclass, as in class X extends
        // ModulePreferencesServiceImpl<Foo>; the cast to ParameterizedType throws if the direct
        // superclass is not parameterized.
        initDao(GenericClassHelper.convertTypeToClass(((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0]));
    }

    protected DAO<MP> getModulePreferenceDao() {
        return modulePreferenceDao;
    }

    private void initDao(Class<MP> clazz) {
        assert clazz != null;
        modulePreferenceDao = DAOImpl.createDAO(clazz);
    }

    public abstract MP createPreferences(Language mandatoryLanguage);

    public abstract String getModuleName();

    @Override
    public MP getAccountPreferences(Account account) {
        assert account != null;
        return getForAccount(account);
    }
    
    @Transactional
    public void saveOrUpdate(MP accountPreferences) {
        // New records go to the Persister registered for their runtime class and existing ones to
        // the Updator, both looked up on each call.
        if (accountPreferences.isNew()) {
            nServiceRegister.getService(accountPreferences.getClass(), Persister.class).persist(accountPreferences);
        } else {
            nServiceRegister.getService(accountPreferences.getClass(), Updator.class).update(accountPreferences);
        }        
    }

    @Transactional
    private void setNewForAccount(Account account) {
        LanguageUtil languageUtil = LanguageUtil.getInstance();
        // The new record is seeded with the mandatory language taken from the shared language
        // utility.
        Language accountLanguage = languageUtil.getMandatoryLanguage();
        IModulePreferences accountPreferences = createPreferences(accountLanguage);
        ((ModulePreferences) accountPreferences).setAccount(account);
        saveOrUpdate((MP) accountPreferences);
        // Flushing writes the insert out so the criteria query that reads the default row back
        // straight afterwards can find it.
        modulePreferenceDao.flush();
        //ask the cache not to return us the old preferences
        if (account != null && languageUtil instanceof OptimizedLanguageUtil) {
            ((OptimizedLanguageUtil) languageUtil).clearPreferencesForAccount(account.getId());
        }
    }

    private MP getForAccount(Account account) {
        ModulePreferences accountPreferences;
        if (account.isNew()) { //for new accounts there can't be preferences defined, so we look for defaults, to not call getAccountPreferencesById with null
            // setAccount below acts on the copy returned here, not on the loaded default record.
            accountPreferences = getDefaultModulePreferencesForAccount(account).copy();
        } else {
            accountPreferences = (ModulePreferences) getAccountPreferencesById(account.getId());
            // A saved account with no row of its own falls back to its kind's defaults, just as a
            // new account does.
            if (accountPreferences == null) {
                accountPreferences = getDefaultModulePreferencesForAccount(account).copy();
            }
        }
        accountPreferences.setAccount(account);
        return (MP) accountPreferences;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP - NP_LOAD_OF_KNOWN_NULL_VALUE",
            justification = "difficult to say is it corrrect here")
    @SuppressWarnings("FBWarnings")
    private ModulePreferences getDefaultModulePreferencesForAccount(Account account) {
        ModulePreferences defaultModulePreferences;
        Long defaultAccountId = null;
        // Default rows are keyed by reserved account ids: -1 for external accounts and -2 for
        // internal ones.
        if (account.isExternal()) {
            defaultAccountId = -1l;
        } else {
            defaultAccountId = -2l;
        }
        defaultModulePreferences = (ModulePreferences) getAccountPreferencesById(defaultAccountId);
        //If defaultModulePreferences are not defined in DB, we set them immediately and then return them
        if (defaultModulePreferences == null) {
            Account defaultAccount;
            if (account.isExternal()) {
                defaultAccount = externalAccountDefaultPreferences.getDefaultAccount();
            } else {
                defaultAccount = internalAccountDefaultPreferences.getDefaultAccount();
            }
            // Creates and flushes the default row for the injected default account; it is then
            // read back by that account object below.
            setNewForAccount(defaultAccount);
            if (account.equals(CurrentUser.get())) { //let refresh current preferences in case the current user preferences
                //are created by hibernate select side effect
                refreshCurrentPreferences((MP) defaultModulePreferences);
            }
            defaultModulePreferences = (ModulePreferences) getAccountPreferences1(defaultAccount);
        }
        return defaultModulePreferences;
    }

    @Override
    public void refreshCurrentPreferences(MP accountPreferences) {        
        // The per-user map keyed by module name is created lazily on first use.
        if (CurrentUser.get().getModulesSpecificPreferences() == null) {
            //let use ordinary hashmap rather than concurrent hashmap since it is created per user and used per user, no
            //parallel changes are possible.
            CurrentUser.get().setModulesSpecificPreferences(new HashMap());
        }        
        // Putting under getModuleName replaces any earlier entry for this module in the current
        // user's map.
        CurrentUser.get().getModulesSpecificPreferences().put(getModuleName(), accountPreferences);
    }

    public void setInternalAccountDefaultPreferences(IAccountDefaultPreferencesService internalAccountDefaultPreferences) {
        this.internalAccountDefaultPreferences = internalAccountDefaultPreferences;
    }

    public void setExternalAccountDefaultPreferences(IAccountDefaultPreferencesService externalAccountDefaultPreferences) {
        this.externalAccountDefaultPreferences = externalAccountDefaultPreferences;
    }

    private MP getAccountPreferences1(Account account) {
        // Requires a saved account; it matches on the account association itself and returns the
        // first row found, or null when there is none.
        assert account != null;
        assert !account.isNew(); //only saved accounts can have their preferences
        //stored in the db

        DetachedCriteria criteria = modulePreferenceDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("account", account));
        List accountPreferences = modulePreferenceDao.findByCacheableCriteria(criteria);
        return accountPreferences != null && accountPreferences.size() > 0
                ? (MP) accountPreferences.get(0)
                : null;
    }

    private MP getAccountPreferencesById(Long id) {
        DetachedCriteria criteria = modulePreferenceDao.getDetachedCriteria();
        // Joins the account association under an alias so the match can be on its id, e.g. -1 for
        // the external defaults; it returns the first row or null, so extra matching rows are
        // ignored.
        criteria.createAlias("account", "account");
        criteria.add(Restrictions.eq("account.id", id));
        List accountPreferences = modulePreferenceDao.findByCacheableCriteria(criteria);
        return accountPreferences != null && accountPreferences.size() > 0
                ? (MP) accountPreferences.get(0)
                : null;
    }
}
