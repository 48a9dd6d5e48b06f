package com.dradenor.suite.modules.qlf.domain.questionnaire.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

/**
 * Questionnaire chapter entity for hierarchical manner objects saving
 */
public class HQLFChapter extends HObject  {
}
