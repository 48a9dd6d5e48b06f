/*
 * Declares an HObject subtype that adds no fields or behavior.
 */
package com.dradenor.suite.modules.qlf.domain.question.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

public class HQLFChapterQuestion extends HObject
{
}
