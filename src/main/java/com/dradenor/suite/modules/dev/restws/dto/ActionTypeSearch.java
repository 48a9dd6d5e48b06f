package com.dradenor.suite.modules.dev.restws.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class ActionTypeSearch.
 */
@XmlType(name = "action-type-search", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTypeSearch extends ActionTypeKey {

    /** The maturity levels. */
    @XmlElementWrapper(name = "maturityLevels", nillable = true)
    @XmlElement(name = "maturityLevel")
    private List<MaturityLevel> maturityLevels;

    /** The main focuses. */
    @XmlElementWrapper(name = "mainFocuses", nillable = true)
    @XmlElement(name = "mainFocus")
    private List<MainFocus> mainFocuses;

    /**
     * Gets the maturity levels.
     *
     * @return the maturityLevels
     */
    public List<MaturityLevel> getMaturityLevels() {
        // Returns the stored list reference. May be null.
        return maturityLevels;
    }

    /**
     * Sets the maturity levels.
     *
     * @param maturityLevels the maturityLevels to set
     */
    public void setMaturityLevels(List<MaturityLevel> maturityLevels) {
        this.maturityLevels = maturityLevels;
    }

    /**
     * Gets the main focuses.
     *
     * @return the mainFocuses
     */
    public List<MainFocus> getMainFocuses() {
        return mainFocuses;
    }

    /**
     * Sets the main focuses.
     *
     * @param mainFocuses the mainFocuses to set
     */
    public void setMainFocuses(List<MainFocus> mainFocuses) {
        this.mainFocuses = mainFocuses;
    }

}
