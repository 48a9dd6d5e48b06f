/*
 * Persists a project: its descriptive texts, status, confidentiality flag, unique code and the
 * milestones it owns. The project writes the milestone foreign key, deletes milestones removed
 * from its set, and creates and deletes its calculation along with itself. Follow-up reads its
 * name, status and a DTO built from the calculation's sets. Comments are attached only in memory.
 * Status decides isClosed and isEditable, while the time status is only read from the database.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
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
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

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
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "MCT_PROJECT_VIEW")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
@XGOEntity(name = "mctProject", keyAttributeString = "[code], [name]")
public class MctProject extends BasicEntity implements IMctConfidential, ICommentable,
        IMctCalculated<MctProjectCalculation>,IFollowupRequestNewParticipants, IUniqueCodeBusinessObject, IFollowupDTOHolder,
        IParticipantsSupport {

    /**
     * Owns the FKMCTMLS_PROJ_ID column that MctMilestone maps read-only and carries a size
     * constraint of 20; with orphan removal, taking a milestone out of the set deletes it on
     * flush, so on a managed project change the contents of this same set rather than passing a
     * new one to setMilestones.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "FKMCTMLS_PROJ_ID", nullable = false)
    @AuditJoinTable(name = "AUDIT_MCT_PROJECT_MILESTONE", inverseJoinColumns = @JoinColumn(name = "FKMCTMLS_PROJ_MLST_ID"))
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @MaxCollectionSizeConstraint(maxSize = 20, entityClass = MctMilestone.class)
    private Set<MctMilestone> milestones = new HashSet<MctMilestone>();

    /**
     * Only persist and remove cascade: the calculation is saved with a new project and deleted
     * with it, but merging a detached project does not merge calculation changes; it starts empty
     * and is not audited.
     */
    @NotAudited
    @OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "FKMCTPR_CALC_ID", nullable = true)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private MctProjectCalculation calculation = new MctProjectCalculation();

    @Transient
    @TransientField
    private FollowupRequest followupRequest;

    public FollowupRequest getFollowupRequest() {
        return this.followupRequest;
    }

    public void setFollowupRequest(final FollowupRequest followupRequest) {
        this.followupRequest = followupRequest;
    }

    public String getFollowupTitle() {
        return getName();
    }

    @Override
    public MctProjectStatus getFollowupStatus() {
        return getStatus();
    }

    @Column(name = "CONFIDENTIAL")
    private boolean confidential = false;

    @Column(name = "MCTPR_NAME", length = 50)
    @Attribute
    private String name;

    /**
     * The limit counts bytes, not characters, so text with multibyte characters reaches it with
     * fewer than 2000 characters.
     */
    @Column(name = "MCTPR_SCOPE")
    @LengthInBytes(max = 2000)
    @Attribute
    private String scope;

    @Column(name = "MCTPR_TIME")
    @Attribute
    @LengthInBytes(max = 2000)
    private String time;

    @Column(name = "MCTPR_BUDGET")
    @Attribute
    @LengthInBytes(max = 2000)
    private String budget;

    /**
     * Stored in CHANGEDATE via property access; because it is excluded from optimistic locking, a
     * change to it alone does not increment the version.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @TransientField
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Column(name = "MCTPR_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    @Attribute
    private MctProjectStatus status = MctProjectStatus.IN_CREATION;

    /**
     * Hibernate loads this column but never writes it; setTimeStatus changes only the loaded
     * value.
     */
    @Column(name = "TIMESTATUS", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    @Attribute
    @NotAudited
    private MctTimeStatus timeStatus = null;

    /**
     * Not persisted with the project; the set is empty after each load until filled separately.
     */
    @TransientField
    @Transient
    private Set<Comment> comments = new HashSet<Comment>();

    public Set<Comment> getComments() {
        return comments;
    }

    public void setComments(final Set<Comment> comments) {
        this.comments = comments;
    }

    /**
     * The holder is transient and created eagerly, so getCode and setCode can delegate to it; its
     * string is stored through the code property below.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * These fields, and createdDate on its own column, map read-only columns, so Hibernate never
     * writes them and they are not audited; none has an accessor here.
     */
    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String riskEstimation;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String targetDefinition;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String courseOfAction;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String description;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String maturityLevel;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String mainFocus;

    @Column(name = "MCTPR_FAKE_DATE", insertable = false, updatable = false)
    @NotAudited
    protected Date createdDate;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String template;

    @Column(name = "MCTPR_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String type;

    /**
     * Property-mapped to the unique, non-null code column of up to 256 characters; a duplicate
     * code fails at the database and a null code fails validation.
     */
    @NotNull
    @Column(name = "code", length = 256, unique = true)
    @Access(AccessType.PROPERTY)
    public String getCode() {
        return this.code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * True only for FINISHED; every other status, including the initial IN_CREATION, counts as
     * open.
     */
    public boolean isClosed() {
        if (MctProjectStatus.FINISHED == getStatus()) {
            return true;
        }
        return false;
    }

    /**
     * True only for IN_PROGRESS, so a new project in IN_CREATION is not editable.
     */
    public boolean isEditable() {
        if (MctProjectStatus.IN_PROGRESS == getStatus()) {
            return true;
        }
        return false;
    }

    public Set<MctMilestone> getMilestones() {
        return milestones;
    }

    public void setMilestones(Set<MctMilestone> milestones) {
        this.milestones = milestones;
    }

    @Override
    public MctProjectCalculation getCalculation() {
        return calculation;
    }

    @Override
    public void setCalculation(MctProjectCalculation calculation) {
        this.calculation = calculation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public MctProjectStatus getStatus() {
        return status;
    }

    public void setStatus(MctProjectStatus status) {
        this.status = status;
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

    /**
     * Builds a new DTO on each call from the id, runtime class, name and the calculation's
     * supplier, organization, material-group and region sets plus an empty set; suppliers first
     * pass through SupplierScopeUtil.findOriginalSuppliers and a raw Set cast, and a null
     * calculation throws NullPointerException.
     */
    public IFollowupDTO getFollowupDto() {
        return new FollowupDTO(getId(), this.getClass(), getName(),
            (Set) SupplierScopeUtil.findOriginalSuppliers(getCalculation().getSuppliers()),
            getCalculation().getOrganizations(), getCalculation().getMaterialGroups(), getCalculation().getRegions(),
            new HashSet<>());
    }

}
