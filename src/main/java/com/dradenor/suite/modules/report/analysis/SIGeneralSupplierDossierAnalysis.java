/*
 * Builds the SI section of a supplier dossier. It finds the active SI types that the supplier
 * takes part in, then lists each matching SI of each type with its score and result class. For up
 * to four SIs per type that have scorable criteria, it also builds chart details from the
 * scorecard's question references. Both queries apply the current user's VIEWALL permission filter
 * and the report's material group and organization filters through processReportFilters. Each SI
 * is loaded through the loader, its results are loaded, and then its criterion answers are
 * computed by the result analysis service.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.general.analysis.AbstractModuleReportAnalysis;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.modules.report.generate.data.CriteriaDetail;
import com.dradenor.suite.modules.report.generate.data.SIGeneralSupplierDossierDetail;
import com.dradenor.suite.modules.report.generate.data.SIGeneralSupplierDossierReportData;
import com.dradenor.suite.modules.report.generate.data.SIGeneralSupplierDossierReportData_TypeSi;
import com.dradenor.suite.modules.report.generate.data.SIGeneralSupplierDossierReportData_Types;
import com.dradenor.suite.modules.report.utils.ReportUtils;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiText;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.IAbstractReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.services.impl.StiResultAnalazyServiceImpl;
import com.dradenor.suite.modules.sti.services.loaders.StiLoaderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * {@link AbstractModuleReportAnalysis} implementation of General supplier
 * Dossier report analysis.
 * 
 * @see {@link AbstractModuleReportAnalysis}
 */
public class SIGeneralSupplierDossierAnalysis extends AbstractModuleReportAnalysis<GeneralSupplierDossierReport, SIGeneralSupplierDossierReportData> {

	/** The Constant TOP_CHART_SIZE. */
	private static final int TOP_CHART_SIZE = 4;

	/** The decimal converter. */
	private BigDecimalConverter decimalConverter = new BigDecimalConverter(2);

	/** The permission service. */
	@Resource(name = "permissionService")
	private PermissionService permissionService;

	/** The result analazy service. */
	@Autowired
	private StiResultAnalazyServiceImpl resultAnalazyService;

	/** The strategic importance loader. */
	@Operator(StrategicImportance.class)
	private Loader<StrategicImportance> strategicImportanceLoader;

	/** The sti scorecard loader. */
	@Operator(StiScorecard.class)
	private Loader<StiScorecard> stiScorecardLoader;

	/**
	 * Returns StrategicImportance as the module's entity class.
	 */
	@Override
	public Class getModuleClass() {
		return StrategicImportance.class;
	}


	/**
	 * Returns collection of available types filtered by supplier.
	 * 
	 * @param report
	 *            the report
	 * @return the list of types
	 */
	public List<StiType> getTypesBySupplier(GeneralSupplierDossierReport report) {
		// The report must have a supplier, because its id is read without a null check.
		Supplier supplier = report.getSupplier();
		// Create and run query
		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(hibernateTemplate);
		criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(StrategicImportance.class).getName());
		DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();
		// Filter out entities based on Context Sensitive Permission principle
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteria));

		// Only active SIs count, both here and in getSiByType, so the two queries agree on which
		// types have SIs.
		criteria.add(Restrictions.eq("status", StiStatus.ACTIVE));

		criteria.createAlias("scopeSuppliers", "supplier");
		criteria.add(Restrictions.eq("supplier.id", supplier.getId()));

		// Applies the report's material group and organization filters to the scope collections
		// named here.
		processReportFilters(criteria, report, "scopeMaterialGroups", "scopeOrganizations");
		
		// Returns the type of each matching SI, with the distinct-root-entity transformer set on
		// the criteria.
		criteria.setProjection(Projections.property("type"));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return hibernateTemplate.findByCriteria(criteria);
	}

	/**
	 * Returns the ids of available SI filtered by supplier and type.
	 * 
	 * @param type
	 *            the type
	 * @param report
	 *            the report
	 * @return the list of SI ids
	 */
	public List<Long> getSiByType(StiType type, GeneralSupplierDossierReport report) {
		// Create and run query
		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(hibernateTemplate);
		criteriaBuilder.setEntityName(MetadataUtil.getStaticEntityByClass(StrategicImportance.class).getName());
		DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();
		// Filter out entities based on Context Sensitive Permission principle
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(criteria));

		criteria.createAlias("scopeSuppliers", "supplier");
		criteria.add(Restrictions.eq("supplier.id", report.getSupplier().getId()));
		// Compares the type foreign key directly, so no alias is created for the type.
		criteria.add(Restrictions.eq("type.id", type.getId()));
		criteria.add(Restrictions.eq("status", StiStatus.ACTIVE));
		processReportFilters(criteria, report, "scopeMaterialGroups", "scopeOrganizations");
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		// Projects SI ids; analyze loads each SI by id.
		criteria.setProjection(Projections.property("id"));
		return hibernateTemplate.findByCriteria(criteria);
	}

	@Override
	public SIGeneralSupplierDossierReportData analyze() {
		SIGeneralSupplierDossierReportData reportData = new SIGeneralSupplierDossierReportData();
		GeneralSupplierDossierReport report = getReport();
		// The report data is initialised before any record is added.
		reportDataInit(reportData);
		List<StiType> types = getTypesBySupplier(report);
		for (StiType type : types) {
			SIGeneralSupplierDossierReportData_Types record = new SIGeneralSupplierDossierReportData_Types();
			// The record is built before the ids are fetched; a type with no matching SIs is
			// skipped and its record is dropped.
			record.setTypeName(ReportUtils.getSafeTranslation(type.getTitle()));
			List<Long> stiIds = getSiByType(type, report);
			if(stiIds.size() == 0) {
				continue;
			}
			List<SIGeneralSupplierDossierReportData_TypeSi> typeSis = new ArrayList<>();
			Collection<SIGeneralSupplierDossierDetail> chartDataCollection = new ArrayList<>();
			for (Long stiId : stiIds) {
				// The cast requires the injected loader to be a StiLoaderImpl, otherwise a
				// ClassCastException is thrown; loadResult runs before the criterion answers are
				// computed from the SI.
				StrategicImportance sti = strategicImportanceLoader.load(stiId);
				((StiLoaderImpl)(strategicImportanceLoader)).loadResult(sti);
				List<CriterionAnswerDto> criterionAnswerDtos = resultAnalazyService.getCriterionAnswerResult(sti);
				SIGeneralSupplierDossierReportData_TypeSi scorecardRating = new SIGeneralSupplierDossierReportData_TypeSi();
				scorecardRating.setSi_category(convertCollectionOfDomainObjectsToString(sti.getScopeMaterialGroups()));
				// The score is formatted with two decimals for the current user, and "%" is
				// appended.
				scorecardRating.setSi_result(decimalConverter.convertToString(sti.getScore(), CurrentUser.get(), 2) + "%");
				StiResultClass inquiryClass = sti.getResultClass();
				// Without a result class, the class name and icon stay unset for this row.
				if (inquiryClass != null) {
					scorecardRating.setSi_ratClass(ReportUtils.getSafeTranslation(inquiryClass.getText()));
					scorecardRating.setSi_classIcon(inquiryClass.getClassIcon().name());
				}
				
				scorecardRating.setSi_organization(convertCollectionOfDomainObjectsToString(sti.getScopeOrganizations()));
				scorecardRating.setSi_title(sti.getTitle());
				scorecardRating.setSi_id(sti.getId());

				// Only the first four qualifying SIs, in query order, get chart data. For example,
				// with six qualifying SIs the fifth and sixth appear in the table only.
				if (chartDataCollection.size() < TOP_CHART_SIZE && isStiHasPositiveCriterions(criterionAnswerDtos)) {
					SIGeneralSupplierDossierDetail detail = new SIGeneralSupplierDossierDetail();
					detail.setStiLabel(safeString(sti.getTitle()));
					// The name joins title and code so that SIs with the same title stay distinct.
					detail.setStiName(safeString(sti.getTitle()) + sti.getCode());
					detail.setStiResult(decimalConverter.convertToString(sti.getScore(), CurrentUser.get(), 2));

					// Collect the criteria details from the scorecard references.
					StiScorecard abstractScorecard = sti.getScorecard();
					Collection<IAbstractReference> references = abstractScorecard.getReferences();
					Collection<CriteriaDetail> criteriaDetails = new ArrayList<>();

					// A reference that is not a question reference still adds an empty
					// CriteriaDetail.
					for (IAbstractReference reference : references) {
						CriteriaDetail criteriaDetail = new CriteriaDetail();
						if (reference instanceof StiQuestionReference) {
							StiQuestionReference questionReference = (StiQuestionReference) reference;
							StiCriterion question = questionReference.getQuestion();
							CriterionAnswerDto criterionAnswerDto = getCriterionAnswerDto(criterionAnswerDtos, questionReference);

							// skip criteria with text type answer and "Not Applicable" for SI sub criteria
							if (question.getExpectedFormatForAnswer() instanceof StiText || criterionAnswerDto.getAnswer().isAnsweredNotApplicable()) {
								continue;
							}
							criteriaDetail.setTitle(ReportUtils.getSafeTranslation(question.getTitle()));
							criteriaDetail.setWeight(criterionAnswerDto.getAbsoluteWeight());
							criteriaDetail.setResult(criterionAnswerDto.getScore());
						}
						criteriaDetails.add(criteriaDetail);
					}
					detail.setCriteriaDetailCollection(criteriaDetails);
					chartDataCollection.add(detail);
				}
				// Every SI gets a table row, whether or not it was charted.
				typeSis.add(scorecardRating);	
			}
			record.setTypeSis(typeSis);
			record.setChartDataCollection(chartDataCollection);
			reportData.addRecord(record);
		}
		return reportData;
	}

	/**
	 * Check for positive criteria (which has scoring value) in STI.
	 * 
	 * @param criterionAnswerDtos
	 *            list of {@link CriterionAnswerDto}
	 * @return true if STI index has positive criterion
	 */
	private boolean isStiHasPositiveCriterions(List<CriterionAnswerDto> criterionAnswerDtos) {
		// Returns true at the first dto that has a question reference, a non-text answer format
		// and an answer not marked not applicable; an empty list gives false.
		for (CriterionAnswerDto dto : criterionAnswerDtos) {
			if (dto.getStiQuestionReference() != null && !(dto.getQuestion().getExpectedFormatForAnswer() instanceof StiText) && !dto.getAnswer().isAnsweredNotApplicable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Find and return {@link CriterionAnswerDto} for specified
	 * {@link StiQuestionReference}
	 * 
	 * @param criterionAnswerDtos
	 *            list of {@link CriterionAnswerDto}
	 * @param questionReference
	 *            {@link StiQuestionReference}
	 * @return the matching {@link CriterionAnswerDto} or null if none matches
	 */
	private CriterionAnswerDto getCriterionAnswerDto(List<CriterionAnswerDto> criterionAnswerDtos, StiQuestionReference questionReference) {
		// Matches with equals on the question reference and returns the first hit.
		for (CriterionAnswerDto dto : criterionAnswerDtos) {
			if (questionReference.equals(dto.getStiQuestionReference())) {
				return dto;
			}
		}
		return null;
	}
}
