/*
 * Turns a Rating entity into the payload of an EVA rating-status-changed message. buildEventData
 * builds a payload only for the event type "EVA_RATING_STATUS_CHANGED" and returns null for any
 * other type. The payload carries supplier identifiers, the scope lists, template data, the rating
 * code and the status. getSupportedEntityClass ties the builder to Rating, so the event-builder
 * base class can offer it for that entity type.
 */
package com.dradenor.suite.modules.messaging.eva.conversion;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.eva.bean.EvaRatingStatusChangedEventData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Specific Rating status changed event builder.
 *
 */
public class RatingStatusChangedEventBuilder extends BaseAppEventBuilderImpl<Rating> {

    /**
     * Logger.
     */
    private Logger log = Log.getLogger(RatingStatusChangedEventBuilder.class);

    @Override
    protected IEventData buildEventData(final Rating rating, final String eventType) {

        // Stays null unless the event type matches, so callers get null for any type this builder
        // does not handle.
        EvaRatingStatusChangedEventData ratingChangedData = null;

        // Calling equals on the literal means a null eventType simply fails the match.
        if ("EVA_RATING_STATUS_CHANGED".equals(eventType)) {
            ratingChangedData = new EvaRatingStatusChangedEventData();
            // The supplier id is set whenever a supplier exists, but the callback id is converted
            // with toString and copied only when it is non-null.
            if (rating.getSupplier() != null) {
                ratingChangedData.setSupplierId(rating.getSupplier().getVsmId());

                if (rating.getSupplier().getVsmCallbackId() != null) {
                    ratingChangedData.setSupplierLocalVsmid(rating.getSupplier().getVsmCallbackId().toString());
                }
            }

            // Each scope list is built only for a non-empty collection, so a null or empty scope
            // leaves that payload field unset instead of holding an empty list. Entries keep the
            // collection's iteration order, and duplicate ids are not filtered.
            if (CollectionUtils.isNotEmpty(rating.getScopeMaterialGroups())) {
                List<String> materialGroups = new ArrayList<>();

                for (MaterialGroup scopeMG : rating.getScopeMaterialGroups()) {
                    materialGroups.add(scopeMG.getVsmId());
                }

                ratingChangedData.setCategories(materialGroups);
            }

            // Organizations contribute their code, while material groups and regions contribute
            // their VSM id.
            if (CollectionUtils.isNotEmpty(rating.getScopeOrganizations())) {
                List<String> organizations = new ArrayList<>();

                for (Organization scopeO : rating.getScopeOrganizations()) {
                    organizations.add(scopeO.getCode());
                }
                ratingChangedData.setOrganizations(organizations);
            }

            if (CollectionUtils.isNotEmpty(rating.getScopeRegions())) {
                List<String> regions = new ArrayList<>();

                for (Region scopeR : rating.getScopeRegions()) {
                    regions.add(scopeR.getVsmId());
                }
                ratingChangedData.setRegions(regions);
            }

            // The template type code and template code are each copied only when non-null.
            if (rating.getEvaluationTemplate().getType() != null) {
                ratingChangedData.setTypeCode(rating.getEvaluationTemplate().getType().getCode());
            }

            if (rating.getEvaluationTemplate().getCode() != null) {
                ratingChangedData.setTemplateCode(rating.getEvaluationTemplate().getCode());
            }

            if (rating.getCode() != null) {
                ratingChangedData.setCode(rating.getCode());
            }

            // name() gives the enum constant's declared name, so the payload status is that exact
            // identifier.
            if (rating.getStatus() != null) {
                ratingChangedData.setStatus(rating.getStatus().name());
            }
        }

        return ratingChangedData;
    }

    @Override
    protected Class<Rating> getSupportedEntityClass() {
        return Rating.class;
    }
}
