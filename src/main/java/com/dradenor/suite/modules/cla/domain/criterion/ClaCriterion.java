/*
 * Maps a historized, audited criterion in which each row is a time slice linked to a
 * ClaCriterionPointer through the embedded history description. The Hibernate filters select
 * slices by date, the last released slice per pointer, or the rows listed in
 * CLA_CRITERION_LASTSLICE. Each row holds a multilingual title and description, a criterion type
 * that defaults to a new ClaNumberType, and a releaser. createHistorizableObjectCopy adds only a
 * detached title copy to what the base class produces. copy builds an independent criterion
 * instead, with "Copy of " titles, a copied type, a new pointer with a fresh code and no releaser.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageTranslation;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.util.Date;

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
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * The last-released filter keeps rows whose validFrom equals the greatest validFrom among rows
 * sharing the same FK_CRITERION_POINTER_ID, and rows with a null validFrom are excluded. The
 * last-slice filter keeps rows whose id appears in CLA_CRITERION_LASTSLICE. Column names used in
 * this SQL must match the overrides on getHistoryDescription.
 */
@Entity(name = "CLA_CRITERION")
@Filters(value = {
    @Filter(name = "historizableObjectFilterSliceOnDate"),
    @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null "
        + "and validFrom = "
        + "(select max(q.validFrom) from CLA_CRITERION q "
        + "where q.FK_CRITERION_POINTER_ID = FK_CRITERION_POINTER_ID"
        + " group by q.FK_CRITERION_POINTER_ID))")
            ,@Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from CLA_CRITERION_LASTSLICE lq where lq.id = id)")                    
})
@XGOEntity(name = "claCriterion", keyAttributeString = "[title]")
@Audited
public class ClaCriterion extends BaseHisrorizableEntity<ClaCriterionPointer> implements IParticipantsSupport
{
    @Attribute
    @NotNull
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_TITLE")
    @Fetch(value = FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private ClaMultilanguageString title = new ClaMultilanguageString();

    @Attribute
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(value = FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private ClaMultilanguageString description = new ClaMultilanguageString();

    // The join column is unique, so a type row can belong to at most one criterion. This is why
    // copy deep-copies the type instead of sharing it.
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = ClaCriterionType.class, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "FK_CRITERION_TYPE_ID", unique = true)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @Relation(relatedEntityClass=ClaCriterionType.class)
    private ClaCriterionType criterionType = new ClaNumberType();
    
    // Loaded as a lazy proxy and cleared by copy.
    @ManyToOne(targetEntity = InternalAccount.class)
    @LazyToOne(value = LazyToOneOption.PROXY)
    @JoinColumn(name="FK_RELEASER_ID")
    private InternalAccount releaser;
    
    public ClaCriterion(Long id)
    {
        super(id);
    }
    
    public ClaCriterion()
    {
        super();
    }
    
    // Property access maps the embedded validity and status fields to VALIDFROM, VALIDTO and
    // HIST_STATUS, and the pointer to FK_CRITERION_POINTER_ID, which the filter SQL above refers
    // to by name.
    @Override
    @Embedded
    @AttributeOverrides(value = {
        @AttributeOverride(name = "validFrom", column = @Column(name = "VALIDFROM")),
        @AttributeOverride(name = "validTo", column = @Column(name = "VALIDTO")),
        @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))
    })
    @AssociationOverrides(@AssociationOverride(name = "historizableObjectPointer", joinColumns = {
        @JoinColumn(name = "FK_CRITERION_POINTER_ID")

    }))
    @Access(AccessType.PROPERTY)
    public HistoryDescription<ClaCriterionPointer> getHistoryDescription()
    {
        return historyDescription;
    }

    public ClaMultilanguageString getTitle()
    {
        return title;
    }

    public void setTitle(ClaMultilanguageString title)
    {
        this.title = title;
    }

    public ClaMultilanguageString getDescription()
    {
        return description;
    }

    public void setDescription(ClaMultilanguageString description)
    {
        this.description = description;
    }

    public ClaCriterionType getCriterionType()
    {
        return criterionType;
    }

    public void setCriterionType(ClaCriterionType criterionType)
    {
        this.criterionType = criterionType;
    }

    public InternalAccount getReleaser()
    {
        return releaser;
    }

    public void setReleaser(InternalAccount releaser)
    {
        this.releaser = releaser;
    }
    
    // Overridden only to map the inherited change date to the non-null CHANGEDATE column through
    // property access.
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate()
    {
        return super.getChangeDate();
    }

    @Override
    public ClaCriterion createHistorizableObjectCopy()
    {
        ClaCriterion copy = (ClaCriterion) super.createHistorizableObjectCopy();
        // The empty prefix leaves the translations unchanged but gives the new slice its own title
        // object, since cascade REMOVE on the title would otherwise tie the two rows together.
        copy.setTitle(getCopyTitle(""));
        return copy;
    }

    @Override
    public ClaCriterion copy()
    {
        ClaCriterion copy = (ClaCriterion) super.copy();
        // Each translation gets the prefix, so "Budget" becomes "Copy of Budget".
        copy.setTitle(getCopyTitle("Copy of "));
        copy.setDescription(this.getDescription().copy());
        // Skipped when criterionType is null; otherwise, the unique foreign key requires the copy
        // to get its own type row.
        if (criterionType != null)
        {
            copy.setCriterionType((ClaCriterionType) this.getCriterionType().copy());
        }
        
        // A new pointer with a generated code puts the copy in its own history chain, so the
        // pointer-grouped filters treat it apart from the original's slices.
        HistoryDescription<ClaCriterionPointer> newHistoryDescription = new HistoryDescription<ClaCriterionPointer>();
        ClaCriterionPointer criterionPointer = new ClaCriterionPointer();
        criterionPointer.setCode(UniqueCodeUtil.getInstance().generateCode(criterionPointer));
        newHistoryDescription.setHistorizableObjectPointer(criterionPointer);
        copy.setHistoryDescription(newHistoryDescription);
        copy.setReleaser(null);
        return copy;
    }

    // Copies the title and then prepends the prefix to every translation of the copy; a null
    // translation becomes the prefix followed by "null" through string concatenation.
    private ClaMultilanguageString getCopyTitle(String prefix)
    {
        ClaMultilanguageString titleCopy = this.getTitle().copy();
        for (ClaMultilanguageTranslation translation : titleCopy.getMultilanguageSet())
        {
            translation.setTranslation(prefix + translation.getTranslation());
        }
        return titleCopy;
    }

	public boolean isCriterionUpdated() {

		// Any status other than LAST_RELEASED_SLICE counts as updated; a null status throws
		// NullPointerException because equals is called on it.
		if (!this.historyDescription.getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
			return true;
		}
		return false;

	}

}
