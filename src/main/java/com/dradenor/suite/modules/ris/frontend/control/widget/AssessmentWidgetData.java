/*
 * Supplies the strings an HTML assessment thumbnail reads: risk index, likelihood and impact
 * values with their icon names, up to two scope names per scope list, and the formatted change
 * date. Each risk getter first picks a result through getResult, then takes the matching component
 * and converts it. The temporary result is chosen only when the assessment is under review and the
 * constructor flag allows it. A missing result or component gives an empty string.
 */
package com.dradenor.suite.modules.ris.frontend.control.widget;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.util.converter.RiskResultBigDecimalConverter;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidgetData;
import com.dradenor.suite.view.utils.IconsUtil;

public class AssessmentWidgetData extends BaseCustomHtmlWidgetData<Assessment> {

    /**
     * Limit passed to createOutputWithMoreString for each scope list; how the remaining names are
     * shown is left to that inherited method.
     */
    private static final int NUMBER_OF_NAMES_TO_OUTPUT = 2;

    /**
     * Set once by the constructor. shouldDisplayTempValues combines it with the under-review
     * check, so it switches all six risk getters between the current and the temporary result.
     */
    private boolean allowDisplayTempValues;

    public AssessmentWidgetData(PermissionService permService, Assessment assessment, boolean allowDisplayTempValues) {
        super(permService, assessment);
        this.allowDisplayTempValues = allowDisplayTempValues;
    }

    public String getIndex() {
        return getValueData(getResult(), IndexTypes.INDEX);
    }

    public String getLikelihood() {
        return getValueData(getResult(), IndexTypes.LIKELIHOOD);
    }

    public String getImpact() {
        return getValueData(getResult(), IndexTypes.IMPACT);
    }

    public String getIndexIcon() {
        return getIconData(getResult(), IndexTypes.INDEX);
    }

    public String getLikelihoodIcon() {
        return getIconData(getResult(), IndexTypes.LIKELIHOOD);
    }

    public String getImpactIcon() {
        return getIconData(getResult(), IndexTypes.IMPACT);
    }

    /**
     * Suppliers are first reduced by SupplierScopeUtil.findOriginalSuppliers before their names
     * are collected; the other three scope lists are used as stored.
     */
    public String getSuppliers() {
        return createOutputWithMoreString(collectMDNames(SupplierScopeUtil.findOriginalSuppliers(getDomainObject().getScopeSuppliers())), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getOrganizations() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeOrganizations()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getCategories() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeMaterialGroups()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    public String getRegions() {
        return createOutputWithMoreString(collectMDNames(getDomainObject().getScopeRegions()), NUMBER_OF_NAMES_TO_OUTPUT);
    }

    /**
     * Without a change date the template gets an empty string; otherwise the date is formatted for
     * the current user.
     */
    public String getEditDate() {
        if (getDomainObject().getChangeDate() != null) {
            DateConverter converter = new DateConverter();
            return converter.convertToString(getDomainObject().getChangeDate(), CurrentUser.get());
        }
        return "";
    }

    private String getValueData(RiskResult riskResult, IndexTypes indexType) {
        RiskResultIconComponent assessmentValue = getResultComponent(riskResult, indexType);
        return assessmentValue != null ? getValueRepresentation(assessmentValue) : "";
    }

    private String getIconData(RiskResult riskResult, IndexTypes indexType) {
        RiskResultIconComponent assessmentValue = getResultComponent(riskResult, indexType);
        return assessmentValue != null ? getIconRepresentation(indexType, assessmentValue) : "";
    }

    private String getIconRepresentation(IndexTypes indexType, RiskResultIconComponent assessmentValue) {
        RiskIcon riskIcon = assessmentValue.getIcon();
        // Impact and likelihood use the icon name derived from the risk icon's bullet analogue,
        // while the overall index uses the risk icon's own name.
        return ((indexType != null) && ((indexType.equals(IndexTypes.IMPACT)) || (indexType.equals(IndexTypes.LIKELIHOOD)))) ? IconsUtil.getIconName(riskIcon.getBulletAnalogue()) : riskIcon.getName();
    }

    private String getValueRepresentation(RiskResultIconComponent assessmentValue) {
        BigDecimalConverter converter = new RiskResultBigDecimalConverter();
        // A component without a numeric value renders as an empty string; otherwise the value is
        // formatted with the risk-result converter for the current user.
        return assessmentValue.getValue() != null ? converter.convertToString(assessmentValue.getValue(), CurrentUser.get()) : "";
    }

    /**
     * Returns null when there is no result or the type matches no case; both callers turn null
     * into an empty string.
     */
    private RiskResultIconComponent getResultComponent(RiskResult riskResult, IndexTypes indexType) {
        RiskResultIconComponent value = null;
        if (riskResult == null) {
            return value;
        }
        switch (indexType) {
            case INDEX:
                value = riskResult.getRiskIndex();
                break;
            case LIKELIHOOD:
                value = riskResult.getLikelihood();
                break;
            case IMPACT:
                value = riskResult.getImpact();
                break;
            default:
                break;

        }
        return value;
    }

    /**
     * Example: under review with the flag true reads getTempResult. Under review with the flag
     * false, or not under review, reads getCurrentResult.
     */
    private RiskResult getResult() {
        return shouldDisplayTempValues() ? getDomainObject().getTempResult() : getDomainObject().getCurrentResult();
    }

    private boolean shouldDisplayTempValues() {
        return (AssessmentUtil.isUnderReview(getDomainObject()) && allowDisplayTempValues) ? true : false;
    }

    /**
     * Selects which component of a RiskResult the getters read and, for icons, which naming rule
     * applies.
     */
    private enum IndexTypes {
        INDEX,
        LIKELIHOOD,
        IMPACT;

        private IndexTypes() {

        }
    }
}
