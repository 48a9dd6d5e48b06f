/*
 * Persists a measure record with Hibernate and Envers auditing. It holds the measure's texts, four
 * plan and actual dates, status and time status, and its links to a type, action template,
 * project, maturity level and main focus. It also holds scope sets of suppliers, organizations,
 * regions and material groups. The same template, scope sets, name and status are handed out again
 * through the follow-up, full-scope, participant and template-locator interface methods, so those
 * callers get the very instances this entity holds. Status drives the isStarted, isClosed and
 * isEditable checks, and isStarted also needs a workflow instance UUID.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.kernel.workflow.IIncompleteObjectCreationAware;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.FollowupDTO;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 *
 * Measure entity
 *
 *
 */
@Audited
@Entity(name = "MCT_MEASURE_VIEW")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
@XGOEntity(name = "mctMeasure", keyAttributeString = "[code], [name]")
public class MctMeasure extends BasicEntity implements IMctConfidential, ICommentable, IWorkflowObject,
        IFollowupDTOHolder, IUniqueCodeBusinessObject, IParticipantsSupport,
        IParentTemplateLocator, IFollowupRequestNewParticipants, IFullScopeSupports,
        IPostFunctionSupport, IIncompleteObjectCreationAware {

    /**
     * No-argument constructor used by JPA when it builds instances from rows; every field keeps
     * its declared default, e.g. status IN_CREATION and createdDate at construction time.
     */
    public MctMeasure() {
    }

    /**
     * Hands the id to BasicEntity; all other fields keep the same defaults as the no-argument
     * constructor.
     */
    public MctMeasure(Long id) {
        super(id);
    }

    @Transient
    @TransientField
    private boolean transientFromRestWSAndNotProcessed = false;

    /**
     * Default returned by getWorkflowId whenever the WorkflowId column is null.
     */
    @Transient
    @TransientField
    public static final String WORKFLOW_MCT_MEASURE_PROCESS = "MctMeasureProcess";

    @ManyToMany
    @JoinTable(name = "MCT_MEAMLS",
            joinColumns = {
                    @JoinColumn(name = "FKMCTMEAMLS_MEA_ID", insertable = false, updatable = false)},
            inverseJoinColumns = {
                    @JoinColumn(name = "FKMCTMEAMLS_MLS_ID", insertable = false, updatable = false)})
    @Relation
    private Set<MctMilestone> milestones = new HashSet<MctMilestone>();

    /**
     * The mapping is owned by MctActivity.measure through mappedBy, so the link is written from
     * the activity side; adding an activity to this set alone does not store it. Validation caps
     * the set at 100 entries.
     */
    @OneToMany(mappedBy = "measure")
    @Relation
    @MaxCollectionSizeConstraint(maxSize = 100, entityClass = MctActivity.class)
    private Set<MctActivity> activities = new HashSet<MctActivity>();

    /**
     * Mandatory: the column is non-nullable, and the Flush validation group checks that the
     * referenced type exists.
     */
    @ManyToOne
    @JoinColumn(name = "FKMCTMEA_TYPE_ID", nullable = false)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private MctType type;

    /**
     * Loaded lazily. getScopeConfigurator and getTemplateIdClassPair dereference it, so both need
     * a template to be set.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKMCTMEA_ACTTEMP_ID")
    @ExistsInDB(groups = Flush.class)
    private MctActionTemplate template;

    /**
     * Optional link, loaded lazily; unlike type, maturity level and main focus, its deletion is
     * marked as not forbidden.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKMCTMEA_PROJ_ID", nullable = true)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private MctProject project;

    /**
     * Never persisted or audited; it lives only as long as this object and is set and read only
     * through its own accessors.
     */
    @Transient
    @TransientField
    @NotAudited
    private MctProject oldProject;

    @ManyToOne
    @JoinColumn(name = "FKMCTMEA_MATLEVEL_ID")
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private MctMaturityLevel maturityLevel;

    @ManyToOne
    @JoinColumn(name = "FKMCTMEA_MFOCUS_ID")
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private MctMainFocus mainFocus;

    /**
     * Each scope set is loaded eagerly with its own select through a join table keyed by the
     * measure id; getSuppliers and getScopeSuppliers return this same set instance.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "MCT_MEASSUP",
            joinColumns = {
                    @JoinColumn(name = "FKMCTMEASUP_MEA_ID", nullable = false)},
            inverseJoinColumns = {
                    @JoinColumn(name = "FKMCTMEASUP_SUP_ID")})
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Supplier> suppliers = new HashSet<Supplier>();

    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "MCT_MEASORG",
            joinColumns = {
                    @JoinColumn(name = "FKMCTMEAORG_MEA_ID", nullable = false)},
            inverseJoinColumns = {
                    @JoinColumn(name = "FKMCTMEAORG_ORG_ID")})
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> organizations = new HashSet<Organization>();

    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "MCT_MEASREG",
            joinColumns = {
                    @JoinColumn(name = "FKMCTMEAREG_MEA_ID", nullable = false)},
            inverseJoinColumns = {
                    @JoinColumn(name = "FKMCTMEAREG_REG_ID")})
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Region> regions = new HashSet<Region>();

    /**
     * One field backs getCategories, getMaterialGroups and getScopeMaterialGroups, so
     * setCategories and setMaterialGroups both replace it.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "MCT_MEASMG",
            joinColumns = {
                    @JoinColumn(name = "FKMCTMEAMG_MEA_ID", nullable = false)},
            inverseJoinColumns = {
                    @JoinColumn(name = "FKMCTMEAMG_MG_ID")})
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();

    /**
     * Null means the default process; getWorkflowId substitutes the constant.
     */
    @Column(name = "WorkflowId")
    @Attribute
    private String workflowId;
    @Column(name = "InstanceUUID")
    @Attribute
    private String instanceUUID;

    @Column(name = "MCTMEA_NAME")
    @Attribute
    @LengthInBytes(max = 2000)
    String name;

    @Attribute
    @Column(name = "MCTMEA_DISCRIPTION")
    @LengthInBytes(max = 2000)
    private String description;

    @Column(name = "MCTMEA_TARGETDEFINITION")
    @Attribute
    @LengthInBytes(max = 2000)
    protected String targetDefinition;

    @Attribute
    @Column(name = "MCTMEA_COURSEOFACTION")
    @LengthInBytes(max = 2000)
    protected String courseOfAction;

    @Attribute
    @Column(name = "MCTMEA_RISKESTIMATION")
    @LengthInBytes(max = 2000)
    protected String riskEstimation;


    @Attribute
    @Column(name = "MCTMEA_PLANNEDSTARTDATE")
    @Temporal(javax.persistence.TemporalType.DATE)
    private Date plannedStartDate;

    @Attribute
    @Column(name = "MCTMEA_ACTUALSTARTDATE")
    @Temporal(javax.persistence.TemporalType.DATE)
    private Date actualStartDate;

    @Attribute
    @Column(name = "MCTMEA_PLANNEDENDDATE")
    @Temporal(javax.persistence.TemporalType.DATE)
    private Date plannedEndDate;

    @Attribute
    @Column(name = "MCTMEA_ACTUALENDDATE")
    @Temporal(javax.persistence.TemporalType.DATE)
    private Date actualEndDate;

    /**
     * New measures start IN_CREATION. The value is stored as the enum constant name in a
     * 50-character column, so renaming a constant leaves existing rows unreadable.
     */
    @Column(name = "MCTMEA_STATUS", length = 50)
    @Enumerated(value = EnumType.STRING)
    @Attribute
    private MctMeasureStatus status = MctMeasureStatus.IN_CREATION;

    /**
     * Persisted like status but with no default, so it stays null until it is set explicitly.
     */
    @Column(name = "MCTMEA_STATUSBF", length = 50)
    @Enumerated(value = EnumType.STRING)
    @TransientField
    private MctMeasureStatus statusBefore;

    /**
     * Read-only mapping: it is never inserted or updated from here, so setTimeStatus changes only
     * the in-memory value, and the OK default lasts only until a row is loaded. It is also left
     * out of auditing.
     */
    @Column(name = "TIMESTATUS", insertable = false, updatable = false)
    @Enumerated(value = EnumType.STRING)
    @Attribute
    @NotAudited
    private MctTimeStatus timeStatus = MctTimeStatus.OK;

    /**
     * Backs isConfidential from IMctConfidential; false unless set.
     */
    @Column(name = "CONFIDENTIAL")
    private boolean confidential = false;

    /**
     * Mapped on the getter through property access and excluded from optimistic locking, so a
     * change to this date alone does not increment the entity version.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @TransientField
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }


    /**
     * Defaults to the moment the object is constructed; this includes instances JPA creates before
     * filling them from a row.
     */
    @Column(name = "CREATEDDATE")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date createdDate = Calendar.getInstance().getTime();

    /**
     * Kept in memory only; comments set here are not written with the measure.
     */
    @TransientField
    @Transient
    private Set<Comment> comments = new HashSet<Comment>();


    /**
     * Both objective and result map MCTMEA_FAKE with insert and update disabled, so they only
     * reflect the loaded value, are never written back and are not audited.
     */
    @Column(name = "MCTMEA_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String objective;

    @Column(name = "MCTMEA_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String result;


    /**
     * Falls back to the constant when the column is null: a measure loaded without a WorkflowId
     * reports "MctMeasureProcess".
     */
    public String getWorkflowId() {
        return workflowId != null ? workflowId : WORKFLOW_MCT_MEASURE_PROCESS;
    }

    /**
     * Holds the code in memory and is not mapped itself; the code column is read and written
     * through getCode and setCode below.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Property access maps the unique, non-null code column (at most 256 characters) onto this
     * getter, which reads it from the UniqueCode holder.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * True only when status is neither FINISHED nor PAUSED and an instance UUID exists. For
     * example, IN_CREATION or CANCELED with a UUID counts as started, while IN_PROGRESS without
     * one does not.
     */
    public boolean isStarted() {
        if (!getStatus().equals(MctMeasureStatus.FINISHED) &&
                !getStatus().equals(MctMeasureStatus.PAUSED) &&
                getInstanceUUID() != null) {
            return true;
        }

        return false;
    }

    /**
     * Closed means FINISHED or PAUSED. CANCELED, IN_CREATION, STARTED and IN_PROGRESS all count as
     * not closed.
     */
    public boolean isClosed() {
        if ((MctMeasureStatus.FINISHED != getStatus()) && (MctMeasureStatus.PAUSED != getStatus()))
            return false;
        else
            return true;
    }

    /**
     * Only IN_PROGRESS is editable; STARTED, IN_CREATION and the closed states are not.
     */
    public boolean isEditable() {

        if ((MctMeasureStatus.IN_PROGRESS == getStatus()))
            return true;
        else
            return false;
    }

    public MctMaturityLevel getMaturityLevel() {
        return maturityLevel;
    }

    public void setMaturityLevel(MctMaturityLevel maturityLevel) {
        this.maturityLevel = maturityLevel;
    }

    public MctMainFocus getMainFocus() {
        return mainFocus;
    }

    public void setMainFocus(MctMainFocus mainFocus) {
        this.mainFocus = mainFocus;
    }

    public MctProject getProject() {
        return project;
    }

    public void setProject(MctProject project) {
        this.project = project;
    }

    public MctProject getOldProject() {
        return oldProject;
    }

    public void setOldProject(MctProject oldProject) {
        this.oldProject = oldProject;
    }

    public Set<MctActivity> getActivities() {
        return activities;
    }

    public void setActivities(Set<MctActivity> activities) {
        this.activities = activities;
    }

    public MctType getType() {
        return type;
    }

    public void setType(MctType type) {
        this.type = type;
    }

    public MctActionTemplate getTemplate() {
        return template;
    }

    public void setTemplate(MctActionTemplate template) {
        this.template = template;
    }

    public String getInstanceUUID() {
        return instanceUUID;
    }

    public void setInstanceUUID(String instanceUUID) {
        this.instanceUUID = instanceUUID;
    }

    public void setWorkflowId(String workflowId) {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetDefinition() {
        return targetDefinition;
    }

    public void setTargetDefinition(String targetDefinition) {
        this.targetDefinition = targetDefinition;
    }

    public String getCourseOfAction() {
        return courseOfAction;
    }

    public void setCourseOfAction(String courseOfAction) {
        this.courseOfAction = courseOfAction;
    }

    public String getRiskEstimation() {
        return riskEstimation;
    }

    public void setRiskEstimation(String riskEstimation) {
        this.riskEstimation = riskEstimation;
    }

    public Date getPlannedStartDate() {
        return DateUtil.safeCopy(plannedStartDate);
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    public Date getActualStartDate() {
        return DateUtil.safeCopy(actualStartDate);
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = DateUtil.safeCopy(actualStartDate);
    }

    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(plannedEndDate);
    }

    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    public Date getActualEndDate() {
        return DateUtil.safeCopy(actualEndDate);
    }

    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = DateUtil.safeCopy(actualEndDate);
    }

    public Set<Comment> getComments() {
        return comments;
    }

    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public Set<Supplier> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(Set<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    /**
     * Scope categories are the material groups; this returns the same set as getMaterialGroups.
     */
    @Override
    public Set<MaterialGroup> getCategories() {
        return materialGroups;
    }

    public void setCategories(Set<MaterialGroup> materialGroups) {
        this.materialGroups = materialGroups;
    }

    public Set<MaterialGroup> getMaterialGroups() {
        return materialGroups;
    }

    public void setMaterialGroups(Set<MaterialGroup> materialGroups) {
        this.materialGroups = materialGroups;
    }

    @Override
    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    @Override
    public Set<Region> getRegions() {
        return regions;
    }

    public void setRegions(Set<Region> regions) {
        this.regions = regions;
    }


    public MctMeasureStatus getStatus() {
        return status;
    }

    public void setStatus(MctMeasureStatus status) {
        this.status = status;
    }

    public MctMeasureStatus getStatusBefore() {
        return statusBefore;
    }

    public void setStatusBefore(MctMeasureStatus statusBefore) {
        this.statusBefore = statusBefore;
    }

    public MctTimeStatus getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(MctTimeStatus timeStatus) {
        this.timeStatus = timeStatus;
    }

    @Override
    public boolean isConfidential() {
        return confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }


    public Set<MctMilestone> getMilestones() {
        return milestones;
    }

    public void setMilestones(Set<MctMilestone> milestones) {
        this.milestones = milestones;
    }


    @Transient
    @TransientField
    private FollowupRequest followupRequest;

    public FollowupRequest getFollowupRequest() {
        return followupRequest;
    }

    public void setFollowupRequest(FollowupRequest followupRequest) {
        this.followupRequest = followupRequest;
    }

    /**
     * The follow-up title and status are simply the measure's current name and status.
     */
    public String getFollowupTitle() {
        return getName();
    }

    @Override
    public MctMeasureStatus getFollowupStatus() {
        return getStatus();
    }

    /**
     * Builds a new DTO on each call from the id, runtime class and name, plus the suppliers
     * reduced by SupplierScopeUtil.findOriginalSuppliers and cast to a raw Set. The organization,
     * category and region sets are passed as they are, along with a new empty set.
     */
    public IFollowupDTO getFollowupDto() {
        return new FollowupDTO(getId(), getClass(), getName(),
                (Set) SupplierScopeUtil.findOriginalSuppliers(this.getSuppliers()),
                this.getOrganizations(), this.getCategories(), this.getRegions(),
                new HashSet<>()
        );
    }

    //region IFullScopeSupports

    @Override
    public IScopeConfigurator getScopeConfigurator() {
        // Delegates scope configuration to the action template's type, so a template must be set.
        return this.getTemplate().getType();
    }

    //region IParentTemplateLocator

    public IdClassPair getTemplateIdClassPair() {
        // Identifies the parent template by its id and class pair.
        return template.toIdClassPair();
    }

    //endregion

    @Override
    public Set<Supplier> getScopeSuppliers() {
        // The four scope getters return the fields directly, the same instances as the plain
        // getters.
        return this.suppliers;
    }

    @Override
    public Set<MaterialGroup> getScopeMaterialGroups() {
        return this.materialGroups;
    }

    @Override
    public Set<Region> getScopeRegions() {
        return this.regions;
    }

    @Override
    public Set<Organization> getScopeOrganizations() {
        return this.organizations;
    }

    //endregion

    //region IParticipantsSupport

    public IParticipantsSupport getParticipantTemplate() {
        // Participant lookups go to the action template; the return type shows that
        // MctActionTemplate implements IParticipantsSupport.
        return this.template;
    }

    //endregion

    public Date getCreatedDate() {
        return this.createdDate;
    }

    /**
     * Unlike the four schedule dates, neither created-date accessor passes the value through
     * DateUtil.safeCopy.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    //region IIncompleteObjectCreationAware


    public boolean isTransientFromRestWSAndNotProcessed() {
        return transientFromRestWSAndNotProcessed;
    }

    public void setTransientFromRestWSAndNotProcessed(boolean transientFromRestWSAndNotProcessed) {
        this.transientFromRestWSAndNotProcessed = transientFromRestWSAndNotProcessed;
    }


    //endregion
}
