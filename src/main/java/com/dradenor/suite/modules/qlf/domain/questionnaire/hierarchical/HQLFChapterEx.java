package com.dradenor.suite.modules.qlf.domain.questionnaire.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

/**
 * Extended questionnaire chapter entity
 */
public class HQLFChapterEx extends HObject {
}
