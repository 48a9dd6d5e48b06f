/*
 * Shows the yes/no flag columns of the series grid, built on periodic rating templates, as
 * converted YES/NO text instead of raw booleans. After base initialisation, one cell representer
 * is added to the grid's registry. For cells in the columns listed in BOOLEAN_COLUMNS, it attaches
 * a transformative aspect that maps the cell's Boolean value to YesNoStatus.YES or NO through the
 * panel's enum converter.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.Arrays;

/**
 * Grid for the series.
 *
 *
 */
public class SeriesGridPanel extends NewBasicEntityGridPanel<PeriodicRatingTemplate>
{
    /* variables */

    private EnumConverter<YesNoStatus> enumConverter = new EnumConverter<> ();

    /* constants */

    private static final String [] BOOLEAN_COLUMNS = {
        "ratingTemplate#seriaActive",
        "ratingTemplate#automaticStart",
        "ratingTemplate#confidential",
        "ratingTemplate#passiveSeries",
    };

    @Override
    protected void onAfterInit () {
        super.onAfterInit ();
        // The evaluator only decides, per cell, whether the aspect applies; conversion happens
        // later in transform.
        getGrid ().getRepresentersRegistry ().add ( new CellRepresenter ( new ICellAspectsEvaluator () {
            @Override
            public void evaluate ( final ICellData analyzableObject, IMAspectsStore targetStore ) {
                String columnIdentifier = analyzableObject.getColumn ().getColumnIdentifier ();
                // Exact identifier match: "ratingTemplate#seriaActive" qualifies, while any column
                // not in the array is left untouched by this representer.
                if ( Arrays.asList ( BOOLEAN_COLUMNS ).contains ( columnIdentifier ) ) {
                    targetStore.add ( new TransformativeAspect ( new ITransformation () {
                        @Override
                        public String transform ( String initialData ) {
                            // initialData is ignored; the displayed text is derived from the
                            // cell's stored object.
                            Object object = analyzableObject.getCell ().getObject ();
                            if ( object instanceof Boolean ) {
                                // Example: Boolean.FALSE becomes the converter's string for
                                // YesNoStatus.NO, converted with the current user passed in.
                                return enumConverter.convertToString ( ( (Boolean) object ) ? YesNoStatus.YES : YesNoStatus.NO, CurrentUser.get () );
                            } else {
                                // Non-Boolean values, null included, make the transformation
                                // return null.
                                return null;
                            }
                        }
                    } ) );
                }
            }
        } ) );
    }

}
