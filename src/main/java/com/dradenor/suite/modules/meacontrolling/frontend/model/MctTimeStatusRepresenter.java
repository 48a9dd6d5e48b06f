/*
 * Builds a cell representer whose evaluator turns time status columns into image cells. For each
 * cell whose column identifier ends with "#timeStatus", it adds an image presentment aspect. It
 * also adds a transformation that swaps the cell text for the name of the matching
 * MctTimeStatusIcon.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class MctTimeStatusRepresenter extends CellRepresenter {

  public MctTimeStatusRepresenter() {
    super(new ICellAspectsEvaluator() {

      @Override
      public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
        // The match is a suffix test, so "measure#timeStatus" qualifies while a bare "timeStatus"
        // does not.
        if (analyzableObject.getColumn().getColumnIdentifier().endsWith("#timeStatus")) {
          targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
          targetStore.add(new TransformativeAspect(new ITransformation() {

            @Override
            public String transform(final String initialData) {
              // The cell object is read when transform runs, not when the aspects are added.
              // Anything that is not an MctTimeStatus falls back to the incoming text.
              final Object cellObject = analyzableObject.getCell().getObject();
              if (cellObject instanceof MctTimeStatus) {
                return MctTimeStatusIcon.valueOf(((MctTimeStatus) cellObject).getTimeStatusValue()).getName();
              }
              return initialData;
            }
          }));
        }
      }
    });
  }
}
