/*
 * Embedded part of AlertDefinition that names what an alert watches: either an IndexType value or
 * an indicator reached through an IndicatorPointer. The indexUsed flag chooses between the two,
 * and the columns live in the owning definition's row. getSensorValue and setSensorValue expose
 * the choice as a single Object. The setter keeps the flag and both targets consistent.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Embeddable
@ComponentEntity
public class Sensor implements Serializable {
    /**
     * Starts in index mode on RISK_INDEX, so a new sensor watches the risk index.
     */
    @Column(name = "SENSORISINDEX")
    private boolean indexUsed = true;

    @Column(name = "INDEX_SENSOR", length = 50)
    @Enumerated(EnumType.STRING)
    private IndexType index = IndexType.RISK_INDEX;

    @ManyToOne(fetch = FetchType.EAGER, targetEntity = IndicatorPointer.class)
    @JoinColumn(name = "FKSENSORINDICATOR_ID")
    private IndicatorPointer indicatorPointer;

    public IndicatorPointer getIndicatorPointer() {
        return indicatorPointer;
    }

    public void setIndicatorPointer(IndicatorPointer indicatorPointer) {
        this.indicatorPointer = indicatorPointer;
    }

    public IndexType getIndex() {
        return index;
    }

    public void setIndex(IndexType index) {
        this.index = index;
    }

    public boolean isIndexUsed() {
        return indexUsed;
    }

    public void setIndexUsed(boolean indexUsed) {
        this.indexUsed = indexUsed;
    }

    /**
     * Returns the IndexType in index mode, otherwise the Indicator behind the pointer.
     */
    public Object getSensorValue() {
        if (isIndexUsed()) {
            return index;
        } else {
            return indicatorPointer.getIndicator();
        }
    }

    /**
     * A null argument, or one that is neither an IndexType nor an Indicator, leaves the sensor
     * unchanged.
     */
    public void setSensorValue(Object object) {
        if (object != null) {
            // Choosing an index sets the flag and drops the pointer, so only one target remains.
            if (object instanceof IndexType) {
                this.index = (IndexType) object;
                this.indexUsed = true;
                this.indicatorPointer = null;
            } else if (object instanceof Indicator) {
                Indicator indicatorObj = (Indicator) object;
                this.indexUsed = false;
                this.index = null;
                // Reuses the indicator's existing history pointer when it has one. Otherwise it
                // builds a new IndicatorPointer with a generated code whose slice set holds just
                // this indicator. For example, an indicator without a history pointer gets a
                // pointer with one slice.
                if (indicatorObj.getHistoryDescription().getHistorizableObjectPointer() != null) {
                    this.indicatorPointer = indicatorObj.getHistoryDescription()
                        .getHistorizableObjectPointer();
                } else {
                    this.indicatorPointer = new IndicatorPointer();
                    this.indicatorPointer.setCode(UniqueCodeUtil.getInstance().generateCode(this.indicatorPointer));
                    this.indicatorPointer.setSlices(Sets.newHashSet(indicatorObj));
                }
            }
        }
    }
}
