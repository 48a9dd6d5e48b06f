/*
 * Audited entity holding one value of a HardFact in one of three typed columns (number, text or
 * date), together with a position. The many-to-one to HardFact owns the HARD_FACT_ID foreign key.
 * The date passes through DateUtil.safeCopy on both read and write.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity(name = "HF_HARD_FACT_VALUE")
@RelatedEntity(name = "hardFactValue", XGOClass = HardFact.class)
public class HardFactValue extends DomainObjectVersionable {

    public static final int DEFAULT_SCALE = 12;
    public static final String NUMBER_VALUE = "numberValue";
    public static final String DATE_VALUE = "dateValue";
    public static final String TEXT_VALUE = "textValue";
    /**
     * Validation allows at most 22 integer digits and 12 fraction digits.
     */
    @Column(name = "NUMBER_VALUE")
    @Digits(integer = 22, fraction = DEFAULT_SCALE)
    private BigDecimal numberValue;
    @Column(name = "TEXT_VALUE")
    private String textValue;
    @Column(name = "DATE_VALUE")
    private Date dateValue;
    @Column(name = "POSITION")
    private Long position;
    /**
     * Owning side of the relationship, so setting this field is what writes HARD_FACT_ID.
     */
    @ManyToOne(targetEntity = HardFact.class)
    @JoinColumn(name = "HARD_FACT_ID")
    private HardFact hardFact;

    public HardFact getHardFact() {
        return hardFact;
    }

    public void setHardFact(HardFact hardFact) {
        this.hardFact = hardFact;
    }

    public Date getDateValue() {
        return DateUtil.safeCopy(dateValue);
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = DateUtil.safeCopy(dateValue);
    }

    public BigDecimal getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(BigDecimal numberValue) {
        this.numberValue = numberValue;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    /**
     * Validation limits text values to 1000 characters.
     */
    @Length(max = 1000)
    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

}
