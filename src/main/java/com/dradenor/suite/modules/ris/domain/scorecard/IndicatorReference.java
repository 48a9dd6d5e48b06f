/*
 * Links a scorecard to one indicator and stores the position that sets the order of references
 * inside the scorecard. The indicator is never held directly: the reference keeps the indicator's
 * pointer, so it follows that pointer rather than one fixed slice. setIndicator either reuses the
 * indicator's existing pointer or builds a new one, and getIndicator reads back through that
 * pointer.
 */
package com.dradenor.suite.modules.ris.domain.scorecard;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity(name = "RIS_INDICATORREF")
@RelatedEntity(name = "risIndicatorReference", XGOClass = Scorecard.class)
@Audited
public class IndicatorReference extends DomainObjectVersionable implements IPositionable {

    @Column(name = "POSITION")
    private Long position;

    /**
     * The pointer column is NOT NULL, and at flush-group validation the pointer must already exist
     * in the database. A reference must therefore get an indicator before it is flushed.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_INDICATORPTR_ID", nullable = false)
    @ExistsInDB(groups = Flush.class)
    private IndicatorPointer indicatorPointer;

    /**
     * This is the same FK_SCORECARD_ID column that Scorecard's one-to-many collection joins on, so
     * this side and the scorecard's set share one foreign key.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = Scorecard.class)
    @JoinColumn(name = "FK_SCORECARD_ID")
    private Scorecard scorecard;

    public IndicatorPointer getIndicatorPointer() {
        return indicatorPointer;
    }

    /**
     * Takes the interface type but casts to IndicatorPointer, so passing any other pointer type
     * throws ClassCastException.
     */
    public void setIndicatorPointer(final IHistorizableObjectPointer indicatorPointer) {
        this.indicatorPointer = (IndicatorPointer) indicatorPointer;
    }

    public Scorecard getScorecard() {
        return scorecard;
    }

    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(final Long position) {
        this.position = position;
    }

    /**
     * Returns null while no pointer is set; otherwise it asks the pointer for the indicator.
     */
    public Indicator getIndicator() {
        if (this.indicatorPointer == null) {
            return null;
        }

        return this.indicatorPointer.getIndicator();
    }

    public void setIndicator(final Indicator indicator) {
        if (indicator != null) {
            // If the indicator already has a pointer, that pointer is reused so every slice of the
            // indicator resolves through the same object. Otherwise a new pointer is created with
            // a generated unique code, holding this indicator as its only slice. A null indicator
            // clears the link.
            if (indicator.getHistoryDescription().getHistorizableObjectPointer() != null) {
                this.indicatorPointer = indicator.getHistoryDescription().getHistorizableObjectPointer();
            } else {
                this.indicatorPointer = new IndicatorPointer();
                this.indicatorPointer.setCode(UniqueCodeUtil.getInstance().generateCode(indicatorPointer));
                this.indicatorPointer.setSlices(Sets.newHashSet(indicator));
            }
        } else {
            this.indicatorPointer = null;
        }
    }

    @Override
    public IndicatorReference copy() {
        // Scorecard.copyIndicatorReferences calls this for each reference and then points the
        // result at the new scorecard.
        return (IndicatorReference) super.copy();
    }

}
