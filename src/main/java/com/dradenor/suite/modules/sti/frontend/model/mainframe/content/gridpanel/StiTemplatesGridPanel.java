/*
 * Grid panel for STI templates that shows Boolean values in the active and auto-start columns as
 * translated yes/no text. After the inherited initialization it registers a cell representer whose
 * evaluator checks each cell's column identifier. For those two columns only, it adds a
 * transformative aspect that replaces the cell text with the current user's rendering of
 * YesNoStatus.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Arrays;
import java.util.List;

/** 
* STI Templates grid panel.
*
*/
public class StiTemplatesGridPanel extends NewBasicEntityGridPanel<StiTemplate> {

   /**
    * Every transformation this panel creates uses this one converter, because the anonymous
    * classes reach it through the panel instance.
    */
   private EnumConverter<YesNoStatus> enumConverter = new EnumConverter<>();
    
   /**
    * Column identifiers are matched exactly by contains, and any other column keeps its cell text
    * untouched.
    */
   private static final List<String> BOOLEAN_COLUMNS = Arrays.asList(new String[]{
           "stiTemplate#active",
           "stiTemplate#autoStart",
   });
   
    @Override
       protected void onAfterInit() {
           super.onAfterInit();
           getGrid().getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
               @Override 
               public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                   String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
                   if (BOOLEAN_COLUMNS.contains(columnIdentifier)) {
                       targetStore.add(new TransformativeAspect(new ITransformation() {
                           @Override
                           public String transform(final String  initialData) {
                               // The transformation ignores initialData and reads the cell's
                               // underlying object instead, so true gives the converted YES and
                               // false the converted NO.
                               Object object = analyzableObject.getCell().getObject();
                               if (object instanceof Boolean) {
                                   return enumConverter.convertToString(((Boolean) object).booleanValue() ? YesNoStatus.YES : YesNoStatus.NO, CurrentUser.get());
                               } else {
                                   // Any non-Boolean value, including null, yields null as the
                                   // transformed text.
                                   return null;
                               }
                           }
                       }));
            }
        }}));
    }
}
