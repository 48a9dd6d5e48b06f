/*
 * Stores a named scorecard role whose multilingual name and description are separate entities
 * saved and removed along with it. copyTyped gives each copy its own name and description by
 * copying both after the superclass copy, and copy() delegates to it.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity(name = "QNRROLE")
@Audited
@RelatedEntity(name = "eVAScorecardRole", XGOClass = ScorecardTemplate.class, keyAttributeString = "[name]")
public class EVAScorecardRole extends DomainObjectVersionable implements IEVAScorecardR {

    /**
     * Starts as an empty EVAMultilanguageString so a new role has a name object before any setter
     * runs; cascade ALL persists and removes it together with the role. The description follows
     * the same pattern.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "ML_NAME")
    @Attribute
    private EVAMultilanguageString name = new EVAMultilanguageString();

    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "ML_DESCRIPTION")
    @Attribute
    private EVAMultilanguageString description = new EVAMultilanguageString();

    /**
     * Read-only join on FKQNRROLEQNR_ID; changing this field does not change the stored column.
     */
    @ManyToOne
    @JoinColumn(name = "FKQNRROLEQNR_ID", insertable = false, updatable = false)
    private ScorecardTemplate scorecardTemplate;

    /**
     * @return the name
     */
    public EVAMultilanguageString getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(EVAMultilanguageString name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public EVAMultilanguageString getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(EVAMultilanguageString description) {
        this.description = description;
    }

    /**
     * @return the scorecardTemplate
     */
    public ScorecardTemplate getScorecardTemplate() {
        return scorecardTemplate;
    }

    /**
     * @param scorecardTemplate the scorecardTemplate to set
     */
    public void setScorecardTemplate(ScorecardTemplate scorecardTemplate) {
        this.scorecardTemplate = scorecardTemplate;
    }

    public EVAScorecardRole copyTyped() {
        // Name and description are replaced after the superclass copy because they cascade ALL: a
        // string shared by two roles would be removed with whichever role is removed first.
        EVAScorecardRole scorecardRoleCopy = (EVAScorecardRole) super.copy();
        scorecardRoleCopy.setName(this.name.copy());
        scorecardRoleCopy.setDescription(this.description.copy());
        return scorecardRoleCopy;
    }

    @Override
    public IDomainObjectVersionable copy() {
        return copyTyped();
    }

}
