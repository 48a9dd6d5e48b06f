/*
 * Persists a requirement: a multilanguage title, an optional link to a questionnaire through a
 * history pointer, flags for manual editing and activity, a unique code and the approval statuses
 * it owns. Statuses are loaded eagerly and cascade fully with orphan removal, so the status set is
 * managed through this entity. getSortedApprovalStatuses gives a view of the statuses ordered by
 * score. copy builds a new requirement with a fresh code and a title prefixed in every language.
 */
package com.dradenor.suite.modules.qlf.domain.process.approval;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@XGOEntity(name = "requirement", keyAttributeString = "[title]")
@Entity(name = "LSA_REQUIREMENT")
@Audited
public class Requirement extends BasicEntity implements IUniqueCodeConfigObject, IStringRepresentable {

    /**
     * Persist, remove and Hibernate save-update cascade to the title, so saving or deleting the
     * requirement also saves or deletes its title.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_TITLE")
    QLFMultilanguageString title;

    @ManyToOne(targetEntity = QLFQuestionnairePointer.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_LSA_REQ_QNR_PTR_ID", nullable = true)
    QLFQuestionnairePointer questionnairePointer;

    /**
     * Resolves the questionnaire through the pointer and casts it to QLFQuestionnaire. Returns
     * null when no pointer is set.
     */
    public QLFQuestionnaire getQuestionnaire() {

        if (questionnairePointer != null) {
            return (QLFQuestionnaire) questionnairePointer.getQuestionnaire();
        }

        return null;
    }

    /**
     * Stores the questionnaire's history pointer instead of the questionnaire itself. A null
     * argument leaves the current pointer unchanged; only setQuestionnairePointer can clear it.
     */
    public void setQuestionnaire(final QLFQuestionnaire questionnaire) {
        if (questionnaire != null) {
            questionnairePointer = questionnaire.getHistoryDescription().getHistorizableObjectPointer();
        }

    }

    /**
     * The join column is not insertable here, so ApprovalStatus.requirement writes the foreign
     * key. Orphan removal deletes statuses that are removed from this set.
     */
    @OneToMany(targetEntity = ApprovalStatus.class, fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "FK_LSA_APS_REQUIREMENT_ID", insertable = false)
    @AuditJoinTable(name = "AUDIT_QLFREQ_APPRSTATUS", inverseJoinColumns = @JoinColumn(name = "APPROVALSTATUS_ID"))
    Set<ApprovalStatus> approvalStatuses = new HashSet<>();

    public Set<ApprovalStatus> getApprovalStatuses() {
        return approvalStatuses;
    }

    /**
     * Returns a new set ordered from the highest maximum score down. Statuses with equal maximum
     * scores are all kept. Statuses without a maximum score come last.
     */
    public Set<ApprovalStatus> getSortedApprovalStatuses() {

        // Copying to a list lets the sort run without touching the stored set. Collections.sort is
        // stable, so statuses with equal maximum scores keep the iteration order of the HashSet,
        // and that order is not fixed.
        final List<ApprovalStatus> sorted = new ArrayList<>(approvalStatuses);
        Collections.sort(sorted, new Comparator<ApprovalStatus>() {
            @Override
            public int compare(final ApprovalStatus o1, final ApprovalStatus o2) {

                // Example: maximum scores of 50, null and 80 come out as 80, 50, null.
                if (o1.getMaxScore() == null) {
                    return o2.getMaxScore() == null ? 0 : 1;
                }
                if (o2.getMaxScore() == null) {
                    return -1;
                }
                return o2.getMaxScore().compareTo(o1.getMaxScore()); // reverse order
            }
        });

        // The LinkedHashSet keeps the sorted order. Removing from the returned set does not change
        // approvalStatuses.
        return new LinkedHashSet<>(sorted);
    }

    public void setApprovalStatuses(final Set<ApprovalStatus> approvalStatuses) {
        this.approvalStatuses = approvalStatuses;
    }

    @Column(name = "allowManualEdit")
    boolean allowManualEdit;

    public boolean isAllowManualEdit() {
        return allowManualEdit;
    }

    public void setAllowManualEdit(final boolean allowManualEdit) {
        this.allowManualEdit = allowManualEdit;
    }

    @Column(name = "ISACTIVE")
    boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public QLFMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(final QLFMultilanguageString title) {
        this.title = title;
    }

    public QLFQuestionnairePointer getQuestionnairePointer() {
        return questionnairePointer;
    }

    public void setQuestionnairePointer(final QLFQuestionnairePointer questionnairePointer) {
        this.questionnairePointer = questionnairePointer;
    }

    /**
     * Property access maps the inherited change date to the CHANGEDATE column through this getter.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE")
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Mapped through the getter because the UniqueCode field is transient. The column is unique
     * and must not be null.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(final String code) {
        this.code.setCode(code);
    }

    @Override
    public IBasicEntity copy() {

        // The copy gets a newly generated code, because the column is unique, and a title in which
        // every translation starts with Copy of.
        Requirement requirement = (Requirement) super.copy();

        requirement.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(requirement));
        requirement.setTitle(getCopyTitle("Copy of "));

        return requirement;
    }

    /**
     * Returns the title's translation as chosen by QLFMultilanguageString, and expects a title to
     * be set.
     */
    public String getStringRepresentation() {
        return title.getTranslation();
    }

    /**
     * Prefixes each translation of the title's copy; for example, a translation Audit becomes Copy
     * of Audit. Expects a title to be set.
     */
    private QLFMultilanguageString getCopyTitle(final String prefix) {
        final QLFMultilanguageString title = this.getTitle().copy();

        for (QLFMultilanguageTranslation mlTranslation : title.getMultilanguageSet()) {
            mlTranslation.setTranslation(prefix + mlTranslation.getTranslation());
        }

        return title;
    }
}
