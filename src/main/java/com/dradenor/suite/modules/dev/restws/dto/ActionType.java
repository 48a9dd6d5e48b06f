package com.dradenor.suite.modules.dev.restws.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Full action type: key data plus scope and the allowed maturity levels and main focuses. It is
 * one of the two shapes ActionTypeWrapper can carry.
 */
@XmlType(name = "action-type", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionType extends ActionTypeKey {

    /** Scope definition. */
    @XmlElement
    private ActionTypeScope scopeDefinition;

    /** Maturity level definition. */
    @XmlElementWrapper(name = "maturityLevels", nillable = true)
    @XmlElement(name = "maturityLevel")
    private List<MaturityLevel> maturityLevels;

    /** The main focuses. */
    @XmlElementWrapper(name = "mainFocuses", nillable = true)
    @XmlElement(name = "mainFocus")
    private List<MainFocus> mainFocuses;

    /**
     * Gets the scope definition.
     *
     * @return the scope definition
     */
    public ActionTypeScope getScopeDefinition() {
        return scopeDefinition;
    }

    /**
     * Sets the scope definition.
     *
     * @param scopeDefinition the definition of th scope
     */
    public void setScopeDefinition(ActionTypeScope scopeDefinition) {
        this.scopeDefinition = scopeDefinition;
    }

    /**
     * Gets the maturity levels.
     *
     * @return the maturity levels
     */
    public List<MaturityLevel> getMaturityLevels() {
        // Returns the stored list reference. Null marshals as a nil "maturityLevels" wrapper.
        return maturityLevels;
    }

    /**
     * Sets the maturity levels.
     *
     * @param maturityLevels the maturity levels
     */
    public void setMaturityLevels(List<MaturityLevel> maturityLevels) {
        this.maturityLevels = maturityLevels;
    }

    /**
     * Gets the main focuses.
     *
     * @return the main focuses
     */
    public List<MainFocus> getMainFocuses() {
        // Returns the stored list reference. Null marshals as a nil "mainFocuses" wrapper.
        return mainFocuses;
    }

    /**
     * Sets the main focuses.
     *
     * @param mainFocuses the main focuses
     */
    public void setMainFocuses(List<MainFocus> mainFocuses) {
        this.mainFocuses = mainFocuses;
    }

}
