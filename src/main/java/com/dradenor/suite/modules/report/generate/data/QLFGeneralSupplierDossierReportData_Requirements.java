package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.kernel.util.IStringRepresentable;

/**
 * One requirement row of the dossier subreport. Its string representation is the requirement name
 * alone, so it is null while no name is set.
 */
public class QLFGeneralSupplierDossierReportData_Requirements implements IStringRepresentable {

    private String requirement_name;

    private String requirement_status;

    private String requirement_updatedOn;

    /** @return the requirement_name */
    public String getRequirement_name() {
        return requirement_name;
    }

    /** @param requirement_name the requirement_name to set */
    public void setRequirement_name(String requirement_name) {
        this.requirement_name = requirement_name;
    }

    /** @return the requirement_status */
    public String getRequirement_status() {
        return requirement_status;
    }

    /** @param requirement_status the requirement_status to set */
    public void setRequirement_status(String requirement_status) {
        this.requirement_status = requirement_status;
    }

    /** @return the requirement_updatedOn */
    public String getRequirement_updatedOn() {
        return requirement_updatedOn;
    }

    /** @param requirement_updatedOn the requirement_updatedOn to set */
    public void setRequirement_updatedOn(String requirement_updatedOn) {
        this.requirement_updatedOn = requirement_updatedOn;
    }

    @Override
    public String getStringRepresentation() {
        return requirement_name;
    }
}
