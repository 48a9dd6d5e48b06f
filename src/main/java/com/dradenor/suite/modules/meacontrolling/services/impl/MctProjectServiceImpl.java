/*
 * Stores and reads MctProject data: projects, milestones, their calculations and the measures
 * linked to them. Saves choose insert or update from isNew() and go through operator fields picked
 * by entity class, while reads build Hibernate DetachedCriteria queries and run them through DAOs.
 * getSetOfMeaMlsWrappers combines these reads with permission checks for the current user to build
 * a grid of milestones and measures. Project managers are found by scanning participants for an
 * internal account with the RESPONSIBLE role.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.domain.FollowupBusinessObject;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.meacontrolling.domain.IMctCalculated;
import com.dradenor.suite.modules.meacontrolling.domain.IMctCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestoneCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectParticipantRole;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctReport;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.MeaMlsWrapper;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class MctProjectServiceImpl implements MctProjectService {

  @Operator(MctProject.class)
  Persister mctProjectPersister;
  
  /**
   * getMeasures(MctProject) and getMilestone cast this loader to MctProjectLoaderImpl, so any
   * other Loader assigned here makes both throw ClassCastException.
   */
  @Operator(MctProject.class)
  Loader mctProjectLoader;
  
  @Operator(MctProject.class)
  Updator mctProjectUpdator;
  
  @Operator(MctMeasure.class)
  Loader measureLoader;
  
  @Operator(MctProjectCalculation.class)
  Persister mctProjCalculationPersister;
  
  @Operator(MctProjectCalculation.class)
  Updator mctProjCalculationUpdator;
  
  @Operator(MctMilestone.class)
  Persister mctMilestonelPersister;
  
  @Operator(MctMilestone.class)
  Updator mctMilestoneUpdator;
  
  @Operator(MctMilestone.class)
  Deleter mctMilestoneDeleter;
  
  @Operator(MctMilestoneCalculation.class)
  Persister mctMilestonelCalculationPersister;
  
  @Operator(MctMilestoneCalculation.class)
  Updator mctMilestoneCalculationUpdator;  
  
  @Autowired
  protected NServiceRegister nServiceRegister;
  
  @Resource(name = "permissionService")
  protected PermissionService permissionService;
  
  /**
   * These DAOs are created by the class itself rather than injected. isUsedInReports runs its
   * MctReport count query through measureDao.
   */
  protected DAO<MctMilestone> milestoneDao = DAOImpl.createDAO(MctMilestone.class);
  protected DAO<MctMeasure> measureDao = DAOImpl.createDAO(MctMeasure.class);
  protected DAO<MctProject> projectDao = DAOImpl.createDAO(MctProject.class);
  protected DAO<FollowupBusinessObject> followupDao = DAOImpl
      .createDAO(FollowupBusinessObject.class);

  @Autowired
  private FollowupRequestActionService followupRequestActionService;
  
  @Autowired
  ParticipantStoreStatelessServiceImpl participantService;
  
  @Override
  @Transactional
  public void saveOrUpdate(MctProject object) {
    // Only a new project has its attached followup request saved, and that happens before the
    // project is persisted. Updates of existing projects skip it.
    if (object.isNew()) {
      saveAttachedFollowupRequest(object);
      mctProjectPersister.persist(object);
    } else {      
      mctProjectUpdator.update(object);
    }
  }
  
  @Override
  @Transactional
  public void saveOrUpdate(MctMilestone object) {
    if (object.isNew()) {
      mctMilestonelPersister.persist(object);
    } else {
      mctMilestoneUpdator.update(object);
    }
  }
  
  @Override
  @Transactional
  public void saveOrUpdate(MctMilestoneCalculation object) {
    if (object.isNew()) {
      mctMilestonelCalculationPersister.persist(object);
    } else {
      mctMilestoneCalculationUpdator.update(object);
    }
  }  
  
  @Override
  @Transactional
  public void saveOrUpdate(MctProjectCalculation object) {
    if (object.isNew()) {
      mctProjCalculationPersister.persist(object);
    } else {
      mctProjCalculationUpdator.update(object);
    }
  }  
  
  @Override
  @Transactional
  public void delete(MctMilestone object) {
    // A milestone that was never stored has nothing to remove, so deleting it does nothing.
    if (!object.isNew()) {
      {
        mctMilestoneDeleter.delete(object);
      }

    }
  }  
  
  /**
   * Dispatches to the typed overload by runtime class. An object of neither type passes both
   * checks untouched and is never saved.
   */
  @Transactional
  private void saveOrUpdate(IMctCalculation calculation) {
    assert calculation != null;
    if (calculation instanceof MctProjectCalculation) {
      saveOrUpdate((MctProjectCalculation)calculation);
    }    
    if (calculation instanceof MctMilestoneCalculation) {
      saveOrUpdate((MctMilestoneCalculation)calculation);
    }     
  }
  
  @Override
  @Transactional(readOnly=true)
  public Set<MctMeasure> getMeasures(IMctCalculated calculatedObject) {
    // A project is resolved by a database query that includes deleted measures. A milestone is
    // resolved in memory from its own measure collection. Any other IMctCalculated yields an empty
    // set.
    assert calculatedObject != null;
    Set result = null;
    if (calculatedObject instanceof MctProject) {
      result = getMeasures((MctProject)calculatedObject);
    }
    else if (calculatedObject instanceof MctMilestone) {
      result = getWorkingMeasures((MctMilestone)calculatedObject);
    }
    else {
      result = new HashSet();
    }
    return result;
  }
  
  @Override
  @Transactional(readOnly=true)
  public Set<MctMeasure> getMeasures(MctProject project) {
    
    // 1. Initialize project, it's direct relations (milestones and measures), set transient parameters
    ( (MctProjectLoaderImpl) mctProjectLoader).loadMctProjectMilestonesAndMeasures(project);  
    // 2. Load all measures of the project
    DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
    // Only the project id is constrained, so the result includes measures of every status and
    // deleted ones.
    criteria.add(Restrictions.eq("project.id", project.getId()));     
    List<MctMeasure> dbMeasures = measureDao.findByCriteria(criteria);
    // The project of each measure is initialized so callers can read it from the returned
    // measures.
    for(MctMeasure measure : dbMeasures) {
      projectDao.initialize(measure.getProject());
    } 
    // 3. Return the measures as a set
    Set<MctMeasure> measures = new HashSet<MctMeasure>();
    measures.addAll(dbMeasures);
    return measures;
  }
  
  @Transactional(readOnly=true)
  public List<MctMeasure> getMeasuresForProjectPlanReport(MctProject project) {
    // Deleted measures and those IN_CREATION, PAUSED or CANCELED are dropped, and the rest are
    // sorted by plannedStartDate ascending.
    DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
    criteria.add(Restrictions.eq("project.id", project.getId()));     
    criteria.add(Restrictions.eq("deleteFlag", false));
    criteria.add(Restrictions.not(AdvancedRestrictions.in("status", 
        Arrays.asList(MctMeasureStatus.IN_CREATION, MctMeasureStatus.PAUSED, 
            MctMeasureStatus.CANCELED))));
    criteria.addOrder(Order.asc("plannedStartDate"));
    return measureDao.findByCriteria(criteria);
  }
  
  @Transactional(readOnly=true)
  public List<MctMeasure> getMeasuresForTableViewReport(MctProject project) {    
    // Narrower than the plan report: only deleted and CANCELED measures are excluded, and no order
    // is set.
    DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
    criteria.add(Restrictions.eq("project.id", project.getId()));     
    criteria.add(Restrictions.eq("deleteFlag", false));
    criteria.add(Restrictions.not(AdvancedRestrictions.in("status", 
        Arrays.asList(MctMeasureStatus.CANCELED))));
    return measureDao.findByCriteria(criteria);
  } 
  
  @Override
  @Transactional(readOnly=true)  
  public boolean isUsedInReports(MctProject project) {
      // Joins reports to their projects and counts the matching report rows.
      // createIfNotAlreadyCreated avoids defining the "projects" alias twice on the same criteria.
      DetachedCriteria criteria = DetachedCriteria.forClass(MctReport.class);
          
      CriteriaUtil.createIfNotAlreadyCreated(criteria, "projects", "projects");
      
      criteria.add(Restrictions.eq("projects.id", project.getId()));
      criteria.setProjection(Projections.rowCount());
      
      // A rowCount projection returns one Long in a one-element list. Any count above zero, for
      // example 2 reports, means the project is in use.
      long rows = (Long)measureDao.findByCriteria(criteria).get(0);
      if (rows > 0) {
        return true;
      }      
      return false;
  }
  
  @Override
  @Transactional(readOnly=true)  
  public boolean isUsedInFollowup(MctProject project) {
      // Only businessObjectId is constrained, so any followup business object whose id equals the
      // project id is counted.
      DetachedCriteria criteria = DetachedCriteria.forClass(FollowupBusinessObject.class);

      criteria.add(Restrictions.eq("businessObjectId", project.getId()));
      criteria.setProjection(Projections.rowCount());
      
      long rows = (Long)followupDao.findByCriteria(criteria).get(0);
      if (rows > 0) {
        return true;
      }            
      return false;
  }
  
  @Override
  @Transactional(readOnly=true)
  public Set<MctMeasure> getWorkingMeasures(MctMilestone milestone) {
    // An in-memory filter that keeps the milestone's measures whose project equals the milestone's
    // project. Unlike getWorkingMeasuresByCriteria, it does not drop deleted measures.
    Set<MctMeasure> measures = new HashSet<MctMeasure>();
    for(MctMeasure milestoneMeasure : milestone.getMeasures()) {
      if (milestone.getProject().equals(milestoneMeasure.getProject())) {
        measures.add(milestoneMeasure);
      }
    }
    return measures;
  } 
  
  @Transactional(readOnly=true) 
  public Set<MctMeasure> getWorkingMeasuresByCriteria(MctMilestone milestone) {
    // The database version of getWorkingMeasures: it applies the same-project rule, also drops
    // deleted measures, and initializes each measure's project.
    Set<MctMeasure> measures = new HashSet<MctMeasure>();
    DetachedCriteria criteriaMeasure = getWorkingMeasuresCriteria(milestone);
    List<MctMeasure> dbMeasures = measureDao.findByCriteria(criteriaMeasure);
    for(MctMeasure measure : dbMeasures) {
      projectDao.initialize(measure.getProject());
    }
    measures.addAll(dbMeasures);
    return measures;
  }
  
  @Override
  @Transactional(readOnly=true)
  public MctMilestone getMilestone(MctMeasure measure) {
    ((MctProjectLoaderImpl) mctProjectLoader).reassociate(measure.getProject());
    DetachedCriteria criteriaMilestone = DetachedCriteria.forClass(MctMilestone.class);
    // Finds milestones of the measure's project whose measures collection contains this measure.
    // No order is set, so if several match, the first returned row wins. An empty result gives
    // null.
    criteriaMilestone.add(Restrictions.eq("project.id", measure.getProject().getId()));    
    DetachedCriteria measures = criteriaMilestone.createCriteria("measures");
    measures.add(Restrictions.eq("id", measure.getId()));
    List<MctMilestone> dbMilestones = milestoneDao.findByCriteria(criteriaMilestone);
    Set<MctMilestone> milestones = new HashSet<MctMilestone>();
    for (MctMilestone milestone : dbMilestones) {
      milestoneDao.initialize(milestone.getProject());      
    }
    milestones.addAll(dbMilestones);
    return dbMilestones.size()>0 ? dbMilestones.get(0) : null;
  }
  
  private DetachedCriteria getWorkingMeasuresCriteria(MctMilestone milestone) {
    // The inner criteria projects the ids of the milestone's measures. The outer criteria keeps
    // measures whose id is in that subquery, that belong to the milestone's project and that are
    // not deleted.
    DetachedCriteria criteriaMilestone = DetachedCriteria.forClass(MctMilestone.class);
    criteriaMilestone.add(Restrictions.eq("id", milestone.getId()));    
    DetachedCriteria measures = criteriaMilestone.createCriteria("measures");    
    measures.setProjection(Projections.id());
    DetachedCriteria criteriaMeasure = DetachedCriteria.forClass(MctMeasure.class);
    criteriaMeasure.add(Restrictions.eq("project", milestone.getProject()));
    criteriaMeasure.add(Restrictions.eq("deleteFlag", false));
    criteriaMeasure.add(Subqueries.propertyIn("id", criteriaMilestone));
    return criteriaMeasure;
  }
  
  @Override
  @Transactional(readOnly=true)
  public Set<MctMeasure> getWorkingNotPausedAndNotInCreationMeasures(MctMilestone milestone) {
    // Like getWorkingMeasures, but PAUSED and IN_CREATION measures are also skipped. CANCELED and
    // deleted measures are still kept.
    Set<MctMeasure> measures = new HashSet<MctMeasure>();
    for(MctMeasure milestoneMeasure : milestone.getMeasures()) {
      if (milestone.getProject().equals(milestoneMeasure.getProject()) &&
          !MctMeasureStatus.PAUSED.equals(milestoneMeasure.getStatus()) && 
          !MctMeasureStatus.IN_CREATION.equals(milestoneMeasure.getStatus())) {
        measures.add(milestoneMeasure);
      }
    }
    return measures;
  } 
  
  @Override
  @Transactional(readOnly=true)
  public Set<MeaMlsWrapper> getSetOfMeaMlsWrappers(MctProject project) {
    // getMeasures runs first; it loads the project's milestones and measures, so
    // project.getMilestones() can be walked below.
    Set<MeaMlsWrapper> meaMlsWrappers = new HashSet<MeaMlsWrapper>();
    Set<MctMeasure> projectMeasures = this.getMeasures(project);
    // With VIEWALL on the project, the grid is a tree: one wrapper per milestone, with its visible
    // same-project measures as children, followed by every remaining visible measure as a
    // top-level row. Without VIEWALL, it is a flat list of visible measures.
    if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
        project.toIdClassPair())) {
      Set<MctMeasure> milestoneMeasures = new HashSet<MctMeasure>();
      for(MctMilestone mctMilestone : project.getMilestones()) {
        // A milestone wrapper is added even if none of its measures pass the filter, so empty
        // milestones still show up as rows.
        MeaMlsWrapper milestoneWrapper = new MeaMlsWrapper(
            null,
            mctMilestone);
        meaMlsWrappers.add(milestoneWrapper);
        for(MctMeasure milestoneMeasure : mctMilestone.getMeasures()) {
          if (project.equals(milestoneMeasure.getProject()) && isMeasureAllowedInProjectMilestoneGrid(milestoneMeasure)) {
            MeaMlsWrapper milestoneMeasureWrapper = new MeaMlsWrapper(
                milestoneMeasure,
                null);
            meaMlsWrappers.add(milestoneWrapper);
            milestoneWrapper.getChildren().add(milestoneMeasureWrapper);
            // Records measures already placed under a milestone so the loop below does not list
            // them again at top level.
            milestoneMeasures.add(milestoneMeasure);
          }
        }
      }
      // A measure placed under milestone A is skipped here. A measure rejected by the grid check
      // at 344 is not recorded, but it fails the same check here and is not shown either.
      for(MctMeasure projectMeasure : projectMeasures) {
        if (!milestoneMeasures.contains(projectMeasure) && isMeasureAllowedInProjectMilestoneGrid(projectMeasure)) {
          MeaMlsWrapper measureWrapper = new MeaMlsWrapper(
              projectMeasure,
              null);
          meaMlsWrappers.add(measureWrapper);
        }
      }
    } else {
      for(MctMeasure projectMeasure : projectMeasures) {
        if (isMeasureAllowedInProjectMilestoneGrid(projectMeasure)) {
          MeaMlsWrapper measureWrapper = new MeaMlsWrapper(
              projectMeasure,
              null);
          meaMlsWrappers.add(measureWrapper);
        }
      }
    }
    return meaMlsWrappers;
  } 
  
  private boolean isMeasureAllowedInProjectMilestoneGrid(MctMeasure measure) {
    // A deleted measure needs VIEWDELETED; after that, VIEWALL or VIEWKEY decides. Example: a
    // deleted measure with VIEWDELETED and VIEWKEY is shown; a live measure with neither view
    // right is hidden.
    if (measureIsDeleted(measure) && !canViewDeleted(measure)) {
      return false;
    } else if (canViewAllAttributes(measure) || canViewKeyAttributes(measure)) {
      return true;
    }
    return false;
  }

  private boolean measureIsDeleted(MctMeasure measure) {
    return measure.isDeleteFlag();
  }
  
  private boolean canViewKeyAttributes(MctMeasure measure) {
    return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY,
        measure.toIdClassPair());
  }
  
  private boolean canViewAllAttributes(MctMeasure measure) {
    return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
        measure.toIdClassPair());
  }
  
  private boolean canViewDeleted(MctMeasure measure) {
    return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWDELETED,
        measure.toIdClassPair());
  }

  @Override
  @Transactional(readOnly = true)
  public IdEntity getProjectIdEntityByMiletone(IdEntity miletoneIdEntity) {
    // These asserts run only when assertions are enabled. If no milestone matches the id, get(0)
    // throws IndexOutOfBoundsException.
    assert miletoneIdEntity != null;
    assert "mctMilestone".equals(miletoneIdEntity.getEntityName());
    DetachedCriteria criteria = DetachedCriteria.forClass(MctMilestone.class);
    criteria.add(Restrictions.eq("id", miletoneIdEntity.getId()));
    // Projecting only project.id reads the foreign key without loading the milestone or project
    // entity.
    criteria.setProjection(Projections.property("project.id"));
    List<Long> projectIds = milestoneDao.findByCriteria(criteria);
    assert projectIds.size() == 1;
    Long projectId = projectIds.get(0);
    IdEntity projectIdEntity = new IdEntity(projectId, "mctProject");
    return projectIdEntity;
  }  
  
  @Override
  public InternalAccount getProjectManager(MctProject project) {
    // Walks the project's participants and keeps those that pass the RESPONSIBLE-role filter
    // wrapped in the internal filter. The first match becomes an Account, which is cast to
    // InternalAccount. If none matches, the result is null.
    Optional<Account> manager = participantService.findFirst(project,
        new ParticipantToAccountTransformer(),
        ParticipantsWalkerBuilder.isInternalFilter(
            ParticipantsWalkerBuilder.isUserHasRoleFilter(MctProjectParticipantRole.RESPONSIBLE)));
    if (manager.isPresent()) {
      return (InternalAccount) manager.get();
    } else {
      return null;
    }
  }
  
  @Override
  public InternalAccount getProjectManager(IParticipantStoreStatefulService storeStatefullService) {
    // Same search and cast as the project overload, but over the participants held in the given
    // stateful store.
    Optional<Account> manager = storeStatefullService.findFirst(
        new ParticipantToAccountTransformer(),
        ParticipantsWalkerBuilder.isInternalFilter(
            ParticipantsWalkerBuilder.isUserHasRoleFilter(MctProjectParticipantRole.RESPONSIBLE)));
    if (manager.isPresent()) {
      return (InternalAccount) manager.get();
    } else {
      return null;
    }
  }
  
  /**
   * Delegates to FollowupRequestActionService. It is called only from saveOrUpdate(MctProject) for
   * new projects.
   */
  private void saveAttachedFollowupRequest(DomainObject domainObject) {
    followupRequestActionService.saveAttachedFollowupRequest(domainObject);
  }
  
}
