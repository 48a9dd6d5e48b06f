/*
 * Builds the data for a risk portfolio bubble chart. analyze takes the report's type,
 * organization, category and region filters and queries the assessments that the current user may
 * view. Each matching assessment becomes one bubble: risk index gives its size, likelihood the y
 * value and impact the x value. findConsideredAssessments must run before the scorecard steps,
 * because it fills the shared pointerIds field with the scorecard pointer ids of the assessments
 * it found. Bubbles, scorecard and background image are set only when ScorecardUtil finds no
 * threshold differences among those pointers' last released scorecards. The background image
 * depends on which of the scorecard's max targets are set.
 */
package com.dradenor.suite.modules.report.analysis;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.domain.process.RiskPortfolioReport;
import com.dradenor.suite.modules.report.generate.data.PortfolioDetail;
import com.dradenor.suite.modules.report.generate.data.PortfolioReportData;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;
import com.dradenor.suite.modules.report.util.ScorecardUtil;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.operator.loader.IScorecardLoader;
import com.dradenor.suite.modules.ris.util.datasource.AssessmentRestrictions;

import java.awt.Image;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class RISReportPortfolioAnalysis extends AbstractReportAnalysis<IReportDefinition> {

    @Resource(name = "permissionService")
    private PermissionServiceImpl permissionService;
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;
    @Operator(Scorecard.class)
    private IScorecardLoader scorecardLoader;
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;

    /**
     * Holds state between the query and the scorecard steps of one analyze call:
     * getScorecardPointersIds writes it, and analyze reads it afterwards.
     */
    private Set<Long> pointerIds;

    /**
     * One of these four background images is picked in adjustBackgroundCorrespondingToThreshold,
     * according to which of the impact and likelihood max targets the scorecard has.
     */
    private static String PORTFOLIO_NO_RANGES = "classpath:com/dradenor/suite/modules/report/generate/template/Portfolio-no-ranges.png";
    private static String PORTFOLIO_ONLY_LIKELIHOOD = "classpath:com/dradenor/suite/modules/report/generate/template/Portfolio-only-likelihood.png";
    private static String PORTFOLIO_WITH_ALL_RANGES = "classpath:com/dradenor/suite/modules/report/generate/template/Portfolio-with-all-ranges.png";
    private static String PORTFOLIO_ONLY_IMPACT = "classpath:com/dradenor/suite/modules/report/generate/template/Portfolio-only-impact.png";

    @Override
    public Object analyze() {
        RiskPortfolioReport report = (RiskPortfolioReport) getReport();

        // The query filters on the type id, so without a type nothing can be queried, and an empty
        // data object is returned with no title, labels or filter values.
        if (report.getType() == null) {
            return new PortfolioReportData();
        }

        List<Assessment> consideredAssessments = findConsideredAssessments();
        // The considered assessments are stored on the report as a hash set, so that copy keeps no
        // order.
        report.setConsideredInquiries(Sets.newHashSet(consideredAssessments));

        PortfolioReportData portfolioReportData = new PortfolioReportData();

        Collection<PortfolioDetail> details = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(consideredAssessments)) {
            // pointerIds is non-empty here because each considered assessment adds its pointer id.
            // Because it is a HashSet, the first element is arbitrary, and the last released
            // scorecard of that pointer is the reference for the threshold comparison.
            Scorecard lastScoreCard = scorecardLoader.loadLastReleasedSliceByPointer(pointerIds.iterator().next());
            boolean allSame = checkEqualityOfScorecardThreshold(pointerIds, lastScoreCard);
            // When thresholds differ, details stays empty and no scorecard or background is set,
            // but title, labels and filter values below are still filled.
            if (allSame) {
                for (Assessment assessment : consideredAssessments) {
                    PortfolioDetail detail = fillPortfolioDetail(assessment);
                    details.add(detail);
                }
                portfolioReportData.setScorecard(lastScoreCard);
                portfolioReportData.setBackgroundImage(adjustBackgroundCorrespondingToThreshold(lastScoreCard));
            }
        }

        portfolioReportData.setReportTitle(report.getTitle());
        portfolioReportData.setDetailCollection(details);
        portfolioReportData.setBubbleDescription(translate("ris.portfolio.chart.title.legend"));
        portfolioReportData.setyAxisLabel(translate("portfolio.chart.likelihood.axis"));
        portfolioReportData.setxAxisLabel(translate("portfolio.chart.impact.axis"));


        // getType is non-null here because the null case returned early.
        portfolioReportData.setValueType(report.getType().getTitle());
        // A filter that is not set is shown as an empty string rather than a translated name.
        portfolioReportData.setValueRegion(report.getRegion() == null ? "" : getSafeTranslation(report.getRegion().getName()));
        portfolioReportData.setValueCategory(report.getCategory() == null ? "" : getSafeTranslation(report.getCategory().getName()));
        portfolioReportData.setValueOrganization(report.getOrganization() == null ? "" : getSafeTranslation(report.getOrganization().getName()));
        portfolioReportData.setValueCategoryIncludeChildren(report.isIncludeCategoryChildren() ? translate("button.yes") : translate("button.no"));
        portfolioReportData.setValueOrganizationIncludeChildren(report.isIncludeOrganizationChildren() ? translate("button.yes") : translate("button.no"));
        // translations
        portfolioReportData.setTranslations(getReportTranslations());

        return portfolioReportData;
    }

    /**
     * Replaces pointerIds with a new set instead of adding to it, so ids from an earlier run are
     * dropped. Duplicates collapse: assessments on pointers 5, 5 and 9 give {5, 9}. The caller
     * ignores the return value and relies on the field.
     */
    private Set<Long> getScorecardPointersIds(Collection<Assessment> assessments) {
        pointerIds = Sets.newHashSet();
        for (Assessment assessment : assessments) {
            pointerIds.add(assessment.getScorecardPointer().getId());
        }
        return pointerIds;
    }

    /**
     * Extends the common report translations with title labels for each filter that the chart
     * shows.
     */
    public Map<String, String> getReportTranslations() {
        Map<String, String> translation = getCommonReportTranslations();
        translation.put("pTitleType", translate("ris.portfolio.title.type"));
        translation.put("pTitleCategory", translate("ris.portfolio.title.category"));
        translation.put("pTitleCategoryIncludeChildren", translate("ris.portfolio.title.category.include.children"));
        translation.put("pTitleRegion", translate("ris.portfolio.chart.title.region"));
        translation.put("pTitleOrganization", translate("ris.portfolio.chart.title.organization"));
        translation.put("pTitleOrganizationIncludeChildren", translate("ris.portfolio.title.organization.include.children"));

        return translation;
    }

    private PortfolioDetail fillPortfolioDetail(Assessment assessment) {
        PortfolioDetail portfolioDetail = new PortfolioDetail();
        portfolioDetail.setTitle(assessment.getTitle());

        // The query requires a non-empty scopeSuppliers, so next() finds an element. Only this
        // first supplier is shown, and which one comes first depends on the collection's iteration
        // order.
        Supplier supplier = assessment.getScopeSuppliers().iterator().next();
        portfolioDetail.setSupplierCode(supplier.getCode());
        portfolioDetail.setSupplierName(supplier.getName());
        // getCurrentResult is non-null because the query requires currentResult to be not null.
        portfolioDetail.setBubbleSize(assessment.getCurrentResult().getRiskIndex().getValue());
        portfolioDetail.setyAxis(assessment.getCurrentResult().getLikelihood().getValue());
        portfolioDetail.setxAxis(assessment.getCurrentResult().getImpact().getValue());

        return portfolioDetail;
    }


    /**
     * Checks the two targets in turn: a scorecard with an impact target but a null likelihood
     * target gets the only-impact image, and one with neither target gets the no-ranges image.
     */
    private Image adjustBackgroundCorrespondingToThreshold(Scorecard scorecard) {
        BigDecimal maxImpactTarget = scorecard.getMaxImpactTarget();
        BigDecimal maxLikelihoodTarget = scorecard.getMaxLikelihoodTarget();
        Image backgroundImage;
        if (maxImpactTarget != null && maxLikelihoodTarget != null) {
            backgroundImage = AbstractReportGenerator.getImageByPath(PORTFOLIO_WITH_ALL_RANGES);
        } else if (maxImpactTarget != null) {
            backgroundImage = AbstractReportGenerator.getImageByPath(PORTFOLIO_ONLY_IMPACT);
        } else if (maxLikelihoodTarget != null) {
            backgroundImage = AbstractReportGenerator.getImageByPath(PORTFOLIO_ONLY_LIKELIHOOD);
        } else {
            backgroundImage = AbstractReportGenerator.getImageByPath(PORTFOLIO_NO_RANGES);
        }
        return backgroundImage;
    }

    /**
     * With a single pointer the reference scorecard is already that pointer's last release, so
     * true is returned without loading anything. Otherwise each pointer's last released scorecard
     * is loaded, including the reference pointer again. The loop stops at the first one whose
     * thresholds differ, so for pointers {3, 7} at most two loads are made.
     */
    private boolean checkEqualityOfScorecardThreshold(Set<Long> scorecardPointerIds, Scorecard etalon) {

        boolean allSame = true;

        if (scorecardPointerIds.size() == 1) {
            return allSame;
        }

        for (Long pointerId : scorecardPointerIds) {
            Scorecard lastScorecard = scorecardLoader.loadLastReleasedSliceByPointer(pointerId);
            if (ScorecardUtil.areNotThresholdsSame(etalon, lastScorecard)) {
                allSame = false;
                break;
            }
        }

        return allSame;
    }

    @Transactional
    private List<Assessment> findConsideredAssessments() {
        DAO<Assessment> assessmentDAO = DAOImpl.createDAO(Assessment.class);
        RiskPortfolioReport report = (RiskPortfolioReport) getReport();

        DetachedCriteria criteria = DetachedCriteria.forClass(Assessment.class);
        // Restricts the underlying criteria to assessments that the current user may see at
        // VIEWALL level, so the chart counts only those.
        permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteria));
        // These two restrictions are what make fillPortfolioDetail's first-supplier lookup and its
        // getCurrentResult calls non-null.
        criteria.add(Restrictions.isNotEmpty("scopeSuppliers"));
        criteria.add(Restrictions.isNotNull("currentResult"));
        criteria.add(AssessmentRestrictions.actualAssessment());
        criteria.add(AssessmentRestrictions.notDeleted());

        criteria.add(Restrictions.eq("type.id", report.getType().getId()));

        Organization organization = report.getOrganization();
        if (organization != null) {
            // Joining through this alias can return one row per matching organization for the same
            // assessment; the results are deduplicated further down.
            criteria.createAlias("scopeOrganizations", "organizations");
            if (report.isIncludeOrganizationChildren()) {
                // Matches the chosen organization and its direct children only, meaning rows whose
                // parentId equals its id. Deeper descendants are not included.
                DetachedCriteria subCriteria = DetachedCriteria.forEntityName("HOrganization");
                subCriteria.add(Restrictions.eq("parentId", organization.getId()));
                subCriteria.setProjection(Projections.property("id"));
                criteria.add(Restrictions.or(Restrictions.eq("organizations.id", organization.getId()), Subqueries.propertyIn("organizations.id", subCriteria)));
            } else {
                criteria.add(Restrictions.eq("organizations.id", organization.getId()));
            }
        }
        MaterialGroup materialGroup = report.getCategory();
        if (materialGroup != null) {
            // As with organizations, this join can repeat an assessment once per matching material
            // group.
            criteria.createAlias("scopeMaterialGroups", "materialGroups");
            if (report.isIncludeCategoryChildren()) {
                // The subquery includes only direct children of the category, not deeper levels.
                DetachedCriteria subCriteria = DetachedCriteria.forEntityName("HMaterialGroup");
                subCriteria.add(Restrictions.eq("parentId", materialGroup.getId()));
                subCriteria.setProjection(Projections.property("id"));
                criteria.add(Restrictions.or(Restrictions.eq("materialGroups.id", materialGroup.getId()), Subqueries.propertyIn("materialGroups.id", subCriteria)));
            } else {
                criteria.add(Restrictions.eq("materialGroups.id", materialGroup.getId()));
            }
        }
        //region
        Region region = report.getRegion();
        if (region != null) {
            // The region filter compares the supplier's house address country id with the region
            // id, and this join can also repeat an assessment.
            criteria.createAlias("scopeSuppliers", "supplier");
            criteria.createAlias("supplier.houseAddress.country", "country");
            criteria.add(Restrictions.eq("country.id", region.getId()));

        }

        // The LinkedHashSet drops rows that the joins repeated while keeping the query's order.
        List<Assessment> assessments = Lists.newArrayList(Sets.newLinkedHashSet(assessmentDAO.findByCriteria(criteria)));
        // Each assessment is initialized through the assessment loader before fillPortfolioDetail
        // reads its suppliers and current result.
        initializeAssessments(assessments);
        // This call must come before analyze reads pointerIds.
        getScorecardPointersIds(assessments);
        return assessments;
    }

    private void initializeAssessments(List<Assessment> assessments) {
        for (Assessment assessment : assessments) {
            assessmentLoader.initialize(assessment);
        }
    }

}
