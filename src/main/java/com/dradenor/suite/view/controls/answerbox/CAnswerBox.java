/*
 * Contract for a single-selection answer box, adding nothing beyond CSingleSelectable.
 */
package com.dradenor.suite.view.controls.answerbox;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;

public interface CAnswerBox<V> extends CSingleSelectable<V> {
}
