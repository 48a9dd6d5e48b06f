/*
 * Persists one questionnaire chapter as a historized slice: each version of a chapter is its own
 * row, and all versions share one QLFChapterPointer through the embedded history description. The
 * parent link and the slice filters work on pointers, so a child keeps pointing at its parent
 * chapter across new parent versions, and the Hibernate filters decide which slice of each pointer
 * a query sees. There are two copy paths. createHistorizableObjectCopy() makes another slice of
 * the same chapter, while copy() makes an independent chapter with a fresh pointer and a prefixed
 * headline.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableParentPointerAware;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * Each named filter narrows chapter queries to certain slices. The last-released filter keeps, per
 * pointer, the row whose non-null validFrom is the largest. The last-slice filter keeps rows whose
 * id appears in LSA_QCHAPTER_LASTSLICE. The on-date filter gives no condition here, so it uses the
 * default condition of its filter definition.
 */
@Entity(name = "LSA_QNRCHAPTER")
@Filters(value = {
        @Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QNRCHAPTER q where q.FKLSAQCHPOINTER_ID = FKLSAQCHPOINTER_ID group by q.FKLSAQCHPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from LSA_QCHAPTER_LASTSLICE lq where lq.id = id)")
})
@XGOEntity(name = "qlfChapter", hierarchical = true, keyAttributeString = "[headline]")
@Audited
public class QLFChapter extends BaseHisrorizableEntity<QLFChapterPointer> implements IChapter, ICommentable, IHierarchical<IHierarchical>, IHistorizableParentPointerAware, IParticipantsSupport {

    public QLFChapter() {
    }

    public QLFChapter(Long id) {
        super(id);
    }

    @Override
    public IHistorizable<QLFChapterPointer> createHistorizableObjectCopy() {
        QLFChapter copy = (QLFChapter) super.createHistorizableObjectCopy();
        // An empty prefix yields a deep copy of the headline with its texts unchanged, except that
        // null texts become empty. This means the new slice does not share the headline row that
        // cascades with it.
        copy.setHeadline(getCopyName(""));
        return copy;
    }

    // Returns a slice of the parent pointer rather than a particular parent version. When several
    // slices are loaded, the one returned follows the set's iteration order, so an active slice
    // filter is what narrows it to one. Returns null when there is no parent or the pointer has no
    // loaded slices.
    public IHierarchical getParent() {
        if (getParentPointer() != null &&
                getParentPointer().getSlices() != null && !getParentPointer().getSlices().isEmpty()) {
            return getParentPointer().getSlices().iterator().next();
        }
        return null;
    }

    public String getHEntityName() {
        return DomainObjectUtil.getHEntityName(this);
    }

    @Override
    public QLFChapterPointer getParentPointer() {
        return parentPointer;
    }

    public void setParentPointer(QLFChapterPointer parentChapterPointer) {
        this.parentPointer = parentChapterPointer;
    }

    // Unlike getParent(), this goes through the pointer's getChapter(), which caches the first
    // slice it sees.
    public QLFChapter getParentChapter() {
        if (this.parentPointer != null) {
            return this.parentPointer.getChapter();
        } else {
            return null;
        }
    }

    // Stores the parent's pointer rather than the parent slice, so the parent must have a history
    // description. Passing null detaches the chapter from any parent.
    public void setParentChapter(QLFChapter parentChapter) {
        if (parentChapter != null) {
            this.parentPointer = parentChapter.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            this.parentPointer = null;
        }
    }

    // Transient for both JPA and the metadata layer, so comments live only in memory on this
    // object; copy() duplicates them onto the copy.
    @Transient
    @TransientField
    private Set<Comment> comments = new HashSet<>();

    // Saving a chapter also saves its headline, and removing a chapter removes its headline, so
    // two chapters must not share one string object. Both copy paths give the copy its own
    // headline.
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_HEADLINE")
    @Attribute
    protected QLFMultilanguageString headline = new QLFMultilanguageString();

    // Uses the same cascade as the headline, and copy() duplicates it for the same reason.
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_DESCRIPTION")
    @Attribute
    protected QLFMultilanguageString description = new QLFMultilanguageString();

    // Points at the parent's pointer, not at a parent slice, so the link holds across new parent
    // versions; it is loaded lazily as a proxy.
    @ManyToOne
    @LazyToOne( value = LazyToOneOption.PROXY )
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKQLSACHPARENTPOINTER_ID")
    @Relation(isOuter = true)
    @ExistsInDB(groups = {Flush.class})
    private QLFChapterPointer parentPointer;

    // Loaded eagerly through the join table with a separate select.
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "LSA_QNRCHAPTERMG",
            joinColumns = {
                    @JoinColumn(name = "FKLSAQCHMGCH_ID", nullable = false)
            },
            inverseJoinColumns = @JoinColumn(name = "FKLSAQCHMGMG_ID")
    )
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();

    // Uses the same loading and copy rules as the material groups.
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "LSA_QNRCHAPTERORG",
            joinColumns = {
                    @JoinColumn(name = "FKLSAQCHORGCH_ID", nullable = false)
            },
            inverseJoinColumns = @JoinColumn(name = "FKLSAQCHORGORG_ID")
    )
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<Organization> scopeOrganizations = new HashSet<>();

    // Loaded lazily as a proxy; copy() clears it, so a copied chapter starts without a releaser.
    @ManyToOne
    @LazyToOne(value = LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRELEASER_ID")
    @ForeignKey(name = "FKLSACHRELEASER")
    @ExistsInDB(groups = {Flush.class})
    private InternalAccount releaser;

    // Mapped through the getter. The embedded columns store the validity range, the status as
    // QC_STATUS and the pointer as FKLSAQCHPOINTER_ID, which is the same column the filters and
    // QLFChapterPointer.slices join on.
    @Override
    @Embedded
    @AttributeOverrides(value = {
            @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
            @AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
            @AttributeOverride(name = "status", column = @Column(name = "QC_STATUS")),
    })
    @AssociationOverrides(value = {
            @AssociationOverride(name = "historizableObjectPointer",
                    joinColumns = @JoinColumn(name = "FKLSAQCHPOINTER_ID"))
    })
    @Access(value = AccessType.PROPERTY)
    public HistoryDescription<QLFChapterPointer> getHistoryDescription() {
        return historyDescription;
    }

    @Override
    public QLFMultilanguageString getHeadline() {
        return headline;
    }

    @Override
    public void setHeadline(QLFMultilanguageString headline) {
        this.headline = headline;
    }

    @Override
    public QLFMultilanguageString getDescription() {
        return description;
    }

    @Override
    public void setDescription(QLFMultilanguageString description) {
        this.description = description;
    }

    @Override
    public Set<MaterialGroup> getScopeMaterialGroups() {
        return scopeMaterialGroups;
    }

    @Override
    public void setScopeMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
        this.scopeMaterialGroups = scopeMaterialGroups;
    }

    @Override
    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    @Override
    public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser(InternalAccount releaser) {
        this.releaser = releaser;
    }

    @Override
    public QLFChapter copy() {
        QLFChapter copy = (QLFChapter) super.copy();

        // Every translation gets the "Copy of " prefix; see getCopyName for a headline without
        // translations.
        if (this.headline != null) {
            copy.setHeadline(getCopyName("Copy of "));
        }

        if (this.description != null) {
            copy.setDescription(description.copy());
        }

        // A fresh pointer with its own generated code becomes the copy's history description, so
        // the copy starts its own history instead of becoming another slice of this chapter.
        HistoryDescription<QLFChapterPointer> hd = new HistoryDescription<>();
        QLFChapterPointer qlfChapterPointer = new QLFChapterPointer();
        qlfChapterPointer.setCode(UniqueCodeUtil.getInstance().generateCode(qlfChapterPointer));
        hd.setHistorizableObjectPointer(qlfChapterPointer);
        copy.historyDescription = hd;

        // Comments are duplicated and attached to the new chapter rather than shared.
        copy.setComments(CommentCopyUtil.getCopy(this.getComments(), copy));

        // New sets holding the same referenced objects, so later changes to one chapter's scope do
        // not alter the other's.
        copy.setScopeOrganizations(new HashSet<>());
        copy.getScopeOrganizations().addAll(this.getScopeOrganizations());
        copy.setScopeMaterialGroups(new HashSet<>());
        copy.getScopeMaterialGroups().addAll(this.getScopeMaterialGroups());
        copy.setReleaser(null);


        return copy;
    }

    // Deep-copies the headline and prepends the prefix to every translation, treating a null text
    // as empty. Example: with prefix "Copy of ", the texts Safety and null become "Copy of Safety"
    // and "Copy of ". A headline with no translations gets one translation, in the current
    // language for "qlf-module", that holds just the prefix. Requires a non-null headline.
    protected QLFMultilanguageString getCopyName(String prefix) {
        QLFMultilanguageString nameCopy = this.getHeadline().copy();

        if (!nameCopy.getMultilanguageSet().isEmpty()) {
            for (QLFMultilanguageTranslation translation : nameCopy.getMultilanguageSet()) {
                translation.setTranslation(prefix + (translation.getTranslation() == null ? "" : translation.getTranslation()));
            }
        } else {
            nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage("qlf-module"), prefix);
        }

        return nameCopy;
    }

    public Set<Comment> getComments() {
        return comments;
    }

    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

    // Overridden only to map the inherited change date to the non-null CHANGEDATE column through
    // property access.
    @Override
    @Access(value = AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

}
