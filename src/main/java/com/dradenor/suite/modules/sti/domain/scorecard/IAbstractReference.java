/*
 * Contract for a positioned, versionable scorecard entry, exposing its order value and owning
 * scorecard.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;

public interface IAbstractReference extends IPositionable, IDomainObjectVersionable {

    Long getPosition();

    void setPosition(Long position);

    StiScorecard getScorecard();

    void setScorecard(StiScorecard questionnaire);

}
