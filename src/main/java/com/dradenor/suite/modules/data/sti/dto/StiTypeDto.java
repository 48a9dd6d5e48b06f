/*
 * Carries an STI type for XML exchange: its code, multilingual title and description, workflow
 * string, notification bundle code, multiplicities for category, organization and region, and its
 * result classes. StiTypeConverter fills every field from the domain StiType. It reduces the
 * notification bundle to its code and converts each result class through StiResultClassConverter.
 */
package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * StiType as Data Transfer Object
 */
@XmlRootElement(name = "stiType")
public class StiTypeDto extends EntityDto {

    /**
     * The code accessors below override the inherited ones and read and write this field, so the
     * code of this type lives here.
     */
    private String code;
    private MlStringDto title;
    private MlStringDto description;
    private String workflow;
    /**
     * The Multiplicity values are domain objects from the ccc components package and are stored as
     * they are, without a DTO form.
     */
    private Multiplicity categoryMultiplicity;
    private Multiplicity organizationMultiplicity;
    private Multiplicity regionMultiplicity;
    /**
     * Only the bundle's code is kept, not the bundle itself.
     */
    private String notificationBundleCode;
    /**
     * Because this is a Set, the order of the class elements in the XML follows the set's
     * iteration order; the converter leaves it null when there are no classes.
     */
    private Set<StiResultClassDto> resultClasses;

    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    public void setCategoryMultiplicity(final Multiplicity categoryMultiplicity) {
        this.categoryMultiplicity = categoryMultiplicity;
    }

    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    public void setOrganizationMultiplicity(final Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    public void setRegionMultiplicity(final Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(final String code) {
        this.code = code;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(final MlStringDto description) {
        this.description = description;
    }

    public String getNotificationBundleCode() {
        return notificationBundleCode;
    }

    public void setNotificationBundleCode(final String notificationBundleCode) {
        this.notificationBundleCode = notificationBundleCode;
    }

    /**
     * Each result class is written as a class element inside a resultClasses wrapper.
     */
    @XmlElementWrapper
    @XmlElement(name = "class")
    public Set<StiResultClassDto> getResultClasses() {
        return resultClasses;
    }

    public void setResultClasses(final Set<StiResultClassDto> resultClasses) {
        this.resultClasses = resultClasses;
    }

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(final String workflow) {
        this.workflow = workflow;
    }

}
