/*
 * Builds a grid cell representer for a bulk-action table whose rows hold Rating objects. An
 * anonymous evaluator reads each cell's column identifier and, for four scope columns and two
 * result columns, adds a TransformativeAspect that replaces the cell text. Scope columns delegate
 * to EvaScopeTransformation, passing the conversion utility and the matching value from the
 * rating. The score and class columns compute their text when the transformation runs, first
 * checking the rating status with isEmptyInitResult and then the publishing details from the
 * service.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.hibernate.datasource.projection.PublishingDetailsHelper;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

/**
 * Standard method to represent cell.
 */
public class BulkActionEvaEdtiParticipantsCellRepresenter extends CellRepresenter{
    
    /**
     * Ctor.
     * @param ratingService -  rating service.
     */
    public BulkActionEvaEdtiParticipantsCellRepresenter(final EvaluationService ratingService, final DomainObjectConversionUtil domainObjectConversionUtil) {
        // The evaluator is created inside the super call, so it can only use the constructor
        // parameters and static members such as isEmptyInitResult; instance members are not
        // reachable before super returns.
        super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                // Only the listed column identifiers receive a transformation; any other column is
                // shown unchanged.
                String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();
                // The cast runs before the column check, so a row object that is not a Rating
                // throws ClassCastException even for a column that gets no transformation.
                final Rating rating = (Rating) analyzableObject.getRow().getObject();
                if("scopeSuppliers".equals(columnIdentifier)) {
                    // Unlike the other scope columns, this one passes the rating's supplier value
                    // from getSupplier.
                    targetStore.add(new TransformativeAspect(new EvaScopeTransformation(domainObjectConversionUtil, rating.getSupplier())));
                } else if("scopeRegions".equals(columnIdentifier)) {
                    targetStore.add(new TransformativeAspect(new EvaScopeTransformation(domainObjectConversionUtil,rating.getScopeRegions())));
                } else if("scopeOrganizations".equals(columnIdentifier)) {
                    targetStore.add(new TransformativeAspect(new EvaScopeTransformation(domainObjectConversionUtil,rating.getScopeOrganizations())));
                } else if("scopeMaterialGroups".equals(columnIdentifier)) {
                    targetStore.add(new TransformativeAspect(new EvaScopeTransformation(domainObjectConversionUtil,rating.getScopeMaterialGroups())));
                } else if ("presentationScore.presentationScore".equals(columnIdentifier)) {
                    // The transformation ignores initialData and works only from the rating
                    // captured by this evaluate call.
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        
                        @Override
                        public String transform(String initialData) {
                            // Score and class stay blank unless the rating is released or before
                            // release; when the publishing details are nothing, a fixed
                            // placeholder is shown.
                            if (!isEmptyInitResult(rating)){
                                // The service is asked for publishing details on every transform
                                // call, and this check runs before the score is read, so the
                                // placeholder wins whenever the details report nothing.
                                if (ratingService.getPublishingDetails(rating).isNothing()) {
                                    return PublishingDetailsHelper.getPublishingDetailsNothingString();
                                }
                                return PresentationScoreUtil.getPresentationScore(rating);
                            }
                            return "";
                        }
                    }));
                } else if ("evaluationClass".equals(columnIdentifier)) {
                    // Uses the same status and publishing-details checks as the score column, but
                    // shows the translated text of the result class.
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            if (!isEmptyInitResult(rating)) {
                                if (ratingService.getPublishingDetails(rating).isNothing()) {
                                    return PublishingDetailsHelper.getPublishingDetailsNothingString();
                                }
                                IInquiryClass aClass = rating.getResultClass();
                                // A missing class or a class without text falls through to the
                                // empty string.
                                if(aClass != null && aClass.getText()!= null) {
                                    return aClass.getText().getTranslation();
                                }
                            }
                            // Reached both for statuses that hide results and for a shown rating
                            // whose class text is absent.
                            return "";
                        }
                    }));
                }
            }
        });    
    }

    /**
     * 
     * @param rating
     *            - {@link Rating} object
     * @return true - if result rating for this status should not be
     *         shown.
     */
    private static boolean isEmptyInitResult(Rating rating) {
        // True only when the status is neither released nor before released.
        if (!RatingServiceUtil.isRatingInReleasedStatus(rating.getStatus())
                && !RatingServiceUtil.isRatingBeforeReleasedStatus(rating.getStatus())) {
            return true;
        }
        return false;
    }

}
