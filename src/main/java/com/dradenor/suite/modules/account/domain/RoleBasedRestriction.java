/*
 * Audited entity for a restriction tied to a participant value held in the relationship column,
 * stored under discriminator R. Its business equality and hash build on the superclass ones and
 * add the participant.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("R")
@RelatedEntity(name = "rolebasedrestriction", XGOClass = Account.class)
public class RoleBasedRestriction extends Restriction {

    @Column(name = "relationship", length = 100)
    private String participant;

    @Override
    public String getType() {
        return "Role based";
    }

    @Override
    public String getDetails() {
        // Capitalises the participant for display, so "OWNER" or "owner" becomes "Owner"; a null
        // participant throws NullPointerException, and an empty one throws
        // StringIndexOutOfBoundsException from substring(0, 1).
        String firstLetter = participant.substring(0, 1);
        String remainder = participant.substring(1);
        return new StringBuilder(firstLetter.toUpperCase()).append(remainder.toLowerCase()).toString();//upper case first letter
    }

    @Override
    public Boolean isSimilarTo(Restriction restriction) {
        // Adds nothing to the superclass similarity check, so the participant plays no part in it.
        return super.isSimilarTo(restriction);
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    @Override
    public boolean businessEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoleBasedRestriction)) {
            return false;
        }
        //need to call direct field superclass equals to use his specific rules.
        if (!super.businessEquals(o)) {
            return false;
        }

        RoleBasedRestriction that = (RoleBasedRestriction) o;

        // Two null participants count as equal, while null against non-null does not.
        if (participant != null ? !participant.equals(that.participant) : that.participant != null) {
            return false;
        }

        return true;
    }

    @Override
    public int businessHashCode() {
        int result = super.businessHashCode();
        // Uses the usual 31 multiplier so objects equal under businessEquals share a hash; a null
        // participant contributes 0.
        result = 31 * result + (participant != null ? participant.hashCode() : 0);
        return result;
    }

}
