/*
 * Manages action measures and their activities on top of Hibernate detached criteria. Every query
 * runs through measureDao, even those rooted at activities, milestones or external persons. New
 * objects get their attached followup request saved before the injected save-updater stores them.
 * Respondent roles on a measure are kept in line with the respondents set on its activities, by
 * way of the participant service. A measure is either prefilled from its template or reset to an
 * empty state, and the save-updater and prefill processor must be supplied through their setters
 * before the methods that use them are called.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityConfigurationBuilder;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityConfigurationManager;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityInfo;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl.ActionTemplatePrefillDataProviderImpl;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.ActionFromActionTemplatePrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl.ActionPrefillTargetObjectImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class MctMeasureService
{
    @Autowired
    private FollowupRequestActionService followupRequestActionService;

    @Autowired
    private ParticipantStoreStatelessServiceImpl participantService;

    /**
     * Injected by the Operator annotation for activities; only deleteActivity uses it.
     */
    @Operator(MctActivity.class)
    Deleter<MctActivity> deleter;

    /**
     * Set by setSaveUpdater; saveOrUpdate dereferences it, so it must be set before any save.
     */
    private ISaveUpdater<DomainObject> saveUpdater;

    private ActionFromActionTemplatePrefillProcessor prefillProcessor;

    /**
     * Built directly rather than injected; queries below pass it criteria rooted at other classes
     * as well as MctMeasure.
     */
    protected DAO<MctMeasure> measureDao = DAOImpl.createDAO(MctMeasure.class);

    /**
     * Entity names carried by IdEntity: the activity name is checked on input and the measure name
     * is put on the returned identity.
     */
    public static final String MCT_MEASURE = "mctMeasure"; //NON-NLS
    public static final String MCT_ACTIVITY = "mctActivity"; //NON-NLS

    @Transactional
    public void saveOrUpdate(DomainObject domainObject)
    {
        // Only new objects have their followup request saved, and it is saved before the object
        // itself is stored.
        if(domainObject.isNew())
            saveAttachedFollowupRequest(domainObject);

        saveUpdater.saveOrUpdate(domainObject);
    }

    @Transactional(readOnly = true)
    public IdEntity getMeasureIdEntityByActivity(IdEntity activityIdEntity)
    {
        // These checks run only with assertions enabled; otherwise an identity of another entity
        // type is queried as an activity id.
        assert activityIdEntity != null;
        assert MCT_ACTIVITY.equals(activityIdEntity.getEntityName());

        DetachedCriteria criteria = DetachedCriteria.forClass(MctActivity.class);
        criteria.add(Restrictions.eq("id", activityIdEntity.getId()));
        // Projects just the owning measure's id, so no activity entity is loaded.
        criteria.setProjection(Projections.property("measure.id"));

        List measureIds = measureDao.findByCriteria(criteria);

        // With assertions off, an unknown activity id gives an empty list and get(0) throws
        // IndexOutOfBoundsException.
        assert measureIds.size() == 1;

        Long projectId = (Long)measureIds.get(0);
        IdEntity measureIdEntity = new IdEntity(projectId, MCT_MEASURE);

        return measureIdEntity;
    }


    @Transactional(readOnly = true)
    public List<Long> getMeasureSuppliersIds(MctMeasure measure)
    {
        assert measure != null;

        DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
        criteria.add(Restrictions.eq("id", measure.getId()));
        // The sub-criteria joins the measure's suppliers and projects their ids, giving one id per
        // linked supplier, or an empty list when there are none.
        criteria.createCriteria("suppliers").setProjection(Projections.id());
        List suppliersIds = measureDao.findByCriteria(criteria);
        return suppliersIds;
    }

    @Transactional(readOnly = true)
    public List<MctMilestone> getMilestone(MctMeasure measure)
    {
        assert measure != null;

        DetachedCriteria criteria = DetachedCriteria.forClass(MctMilestone.class);
        // The alias is needed to filter on the id of the many-valued measures association, so
        // milestones linked to this measure are returned.
        criteria.createAlias("measures", "measures");
        criteria.add(Restrictions.eq("measures.id", measure.getId()));

        List milestones = measureDao.findByCriteria(criteria);

        return milestones;
    }

    private void saveAttachedFollowupRequest(DomainObject domainObject)
    {
        followupRequestActionService.saveAttachedFollowupRequest(domainObject);
    }

    /**
     * Syncs the measure's RESPONDENT role with activity respondents: e.g. measure respondents A
     * and B with activity respondents B, C and C removes A and adds C once.
     */
    public void addOrRemoveRespondents(MctMeasure measure)
    {

        List<ParticipantDTO> measureRespondentAccounts = getActionRespondentDTOs(measure);
        List<Account> activityRespondentAccounts = getAllRespondentsAccountsFromTasks(measure);
        // Sets drop duplicates, so an account that responds to several activities gets its role
        // added only once.
        Set<ParticipantDTO> accountsForRemove = new HashSet<>();
        Set<Account> accountsForAdd = new HashSet<>();
        // Holds the raw participant entities so the second loop can compare them directly with
        // Account objects by equals.
        List<Object> measureRespondentEntities = new ArrayList<>();

        // compare
        for(ParticipantDTO measureRespondentAccount : measureRespondentAccounts)
        {
            measureRespondentEntities.add(measureRespondentAccount.getEntity());
            // Compares the participant entity with the accounts through contains, i.e. equals.
            if(!activityRespondentAccounts.contains(measureRespondentAccount.getEntity()))
                accountsForRemove.add(measureRespondentAccount);
        }

        for(Account activityRespondentAccount : activityRespondentAccounts)
        {
            if(!measureRespondentEntities.contains(activityRespondentAccount))
                accountsForAdd.add(activityRespondentAccount);
        }

        // All removals run before any additions.
        for(ParticipantDTO p : accountsForRemove)
        {
            participantService.removeRole(measure, p.getEntity(), MctMeasureParticipantRole.RESPONDENT);
        }

        for(Account account : accountsForAdd)
        {
            participantService.addRole(measure, account, MctMeasureParticipantRole.RESPONDENT);
        }
    }

    private List<Account> getAllRespondentsAccountsFromTasks(MctMeasure measure)
    {
        // Activities without a respondent are skipped; an account repeated across activities stays
        // repeated in this list.
        List<Account> respondents = new ArrayList<Account>();
        for(MctActivity activity : measure.getActivities())
        {
            if(activity.getRespondent() != null)
                respondents.add(activity.getRespondent());
        }

        return respondents;
    }

    private List<ParticipantDTO> getActionRespondentDTOs(MctMeasure measure)
    {
        return participantService.findAll(
                measure,
                new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(MctMeasureParticipantRole.RESPONDENT)
        );
    }

    /**
     * Snapshots each activity's current values, keyed by activity id, for the configuration
     * manager to compare against.
     */
    public MctActivityConfigurationManager createActivityConfigurationManager(MctMeasure measure)
    {
        Map<Long, MctActivityInfo> dbActivitiesInfo = new HashMap<>();

        for(MctActivity currentActivity : measure.getActivities())
        {
            MctActivityInfo activityInfo = new MctActivityInfo();

            activityInfo.setId(currentActivity.getId());
            activityInfo.setStatus(currentActivity.getStatus());

            // The respondent goes into the internal or external slot by its flags; if both flags
            // hold it fills both, if neither it fills none.
            if(currentActivity.getRespondent() != null)
            {
                if(currentActivity.getRespondent().isInternal())
                {
                    activityInfo.setInternalRespondent(currentActivity.getRespondent());
                }

                if(currentActivity.getRespondent().isExternal())
                {
                    activityInfo.setExternalRespondent(currentActivity.getRespondent());
                }
            }

            activityInfo.setName(currentActivity.getName());
            activityInfo.setObjective(currentActivity.getObjective());
            activityInfo.setResult(currentActivity.getResult());
            activityInfo.setActualEndDate(currentActivity.getActualEndDate());
            activityInfo.setActualStartDate(currentActivity.getActualStartDate());
            activityInfo.setPlannedEndDate(currentActivity.getPlannedEndDate());
            activityInfo.setPlannedStartDate(currentActivity.getPlannedStartDate());

            dbActivitiesInfo.put(currentActivity.getId(), activityInfo);
        }

        return new MctActivityConfigurationManager(dbActivitiesInfo, new MctActivityConfigurationBuilder());
    }

    @Transactional(readOnly = true)
    public Set<MctActivity> getActivitesWithRespondentDependentFromSupplier(Collection<Long> supplier)
    {
        // Subquery of account ids belonging to external persons of the given suppliers.
        DetachedCriteria accountCriteria = getAccountCriteria(supplier);

        DetachedCriteria activityCriteria = DetachedCriteria.forClass(MctActivity.class);
        activityCriteria.add(Restrictions.isNotNull("respondent")); //NON-NLS
        // Activities whose respondent account is one of those subquery ids.
        activityCriteria.add(Subqueries.propertyIn("respondent.id", accountCriteria)); //NON-NLS

        List<MctActivity> activityList = measureDao.findByCriteria(activityCriteria);

        // Copied into a set, so duplicate rows collapse by the activity's equals.
        Set<MctActivity> activities = new HashSet<MctActivity>(activityList);

        return activities;
    }

    @Transactional(readOnly = true)
    public List<MctActivity> getActivitiesForProjectPlanReport(MctMeasure measure)
    {
        DetachedCriteria activityCriteria = DetachedCriteria.forClass(MctActivity.class);
        activityCriteria.add(Restrictions.eq("measure", measure)); //NON-NLS
        // Leaves out activities still in creation, paused or canceled, and sorts the rest by
        // planned start date, earliest first.
        activityCriteria.add(Restrictions.not(
                (AdvancedRestrictions.in("status", Arrays.asList( //NON-NLS
                        MctActivityStatus.IN_CREATION,
                        MctActivityStatus.PAUSED,
                        MctActivityStatus.CANCELED)))));
        activityCriteria.addOrder(Order.asc("plannedStartDate")); //NON-NLS
        return measureDao.findByCriteria(activityCriteria);
    }

    
    public boolean isMeasureHasScopeToSupportsExternalUsers(MctMeasure measure)
    {
        // True only for ONE_MANDATORY or ONE supplier multiplicity; a measure with no type throws
        // NullPointerException.
        if(measure.getType().getMultiSupplierType().equals(Multiplicity.ONE_MANDATORY) ||
           measure.getType().getMultiSupplierType().equals(Multiplicity.ONE))
            return true;

        return false;
    }

    @Transactional(readOnly = true)
    public List<MctActivity> getActivitiesForTableViewReport(MctMeasure measure)
    {
        DetachedCriteria activityCriteria = DetachedCriteria.forClass(MctActivity.class);
        activityCriteria.add(Restrictions.eq("measure", measure)); //NON-NLS
        // Unlike the project plan report, only canceled activities are left out here.
        activityCriteria.add(Restrictions.ne("status", MctActivityStatus.CANCELED)); //NON-NLS
        activityCriteria.addOrder(Order.asc("plannedStartDate")); //NON-NLS
        return measureDao.findByCriteria(activityCriteria);
    }

    public List<Long> getExternalAccountsDependentFromSupplier(Collection<Long> supplierIds)
    {
        // Returns the projected account ids of external persons with an account for the given
        // suppliers.
        DetachedCriteria accountCriteria = getAccountCriteria(supplierIds);

        return measureDao.findByCriteria(accountCriteria);
    }

    public List<ParticipantDTO> getExternalParticipantDTOs(MctMeasure measure)
    {
        // External participants holding either the RESPONDENT or the VIEWER role on the measure.
        return participantService.findAll(
                measure,
                new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isExternalFilter(
                        ParticipantsWalkerBuilder.isUserHasAnyRolesFilter(
                                new IParticipantRole[] {
                                        MctMeasureParticipantRole.RESPONDENT,
                                        MctMeasureParticipantRole.VIEWER
                                }
                        )
                )
        );
    }

    /**
     * Restricts to persons of the given suppliers that have an account, projecting only that
     * account's id.
     */
    private DetachedCriteria getAccountCriteria(Collection<Long> supplierIds)
    {
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(ExternalPerson.class);
        accountCriteria.add(AdvancedRestrictions.in("supplier.id", supplierIds)); //NON-NLS
        accountCriteria.add(Restrictions.isNotNull("account")); //NON-NLS
        accountCriteria.setProjection(Projections.property("account.id")); //NON-NLS
        return accountCriteria;
    }

    @Transactional(readOnly = true)
    public MctMeasure getMeasureById(Long id)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
        criteria.add(Restrictions.eq("id", id));

        // Id lookup; returns the first match or null when no row exists.
        List measureList = measureDao.findByCriteria(criteria);

        if(measureList.size() > 0)
        {
            return (MctMeasure)measureList.get(0);
        }

        return null;
    }

    @Transactional
    public boolean isMeasureUpdatedConcurrently(MctMeasure measure)
    {
        assert measure != null;

        // A null in-memory version throws NullPointerException at the equals below.
        Long currentVersion = measure.getVersion();
        Long dbVersion = null;
        Long id = measure.getId();

        DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
        criteria.add(Restrictions.eq("id", id));
        criteria.setProjection(Projections.property("version"));

        List dbVersionList = measureDao.findByCriteria(criteria);
        // With assertions off, a missing row falls through to the ObjectNotFoundException at the
        // end instead of failing here.
        assert dbVersionList.size() > 0;

        if(dbVersionList.size() > 0)
        {
            dbVersion = (Long)dbVersionList.get(0);
            // True when the stored version differs from the loaded one, e.g. loaded 3 against
            // stored 4 means another transaction saved it first.
            return currentVersion.equals(dbVersion) == false;
        }

        throw new ObjectNotFoundException(id, MctMeasure.class.getName());
    }




    public void copyFromActionTemplate(MctMeasure measure)
    {
        assert measure != null;

        // With a template, the prefill processor copies its data onto the measure; without one,
        // the template-derived fields, scope and activities are reset.
        if(measure.getTemplate() != null)
            prefillProcessor.prefill(
                    new ActionPrefillTargetObjectImpl(measure),
                    new ActionTemplatePrefillDataProviderImpl(measure.getTemplate())
            );
        else
        {
            measure.setType(null);
            measure.setDescription(null);
            measure.setTargetDefinition(null);
            measure.setCourseOfAction(null);
            measure.setRiskEstimation(null);
            // Confidential is reset to false rather than null.
            measure.setConfidential(false);

            // Scope collections are cleared in place, so the measure keeps the same collection
            // instances.
            removeScopeFromMeasure(measure);

            // Clears the activity collection in place; the activities are not deleted through the
            // deleter.
            measure.getActivities().clear();
        }
    }


    public void removeScopeFromMeasure(MctMeasure measure)
    {
        // Empties the four scope collections: suppliers, categories, organizations and regions.
        measure.getSuppliers().clear();
        measure.getCategories().clear();
        measure.getOrganizations().clear();
        measure.getRegions().clear();
    }

    @Transactional
    public void deleteActivity(MctActivity activity)
    {
        deleter.delete(activity);
    }

    public InternalAccount getMeasureManager(MctMeasure measure)
    {
        // First internal participant holding the RESPONSIBLE role, turned into its account.
        Optional<Account> optional = participantService.findFirst(
                measure,
                new ParticipantToAccountTransformer(),
                ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder.isUserHasRoleFilter(MctMeasureParticipantRole.RESPONSIBLE))
        );

        if(optional.isPresent())
            return (InternalAccount)optional.get();

        return null;
    }

    /**
     * Must be called before saveOrUpdate.
     */
    @Required
    public void setSaveUpdater(ISaveUpdater<DomainObject> saveUpdater)
    {
        this.saveUpdater = saveUpdater;
    }

    /**
     * Must be called before copyFromActionTemplate on a measure that has a template.
     */
    @Required
    public void setPrefillProcessor(ActionFromActionTemplatePrefillProcessor prefillProcessor)
    {
        this.prefillProcessor = prefillProcessor;
    }
}
