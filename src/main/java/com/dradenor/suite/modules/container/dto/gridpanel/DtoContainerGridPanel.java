/*
 * Adds a display rule to the DTO container grid that translates the business type column. After
 * the base initialization, a cell representer is registered. Its evaluator adds a transformative
 * aspect only to the column whose identifier is exactly "container#businessType#name". When a cell
 * in that column is rendered, the raw cell value, not the given text, is turned into a translation
 * key under the "rating.businesstype." prefix and looked up through WicketUtility.
 */
package com.dradenor.suite.modules.container.dto.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.DtoBasicEntityGridPanel;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class DtoContainerGridPanel extends DtoBasicEntityGridPanel<Container> {

  @Override
  protected void onAfterInit() {
    super.onAfterInit();
    getGrid().getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

      @Override
      public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

        // The comparison is exact and case-sensitive, so any other identifier, even one differing
        // only in case, keeps its default rendering.
        if ("container#businessType#name".equals(analyzableObject.getColumn().getColumnIdentifier())) {
          targetStore.add(new TransformativeAspect(new ITransformation() {
            @Override
            public String transform(String initialData) {
              Object object = analyzableObject.getCell().getObject();
              // A BusinessType object uses its name, so a type named "BANK" is looked up with the
              // key "rating.businesstype.BANK".
              if (object != null && object instanceof BusinessType) {
                BusinessType type = (BusinessType) object;
          String translate = WicketUtility.getInstance()
              .getTranslation(new StringBuilder("rating.businesstype.").append(type.getName()).toString());
          return translate;
              }
              else if (object != null && object instanceof String) {
                String translate = WicketUtility.getInstance()
                    .getTranslation(new StringBuilder("rating.businesstype.").append(object).toString());
                return translate;
              }

              // Null and any other value type render as null, and the incoming initialData is
              // discarded.
              return null;
            }
          }));
        }
      }
    }));
  }
}
