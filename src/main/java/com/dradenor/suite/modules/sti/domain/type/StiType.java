package com.dradenor.suite.modules.sti.domain.type;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageTranslation;
import com.dradenor.suite.modules.sti.domain.notification.StiNotificationBundle;
import com.dradenor.suite.modules.sti.services.StiCopyUtil;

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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * The object represents strategic importance type.
 * 
 * 
 */
@SuppressWarnings("serial")
@Entity(name = "STI_TYPE")
@Audited
@XGOEntity(name = "stiType", keyAttributeString = "[title]")
public class StiType extends BasicEntity implements IUniqueCodeConfigObject, IStringRepresentable {

    // The unique code of the instance.
    @Attribute
    @Transient
    private UniqueCode code = new UniqueCode();

    // The title of instance.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_TITLE")
    private StiMultilanguageString title = new StiMultilanguageString();

    // The description of instance.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_DESCRIPTION")
    private StiMultilanguageString description = new StiMultilanguageString();

    // The workflow name for the strategic importance type
    @Attribute
    @Column(name = "WORKFLOW")
    private String workflow;

    // The reference to assigned to type notification bundle.
    @ManyToOne
    @JoinColumn(name = "FK_NBUNDLE_ID")
    @Relation
    private StiNotificationBundle notificationBundle;

    // Multiplicity of categories, which will be available for the type
    @Column(name = "CATEGORY_MULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity categoryMultiplicity = Multiplicity.NONE;

    // Multiplicity of organizations, which will be available for the type
    @Column(name = "ORGANIZATION_MULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity organizationMultiplicity = Multiplicity.NONE;

    // Multiplicity of regions, which will be available for the type
    @Column(name = "REGION_MULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity regionMultiplicity = Multiplicity.NONE;

    // Set of result evaluation result class.
    @OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, mappedBy = "stiType", targetEntity = StiResultClass.class)
    @Cascade({org.hibernate.annotations.CascadeType.PERSIST, org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @Relation(relatedEntityClass = StiResultClass.class, forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Set<StiResultClass> resultClasses = new HashSet<StiResultClass>();

    /**
     * @return The unique code of the strategic importance type.
     * 
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 10, unique = true)
    public String getCode() {
        // The code column is mapped through this property because the field itself is transient;
        // the column holds at most 10 characters and must be unique across types.
        return code.getCode();
    }

    /**
     * {@inheritDoc}
     */
    public void setCode(final String code) {
        this.code.setCode(code);
    }

    /**
     * @return The title of the strategic importance type.
     * 
     */
    public StiMultilanguageString getTitle() {
        return title;
    }

    /**
     * @param title
     *            The title of the strategic importance type.
     * 
     */
    public void setTitle(final StiMultilanguageString title) {
        this.title = title;
    }

    /**
     * @return The description of the strategic importance type.
     * 
     */
    public StiMultilanguageString getDescription() {
        return description;
    }

    /**
     * @param description
     *            The description of the strategic importance type.
     * 
     */
    public void setDescription(final StiMultilanguageString description) {
        this.description = description;
    }

    /**
     * @return The workflow name for the strategic importance type
     * 
     */
    public String getWorkflow() {
        return workflow;
    }

    /**
     * @param workflow
     *            The workflow name for the strategic importance type
     * 
     */
    public void setWorkflow(final String workflow) {
        this.workflow = workflow;
    }

    /**
     * @return The reference to assigned to type notification bundle.
     * 
     */
    public StiNotificationBundle getNotificationBundle() {
        return notificationBundle;
    }

    /**
     * @param notificationBundle
     *            The reference to assigned to type notification bundle.
     * 
     */
    public void setNotificationBundle(final StiNotificationBundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }

    /**
     * @return Multiplicity of categories, which will be available for the type
     * 
     */
    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    /**
     * @param categoryMultiplicity
     *            Multiplicity of categories, which will be available for the type
     * 
     */
    public void setCategoryMultiplicity(final Multiplicity categoryMultiplicity) {
        this.categoryMultiplicity = categoryMultiplicity;
    }

    /**
     * @return Multiplicity of organizations, which will be available for the type
     * 
     */
    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    /**
     * @param organizationMultiplicity
     *            Multiplicity of organizations, which will be available for the type
     * 
     */
    public void setOrganizationMultiplicity(final Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    /**
     * @return Multiplicity of regions, which will be available for the type
     * 
     */
    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    /**
     * @param regionMultiplicity
     *            Multiplicity of regions, which will be available for the type
     * 
     */
    public void setRegionMultiplicity(final Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
    }

    /**
     * @return Set of result evaluation result class.
     * 
     */
    public Set<StiResultClass> getResultClasses() {
        return resultClasses;
    }

    /**
     * @param resultClasses
     *            Set of result evaluation result class.
     * 
     */
    public void setResultClasses(final Set<StiResultClass> resultClasses) {
        this.resultClasses = resultClasses;
        // Every result class in the new set is pointed back at this type, so the owning side of
        // the mappedBy relation matches the collection before it is saved.
        assignType(this.resultClasses, this);
    }

    /**
     * @return the date it was changed
     * 
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /**
     * Adds {@link StiResultClass} to collection of evaluation-result class.
     * 
     * @param resultClass
     *            The StiResultClass to add.
     */
    public void addResultClass(final StiResultClass resultClass) {
        Preconditions.checkNotNull(resultClass);
        // The set can be null after clearResultClasses, so it is recreated here before adding.
        if (resultClasses == null) {
            resultClasses = new HashSet<StiResultClass>();
        }

        resultClasses.add(resultClass);
        // The back reference must be set, because the result class side owns the relation through
        // mappedBy and the collection alone is not persisted.
        resultClass.setStiType(this);
    }

    /**
     * Removes {@link StiResultClass} from collection of evaluation-result class.
     * 
     * @param resultClass
     *            The StiResultClass to remove.
     */
    public void removeResultClass(final StiResultClass resultClass) {
        Preconditions.checkNotNull(resultClass);
        if (resultClasses != null) {
            // The back reference is cleared only when the element was actually in the set, so a
            // result class that belongs to another type keeps its owner.
            if (resultClasses.remove(resultClass)) {
                resultClass.setStiType(null);
            }
        }
    }

    /**
     * Clears result class collection
     */
    public void clearResultClasses() {
        // Back references are detached first, because after the next line the set is gone and the
        // result classes could no longer be reached.
        assignType(resultClasses, null);
        // The set is left null, not empty; addResultClass, removeResultClass and copyStiType all
        // allow for this.
        resultClasses = null;
    }

    /**
     * @see com.dradenor.suite.kernel.domain.BasicEntity#copy()
     * 
     */
    public StiType copyStiType() {
        final StiType copy = (StiType) super.copy();

        // The copy gets a freshly generated code, because the column is unique and reusing the
        // inherited code would clash on save.
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
        // Unlike the description, the title is not checked for null before it is copied.
        copy.setTitle(StiCopyUtil.copyMLString(getEntityName(), getTitle()));
        if (getDescription() != null) {
            copy.setDescription(getDescription().copy());
        }

        // The copy starts with its own empty set, so the result classes are not shared with this
        // instance; each one is copied and re-pointed at the copy below.
        copy.setResultClasses(new HashSet<StiResultClass>());

        if (resultClasses != null) {
            for (StiResultClass resultClass : resultClasses) {
                copy.addResultClass(resultClass.copy());
            }
        }
        return copy;
    }

    public String getStringRepresentation() {
        // This throws if the title has been set to null.
        return this.title.getTranslation();
    }

    // Sets the given type as owner of all given result classes.
    private void assignType(final Set<StiResultClass> resultClasses, final StiType stiType) {
        if (resultClasses != null) {
            for (StiResultClass resultClass : resultClasses) {
                resultClass.setStiType(stiType);
            }
        }
    }

    @SuppressWarnings("unused")
    private StiMultilanguageString getCopyTitle(final String prefix) {
        final StiMultilanguageString titleCopy = getTitle().copy();

        for (StiMultilanguageTranslation translation : titleCopy.getMultilanguageSet()) {
            translation.setTranslation(new StringBuilder(String.valueOf(prefix)).append(translation.getTranslation()).toString());
        }

        return titleCopy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IBasicEntity copy() {
        // Delegates so that every generic copy also regenerates the code and copies the nested
        // strings and result classes.
        return copyStiType();
    }

}
