/*
 * Shared base for scorecard references, mapped as a superclass so each subclass entity's table
 * gets a POSITION column and an FK_SCORECARD_ID link to its ClaScorecard. Position is the value
 * IPositionable exposes and is set directly. The scorecard is loaded eagerly with each reference.
 */
package com.dradenor.suite.modules.cla.domain.scorecard;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.cla.domain.IPositionable;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.envers.Audited;

@MappedSuperclass
@Audited
public class ClaAbstractReference extends DomainObjectVersionable implements IPositionable {
    //----------- Instance fields and properties definition

    @Column(name = "POSITION")
    private Integer position;

    /**
     * The join column allows null here, so a reference can exist before it is attached to a
     * scorecard.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = ClaScorecard.class)
    @JoinColumn(name = "FK_SCORECARD_ID")
    private ClaScorecard scorecard;

    //----------- Getter/Setter section

    @Override
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public ClaScorecard getScorecard() {
        return scorecard;
    }

    public void setScorecard(ClaScorecard scorecard) {
        this.scorecard = scorecard;
    }
}
