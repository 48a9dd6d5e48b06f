/*
 * Contract for excluding evaluators: it lists evaluator human contributions and dependency
 * contributions, processes visible contributions that overwrite hard facts, and reports whether
 * there are enough contributions. The factory builds it from a rating and two services.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;

import java.util.List;

public interface IExcludeEvaluatorProcessor {

    List<IHumanResponderContribution> getEvaluatorContributions();

    List<IDependentContribution> getDependencyContributions();

    void processVisibleWithOverwriteHardFactContributions();

    boolean isEnoughContributions();
}
