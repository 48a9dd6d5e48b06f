/*
 * A change record for one of the risk indexes, named by indexType, stored in rows with
 * discriminator I. The old and new BigDecimal values go into the OLD_VALUE and NEW_VALUE columns.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("I")
@RelatedEntity(name = "risIndexRecord", XGOClass = Alert.class)
@Audited
public class IndexChangeRecord extends ChangeRecord<BigDecimal> {
    /**
     * Stored by name; this column is null in rows of the other change-record kinds.
     */
    @Column(name = "INDEX_TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private IndexType indexType;

    public IndexChangeRecord() {
        super();
    }

    public IndexChangeRecord(IndexType indexType, RiskIcon oldIcon, RiskIcon newIcon, BigDecimal oldValue,
            BigDecimal newValue) {
        super(oldIcon, newIcon, oldValue, newValue);
        this.indexType = indexType;
    }

    public IndexType getIndexType() {
        return indexType;
    }

    public void setIndexType(IndexType indexType) {
        this.indexType = indexType;
    }

    /**
     * Property access maps the inherited value to OLD_VALUE, the same column NumberChangeRecord
     * uses, limited to 22 integer and 12 fractional digits.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Digits(integer = 22, fraction = 12)
    @Column(name = "OLD_VALUE")
    public BigDecimal getOldValue() {
        return super.getOldValue();
    }

    @Override
    @Access(AccessType.PROPERTY)
    @Digits(integer = 22, fraction = 12)
    @Column(name = "NEW_VALUE")
    public BigDecimal getNewValue() {
        return super.getNewValue();
    }

}
