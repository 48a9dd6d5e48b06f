package com.dradenor.suite.modules.sti.domain.process.sti;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.CreationDateAware;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiCopyUtil;
import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.modules.sti.services.followup.StrategicImportanceFollowupDTO;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyClass;
import javax.persistence.MapKeyJoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * This entity represents a Strategic Importance inquiry.
 */
@Entity(name = "STI_INQUIRY")
@Audited
@XGOEntity(name = "strategicImportance", keyAttributeString = "[code], [title]")
public class StrategicImportance extends BasicEntity
        implements IUniqueCodeBusinessObject, ICommentable, IWorkflowObject,
        IFollowupRequestNewParticipants, IFollowupDTOHolder, IParentTemplateLocator,
        IParticipantsSupport, IPostFunctionSupport, CreationDateAware {

    /** Unique identifier of {@link StrategicImportance}. */
    @Attribute
    @Transient
    private UniqueCode code = new UniqueCode();

    /** Inquiry title */
    @Column(name = "TITLE", length = 50)
    protected String title;

    /** Strategic importance evaluation settings. */
    @ManyToOne
    @LazyToOne(value = LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_TEMPLATE_ID")
    @Relation(relatedEntityClass = StiTemplate.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = {Flush.class})
    private StiTemplate template;

    /** Type of the strategic importance. */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = StiType.class)
    @Fetch(value= FetchMode.JOIN)
    @JoinColumn(name = "FK_TYPE_ID")
    @Relation(relatedEntityClass = StiType.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = { Flush.class })
    private StiType type;

    /** Historizable object pointer for strategic importance's scorecard. */
    @ManyToOne
    @LazyToOne(value = LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_QNRPOINTER_ID")
    @Relation(relatedEntityClass = StiQuestionnairePointer.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = { Flush.class })
    private StiQuestionnairePointer questionnairePointer;

    /** The date of last questionnaire update. */
    @Column(name = "SLICE_DATE", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @TransientField
    private Date sliceDate;

    /** Status of the strategic importance */
    @Column(name = "STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    protected StiStatus status;

    /** Strategic importance overall score. */
    @Column(name = "SCORE")
    @Digits(integer=22, fraction=12)
    private BigDecimal score = StiService.ZERO;

    /** Strategic importance result class. */
    @ManyToOne
    @LazyToOne(value = LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_RESULTCLASS_ID")
    @Relation(relatedEntityClass = StiResultClass.class,
            forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private StiResultClass resultClass;

    /** Scope supplier. */
    @OneToMany
    @JoinTable(name = "STI_INQSUPPLIER",
            joinColumns = @JoinColumn(name = "FK_INQUIRY_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_SUPPLIER_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = { Flush.class })
    private Set<Supplier> scopeSuppliers = new HashSet<Supplier>();

    /** Scope Supplier. */
    @ManyToOne(optional = true)
    @JoinTable(name = "STI_INQSUPPLIER",
            joinColumns = @JoinColumn(name = "FK_INQUIRY_ID", updatable = false, insertable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_SUPPLIER_ID", updatable = false, insertable = false))
    @ExistsInDB(groups = { Flush.class })
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @NotAudited
    private Supplier supplier;

    /** Scope Material Group */
    @OneToMany
    @JoinTable(name = "STI_INQMATERIALGROUP",
            joinColumns = @JoinColumn(name = "FK_INQUIRY_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_MATERIALGROUP_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = { Flush.class })
    private Set<MaterialGroup> scopeMaterialGroups = new HashSet<MaterialGroup>();

    /** Scope Region */
    @OneToMany
    @JoinTable(name = "STI_INQREGION",
            joinColumns = @JoinColumn(name = "FK_INQUIRY_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_REGION_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = { Flush.class })
    private Set<Region> scopeRegions = new HashSet<Region>();

    /** Scope Organization */
    @OneToMany
    @JoinTable(name = "STI_INQORG",
            joinColumns = @JoinColumn(name = "FK_INQUIRY_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FK_ORG_ID"))
    @Fetch(FetchMode.SUBSELECT)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = { Flush.class })
    private Set<Organization> scopeOrganizations = new HashSet<Organization>();


    /** The map containing strategic importance's questions scores. */
    @ElementCollection
    @CollectionTable(name = "STI_QINQUIRY", joinColumns = @JoinColumn(name = "FK_INQUIRY_ID"))
    @Column(name = "SCORE")
    @MapKeyJoinColumn(name = "FK_QREF_ID")
    @MapKeyClass(StiQuestionReference.class)
    @NotAudited
    @TransientField
    private Map<StiQuestionReference, BigDecimal> questionsScores;

    /** All commentaries added to given entity. */
    @Transient
    @Relation
    private Set<Comment> comments = new HashSet<Comment>();

    /** Transient value follow up request. */
    @Transient
    @TransientField
    private FollowupRequest followupRequest;

    /**
     * Creation timestamp, written once on insert and never updated. The same column is also mapped
     * read-only by getCreatedOnDateGrid, so this field is the only writer.
     */
    @Column(name = "CREATED_ON_DATE", updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date creationDate;

    /**
     * Creates a new instance of {@link StrategicImportance}.
     */
    public StrategicImportance() {
    }

    /**
     * Creates a new instance of {@link StrategicImportance}.
     *
     * @param id The ID of {@link StrategicImportance} instance.
     */
    public StrategicImportance(final Long id) {
        super(id);
    }

    /**
     * {@inheritDoc}
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 10, unique = true)
    public String getCode() {
        // The code field itself is transient. The column is persisted through this property,
        // limited to 10 characters and unique.
        return code.getCode();
    }

    /**
     * Sets {@link #code}.
     * 
     * @param code The new value of {@link #code}.
     */
    public void setCode(final String code) {
        this.code.setCode(code);
    }

    /**
     * Returns {@link #title}.
     *
     * @return the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns {@link #template}.
     * 
     * @return The value of {@link #template}.
     */
    public StiTemplate getTemplate() {
        return template;
    }

    /**
     * Sets {@link #template}.
     * 
     * @param template The new value of {@link #template}.
     */
    public void setTemplate(final StiTemplate template) {
        this.template = template;
    }

    /**
     * Returns {@link #type}.
     * 
     * @return The value of {@link #type}.
     */
    public StiType getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(StiType type) {
        this.type = type;
    }

    /**
     * Returns {@link #questionnairePointer}.
     * 
     * @return The value of {@link #questionnairePointer}.
     */
    public StiQuestionnairePointer getQuestionnairePointer() {
        return questionnairePointer;
    }

    /**
     * Sets {@link #questionnairePointer}.
     * 
     * @param questionnairePointer The new value of {@link #questionnairePointer}.
     */
    public void setQuestionnairePointer(final StiQuestionnairePointer questionnairePointer) {
        this.questionnairePointer = questionnairePointer;
    }

    /**
     * Returns {@link #sliceDate}.
     * 
     * @return The value of {@link #sliceDate}.
     */
    public Date getSliceDate() {
        return sliceDate;
    }

    /**
     * Sets {@link #sliceDate}.
     * 
     * @param sliceDate The new value of {@link #sliceDate}.
     */
    public void setSliceDate(final Date sliceDate) {
        this.sliceDate = sliceDate;
    }

    /**
     * Return the scorecard template version valid at status {@link #sliceDate}
     *
     * @return the scorecard
     */
    public StiScorecard getScorecard() {
        // Returns null when no questionnaire pointer is set. Otherwise the pointer supplies the
        // scorecard version.
        return (questionnairePointer != null ? questionnairePointer.getQuestionnaire() : null);
    }

    /**
     * Sets scorecard for current strategic importance.
     * 
     * @param scorecard The scorecard to set.
     */
    public void setScorecard(final StiScorecard scorecard) {
        if (scorecard != null) {
            // The scorecard is stored indirectly, through the historizable pointer of its history
            // description.
            questionnairePointer = scorecard.getHistoryDescription().getHistorizableObjectPointer();
            // Attaching a scorecard moves the slice date to now. Clearing the scorecard leaves the
            // previous slice date untouched, since the column must not be null.
            setSliceDate(Calendar.getInstance().getTime());
        } else {
            questionnairePointer = null;
        }
    }

    /**
     * Returns {@link #status}.
     *
     * @return the status
     */
    public StiStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(StiStatus status) {
        this.status = status;
    }

    /**
     * Returns {@link #score}.
     *
     * @return the score
     */
    public BigDecimal getScore() {
        return score;
    }

    /**
     * Sets the score.
     *
     * @param score the new score
     */
    public void setScore(BigDecimal score) {
        this.score = score;
    }

    /**
     * Returns {@link #resultClass}.
     *
     * @return the class of result
     */
    public StiResultClass getResultClass() {
        return resultClass;
    }

    /**
     * Sets the class of result.
     *
     * @param resultClass the new class of result
     */
    public void setResultClass(StiResultClass resultClass) {
        this.resultClass = resultClass;
    }

    /**
     * Returns the questionsScores.
     *
     * @return the questionsScores
     */
    public Map<StiQuestionReference, BigDecimal> getQuestionsScores() {
        return questionsScores;
    }

    /**
     * Sets the questionsScores.
     *
     * @param questionsScores the questionsScores
     */
    public void setQuestionsScores(Map<StiQuestionReference, BigDecimal> questionsScores) {
        this.questionsScores = questionsScores;
    }

    /**
     * Returns {@link #scopeMaterialGroups}.
     * 
     * @return The value of {@link #scopeMaterialGroups}.
     */
    @Override
    public Set<MaterialGroup> getScopeMaterialGroups() {
        return scopeMaterialGroups;
    }

    /**
     * Sets {@link #scopeMaterialGroups}.
     * 
     * @param scopeMaterialGroups The new value of {@link #scopeMaterialGroups}.
     */
    public void setScopeMaterialGroups(final Set<MaterialGroup> scopeMaterialGroups) {
        this.scopeMaterialGroups = scopeMaterialGroups;
    }

    /**
     * Returns {@link #scopeMaterialGroups}.
     *
     * @return The value of {@link #scopeMaterialGroups}.
     */
    public MaterialGroup getMaterialGroup() {
        // A null or empty set yields null. With several material groups, HashSet iteration order
        // decides which one is returned, so the result is not stable.
        if (CollectionUtils.isEmpty(getScopeMaterialGroups())) {
            return null;
        } else {
            return getScopeMaterialGroups().iterator().next();
        }
    }

    /**
     * Sets {@link #scopeMaterialGroups}.
     *
     * @param materialGroup The new value of {@link #scopeMaterialGroups}.
     */
    public void setMaterialGroup(final MaterialGroup materialGroup) {
        // This replaces the whole scope with exactly one element. A null argument leaves a set
        // holding a single null element.
        getScopeMaterialGroups().clear();
        getScopeMaterialGroups().add(materialGroup);
    }

    /**
     * Returns {@link #scopeOrganizations}.
     * 
     * @return The value of {@link #scopeOrganizations}.
     */
    @Override
    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    /**
     * Sets {@link #scopeOrganizations}.
     * 
     * @param scopeOrganizations The new value of {@link #scopeOrganizations}.
     */
    public void setScopeOrganizations(final Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    /**
     * Returns {@link #scopeOrganizations}.
     *
     * @return The value of {@link #scopeOrganizations}.
     */
    public Organization getOrganization() {
        // A null or empty set yields null. With several organizations, the returned one depends on
        // HashSet iteration order.
        if (CollectionUtils.isEmpty(getScopeOrganizations())) {
            return null;
        } else {
            return getScopeOrganizations().iterator().next();
        }
    }

    /**
     * Sets {@link #scopeOrganizations}.
     *
     * @param organization The new value of {@link #scopeOrganizations}.
     */
    public void setOrganization(final Organization organization) {
        // This replaces all scope organizations with the single given one.
        getScopeOrganizations().clear();
        getScopeOrganizations().add(organization);
    }

    /**
     * Returns {@link #scopeRegions}.
     * 
     * @return The value of {@link #scopeRegions}.
     */
    @Override
    public Set<Region> getScopeRegions() {
        return scopeRegions;
    }

    /**
     * Sets {@link #scopeRegions}.
     * 
     * @param scopeRegions The new value of {@link #scopeRegions}.
     */
    public void setScopeRegions(final Set<Region> scopeRegions) {
        this.scopeRegions = scopeRegions;
    }

    /**
     * Returns {@link #scopeRegions}.
     *
     * @return The value of {@link #scopeRegions}.
     */
    public Region getRegion() {
        // A null or empty set yields null. With several regions, the returned one depends on
        // HashSet iteration order.
        if (CollectionUtils.isEmpty(getScopeRegions())) {
            return null;
        } else {
            return getScopeRegions().iterator().next();
        }
    }

    /**
     * Sets {@link #scopeRegions}.
     *
     * @param region The new value of {@link #scopeRegions}.
     */
    public void setRegion(final Region region) {
        // This replaces all scope regions with the single given one.
        getScopeRegions().clear();
        getScopeRegions().add(region);
    }

    /**
     * Returns {@link #scopeSuppliers}.
     * 
     * @return The value of {@link #scopeSuppliers}.
     */
    @Override
    public Set<Supplier> getScopeSuppliers() {
        return scopeSuppliers;
    }

    /**
     * Sets {@link #scopeSuppliers}.
     * 
     * @param scopeSuppliers The new value of {@link #scopeSuppliers}.
     */
    public void setScopeSuppliers(final Set<Supplier> scopeSuppliers) {
        this.scopeSuppliers = scopeSuppliers;
    }

    /**
     * Returns {@link #scopeSuppliers}.
     *
     * @return The value of {@link #scopeSuppliers}.
     */
    public Supplier getSupplier() {
        // A null or empty set yields null. With several suppliers, the returned one depends on
        // HashSet iteration order.
        if (CollectionUtils.isEmpty(getScopeSuppliers())) {
            return null;
        } else {
            return getScopeSuppliers().iterator().next();
        }
    }

    /**
     * Sets {@link #scopeSuppliers}.
     *
     * @param supplier The new value of {@link #scopeSuppliers}.
     */
    public void setSupplier(final Supplier supplier) {
        // This replaces all scope suppliers with the single given one. The separate supplier field
        // maps the same join table read-only, so it is not written from here.
        getScopeSuppliers().clear();
        getScopeSuppliers().add(supplier);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        // The change date is excluded from optimistic locking, so altering only this value does
        // not bump the entity version.
        return super.getChangeDate();
    }

    /**
     * Returns the comments.
     *
     * @return set of comments
     */
    public Set<Comment> getComments() {
        return comments;
    }

    /**
     * Sets the comments.
     *
     * @param comments the new comments
     */
    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

    /**
     * {@inheritDoc}
     */
    public FollowupRequest getFollowupRequest() {
        return followupRequest;
    }

    /**
     * {@inheritDoc}
     */
    public void setFollowupRequest(FollowupRequest followupRequest) {
        this.followupRequest = followupRequest;
    }

    /**
     * {@inheritDoc}
     */
    public String getFollowupTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     */
    public Enum getFollowupStatus() {
        // This may return null while no status has been assigned.
        return status;
    }

    /**
     * This builds a fresh, unevaluated inquiry from this one. The template, type and questionnaire
     * pointer come over from super.copy(), while identity, progress and evaluation results are
     * reset below.
     */
    public StrategicImportance copyStrategic() {
        final StrategicImportance copy = (StrategicImportance) super.copy();
        // The code column is unique, so the copy must get a newly generated code instead of
        // sharing the original's.
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
        if (title != null) {
            // The title is only rewritten when present; a null title stays null in the copy.
            copy.setTitle(StiCopyUtil.copyString(getEntityName(), "title", title));
        }
        // Slice date is non-null in the database and marks the questionnaire version in use, so
        // the copy starts at the current time.
        copy.setSliceDate(Calendar.getInstance().getTime());
        // The copy restarts the lifecycle, with no score and no result class, whatever state the
        // source was in.
        copy.setStatus(StiStatus.CREATED);
        copy.setScore(StiService.ZERO);
        copy.setResultClass(null);
        // Each scope set is rebuilt through StiCopyUtil so the copy gets its own collections
        // rather than the original's.
        copy.setScopeSuppliers(StiCopyUtil.<Supplier>copyScope(scopeSuppliers));
        copy.setScopeMaterialGroups(StiCopyUtil.<MaterialGroup>copyScope(scopeMaterialGroups));
        copy.setScopeRegions(StiCopyUtil.<Region>copyScope(scopeRegions));
        copy.setScopeOrganizations(StiCopyUtil.<Organization>copyScope(scopeOrganizations));
        // Per-question scores belong to the source evaluation and are not carried over.
        copy.setQuestionsScores(null);
        // Comments are copied and bound to the copy as their owner.
        copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
        // The transient follow-up request is cleared so it is not carried over to the copy.
        copy.setFollowupRequest(null);
        return copy;
    }

    /**
     * {@inheritDoc}
     */
    public IFollowupDTO getFollowupDto() {
        return new StrategicImportanceFollowupDTO(this);
    }

    /**
     * {@inheritDoc}
     */
    public IParticipantsSupport getParticipantTemplate() {
        // The template acts as the participant template, so participants are resolved from it.
        return template;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // The display name is the title and may be null.
        return getTitle();
    }

    /**
     * {@inheritDoc}
     */
    public IdClassPair getTemplateIdClassPair() {
        // This requires a template to be set; with no template the call fails.
        return getTemplate().toIdClassPair();
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * This second mapping of CREATED_ON_DATE is truncated to a DATE so grids can filter by day.
     * Insertable and updatable are false so it never conflicts with creationDate on write.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "CREATED_ON_DATE", insertable = false, updatable = false)
    @Temporal(TemporalType.DATE)
    public Date getCreatedOnDateGrid() {
        return creationDate;
    }

    /**
     * Property access needs a setter, but the column is owned by creationDate, so values loaded
     * through this property are deliberately dropped.
     */
    public void setCreatedOnDateGrid(Date dt) {
        // empty method
    }

    /**
     * This is a read-only DATE view of CHANGEDATE for grids. Writes go only through
     * getChangeDate's mapping.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", insertable = false, updatable = false)
    @Temporal(TemporalType.DATE)
    public Date getUpdatedOnDateGrid() {
        return getChangeDate();
    }

    /**
     * The setter is empty for the same reason as setCreatedOnDateGrid: CHANGEDATE is owned by the
     * change date property.
     */
    public void setUpdatedOnDateGrid(Date dt) {
        // empty method
    }

    @Override
    public IBasicEntity copy() {
        // The generic copy() is routed to copyStrategic, so every copy path gets the resets above.
        return copyStrategic();
    }
}
