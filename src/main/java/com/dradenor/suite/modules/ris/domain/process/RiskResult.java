/*
 * Audited entity holding three results: a risk index, a likelihood and an impact, each an icon
 * plus a number. All three embed the same RiskResultIconComponent type, so attribute overrides
 * give each its own pair of columns. The constructor fills each with an empty component, so the
 * getters return non-null values until a setter is given null.
 */
package com.dradenor.suite.modules.ris.domain.process;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.Valid;

import org.hibernate.envers.Audited;

@Entity(name = "RIS_RESULT")
@RelatedEntity(name = "risResult", XGOClass = Assessment.class)
@Audited
public class RiskResult extends DomainObjectVersionable {

    /**
     * Without these overrides, all three embeddings would map to columns named icon and value and
     * clash. Here they become RISK_INDEX_ICON and RISK_INDEX.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "icon", column = @Column(name = "RISK_INDEX_ICON")),
        @AttributeOverride(name = "value", column = @Column(name = "RISK_INDEX"))
    })
    private RiskResultIconComponent riskIndex;
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "icon", column = @Column(name = "LIKELIHOOD_ICON")),
        @AttributeOverride(name = "value", column = @Column(name = "LIKELIHOOD"))
    })
    private RiskResultIconComponent likelihood;
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "icon", column = @Column(name = "IMPACT_ICON")),
        @AttributeOverride(name = "value", column = @Column(name = "IMPACT"))
    })
    private RiskResultIconComponent impact;

    public RiskResult() {
        riskIndex = new RiskResultIconComponent();
        likelihood = new RiskResultIconComponent();
        impact = new RiskResultIconComponent();
    }

    @Valid
    public RiskResultIconComponent getRiskIndex() {
        return riskIndex;
    }

    /**
     * Accepts null. A result loaded with both columns null can also end up with a null component,
     * since Hibernate loads an all-null embeddable as null.
     */
    public void setRiskIndex(RiskResultIconComponent riskIndex) {
        this.riskIndex = riskIndex;
    }

    @Valid
    public RiskResultIconComponent getLikelihood() {
        return likelihood;
    }

    public void setLikelihood(RiskResultIconComponent likelihood) {
        this.likelihood = likelihood;
    }

    @Valid
    public RiskResultIconComponent getImpact() {
        return impact;
    }

    public void setImpact(RiskResultIconComponent impact) {
        this.impact = impact;
    }

}
