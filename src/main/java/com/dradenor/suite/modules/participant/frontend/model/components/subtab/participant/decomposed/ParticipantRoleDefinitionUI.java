/*
 * Bean-style holder of one role and four string keys for labels and a remove error, with equality
 * defined by the role alone. Its setters suit property-based wiring. @Required on setRole marks
 * the role as mandatory for Spring's required-property check.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed;

import com.dradenor.suite.modules.participant.IParticipantRole;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Required;

/**
 * UI settings of a participant role, identified by its role.
 */
public class ParticipantRoleDefinitionUI implements Serializable {

    /**
     * Must be set before equals or hashCode is used, since both dereference it.
     */
    protected Enum<? extends IParticipantRole> role;

    /**
     * Key label for check-box label
     */
    protected String keyCheckBoxLabel;

    /**
     * Key label for check-box info label
     */
    protected String keyCheckBoxInfoLabel;


    /**
     * Key label for value-grid
     */
    protected String  keyGridLabel;

    /**
     * Error message on type/role remove from context
     */
    protected String keyErrorOnRemoveReadonly;


    public Enum<? extends IParticipantRole> getRole() {
        return role;
    }


    @Required
    public void setRole(Enum<? extends IParticipantRole> role) {
        this.role = role;
    }


    public String getKeyCheckBoxLabel() {
        return keyCheckBoxLabel;
    }


    public void setKeyCheckBoxLabel(String keyCheckBoxLabel) {
        this.keyCheckBoxLabel = keyCheckBoxLabel;
    }


    public String getKeyCheckBoxInfoLabel() {
        return keyCheckBoxInfoLabel;
    }


    public void setKeyCheckBoxInfoLabel(String keyCheckBoxInfoLabel) {
        this.keyCheckBoxInfoLabel = keyCheckBoxInfoLabel;
    }


    public String getKeyGridLabel() {
        return keyGridLabel;
    }


    public void setKeyGridLabel(String keyGridLabel) {
        this.keyGridLabel = keyGridLabel;
    }


    public String getKeyErrorOnRemoveReadonly() {
        return keyErrorOnRemoveReadonly;
    }


    public void setKeyErrorOnRemoveReadonly(String keyErrorOnRemoveReadonly) {
        this.keyErrorOnRemoveReadonly = keyErrorOnRemoveReadonly;
    }


    /**
     * Two definitions with the same role are equal even when all their keys differ, so a HashSet
     * keeps only one definition per role.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ParticipantRoleDefinitionUI that = (ParticipantRoleDefinitionUI) o;

        if (!role.equals(that.role)) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        // The hash comes from the role only, matching equals.
        int result = role.hashCode();
        return result;
    }
}
