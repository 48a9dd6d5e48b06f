/*
 * Describes one question row of the comparison grid: its question, a string identifier, a name,
 * and a settable position used to order rows.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

public interface IQuestionRowIdentifier extends IPositionable
{
   String getQuestionRowIdentifier();
   
   IAbstractQuestion getQuestion();
   
   String getName();
   
   void setPosition(Long p0);
}
