/*
 * Places a criterion on a scorecard by pointing at the criterion's ClaCriterionPointer instead of
 * at one slice, so the version is resolved through the pointer when getCriterion is called. copy
 * produces a new unsaved reference with a fresh id that shares the same pointer and position.
 */
package com.dradenor.suite.modules.cla.domain.scorecard;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Entity(name = "CLA_CRIT_REFERENCE")
@RelatedEntity(name = "claCriterionReference", XGOClass = ClaScorecard.class)
@Audited
public class ClaCriterionReference extends ClaAbstractReference {
    /**
     * Required and lazily loaded; the ExistsInDB check runs only in the Flush validation group.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_CRIT_POINTR_ID", nullable = false)
    @Relation
    @ExistsInDB(groups = Flush.class)
    private ClaCriterionPointer criterionPointer;

    public ClaCriterionPointer getCriterionPointer() {
        return criterionPointer;
    }

    public void setCriterionPointer(ClaCriterionPointer criterionPointer) {
        this.criterionPointer = criterionPointer;

    }

    /**
     * Returns null when no pointer is set, otherwise the pointer's cached slice.
     */
    public ClaCriterion getCriterion() {
        if (criterionPointer == null) {
            return null;
        }
        return criterionPointer.getCriterion();
    }

    @Override
    public ClaCriterionReference copy() {
        // The scorecard is not copied and stays unset. The id is assigned up front, and the copy
        // is flagged as not yet saved.
        ClaCriterionReference copy = new ClaCriterionReference();
        DomainObjectUtil.setNotYetSaved(copy, true);
        copy.setId(DomainObjectUtil.instance().getNextId());
        copy.setCriterionPointer(getCriterionPointer());
        copy.setPosition(getPosition());
        return copy;
    }
}
