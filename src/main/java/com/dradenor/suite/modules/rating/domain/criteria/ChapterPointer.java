package com.dradenor.suite.modules.rating.domain.criteria;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
* Common identifier for all chapter versions.
*
*/
@Audited
@Entity(name = "CHAPTERPOINTER")
@RelatedEntity(name = "chapterPointer", XGOClass = CriteriaChapter.class)
@BatchSize(size = 20)
public class ChapterPointer extends BasicEntity implements IHistorizableObjectPointer<CriteriaChapter> {

  /**
   * All slices.
   */
  @OneToMany(fetch = FetchType.LAZY)
  @Cascade(value = {CascadeType.SAVE_UPDATE, CascadeType.DELETE})
  @JoinColumn(name = "FKQCHPOINTER_ID")
  @Filters({
      // Both the filters here and those on CriteriaChapter are keyed on FKQCHPOINTER_ID, so the
      // slices loaded depend on which filter the session enables, and any slice outside it is
      // absent from this set.
      @Filter(
          name = "historizableObjectFilterLastReleasedSlice",
          condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from QChapter q where q.FKQCHPOINTER_ID = FKQCHPOINTER_ID group by q.FKQCHPOINTER_ID))"),
      @Filter(
          name = "historizableObjectFilterLastSlice",
          condition = "exists (select lq.id from QCHAPTER_LASTSLICE lq where lq.id = id)"),
      @Filter(name = "historizableObjectFilterSliceOnDate")})
  @NotAudited
  @Relation(relatedEntityClass = CriteriaChapter.class)
  @BatchSize(size = 20)
  private Set<CriteriaChapter> slices = new HashSet<>();
  /**
   * Slice cache filled by getChapter and selectSliceOnDate; not persisted, and never cleared when
   * setSlices replaces the set.
   */
  @Transient
  @Relation(relatedEntityClass = CriteriaChapter.class)
  private CriteriaChapter chapter;
  /**
   * The code is stored in CH_CODE through the property accessors, so this field itself is
   * transient.
   */
  @Transient
  @Attribute
  private UniqueCode code = new UniqueCode();

  public ChapterPointer() {
  }

  public ChapterPointer(Long id) {
    super(id);
  }

  @Override
  public Set<CriteriaChapter> getSlices() {
    return slices;
  }

  /**
   * Sets all slices from given set to this chapter pointer.
   *
   * @param chapters the new chapters
   */
  public void setSlices(Set<CriteriaChapter> chapters) {
    // Stores the given set itself rather than a copy and leaves the cached chapter in place, so a
    // later getChapter can still return a slice from the old set.
    this.slices = chapters;
  }

  @NotNull
  @LengthInBytes(max = 256)
  @Access(AccessType.PROPERTY)
  @Column(name = "CH_CODE", length = 256, unique = true)
  public String getCode() {
    return code.getCode();
  }

  public void setCode(String code) {
    this.code.setCode(code);
  }

  /**
   * Fetches the first chapter from slices set. Caches the object in this pointer for faster access.
   *
   * <b>In many cases you do not want to call this method, because {@link #selectSliceOnDate(Date)} knows exactly
   * date of selection, whereas this method could choose any slice.</b>
   *
   * @return the chapter
   */
  public CriteriaChapter getChapter() {
    // Fails fast with NullPointerException if slices was set to null, whereas selectSliceOnDate
    // tolerates null.
    Preconditions.checkNotNull(slices);
    if (chapter == null && !slices.isEmpty()) {
      // HashSet order is unspecified, so with several slices any one of them may be cached here,
      // and that choice sticks until another selection replaces it.
      chapter = slices.iterator().next();
    }
    return chapter;
  }

  /**
   * Selects the slice of given date and caches it.
   *
   * @param date the date of selection, or null to select the last slice
   * @return the selected chapter, or the cached one if no slice matches
   */
  public CriteriaChapter selectSliceOnDate(Date date) {
    // With nothing to choose from, the previous cached value is returned, which may be null or
    // stale.
    if ((slices == null) || slices.isEmpty()) {
      return chapter;
    }
    if (date != null) {
      // a matching slice has validFrom <= date and either:
      // 1) validTo > date;
      // 2) validTo is null;
      for (CriteriaChapter slice : slices) {
        HistoryDescription<ChapterPointer> historyDescription = slice.getHistoryDescription();
        // validFrom is inclusive and validTo exclusive: a slice whose validTo equals the date
        // exactly does not match. For example, validFrom 1 Jan and validTo 1 Feb match 1 Jan and
        // 15 Jan, but not 1 Feb.
        if ((historyDescription.getValidFrom() != null) && !historyDescription.getValidFrom().after(date)) {
          if ((historyDescription.getValidTo() == null) || historyDescription.getValidTo().after(date)) {
            chapter = slice;
            // The first match in iteration order wins; with overlapping slices the result depends
            // on HashSet order.
            break;
          }
        }
      }
    } else { // select last one
      for (CriteriaChapter slice : slices) {
        HistoryDescription<ChapterPointer> historyDescription = slice.getHistoryDescription();
        // The open-ended slice (validTo null) counts as the last one; if none exists, the earlier
        // cached value stays.
        if ((historyDescription.getValidFrom() != null) && (historyDescription.getValidTo() == null)) {
          chapter = slice;
          break;
        }
      }
    }
    // When no slice matched, this is whatever was cached before, not null.
    return chapter;
  }


}
