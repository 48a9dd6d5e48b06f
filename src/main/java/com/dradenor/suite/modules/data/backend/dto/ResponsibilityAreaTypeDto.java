/*
 * Holds the exported form of a responsibility area type: a multilingual title, two flags and four
 * Multiplicity settings. ResponsibilityAreaTypeConverter fills every field from the domain type
 * and marshals it as a responsibilityAreaType XML element.
 */
package com.dradenor.suite.modules.data.backend.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "responsibilityAreaType")
public class ResponsibilityAreaTypeDto implements IEntityDto {

    /**
     * Multilingual title as built by the IMlStringConverter given to
     * ResponsibilityAreaTypeConverter, not the domain value itself.
     */
    private MlStringDto title;

    private boolean active;

    private boolean restrictedUse;

    /**
     * This and the next three Multiplicity fields take the domain object's values directly, with
     * no conversion step.
     */
    private Multiplicity multiSupplierType;

    private Multiplicity multiOrganizationType;

    private Multiplicity multiRegionType;

    private Multiplicity multiCategoryType;

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * The boolean getters use the get prefix rather than is; they still pair with their setters as
     * the active and restrictedUse properties.
     */
    public boolean getActive() {
        return active;
    }

    public void setRestrictedUse(final boolean restrictedUse) {
        this.restrictedUse = restrictedUse;
    }

    public boolean getRestrictedUse() {
        return restrictedUse;
    }

    public Multiplicity getMultiSupplierType() {
        return multiSupplierType;
    }

    public void setMultiSupplierType(final Multiplicity multiSupplierType) {
        this.multiSupplierType = multiSupplierType;
    }

    public Multiplicity getMultiOrganizationType() {
        return multiOrganizationType;
    }

    public void setMultiOrganizationType(final Multiplicity multiOrganizationType) {
        this.multiOrganizationType = multiOrganizationType;
    }

    public Multiplicity getMultiRegionType() {
        return multiRegionType;
    }

    public void setMultiRegionType(final Multiplicity multiRegionType) {
        this.multiRegionType = multiRegionType;
    }

    public Multiplicity getMultiCategoryType() {
        return multiCategoryType;
    }

    public void setMultiCategoryType(final Multiplicity multiCategoryType) {
        this.multiCategoryType = multiCategoryType;
    }
}
