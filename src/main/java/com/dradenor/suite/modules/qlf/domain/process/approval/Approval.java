/*
 * Persists a supplier approval: a named record with a unique code that links one supplier to a set
 * of approval statuses and a set of inquiries, and holds comments only in memory. The code lives
 * in a UniqueCode object and reaches its column through the property accessors, so the field
 * itself is transient. getSortedInquiries builds an ordered view of the inquiries on demand. copy
 * derives a new approval that keeps only the base state, a fresh code and a prefixed name.
 */
package com.dradenor.suite.modules.qlf.domain.process.approval;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "LSA_APPROVAL")
@XGOEntity(name = "qlfApproval", keyAttributeString = "[code], [name]")
@Audited
public class Approval extends BasicEntity implements ICommentable, IUniqueCodeBusinessObject,
    IParticipantsSupport {

    @Column(name = "APP_NAME")
    @Attribute
    String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Persisting the approval cascades the persist to new statuses, but no removal cascades. Each
     * join table row needs the approval key, which the non-null join column enforces.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "LSA_APSTATUS_APPROVAL", joinColumns = @JoinColumn(name = "FK_LSA_APS_APPROVAL_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FK_LSA_STATUS_ID"))
    @AuditJoinTable(name = "AUDIT_QLFAPPROVAL_APPRSTATUS", inverseJoinColumns = @JoinColumn(name = "APPROVALSTATUS_ID"))
    Set<ApprovalStatus> statuses = new HashSet<>();

    public Set<ApprovalStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(final Set<ApprovalStatus> statuses) {
        this.statuses = statuses;
    }

    public Set<IInquiry> getInquiries() {
        return inquiries;
    }

    public void setInquiries(final Set<IInquiry> inquiries) {
        this.inquiries = inquiries;
    }

    /**
     * Loaded eagerly with each approval. It is marked NotAudited, so Envers revisions of the
     * approval do not track supplier changes.
     */
    @ManyToOne(targetEntity = Supplier.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "FKLSAAPR_SUPPLIER_ID")
    @NotAudited
    @ExistsInDB(groups = Flush.class)
    Supplier supplier;

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(final Supplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Transient, so these comments are neither stored nor audited with the approval.
     */
    @Transient
    @Relation
    Set<Comment> comments = new HashSet<>();

    public Set<Comment> getComments() {
        return comments;
    }

    public void setComments(final Set<Comment> comments) {
        this.comments = comments;
    }

    /**
     * The field type is the interface, so targetEntity names AbstractInquiry as the mapped entity
     * for the join table.
     */
    @OneToMany(fetch = FetchType.LAZY, targetEntity = AbstractInquiry.class)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "LSA_APPROVAL_INQUIRY", joinColumns = @JoinColumn(name = "FKAPINQ_APP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKAPINQ_INQ_ID"))
    @Relation(relatedEntityClass = AbstractInquiry.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    Set<IInquiry> inquiries = new HashSet<>();

    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * The column is mapped on this getter with property access because the UniqueCode field is
     * transient. Hibernate reads and writes the code string through getCode and setCode.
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

    /**
     * Returns a new set holding the inquiries newest release first, with undated inquiries last.
     * Inquiries with equal release dates, or without a date, are kept in the order they are first
     * met, so every inquiry is kept.
     */
    public TreeSet<IInquiry> getSortedInquiries() {
        // The comparator keeps a map, one per call, that gives an inquiry a rank the first time it
        // takes part in a tie. Ranks break ties, so the TreeSet never treats two distinct
        // inquiries as equal. For example, if undated A is ranked 0 and undated B is ranked 1, A
        // sorts before B. Inquiries that are equal under equals share one map key and so one rank,
        // and only one of them survives.
        final TreeSet<IInquiry> treeSet = new TreeSet<>(new Comparator<IInquiry>() {
            private final Map<IInquiry, Integer> order = new HashMap<>();

            private int rank(final IInquiry inquiry) {
                Integer rank = order.get(inquiry);
                if (rank == null) {
                    rank = order.size();
                    order.put(inquiry, rank);
                }
                return rank;
            }

            @Override
            public int compare(final IInquiry o1, final IInquiry o2) {

                if (o1.getReleaseDate() == null && o2.getReleaseDate() == null) {
                    return Integer.compare(rank(o1), rank(o2));
                }

                // An undated inquiry sorts after any dated one, whichever side of the comparison
                // it is on.
                if (o1.getReleaseDate() == null) {
                    return 1;
                }

                if (o2.getReleaseDate() == null) {
                    return -1;
                }

                // The arguments are swapped, so a later release date gives a negative result and
                // comes first.
                final int byDate = o2.getReleaseDate().compareTo(o1.getReleaseDate());
                return byDate != 0 ? byDate : Integer.compare(rank(o1), rank(o2));
            }
        });

        // Elements added later through the returned set use the same rank map, so their ties rank
        // after the inquiries already met.
        treeSet.addAll(getInquiries());

        return treeSet;
    }

    @Override
    public IBasicEntity copy() {

        // The copy gets a freshly generated code because the code column is unique. A null name
        // yields the text Copy of null, because string concatenation renders null that way.
        Approval approval = (Approval) super.copy();

        approval.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(approval));
        approval.setName("Copy of " + getName());
        // Supplier, inquiries and statuses are reset, the collections to new empty sets, so the
        // copy shares no collection instance with this approval.
        approval.setSupplier(null);
        approval.setInquiries(new HashSet<>());
        approval.setStatuses(new HashSet<>());

        return approval;
    }

    /**
     * Excluded from optimistic locking, so a change to this date alone does not increment the
     * entity version.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE")
    @OptimisticLock(excluded = true)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

}
