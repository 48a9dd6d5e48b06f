/*
 * Builds the display strings for a rating thumbnail: scope names for suppliers, categories,
 * organizations and regions, a timeframe, and the result, result class and result class icon.
 * Whether results may appear at all is decided once in the constructor from the rating status.
 * Publishing details are fetched lazily from the evaluation service and cached, and if nothing is
 * published the result fields show the hidden label instead. Fields with no value, or whose
 * results may not show, return an empty string.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.StringsUtil;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class PerformanceEvaluationWidgetData extends BaseCustomHtmlWidgetData<Rating> {

    private EvaluationService evaluationService;

    /**
     * Limit passed to createOutputWithMoreString for every scope list.
     */
    private static final int NUMBER_OF_NAMES_TO_OUTPUT = 2;

    /**
     * Null until first needed; filled and reused by getPublishingDetails.
     */
    private PublishingDetails publishingDetails;
    /**
     * Fixed at construction from the rating status; it gates the result, the result class and the
     * icon.
     */
    private boolean showResult;

    public PerformanceEvaluationWidgetData(PermissionService permissionService, Rating object,
            EvaluationService evaluationService, boolean showReleasedOnly) {
        super(permissionService, object);
        this.evaluationService = evaluationService;
        // In released-only mode just the released status lets results show; otherwise a finished,
        // approved or released status does. A status change after construction is not reflected
        // here.
        this.showResult = showReleasedOnly ? RatingServiceUtil.isRatingInReleasedStatus(object.getStatus())
                : RatingServiceUtil.isRatingFinishedApprovedReleased(object.getStatus());

    }

    /**
     * Unlike the other scope lists, the supplier scope is passed through
     * SupplierScopeUtil.findOriginalSuppliers before its names are collected.
     */
    public String getSuppliers() {
        return createOutputWithMoreString(
                collectMDNames(SupplierScopeUtil.findOriginalSuppliers(getDomainObject().getScopeSuppliers())),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getCategories() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeMaterialGroups()),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeOrganizations()),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getRegions() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeRegions()),
                NUMBER_OF_NAMES_TO_OUTPUT);
    }

    /**
     * Returns empty only when both bounds are null. If just one is set, both are still passed to
     * the converter with the current user and joined with a hyphen.
     */
    public String getTimeframe() {
        if (getDomainObject().getScopeFrom() == null && getDomainObject().getScopeTo() == null) {
            return "";
        }
        DateConverter converter = new DateConverter();
        return StringsUtil.representTwoStringsWithHyphen(
                converter.convertToString(getDomainObject().getScopeFrom(), CurrentUser.get()),
                converter.convertToString(getDomainObject().getScopeTo(), CurrentUser.get()));
    }

    /**
     * The raw score is only tested for null; the displayed text comes from PresentationScoreUtil.
     * Publishing details are fetched only when a score exists and results may show, so otherwise
     * no service call is made.
     */
    public String getResult() {
        BigDecimal resultPercentage = getDomainObject().getPresentationScore().getPresentationScore();
        boolean showPercentage = resultPercentage != null && showResult;
        if (showPercentage) {
            /** If nothing is published, hide the result */
            if (getPublishingDetails().isNothing()) {
                return getHiddenLabelTranslation();
            }
            return PresentationScoreUtil.getPresentationScore(getDomainObject());
        }
        return "";
    }


    /**
     * Hidden when the class has an inquiry type the user is not permitted for, or when nothing is
     * published. A class with no inquiry type can be hidden only by the publishing check. A null
     * translation yields an empty string.
     */
    public String getResultClass() {
        IInquiryClass inquiryClass = getDomainObject().getResultClass();
        if (inquiryClass != null && showResult) {
            /** Hide result class if its inquiry type is not permitted or nothing is published */
            if ((inquiryClass.getInquiryType() != null && !isAssignedObjectPermitted(inquiryClass.getInquiryType())) || getPublishingDetails().isNothing()){
                return getHiddenLabelTranslation();
            }
            return StringUtils.defaultString(inquiryClass.getText().getTranslation());
        }
        return "";
    }

    /**
     * Follows the same rules as getResultClass, but is also empty when the class has no icon. A
     * hidden icon returns the hidden label text rather than an icon name.
     */
    public String getResultClassIcon() {
        IInquiryClass inquiryClass = getDomainObject().getResultClass();
        if (inquiryClass != null && inquiryClass.getClassIcon() != null  && showResult) {
            /** Hide result class icon if its inquiry type is not permitted or nothing is published */
            if ((inquiryClass.getInquiryType() != null && !isAssignedObjectPermitted(inquiryClass.getInquiryType())) || getPublishingDetails().isNothing()){
                return getHiddenLabelTranslation();
            }
            return inquiryClass.getClassIcon().getName();
        }
        return "";
    }

    /**
     * Queries the evaluation service at most once per instance as long as the service returns
     * non-null, caching the result for the three result getters.
     */
    private PublishingDetails getPublishingDetails() {
        if (publishingDetails == null) {
            publishingDetails = evaluationService.getPublishingDetails(getDomainObject());
        }
        return publishingDetails;
    }

}
