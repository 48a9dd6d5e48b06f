/*
 * Attaches a transformation to grid cells of the JMS audit record creation-date column only. The
 * transformation replaces the cell text with the cell object formatted by the JMS audit date
 * format. Cells in other columns get no aspect.
 */
package com.dradenor.suite.messaging.audit.frontend.model.search.impl;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.messaging.audit.util.MessageUtil;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

import java.text.DateFormat;

public class CreateDateFormatCellAspectsEvaluator implements ICellAspectsEvaluator
{
  /**
   * Created once per evaluator instance and shared by every transformation that instance adds.
   */
  private final DateFormat dateFormat = MessageUtil.createJmsAuditDateFormat();

  @Override
  public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore)
  {
    // Matches the exact column identifier string; any other identifier adds nothing to the store.
    if ("jmsAuditRecord#createDate".equals(analyzableObject.getColumn().getColumnIdentifier())) {
      targetStore.add(new TransformativeAspect(new ITransformation() {
        @Override
        public String transform(final String initialData)
        {
          // The incoming text is ignored and the raw cell object is formatted instead, so it must
          // be a Date or a Number or DateFormat.format throws IllegalArgumentException.
          return dateFormat.format(analyzableObject.getCell().getObject());
        }
      }));
    }
  }
}
