/*
 * Lets a user edit a measure's key data as a workflow option. Opening the task records the IDs of
 * the measure's suppliers. Completing it validates the scope, sets the status to IN_PROGRESS and
 * saves. If the scope supports external users, it then compares the saved suppliers with the
 * recorded ones. For each supplier that was removed, linked external accounts lose their
 * RESPONDENT and VIEWER roles, and activities whose respondent depends on that supplier get their
 * respondent cleared. The overridden draftSaveInternal checks dates and handles end-date
 * notifications before the inherited save. An openTask call must come before completeOption,
 * because completeOption uses the recorded IDs.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.ExternalAccountService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctMeasureBusinessValidator;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class MctMeasureOptionKeyDataServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements OptionTaskService {

    /**
     * Supplier IDs present when the task was opened. It stays null until an openTask overload
     * fills it, and getNotPresentSuppliers shrinks it in place.
     */
    protected List<Long> initialMeaSupps;
    @Autowired
    protected MctProjectService projectService;
    @Autowired
    protected MctMeasureBusinessValidator mctMeasureBusinessValidator;
    @Resource(name = "externalPersonService")
    protected ExternalPersonService externalPersonService;
    @Resource(name = "externalAccountService")
    protected ExternalAccountService externalAccountService;
    @Autowired
    private ParticipantStoreStatelessServiceImpl participantStatelessService;

    public MctMeasureOptionKeyDataServiceImpl() {
    }

    public MctMeasureOptionKeyDataServiceImpl(Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public void openTask(IWorkflowTask task, MctMeasure domainObject) {
        super.openTask(task, domainObject);
        // The IDs are taken right after the parent has loaded the domain object, so they reflect
        // the suppliers from before any edit.
        initialMeaSupps = getSupplierIds(this.getDomainObject().getSuppliers());
    }

    @Override
    public void openTask(IWorkflowTask task, Long domainObjectId) {
        super.openTask(task, domainObjectId);
        // Same recording as the other overload, so completeOption works whichever way the task was
        // opened.
        initialMeaSupps = getSupplierIds(this.getDomainObject().getSuppliers());
    }

    @Transactional
    @Override
    protected List<String> draftSaveInternal() {
        // A new measure has no task graph to reattach; an existing one is reassociated before its
        // dates are checked.
        if (!getDomainObject().isNew()) {
            reassociateTaskGraph();
        }
        // The date check runs before notifications and the save, so invalid dates stop the whole
        // save.
        MctDateValidationUtil.checkMeasureDates(domainObject);
        processEndDateScheduledNotifications();
        return super.draftSaveInternal();
    }

    @Transactional
    @Override
    public void completeOption() {
        MctMeasure measure = getDomainObject();
        validateMeasure(measure);
        // The status is set before draftSave, so the saved measure already carries IN_PROGRESS.
        measure.setStatus(MctMeasureStatus.IN_PROGRESS);
        draftSave();
        // Supplier cleanup only happens for measures whose scope supports external users;
        // otherwise the recorded IDs are ignored.
        if (mctMeasureService.isMeasureHasScopeToSupportsExternalUsers(measure)) {
            Collection<Long> notPresentSupps = getNotPresentSuppliers(measure);
            if (!notPresentSupps.isEmpty()) {
                List<Long> supplAccounts = mctMeasureService.getExternalAccountsDependentFromSupplier(notPresentSupps);
                Collection<ParticipantDTO> meaExtParts = mctMeasureService.getExternalParticipantDTOs(measure);
                removeExternalParticipansDependentOnSupplier(measure, supplAccounts, meaExtParts);
                removeDependentRespondentsFromActivities(notPresentSupps);
            }
        }
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        updateMeasureDueDates(workflowFacadeService, getDomainObject());
        finishTask(getWorkflowTask(), null);
        processCalculateFields(getDomainObject());
    }

    // suppliers that were on the measure when the task was opened but are gone after saving
    private Collection<Long> getNotPresentSuppliers(MctMeasure measure) {
        List<Long> suppliersAfterSave = getSupplierIds(measure.getSuppliers());
        // removeAll changes the recorded list itself and returns it. For example, opened with [1,
        // 2, 3] and saved with [2, 4], it returns [1, 3], and a second call would compare against
        // [1, 3].
        initialMeaSupps.removeAll(suppliersAfterSave);
        return initialMeaSupps;
    }

    private void removeDependentRespondentsFromActivities(Collection<Long> notPresentSupps) {
        Set<MctActivity> activityForReview = new HashSet<MctActivity>();
        // Activities are collected into a HashSet, so one that is returned more than once is
        // cleared and saved only once.
        activityForReview.addAll(mctMeasureService.getActivitesWithRespondentDependentFromSupplier(notPresentSupps));
        for (MctActivity activity : activityForReview) {
            // Each activity gets its respondent removed and is saved on its own.
            activity.setRespondent(null);
            saveOrUpdate(activity);
        }
    }

    /**
     * An account of a removed supplier loses its RESPONDENT and VIEWER roles; accounts of other
     * suppliers are left alone.
     */
    void removeExternalParticipansDependentOnSupplier(MctMeasure measure, Collection<Long> supplAccounts, Collection<ParticipantDTO> meaExtParts) {
        for (ParticipantDTO partDTO : meaExtParts) {
            Account currAcc = (Account) partDTO.getEntity();
            if (!supplAccounts.contains(currAcc.getId())) {
                continue;
            }
            // A role is removed only if the participant currently holds it, so removeRole is never
            // called for a role the account lacks.
            if (partDTO.getRoles().contains(MctMeasureParticipantRole.RESPONDENT)) {
                participantStatelessService.removeRole(measure, currAcc, MctMeasureParticipantRole.RESPONDENT);
            }
            if (partDTO.getRoles().contains(MctMeasureParticipantRole.VIEWER)) {
                participantStatelessService.removeRole(measure, currAcc, MctMeasureParticipantRole.VIEWER);
            }

        }
    }

    private List<Long> getSupplierIds(Collection<Supplier> supppliers) {
        List<Long> ids = new ArrayList<Long>();
        // A null supplier collection yields an empty list, so a measure without suppliers records
        // nothing and later finds no supplier removed.
        if (supppliers != null) {
            for (Supplier sup : supppliers) {
                ids.add(sup.getId());
            }
            return ids;
        }
        return ids;
    }

    public String getTaskName() {
        return "Edit_key_data";
    }

    public void validateMeasure(IFullScopeSupports scopeSupports) {
        // Each check throws on its own result, so the first failing check stops validation. The
        // deleted-entity checks for all four scope kinds run before any multiplicity check.
        mctMeasureBusinessValidator.validateDeletedCategories(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateDeletedRegions(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateDeletedOrganizations(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateDeletedSuppliers(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateCategoriesMultiplicityByType(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateRegionsMultiplicityByType(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateOrganizationsMultiplicityByType(scopeSupports).throwExceptionIfInvalid();
        mctMeasureBusinessValidator.validateSuppliersMultiplicityByType(scopeSupports).throwExceptionIfInvalid();
    }
}
