/*
 * Drives the clearing step of a registration workflow. accept asks the clearing service to create
 * an account for the person, account and supplier held here, then stores the supplier it returns
 * and locks the task. When VSM clearing is on, accept also saves a ClearingInfo that waits for
 * synchronization. onAfterClear later finishes the step, at once when VSM is off, or else only
 * once person and supplier are synchronized and a ClearingInfo exists, and then schedules
 * hard-fact generation. The registration, person and account sit in instance fields, so initTask
 * or openTask and the setters must run before accept.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.exception.business.UnexpectedBusinessException;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.notification.UserCreatingUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.messaging.services.AccountCreatingResult;
import com.dradenor.suite.modules.messaging.services.IClearingService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.ClearingInfo;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.hardfact.generator.HardFactGenerationParameter;
import com.dradenor.suite.modules.qlf.services.interfaces.ClearRegistrationService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.OnReleaseHardFactGenerationService;
import com.dradenor.suite.modules.qlf.services.loaders.RegistrationLoader;
import com.dradenor.suite.modules.qlf.services.utils.TransferProcessor;
import com.dradenor.suite.modules.qlf.services.vsm.SynchronizationUtil;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ClearRegistrationServiceImpl extends QLFBaseMultiTaskService<Registration> implements ClearRegistrationService, OnReleaseHardFactGenerationService {

    /**
     * These are passed to account creation and to the notifications, and either may be null; a
     * null person counts as already synchronized.
     */
    ExternalPerson person;
    ExternalAccount account;

    @Autowired
    TransferProcessor transferProcessor;

    @Autowired
    protected ContributionService contributionService;

    @Autowired
    UserCreatingUtil userCreatingUtil;

    public void setTransferProcessor(TransferProcessor transferProcessor) {
        this.transferProcessor = transferProcessor;
    }

    @Autowired
    private IClearingService clearingService;

    @Autowired
    QLFApprovalServiceImpl approvalService;

    /**
     * Sets the registration without loading it, whereas openTask also initializes its scope
     * suppliers.
     */
    public void initTask(Registration currentDO) {
        domainObject = currentDO;
    }

    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

    @Resource(name = "qlfNotificationService")
    protected QLFNotificationService qlfNotificationService;

    @Autowired
    SynchronizationUtil synchronizationUtil;

    @Autowired
    private ICrossApplicationsEventBus eventBus;

    @Transactional
    @Override
    public void accept() {
        validate();
        // The status moves forward before the clearing call; if the call fails, onError reverts
        // it.
        changeStatus();
        AccountCreatingResult result = getClearingService().createAccount(account, getDomainObject().getSupplier(), person);
        if (result.isSuccess()) {
            // The supplier from the result replaces the registration's own, so the saved
            // registration and the ClearingInfo below refer to the same supplier.
            getDomainObject().setSupplier(result.getSupplier());
            saveOrUpdate(getDomainObject());
            notifyStatusChanged();
            // The task is only suspended and locked here; completeClearing finishes it later,
            // through onAfterClear.
            getWorkflowFacadeService().suspendAndLockWorkflowTask(getWorkflowTask());
            if (getClearingService().isVsmClearingEnabled()) {
                ClearingInfo clearingInfo = new ClearingInfo();
                clearingInfo.setSupplierId(result.getSupplier().getId());
                // A VSM callback id on the supplier marks it as already synchronized; without one
                // the flag is left unset.
                if (result.getSupplier().getVsmCallbackId() != null) {
                    clearingInfo.setSupplierSynchronized(true);
                }
                clearingInfo.setRegistration(getDomainObject());
                // With no account there is no user to synchronize, so the user side is marked
                // synchronized straight away.
                if (account != null) {
                    clearingInfo.setUserLogin(account.getLogin());
                } else {
                    clearingInfo.setUserSynchronized(true);
                }
                saveOrUpdate(clearingInfo);
            }
        } else {
            onError(result);
        }
    }

    public void onAfterClear() {
        processRegistrationFinish();
        // Runs after the finishing step, so the RELEASED check sees the registration that
        // completeClearing may have reloaded and released.
        generateHardFacts();
    }

    @Transactional
    private void processRegistrationFinish() {
        if (!getClearingService().isVsmClearingEnabled()) {
            completeClearing();
            notifyRegistrationAccepted();
        } else if (personAndSupplierAreSynchronized()) {
            ClearingInfo clearingInfo = synchronizationUtil.findSynchronizingInfo(getDomainObject());
            if (clearingInfo != null) {
                completeClearing();
                notifyRegistrationAccepted();
                synchronizationUtil.deleteClearingInfo(clearingInfo);
            }
        }
    }

    private void notifyRegistrationAccepted() {
        if (account != null) {
            // When there is an account, its login is passed to the notification as well.
            qlfNotificationService.notify("Registration_accepted_external", this.getDomainObject(), account.getLogin());
        } else {
            qlfNotificationService.notify("Registration_accepted_external", this.getDomainObject());
        }
    }

    private boolean personAndSupplierAreSynchronized() {
        // The person is checked only when present, but the supplier is always checked by its id.
        if ((person != null && !synchronizationUtil.isPersonSynchronized(person))
                || !synchronizationUtil.isSupplierSynchronized(getDomainObject().getSupplier().getId())) {
            return false;
        }
        return true;
    }

    private void onError(AccountCreatingResult result) {
        // Undoes the status change from accept before throwing, so the in-memory registration goes
        // back to its earlier status.
        revertStatus(getDomainObject());
        if (result.getExcecption() != null) {
            // The result's own exception is rethrown unchanged; with none, the failure is reported
            // as the clearing service giving no answer.
            throw result.getExcecption();
        } else {
            throw new UnexpectedBusinessException(new TranslatableLabel("exception.clearing.vsm.does.not.answer"));
        }
    }

    public void revertStatus(Registration registration) {
        registration.setStatus(statusResolver.revertStatus(registration));
    }

    @Transactional
    @Override
    public void generateHardFacts() {
        // Only released registrations get hard facts, and the job runs in the background as system
        // for the registration's id/class pair.
        if (getDomainObject().getStatus().equals(InquiryStatus.RELEASED)) {
            hardFactGenerationBackgroundSchedulerService.runBackgroundActionScheduledTaskAsSystem(
                    "qlfHardFactGenerationJob", new HardFactGenerationParameter(getDomainObject().
                            toIdClassPair(), null));
        }
    }

    public void completeClearing() {
        // Reloads the registration by id and replaces the held instance, so this step works on the
        // stored state.
        domainObject = (Registration) this.nServiceRegister.getService(Registration.class, Loader.class).load(getDomainObject().getId());
        // For example, a registration that is already RELEASED keeps its status but still gets a
        // new release date below.
        if (!getDomainObject().getStatus().equals(InquiryStatus.RELEASED)) {
            changeStatus();
        }

        if (getDomainObject().getStatus().equals(InquiryStatus.RELEASED)) {
            getDomainObject().setReleaseDate(new Date());
        }
        calculateScore();
        saveOrUpdate(getDomainObject());
        // Finishes, without a comment, the task that accept only suspended and locked.
        finishTask(getWorkflowTask(), null);
        approvalService.processApproval(getDomainObject());
        notifyStatusChanged();

    }

    @Transactional
    @Override
    public void decline() {
        // The comment is read here and later passed to finishTask as the task's comment.
        String taskComment = getDomainObject().getTaskComment();
        getDomainObject().setStatus(statusResolver.resolveStatus(this.getDomainObject(), getTaskName(), true));
        saveOrUpdate(getDomainObject());
        finishTask(getWorkflowTask(), taskComment);
        notifyStatusChanged();
    }

    @Override
    protected List<String> draftSaveInternal() {
        // The supplier is handled first, either stored or cleared from the registration, before
        // the base draft save runs.
        if (getDomainObject().getSupplier() != null) {
            saveSupplier(getDomainObject().getSupplier());
        }
        return super.draftSaveInternal();
    }

    @Override
    public void openTask(IWorkflowTask task, Long domainObjectID) {
        // After the base class opens the task, the registration's scope suppliers are initialized,
        // which requires the loader to be a RegistrationLoader.
        super.openTask(task, domainObjectID);
        ((RegistrationLoader) this.registrationLoader).initializeScopeSuppliers(getDomainObject());
    }

    private void saveSupplier(Supplier supplier) {
        // A supplier whose code is null or empty is not saved; it is removed from the registration
        // instead.
        if (supplier.getCode() != null && !supplier.getCode().isEmpty()) {
            if (supplier.isNew()) {
                // The supplier is persisted, using a persister created here
                // with the event bus set rather than the injected services.
                DOPersisterImpl notPermissionablePersister = new DOPersisterImpl(supplier.getClass());
                notPermissionablePersister.setApplicationEventBus(eventBus);
                notPermissionablePersister.persist(supplier);
            } else {
                DOUpdatorImpl notPermissionableUpdator = new DOUpdatorImpl(domainObject.getClass());
                notPermissionableUpdator.setApplicationEventBus(eventBus);
                notPermissionableUpdator.update(domainObject);
            }
        } else {
            getDomainObject().setSupplier(null);
        }
    }

    @Override
    public String getTaskName() {
        // The release task name is derived from the registration's workflow id.
        return QLFTasks.getReleaseTaskName(getDomainObject().getWorkflowId());
    }

    @Override
    public ExternalPerson getPerson() {
        return this.person;
    }

    public void setPerson(ExternalPerson person) {
        this.person = person;
    }

    @Override
    public ExternalAccount getAccount() {
        return this.account;
    }

    public void setAccount(ExternalAccount account) {
        this.account = account;
    }

    @Autowired
    HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService;

    /**
     * Loader for Registration, which openTask casts to RegistrationLoader.
     */
    @Operator(Registration.class)
    Loader registrationLoader;

    public IClearingService getClearingService() {
        return this.clearingService;
    }

    public void setClearingService(IClearingService clearingService) {
        this.clearingService = clearingService;
    }

}
