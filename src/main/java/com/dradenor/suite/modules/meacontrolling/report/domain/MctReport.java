package com.dradenor.suite.modules.meacontrolling.report.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.report.domain.process.Report;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Base class for the measure controlling reports; every subclass shares the projects selected for
 * the report.
 */
@Audited
@Entity
@XGOEntity(
name = "mctReport",
keyAttributeString = "[title]"
)
public abstract class MctReport extends Report implements IMctReport {

    /**
     * It is a needed property to have for each report to support the 
     * selection of the included Projects to be shown in the generated document
     * by joining reportHeader and MctProject objects so the reportHeader to contains the list of all MctProjects
     */
    @OneToMany
    @JoinTable(
            name = "PROJECT_REPORT_NEW",
            joinColumns = @JoinColumn(name = "FKREPORT_PROJECT_REPORT_ID",
            nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKPROJECT_PROJECT_REPORT_ID")
            )
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @AuditJoinTable(name = "AUDIT_PROJECT_REPORT_NEW")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<MctProject> projects = new HashSet<MctProject>();

    /**
     * Returns the live set, so changes made through it change this report.
     */
    public Set<MctProject> getProjects() {
        return projects;
    }

    /**
     * Keeps the given set as it is; the join column can't be null, so the set holds the projects
     * linked to this report.
     */
    public void setProjects(Set<MctProject> projects) {
        this.projects = projects;
    }
    
     /**
      * The copy gets its own set, so adding or removing projects on one report doesn't change the
      * other; the projects themselves are still shared.
      */
     @Override
    public MctReport copy() {
        MctReport dup = (MctReport) super.copy();
        // reference types must be recreated as new objects

        dup.setProjects(new HashSet<MctProject>(getProjects()));
        return dup;
    }

    /**
     * The projects are the business objects of this report.
     */
    public Set<? extends IDomainObject> getBusinessObjects() {
        return  projects;
    }

    /**
     * The cast isn't checked, so a set holding anything other than MctProject only fails later,
     * when an element is read as a project.
     */
    public void setBusinessObjects(Set<? extends IDomainObject> bo) {
         // Keeps the same set instance, as setProjects does.
         setProjects((Set<MctProject>) bo);
    }
    
    
}
