/*
 * Creates or updates an account, a supplier and a person as one clearing step, and reports the
 * outcome as an AccountCreatingResult. createAccount first settles the supplier code, detaches any
 * session copy of an existing supplier and validates the inputs. It then takes one of two paths,
 * chosen by the vsmClearingEnabled flag. When the flag is set, a synchronous message is sent, and
 * the supplier is stored locally only after a successful reply. Otherwise all three objects are
 * stored locally. Supplier saves retry with new codes while a unique-field clash is reported, and
 * saves of accounts and persons go through services looked up in nServiceRegister.
 */
package com.dradenor.suite.modules.messaging.services;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.notification.UserCreatingUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.UniqueCodeValidatorImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.ClearingResponceEventData;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.modules.account.services.impl.AccountValidatorImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierValidatorImpl;
import com.dradenor.suite.modules.messaging.dto.ClearingObjects;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ClearingService implements IClearingService {

    private static Logger log = Log.getLogger(ClearingService.class);

    /**
     * Optional bean. When none is wired it stays null, and an enabled clearing run then fails with
     * the jms.support.disabled error instead of sending anything.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    @Autowired
    private NServiceRegister nServiceRegister;

    @Autowired
    private ICrossApplicationsEventBus eventBus;

    @Autowired
    private HibernateTemplate template;

    @Autowired
    private UserCreatingUtil userCreatingUtil;

    @Autowired
    @Qualifier("accountService")
    private AccountService accountService;

    @Autowired
    private PasswordPolicyService passwordPolicyService;

    @Autowired
    private VSMExceptionConvertorUtil vsmExceptionConvertorUtil;

    @Autowired
    private SupplierCodeGenerator supplierCodeGenerator;

    /**
     * Set only through its setter. While it is false, createAccount never touches the message
     * propagator and stores everything locally.
     */
    private boolean vsmClearingEnabled;

    private AccountValidatorImpl accountValidator = new AccountValidatorImpl(Account.class);

    private SupplierValidatorImpl supplierValidator = new SupplierValidatorImpl(Supplier.class);

    private UniqueCodeValidatorImpl supplierUniqueCodeValidatorImpl = new UniqueCodeValidatorImpl(Supplier.class);

    @Override
    public AccountCreatingResult createAccount(Account account, Supplier supplier, Person person) {
        ClearingObjects clearingObjects = new ClearingObjects();
        clearingObjects.setAccount(account);
        clearingObjects.setSupplier(supplier);
        clearingObjects.setPerson(person);
        // The code is settled before validation, so the supplier validator checks the final code
        // value.
        if (supplier != null) {
            supplierCodeGenerator.generateAndSetSupplierCode(supplier);
        }
        AccountCreatingResult result = new AccountCreatingResult();
        // For an existing supplier, a copy already held by the Hibernate session is evicted, so
        // the caller's instance is the one later locked and saved in that session.
        if (supplier != null && !supplier.isNew()) {
            Supplier possibleDuplicatedSupplier = template.get(Supplier.class, supplier.getId());
            if (null != possibleDuplicatedSupplier) {
                template.evict(possibleDuplicatedSupplier);
            }
        }
        // Validation runs before either path, so invalid input fails before any message is sent or
        // any row is written.
        validateDomainObjects(account, supplier, person);
        if (vsmClearingEnabled) {
            if (null != jmsEventPropagator) {
                // An existing supplier row is write-locked for the length of the synchronous
                // exchange.
                if (!supplier.isNew()) {
                    DAOImpl.createDAO(Supplier.class).lock(supplier, LockMode.PESSIMISTIC_WRITE);
                }
                // Blocks until the reply arrives. If the reply is null, neither branch below runs
                // and the result keeps success false with no exception.
                Object responce = jmsEventPropagator.sendSynchroMessageWithEventDataResponse(clearingObjects, "CLEARING_SYNCHRO_REQUEST");
                ClearingResponceEventData clearingResponceEventData = (ClearingResponceEventData)responce;
                if (clearingResponceEventData != null) {
                    if (clearingResponceEventData.getSuccess()) {
                        // Reloads by id to pick up what the remote side changed, and falls back to
                        // the caller's instance if nothing is found. On this path only the
                        // supplier is saved locally, not the account or the person.
                        Supplier loadedSupplier = DAOImpl.createDAO(Supplier.class).load(supplier.getId());
                        supplier = loadedSupplier == null ? supplier : loadedSupplier;
                        saveOrUpdateSupplier(supplier);
                        result.setSuccess(true);
                        result.setSupplier(supplier);
                    } else {
                        // Converts the remote error code and message into a local exception, and
                        // records which domain class failed.
                        BaseException baseException = vsmExceptionConvertorUtil.generateExceptionByVSMExceptionCode(
                                clearingResponceEventData.getExceptionCode(), clearingResponceEventData.getExceptionMessage());
                        result.setExcecption(baseException);
                        result.setDomainObjectClass(clearingResponceEventData.getFailedDomainObjectClass());
                        result.setSuccess(false);
                    }
                }
            } else {
                result.setExcecption(new BusinessException(new TranslatableLabel("jms.support.disabled")));
                result.setSuccess(false);
                log.warn("JMS support disabled");
            }
        } else {
            // On the local path the result supplier is reloaded by id after saving, instead of
            // returning the caller's instance.
            saveOrUpdateClearingEntities(account, supplier, person);
            result.setSuccess(true);
            if (supplier != null) {
                result.setSupplier(DAOImpl.createDAO(Supplier.class).load(supplier.getId()));
            }
        }
        return result;
    }

    /**
     * Stores the supplier first, then the account, then the person. A person with no account is
     * still saved.
     */
    private void saveOrUpdateClearingEntities(Account account, Supplier supplier, Person person) {
        if (supplier != null) {
            saveOrUpdateSupplier(supplier);
        }
        if (account != null) {
            // Every account saved here gets new password details with a password generated from
            // its login, and any details it had before are replaced.
            account.setAuthorizationDetails(new PasswordAuthorizationDetails());
            String password = passwordPolicyService.generatePassword(account.getLogin());
            ((PasswordAuthorizationDetails)account.getAuthorizationDetails()).setPassword(password);
            saveOrUpdate(account);
            if (person != null) {
                saveOrUpdate(person);
            }
            // The person is linked only after both objects are stored, and the plain generated
            // password is passed on to the new-user notification.
            account.setPerson(person);
            userCreatingUtil.processNewUserEvent(account.getLogin(), password, person);
        } else {
            if (person != null) {
                saveOrUpdate(person);
            }
        }
    }

    private void validateDomainObjects(Account account, Supplier supplier, Person person) {
        if (account != null) {
            accountValidator.validate(account);
        }
        if (supplier != null) {
            supplierValidator.validate(supplier);
        }
    }

    /**
     * Retries until a persist or update passes without a UniqueFieldException, giving the supplier
     * a new code on each clash. Any other exception ends the loop and propagates. The persister
     * and updator are built directly with the register and event bus, not looked up from
     * nServiceRegister.
     */
    private void saveOrUpdateSupplier(Supplier supplier) {
        boolean exit = false;
        int i = 1;
        while (!exit) {
            try {
                if (supplier.isNew()) {
                    DOPersisterImpl notPermissionablePersister = new DOPersisterImpl(supplier.getClass());
                    notPermissionablePersister.setNServiceRegister(nServiceRegister);
                    notPermissionablePersister.setApplicationEventBus(eventBus);
                    notPermissionablePersister.persist(supplier);
                } else {
                    DOUpdatorImpl notPermissionableUpdator = new DOUpdatorImpl(supplier.getClass());
                    notPermissionableUpdator.setNServiceRegister(nServiceRegister);
                    notPermissionableUpdator.setApplicationEventBus(eventBus);
                    notPermissionableUpdator.update(supplier);
                }
                exit = true;
            } catch (UniqueFieldException e) {
                supplierCodeGenerator.generateAndSetSupplierCode(supplier, i);
            }
            i++;
        }
    }

    /**
     * Picks the Persister for new objects or the Updator for existing ones, registered under the
     * object's class.
     */
    private void saveOrUpdate(DomainObject domainObject) {
        Class clazz = domainObject.getClass();
        // External subclasses are mapped to their base class, so the services registered for
        // Account or Person handle them.
        if (domainObject instanceof ExternalAccount) {
            clazz = Account.class;
        } else if (domainObject instanceof ExternalPerson) {
            clazz = Person.class;
        }
        if (domainObject.isNew()) {
            Persister persister = nServiceRegister.getService(clazz, Persister.class);
            persister.persist(domainObject);
        } else {
            Updator updator = nServiceRegister.getService(clazz, Updator.class);
            updator.update(domainObject);
        }
    }

    @Override
    public boolean isVsmClearingEnabled() {
        return vsmClearingEnabled;
    }

    public void setVsmClearingEnabled(boolean vsmClearingEnabled) {
        this.vsmClearingEnabled = vsmClearingEnabled;
    }
}
