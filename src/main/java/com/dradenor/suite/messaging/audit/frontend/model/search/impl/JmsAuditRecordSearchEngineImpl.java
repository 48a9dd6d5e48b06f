/*
 * Adds one extra cell representer to the inherited search grid setup, which changes how the
 * jmsAuditRecord#createDate column is displayed. After the parent initialises the grid, the
 * registered evaluator checks each cell's column identifier. For that one column, it attaches a
 * transformative aspect whose text is the cell object's string form, then a space, then the GMT
 * offset.
 */
package com.dradenor.suite.messaging.audit.frontend.model.search.impl;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.common.util.date.TimeZoneUtil;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class JmsAuditRecordSearchEngineImpl  extends SearchEngineImpl {
    
    @Override
    public void initGrid() {
        // Runs the inherited setup first, so the representer is added to the grid that setup
        // prepares.
        super.initGrid();
        
        // Shows the create date column with the GMT offset appended
        this.getGrid().getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
               // Putting the constant first means a null column identifier simply gives no match.
               // Cells in every other column get no aspect.
               if ("jmsAuditRecord#createDate".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                  targetStore.add(new TransformativeAspect(new ITransformation() {
                      public String transform(String initialData) {
                          // The incoming initialData is ignored; the text is rebuilt from the raw
                          // cell object. The offset is read each time transform runs, not once at
                          // registration.
                          return new StringBuilder(analyzableObject.getCell().getObject().toString())
                              .append(" ")
                              .append(TimeZoneUtil.getGMTOffset())
                              .toString();
                      }
                  }));
                } 
            }
        }));
    }
}
