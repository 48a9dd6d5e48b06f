/*
 * One dated version, or slice, of a criteria chapter; slices that share a ChapterPointer through
 * their HistoryDescription make up one chapter's history. Each slice holds a multilanguage
 * headline and description, material group and organization scopes, presentation settings and a
 * releaser. The parent is kept as a pointer and turned into a concrete slice on demand by
 * getParentChapter or getParent. createHistorizableObjectCopy gives only the headline its own
 * copy, whereas copy() also copies the rest and moves the result onto a new pointer with a
 * generated code.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableParentPointerAware;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.definition.RatingModule;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;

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
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * A single chapter can be multi-language.
 *
 */
@Audited
@Entity(name = "QCHAPTER")
@Filters({
    // These Hibernate filters act only when enabled on the session. LastReleasedSlice keeps a row
    // whose validFrom is set and equals the largest validFrom among rows of the same pointer, so
    // slices starting 1 Jan, 1 Mar and null yield just the 1 Mar one. LastSlice keeps rows whose
    // id is listed in QCHAPTER_LASTSLICE, and the slice-on-date filter adds no condition here.
    @Filter(name = "historizableObjectFilterSliceOnDate"),
    @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from QChapter q where q.FKQCHPOINTER_ID = FKQCHPOINTER_ID group by q.FKQCHPOINTER_ID))"),
    @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from QCHAPTER_LASTSLICE lq where lq.id = id)")
})
@XGOEntity(name = "criteriaChapter", hierarchical = true, keyAttributeString = "[headline]")
public class CriteriaChapter extends BaseHisrorizableEntity<ChapterPointer> implements IChapter, IHierarchical<IHierarchical>, IHistorizableParentPointerAware, IParticipantsSupport {

  /**
   * Headline of the chapter.
   */
  @SuppressWarnings("JpaAttributeTypeInspection")
  @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
  @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
  @JoinColumn(name = "ML_HEADLINE")
  @Attribute
  protected EVAMultilanguageString headline = new EVAMultilanguageString();
  // Like the headline, the description is its own row referenced through ML_DESCRIPTION; it is
  // persisted, saved and removed together with this chapter.
  @SuppressWarnings("JpaAttributeTypeInspection")
  @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
  @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
  @JoinColumn(name = "ML_DESCRIPTION")
  @Attribute
  protected EVAMultilanguageString description = new EVAMultilanguageString();
  // Material group scope lives in join table QCHAPTERMG, whose chapter column may not be null; the
  // entries are checked by ExistsInDB in the Flush validation group.
  @OneToMany
  @JoinTable(name = "QCHAPTERMG",
      joinColumns = {
          @JoinColumn(name = "FKQCHMGCH_ID", nullable = false)},
      inverseJoinColumns = {
          @JoinColumn(name = "FKQCHMGMG_ID")}
  )
  @Relation
  @ExistsInDB(groups = {Flush.class})
  private Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();
  // Organization scope uses the same layout in QCHAPTERORG.
  @OneToMany
  @JoinTable(name = "QCHAPTERORG",
      joinColumns = {
          @JoinColumn(name = "FKQCHORGCH_ID", nullable = false)},
      inverseJoinColumns = {
          @JoinColumn(name = "FKQCHORGORG_ID")}
  )
  @Relation
  @ExistsInDB(groups = {Flush.class})
  private Set<Organization> scopeOrganizations = new HashSet<>();
  // The parent is held as a pointer, not as a slice, so the link stays the same whichever version
  // of the parent is later selected; it is loaded as a lazy proxy.
  @ManyToOne
  @LazyToOne(LazyToOneOption.PROXY)
  @JoinColumn(name = "FKQCHPARENTPOINTER_ID")
  @Relation(isOuter = true)
  @ExistsInDB(groups = {Flush.class})
  private ChapterPointer parentPointer;
  // Presentation settings start from the RatingModule defaults; as boxed Integers, the score
  // bounds and decimal count can still be set to null.
  @Column(name = "MIN_PRESENTATION_SCORE")
  private Integer minPresentationScore = RatingModule.DEFAULT_MIN_PRESENTATION_SCORE;
  @Column(name = "MAX_PRESENTATION_SCORE")
  private Integer maxPresentationScore = RatingModule.DEFAULT_MAX_PRESENTATION_SCORE;
  @Column(name = "NUMBER_DECIMALS")
  private Integer numberDecimals = RatingModule.DEFAULT_NUMBER_DECIMALS;
  @Column(name = "USE_ROUNDING")
  private boolean useRounding = true;
  @Column(name = "SHOW_PERCENTAGE")
  private boolean showPercentage = true;
  // Account that released this slice, loaded as a lazy proxy; copy() does not carry it over.
  @ManyToOne
  @LazyToOne(LazyToOneOption.PROXY)
  @ForeignKey(name = "FKCHRELEASER")
  @JoinColumn(name = "FKRELEASER_ID")
  private InternalAccount releaser;


  public CriteriaChapter() {
  }

  public CriteriaChapter(Long id) {
    super(id);
  }

  @Override
  public EVAMultilanguageString getHeadline() {
    return headline;
  }

  @Override
  public void setHeadline(EVAMultilanguageString headline) {
    this.headline = headline;
  }

  @Override
  public EVAMultilanguageString getDescription() {
    return description;
  }

  @Override
  public void setDescription(EVAMultilanguageString description) {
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

  @Override
  @Embedded
  @AttributeOverrides({
      // The embedded history description stores its validity range in validFrom and validTo and
      // its status in QC_STATUS.
      @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
      @AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
      @AttributeOverride(name = "status", column = @Column(name = "QC_STATUS"))
  })
  @AssociationOverrides({
      // The pointer join column is FKQCHPOINTER_ID, the same column ChapterPointer's slices
      // collection joins on, so both sides share one foreign key.
      @AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FKQCHPOINTER_ID"))
  })
  @Access(AccessType.PROPERTY)
  public HistoryDescription<ChapterPointer> getHistoryDescription() {
    return super.getHistoryDescription();
  }

  public InternalAccount getReleaser() {
    return releaser;
  }

  public void setReleaser(InternalAccount releaser) {
    this.releaser = releaser;
  }

  @Override
  public ChapterPointer getParentPointer() {
    return parentPointer;
  }

  /**
   * Setter for the {@link #parentPointer}.
   *
   * @param parentChapterPointer the new parent chapter pointer.
   */
  public void setParentPointer(ChapterPointer parentChapterPointer) {
    this.parentPointer = parentChapterPointer;
  }

  /**
   * Getter for the parent element.
   *
   * @return the parent element if parent pointer exists.
   */
  public CriteriaChapter getParentChapter() {
    // ChapterPointer.getChapter returns its cached slice or else the first one its set yields, so
    // this is not date based; call selectSliceOnDate on the pointer when a specific date matters.
    if (parentPointer != null) {
      return parentPointer.getChapter();
    }
    return null;
  }

  /**
   * Setter for the parent element.
   *
   * @param parentChapter the new parent.
   */
  public void setParentChapter(CriteriaChapter parentChapter) {
    if (parentChapter != null) {
      // The parent's pointer comes from its history description, so any slice of the parent gives
      // the same link; that history description must not be null.
      this.parentPointer = parentChapter.getHistoryDescription().getHistorizableObjectPointer();
    } else {
      this.parentPointer = null;
    }
  }

  @Override
  public IHistorizable<ChapterPointer> createHistorizableObjectCopy() {
    // The base copy is kept, but its headline is replaced by headline.copy() so the new slice gets
    // a separate headline object.
    CriteriaChapter copy = (CriteriaChapter) super.createHistorizableObjectCopy();
    copy.setHeadline(headline.copy());
    return copy;
  }

  @Override
  public Integer getMinPresentationScore() {
    return minPresentationScore;
  }

  @Override
  public void setMinPresentationScore(Integer minPresentationScore) {
    this.minPresentationScore = minPresentationScore;
  }

  @Override
  public Integer getMaxPresentationScore() {
    return maxPresentationScore;
  }

  @Override
  public void setMaxPresentationScore(Integer maxPresentationScore) {
    this.maxPresentationScore = maxPresentationScore;
  }

  @Override
  public Integer getNumberDecimals() {
    return numberDecimals;
  }

  @Override
  public void setNumberDecimals(Integer numberDecimals) {
    this.numberDecimals = numberDecimals;
  }

  @Override
  public boolean isUseRounding() {
    return useRounding;
  }

  @Override
  public void setUseRounding(boolean useRounding) {
    this.useRounding = useRounding;
  }

  @Override
  public boolean isShowPercentage() {
    return showPercentage;
  }

  @Override
  public void setShowPercentage(boolean showPercentage) {
    this.showPercentage = showPercentage;
  }

  @Override
  public CriteriaChapter copy() {
    // The headline goes through EvaCopyUtil with this entity name, the description is copied only
    // when present, and both scope sets are copied by EvaCopyUtil.copyScope.
    CriteriaChapter copy = (CriteriaChapter) super.copy();
    copy.setHeadline(EvaCopyUtil.copyMLString(getEntityName(), getHeadline()));
    if (getDescription() != null) {
      copy.setDescription(getDescription().copy());
    }
    copy.setScopeOrganizations(EvaCopyUtil.copyScope(getScopeOrganizations()));
    copy.setScopeMaterialGroups(EvaCopyUtil.copyScope(getScopeMaterialGroups()));

    // the copy gets its own pointer with a fresh code
    HistoryDescription<ChapterPointer> hd = new HistoryDescription<>();
    // A new HistoryDescription replaces the one from super.copy(), so the copy's validFrom,
    // validTo and status start at that class's defaults instead of the original's.
    ChapterPointer chapterPointer = new ChapterPointer();
    // CH_CODE is unique and not null, so the new pointer needs a generated code rather than the
    // original's.
    chapterPointer.setCode(UniqueCodeUtil.getInstance().generateCode(chapterPointer));
    hd.setHistorizableObjectPointer(chapterPointer);
    copy.historyDescription = hd;

    copy.setReleaser(null);

    return copy;
  }

  public IHierarchical getParent() {
    // Unlike getParentChapter, this reads the parent pointer's slices directly and neither uses
    // nor fills its cached chapter. The result is whichever slice the set yields first, which
    // depends on any slice filter enabled at load time; it is null when there is no pointer or no
    // slice.
    if ((this.getParentPointer() != null) && (this.getParentPointer().getSlices() != null) && !getParentPointer().getSlices().isEmpty()) {
      return (IHierarchical) this.getParentPointer().getSlices().iterator().next();
    }
    return null;
  }

  public String getHEntityName() {
    // The hierarchical entity name is worked out by DomainObjectUtil from this object.
    return DomainObjectUtil.getHEntityName(this);
  }

  @Access(AccessType.PROPERTY)
  @Column(name = "CHANGEDATE", nullable = false)
  @Override
  public Date getChangeDate() {
    // Overridden only to map the inherited change date to a non-null CHANGEDATE column through
    // property access.
    return super.getChangeDate();
  }

}
