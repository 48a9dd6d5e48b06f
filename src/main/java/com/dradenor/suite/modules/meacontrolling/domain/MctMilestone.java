/*
 * Persists one milestone of a project, with Envers auditing everything except its calculation, its
 * time status and two text fields. The link to its project is only read here; the project's
 * milestone collection writes the same foreign-key column. Measures are linked through a separate
 * join table. The milestone owns its calculation and its multilanguage name: both are saved with
 * it, and both are deleted with it.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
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
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "MCT_MILESTONE_VIEW")
@RelatedEntity(XGOClass = MctProject.class, name = "mctMilestone", keyAttributeString = "[id] , [name]")
public class MctMilestone extends DomainObjectVersionable implements IMctCalculated<MctMilestoneCalculation> {

    /**
     * Mapped read-only on the foreign-key column that the project's milestones collection writes,
     * so setProject alone never changes which project a stored milestone belongs to; add the
     * milestone to the project's set instead.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FKMCTMLS_PROJ_ID", nullable = false, insertable = false, updatable = false)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private MctProject project;

    /**
     * Saving or updating the milestone also saves new or changed measures, but removing a measure
     * from this set only drops its join-table row, because no delete cascade is declared.
     */
    @OneToMany
    @JoinTable(name = "MCT_MEAMLS", joinColumns = @JoinColumn(name = "FKMCTMEAMLS_MLS_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKMCTMEAMLS_MEA_ID"))
    @Cascade(CascadeType.SAVE_UPDATE)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Set<MctMeasure> measures = new HashSet<MctMeasure>();

    /**
     * Starts as an empty calculation so a new milestone's getCalculation is non-null; every
     * operation cascades, so deleting the milestone deletes this calculation too.
     */
    @NotAudited
    @OneToOne(cascade = { javax.persistence.CascadeType.ALL })
    @JoinColumn(name = "FKMCTMLS_CALC_ID", nullable = true)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private MctMilestoneCalculation calculation = new MctMilestoneCalculation();

    /**
     * Deleting the milestone also deletes this name string, so the same string instance must not
     * be referenced by another entity.
     */
    @ManyToOne
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
    @JoinColumn(name = "MCTMLS_MLNAME")
    private MctMultilanguageString name;

    /**
     * Re-maps the inherited change date through property access so this entity stores it in a
     * non-null CHANGEDATE column.
     */
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /**
     * Hibernate loads this column but never writes it, so setTimeStatus only changes the in-memory
     * value until the next reload.
     */
    @Column(name = "TIMESTATUS", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    @Attribute
    @NotAudited
    private MctTimeStatus timeStatus = null;

    /**
     * Both this field and result map the same read-only column, are never written by Hibernate and
     * have no accessors here.
     */
    @Column(name = "MCTMLS_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String objective;

    @Column(name = "MCTMLS_FAKE", insertable = false, updatable = false)
    @NotAudited
    protected String result;

    public MctProject getProject() {
        return project;
    }

    public void setProject(MctProject project) {
        this.project = project;
    }

    public Set<MctMeasure> getMeasures() {
        return measures;
    }

    public void setMeasures(Set<MctMeasure> measures) {
        this.measures = measures;
    }

    @Override
    public MctMilestoneCalculation getCalculation() {
        return this.calculation;
    }

    @Override
    public void setCalculation(MctMilestoneCalculation calculation) {
        this.calculation = calculation;
    }

    public MctMultilanguageString getName() {
        return name;
    }

    public void setName(MctMultilanguageString name) {
        this.name = name;
    }

    public MctTimeStatus getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(MctTimeStatus timeStatus) {
        this.timeStatus = timeStatus;
    }

}
