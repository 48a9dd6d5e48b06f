/*
 * An embeddable icon-and-number pair used for each value in RiskResult, which supplies the column
 * names. The icon is stored by its enum constant name, so renaming a RiskIcon constant breaks rows
 * already saved. The number allows at most 22 integer and 12 fraction digits.
 */
package com.dradenor.suite.modules.ris.domain.process;

import com.dradenor.suite.kernel.domain.IIconTextComponent;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.math.BigDecimal;

import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.Digits;

@ComponentEntity
@Embeddable
public class RiskResultIconComponent implements IIconTextComponent<RiskIcon, BigDecimal>, Cloneable {

   @Enumerated(EnumType.STRING)
    private RiskIcon icon;
    @Digits(integer = 22, fraction = 12)
    private BigDecimal value;

    public RiskResultIconComponent() {

    }

    @Override
    public RiskIcon getIcon() {
        return icon;
    }

    @Override
    public void setIcon(RiskIcon icon) {
        this.icon = icon;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public void setValue(BigDecimal value) {
        this.value = value;
    }

}
