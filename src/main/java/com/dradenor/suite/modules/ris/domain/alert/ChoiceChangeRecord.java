/*
 * A change record for a choice indicator, stored in rows with discriminator C. The old and new
 * values are PossibleAnswer entities held as foreign keys FK_OLD_PA_ID and FK_NEW_PA_ID, together
 * with the Indicator whose answer changed.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "risChoiceRecord", XGOClass = Alert.class)
@Audited
public class ChoiceChangeRecord extends ChangeRecord<PossibleAnswer> {
    /**
     * FK_INDICATOR_ID is the same column NumberChangeRecord maps, which works because both share
     * one table and each row belongs to one kind.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = Indicator.class)
    @JoinColumn(name = "FK_INDICATOR_ID")
    private Indicator indicator;

    public ChoiceChangeRecord() {
        super();
    }

    public ChoiceChangeRecord(Indicator indicator, RiskIcon oldIcon, RiskIcon newIcon, PossibleAnswer oldValue,
            PossibleAnswer newValue) {
        super(oldIcon, newIcon, oldValue, newValue);
        this.indicator = indicator;
    }

    /**
     * Property access on this getter makes Hibernate map the inherited transient value as an
     * eagerly fetched many-to-one. It reads the value here and writes it through the inherited
     * setter, while the rest of the class keeps field access.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "FK_OLD_PA_ID")
    public PossibleAnswer getOldValue() {
        return super.getOldValue();
    }

    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = PossibleAnswer.class)
    @JoinColumn(name = "FK_NEW_PA_ID")
    public PossibleAnswer getNewValue() {
        return super.getNewValue();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }
}
