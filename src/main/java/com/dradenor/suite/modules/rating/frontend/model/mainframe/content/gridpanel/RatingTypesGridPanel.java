/*
 * Turns coded values in three rating-type grid columns into translated text. After base
 * initialisation, three independent cell representers are registered. Each one matches a single
 * column identifier built from ENTITY_COLUMN and adds a transformative aspect for that column. The
 * supplier-rating and internal-evaluator columns build a key from the panel's entity name and the
 * cell's raw object. The workflow column instead prefixes the incoming display string. Every
 * lookup goes through translate, which asks the shared WicketUtility instance for the text.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

/**
 * Grid panel of Rating Types.
 *
 *
 */
public class RatingTypesGridPanel extends NewBasicEntityGridPanel<RatingType>
{
    /* constants */

    public final static String ENTITY_COLUMN = "ratingType";

    /**
     * Identifiers are "ratingType#" plus a property name, so WORKFLOW_COLUMN is
     * "ratingType#workflow"; these must equal the grid's column identifiers exactly or no aspect
     * is added.
     */
    public final static String WORKFLOW_COLUMN = ENTITY_COLUMN + "#workflow";
    /**
     * Prefix for workflow translation keys: a cell shown as "approval" is looked up as
     * "workflow.process.approval".
     */
    public final static String WORKFLOW_PREFIX = "workflow.process.";

    public final static String SUPPLIERRATING_COLUMN = ENTITY_COLUMN + "#supplierRating";
    public final static String INTERNALEVALUATORMODE_COLUMN = ENTITY_COLUMN + "#internalEvaluatorsMode";

    @Override
    protected void onAfterInit () {
        super.onAfterInit ();

        // suppliers ratings
        getGrid ().getRepresentersRegistry ().add ( new CellRepresenter (
            new ICellAspectsEvaluator () {
                @Override
                public void evaluate ( final ICellData analyzableObject, IMAspectsStore targetStore ) {
                    // The constant is the receiver of equals, so a null column identifier simply
                    // fails the match instead of throwing.
                    if ( SUPPLIERRATING_COLUMN.equals ( analyzableObject.getColumn ().getColumnIdentifier () ) ) {
                        targetStore.add (
                            new TransformativeAspect ( new ITransformation () {
                                @Override
                                public String transform ( String initialData ) {
                                    // With entity name "ratingType" and cell object "X", the key
                                    // is "formPanel.ratingType.supplierRating.X"; a null object is
                                    // concatenated as the text "null".
                                    return translate ( String.format ( "formPanel.%s.supplierRating.", RatingTypesGridPanel.this.getEntityName () ) + analyzableObject.getCell ().getObject () );
                                }
                            } )
                        );
                    }
                }
            }
        ) );

        // internal evaluator modes
        getGrid ().getRepresentersRegistry ().add ( new CellRepresenter (
            new ICellAspectsEvaluator () {
                @Override
                public void evaluate ( final ICellData analyzableObject, IMAspectsStore targetStore ) {
                    // Same pattern as the supplier-rating representer, but for the internal
                    // evaluators mode column.
                    if ( INTERNALEVALUATORMODE_COLUMN.equals ( analyzableObject.getColumn ().getColumnIdentifier () ) ) {
                        targetStore.add (
                            new TransformativeAspect ( new ITransformation () {
                                @Override
                                public String transform ( String initialData ) {
                                    // Key shape is "formPanel.<entity name>.internalEvaluators."
                                    // followed by the cell object's string form.
                                    return translate ( String.format ( "formPanel.%s.internalEvaluators.", RatingTypesGridPanel.this.getEntityName () ) + analyzableObject.getCell ().getObject () );
                                }
                            } )
                        );
                    }
                }
            }
        ) );

        // workflow
        getGrid ().getRepresentersRegistry ().add ( new CellRepresenter (
            new ICellAspectsEvaluator () {
                @Override
                public void evaluate ( final ICellData analyzableObject, IMAspectsStore targetStore ) {
                    if ( WORKFLOW_COLUMN.equals ( analyzableObject.getColumn ().getColumnIdentifier () ) ) {
                        targetStore.add (
                            new TransformativeAspect ( new ITransformation () {
                                @Override
                                public String transform ( String initialData ) {
                                    // Unlike the other two representers, this uses initialData,
                                    // the text the grid would otherwise show, rather than the cell
                                    // object.
                                    return translate ( WORKFLOW_PREFIX + initialData );
                                }
                            } )
                        );
                    }
                }
            }
        ) );
    }

    /**
     * Perform translation using current locale
     *
     * @param key the translation key
     * @return the translated text
     */
    private String translate ( String key ) {
        // The key is passed to the shared WicketUtility instance unchanged; this method adds no
        // fallback of its own.
        return WicketUtility.getInstance ().getTranslation ( key );
    }
}
