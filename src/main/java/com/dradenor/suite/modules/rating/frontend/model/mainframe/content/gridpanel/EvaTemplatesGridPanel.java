/*
 * Shows the yes/no flag columns of the evaluation-template grid as converted YES/NO text instead
 * of raw booleans. After the base panel finishes its own initialisation, one cell representer is
 * registered on the grid. For each cell whose column identifier is listed in BOOLEAN_COLUMNS, it
 * adds a transformative aspect whose transformation reads the cell's object and maps true to
 * YesNoStatus.YES and false to NO through the panel's enum converter.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Arrays;

/**
 * Grid for the evaluation templates.
 *
 *
 */
public class EvaTemplatesGridPanel extends NewBasicEntityGridPanel<EvaluationTemplate>
{
    /* variables */

    private EnumConverter<YesNoStatus> enumConverter = new EnumConverter<> ();

    /* constants */

    private static final String [] BOOLEAN_COLUMNS = {
        "evaTemplate#confidential",
        "evaTemplate#active",
        "evaTemplate#automaticStart",
        "evaTemplate#autoRelease",
    };

    @Override
    protected void onAfterInit () {
        super.onAfterInit ();
        // The evaluator runs per cell and only decides whether to attach the aspect; the actual
        // text is produced later, when the aspect's transform is called.
        getGrid ().getRepresentersRegistry ().add ( new CellRepresenter ( new ICellAspectsEvaluator () {
            @Override
            public void evaluate ( final ICellData analyzableObject, IMAspectsStore targetStore ) {
                String columnIdentifier = analyzableObject.getColumn ().getColumnIdentifier ();
                // The match is an exact string comparison, so "evaTemplate#active" gets the aspect
                // while any identifier missing from the array gets nothing from this representer.
                if ( Arrays.asList ( BOOLEAN_COLUMNS ).contains ( columnIdentifier ) ) {
                    targetStore.add ( new TransformativeAspect ( new ITransformation () {
                        @Override
                        public String transform ( String initialData ) {
                            // The transformation ignores initialData and reads the cell's own
                            // object, so the shown text depends only on the stored value.
                            Object object = analyzableObject.getCell ().getObject ();
                            if ( object instanceof Boolean ) {
                                // Example: Boolean.TRUE becomes the converter's string for
                                // YesNoStatus.YES, with the current user passed to the conversion.
                                return enumConverter.convertToString ( ( (Boolean) object ) ? YesNoStatus.YES : YesNoStatus.NO, CurrentUser.get () );
                            } else {
                                // Any value that is not a Boolean, null included, makes the
                                // transformation return null.
                                return null;
                            }
                        }
                    } ) );
                }
            }
        } ) );
    }

}
