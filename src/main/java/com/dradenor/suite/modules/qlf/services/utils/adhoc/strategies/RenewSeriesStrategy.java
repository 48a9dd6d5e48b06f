/*
 * Base type for series-renewal strategies: subclasses implement renewAssessment, and
 * getSourceObject looks up the inquiry of a periodic template's last released seria attribute.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.Set;

public abstract class RenewSeriesStrategy {

    abstract public void renewAssessment();

    public Optional<IInquiry> getSourceObject(PeriodicAssessmentTemplate series) {
        Set<SeriaAttribute> seriaAttributes = series.getSeriaAttribute();

        // Returns the first attribute flagged as last release in the set's iteration order, and an
        // empty set yields absent.
        for (SeriaAttribute seriaAttribute : seriaAttributes) {
            if (seriaAttribute.isLastRelease()) {
                return Optional.of((IInquiry) seriaAttribute.getInquiry());
            }
        }

        return Optional.absent();
    }

}
