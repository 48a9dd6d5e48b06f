/*
 * Criterion type subclass stored under discriminator value C that holds a formula's text. It is
 * audited through Envers and registered as related to ClaCriterion.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Criterion whose value is calculated from a formula over the codes of other criteria.
 */
@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "claCalculatedType", XGOClass = ClaCriterion.class)
@Audited
public class ClaCalculatedType extends ClaCriterionType {

    /**
     * The column limits the formula to 1000 characters, and nothing here checks its content.
     */
    @Column(name = "CT_FORMULA", length = 1000)
    private String formula;

    public ClaCalculatedType() {
    }

    public ClaCalculatedType(Long id) {
        super(id);
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }
}
