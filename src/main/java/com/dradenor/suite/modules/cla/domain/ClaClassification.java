/*
 * Audited JPA entity for one classification. It links a required ClaType, a template, a scorecard
 * reached through a pointer, a result, an answer structure, one supplier, and sets of
 * organizations and material groups, together with a status, a name and a unique code. Most
 * interface methods expose these same fields in another shape: scope getters for supplier,
 * organizations and categories; a followup DTO and title; and the template as participant
 * template. Several fields are transient and exist only on the in-memory instance.
 * selectBeforeUpdate makes Hibernate read the row before updating a detached instance, and skip
 * the update when nothing changed.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.kernel.workflow.IIncompleteObjectCreationAware;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.cla.domain.answer.ClaAnswerStructure;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;
import com.dradenor.suite.modules.cla.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeConfigurator;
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
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "CLA_CLASSIF")
@XGOEntity(name = "claClassification", keyAttributeString = "[code], [name]")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
public class ClaClassification extends BasicEntity implements IWorkflowObject, ICommentable, IFollowupDTOHolder, IUniqueCodeBusinessObject, IFullScopeSupports, IParticipantsSupport,
        IFollowupRequestNewParticipants, IParentTemplateLocator, IPostFunctionSupport, IIncompleteObjectCreationAware {

    /**
     * No cascade is set, so the result must already be persisted by other means when this link is
     * saved.
     */
    @OneToOne
    @JoinColumn(name = "FKCLASSIF_RES_ID")
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private ClaResult result;

    /**
     * Not mapped as a field. The code string reaches the "code" column through the property-mapped
     * getCode and setCode, which delegate to this holder. Initialising the holder here keeps both
     * methods from dereferencing null.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_CLATEMPLATE_ID")
    @ExistsInDB(groups = Flush.class)
    @NotAudited
    private ClaTemplate template;

    /**
     * The scorecard is stored only through this pointer; setScorecard and getScorecard translate
     * between pointer and scorecard.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_CLASCORECARDPTR_ID")
    @ExistsInDB(groups = Flush.class)
    @NotAudited
    private ClaScorecardPointer scorecardPointer;

    /**
     * Required (nullable = false). Its relation is marked FORBIDDEN_DELETION, unlike the result
     * and the type of ClaClass.
     */
    @ManyToOne
    @JoinColumn(name = "FKCLASSIF_TYPE_ID", nullable = false)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    private ClaType type;

    @ManyToOne
    @JoinColumn(name = "FKCLASSIF_SUP_ID")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Supplier supplier;

    /**
     * FetchMode.SELECT loads each eager set with its own query instead of a join. This keeps
     * organizations and categories from being multiplied against each other in one result set.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    @JoinTable(name = "CLA_ORG", joinColumns = @JoinColumn(name = "FKCLAORG_CLA_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKCLAORG_ORG_ID"))
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> organizations = new HashSet<>();

    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(value = FetchMode.SELECT)
    @JoinTable(name = "CLA_CAT", joinColumns = @JoinColumn(name = "FKCLACAT_CLA_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKCLACAT_CAT_ID"))
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> categories = new HashSet<>();

    /**
     * Stored as the constant's name in a 50-character column; new classifications start as
     * IN_CREATION.
     */
    @Column(name = "CLASSIF_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    @Attribute
    private ClaClassificationStatus status = ClaClassificationStatus.IN_CREATION;

    /**
     * Comments and the task comment are transient: they are neither stored in this entity's table
     * nor filled when it is loaded.
     */
    @Transient
    @TransientField
    private Set<Comment> comments = new HashSet<>();

    @Transient
    @TransientField
    private String taskComment;

    /**
     * The name also serves as the followup title and as the name in the followup DTO.
     */
    @Column(name = "CLASSIF_NAME")
    @Attribute
    @LengthInBytes(max = 2000)
    private String name;

    /**
     * JPA cascades only persist and refresh, while Hibernate's SAVE_UPDATE also saves or updates
     * the answer structure whenever the classification is saved. Removing a classification does
     * not cascade to it.
     */
    @OneToOne(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.REFRESH })
    @Cascade(value = { org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "FK_ANSWER_STRUCT_ID")
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private ClaAnswerStructure answerStructure;

    /**
     * Property access maps this getter to the unique, non-null "code" column, so Hibernate reads
     * and writes the code through getCode and setCode rather than through the code field.
     */
    @Override
    @NotNull
    @Access(value = AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        return code.getCode();
    }

    /**
     * Filled from the JVM clock when the object is constructed; when Hibernate loads a row, the
     * stored value replaces it.
     */
    @Column(name = "CREATEDDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate = Calendar.getInstance().getTime();

    /**
     * Transient flag, false by default and never persisted.
     */
    @Transient
    @TransientField
    private boolean                transientFromRestWSAndNotProcessed = false;

    /**
     * Transient, so a followup request set here is lost once the entity is reloaded.
     */
    @Transient
    @TransientField
    private FollowupRequest        followupRequest;

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Returns the live mapped set, so changes made by a caller change the entity's organizations.
     */
    @Override
    public Set<Organization> getOrganizations() {
        return organizations;
    }

    /** {@inheritDoc} */
    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    /** {@inheritDoc} */
    @Override
    public Set<MaterialGroup> getCategories() {
        return categories;
    }

    /**
     * The configurator is the template's type, or null when no template is set. Accessing the lazy
     * template may trigger a load.
     */
    @Override
    public IScopeConfigurator getScopeConfigurator() {
        if (template != null) { return template.getType(); }
        return null;
    }

    public void setCategories(Set<MaterialGroup> categories) {
        this.categories = categories;
    }

    /**
     * @return classification result
     */
    public ClaResult getResult() {
        return result;
    }

    public void setResult(ClaResult result) {
        this.result = result;
    }

    /** {@inheritDoc} */
    @Override
    public void setCode(String code) {
        this.code.setCode(code);
    }

    public ClaType getType() {
        return type;
    }

    public void setType(ClaType type) {
        this.type = type;
    }

    public ClaClassificationStatus getStatus() {
        return status;
    }

    public void setStatus(ClaClassificationStatus status) {
        this.status = status;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return name;
    }

    /** {@inheritDoc} */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Set<Comment> getComments() {
        return comments;
    }

    /** {@inheritDoc} */
    @Override
    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

    public String getTaskComment() {
        return taskComment;
    }

    /** {@inheritDoc} */
    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }

    /**
     * The followup title is simply the classification name.
     */
    @Override
    public String getFollowupTitle() {
        return getName();
    }

    public ClaTemplate getTemplate() {
        return template;
    }

    public void setTemplate(ClaTemplate template) {
        this.template = template;
    }

    public ClaScorecardPointer getScorecardPointer() {
        return scorecardPointer;
    }

    public void setScorecardPointer(ClaScorecardPointer scorecardPointer) {
        this.scorecardPointer = scorecardPointer;
    }

    /**
     * Keeps only the pointer taken from the scorecard's history description; the scorecard must
     * have one. Passing null clears the link.
     */
    public void setScorecard(ClaScorecard scorecard) {
        if (scorecard != null) {
            scorecardPointer = scorecard.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            scorecardPointer = null;
        }
    }

    /**
     * Resolves the scorecard again through the stored pointer on each call, or returns null when
     * there is none.
     */
    public ClaScorecard getScorecard() {
        if (scorecardPointer != null) { return scorecardPointer.getScorecard(); }
        return null;
    }

    /**
     * The followup status is the classification status itself.
     */
    @Override
    public ClaClassificationStatus getFollowupStatus() {
        return getStatus();
    }

    /**
     * Change date is mapped by property. Because it is excluded from optimistic locking, a change
     * to this column alone does not raise the entity's version.
     */
    @Override
    @Access(value = AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /** {@inheritDoc} */
    @Override
    public void setFollowupRequest(FollowupRequest followupRequest) {
        this.followupRequest = followupRequest;
    }

    /** {@inheritDoc} */
    @Override
    public FollowupRequest getFollowupRequest() {
        return followupRequest;
    }

    public ClaAnswerStructure getAnswerStructure() {
        return answerStructure;
    }

    public void setAnswerStructure(ClaAnswerStructure answerStructure) {
        this.answerStructure = answerStructure;
    }

    /** {@inheritDoc} */
    @Override
    public IFollowupDTO getFollowupDto() {
        // The supplier set holds SupplierScopeUtil.findOriginalSupplier of the supplier, or is
        // empty when no supplier is set. For example, supplier S gives {findOriginalSupplier(S)},
        // while getScopeSuppliers would give {S}. Organizations and categories are passed as the
        // entity's own sets, and the last two sets are new empty ones.
        return new FollowupDTO(getId(),
                               this.getClass(),
                               getName(),
                               getSupplier() == null ? new HashSet<Supplier>() : new HashSet<Supplier>(Arrays.asList(SupplierScopeUtil.findOriginalSupplier(getSupplier()))),
                               getOrganizations(),
                               getCategories(),
                               new HashSet<>(),
                               new HashSet<>());
    }

    /** {@inheritDoc} */
    @Override
    public IParticipantsSupport getParticipantTemplate() {
        // The ClaTemplate itself serves as the participant template, and null is returned when
        // none is set.
        return template;
    }

    /** {@inheritDoc} */
    @Override
    public IdClassPair getTemplateIdClassPair() {
        // Requires a template: with none set, this throws NullPointerException, unlike
        // getScopeConfigurator, which checks for null.
        return template.toIdClassPair();
    }

    @Override
    public Set<Supplier> getScopeSuppliers() {
        // Builds a new set on every call, with the supplier as stored and not its original
        // supplier; changing the returned set leaves the entity unchanged.
        return getSupplier() == null ? new HashSet<>() : new HashSet<>(Arrays.asList(getSupplier()));
    }

    @Override
    public Set<MaterialGroup> getScopeMaterialGroups() {
        // Returns the live categories set itself rather than a copy.
        return getCategories();
    }

    @Override
    public Set<Region> getScopeRegions() {
        // Regions are not part of a classification's scope, so each call returns a new empty set.
        return new HashSet<>();
    }

    @Override
    public Set<Organization> getScopeOrganizations() {
        return getOrganizations();
    }

    /**
     * @return createdDate
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate
     *            the createdDate to set
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return transientFromRestWSAndNotProcessed
     */
    public boolean isTransientFromRestWSAndNotProcessed() {
        return transientFromRestWSAndNotProcessed;
    }

    /**
     * @param transientFromRestWSAndNotProcessed
     *            the transientFromRestWSAndNotProcessed to set
     */
    public void setTransientFromRestWSAndNotProcessed(boolean transientFromRestWSAndNotProcessed) {
        this.transientFromRestWSAndNotProcessed = transientFromRestWSAndNotProcessed;
    }
}
