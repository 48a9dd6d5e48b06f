/*
 * Supplies the controls and data for one axis of a portfolio chart built from StrategicImportance
 * records of a chosen StiType. getAxisSettingControls binds a type drop-down, an aggregation
 * drop-down and, on X only, a sorting drop-down to the report. getSuppliersAggregatedAxisDataBunch
 * then reads those choices back and queries one aggregated score per scope supplier, limited by
 * the permission subquery from getPermittedStiCriteria. The chart processor turns the type's
 * result classes into axis ticks and labels, and writes each supplier's score into chart elements.
 * The two multiplicity checks decide whether material group and organization filters take part in
 * both queries.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioAbstractChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;
import com.dradenor.suite.modules.report.utils.ReportUtils;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.impl.StiTypeServiceImpl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

public class SIPortfolioReportModuleData extends AbstractPortfolioReportModuleData {
	/**
	 * Supplies the active type list and the most used active type for the drop-down; Spring
	 * injects it.
	 */
	@Autowired
	private StiTypeServiceImpl StiTypeService;

	@Override
	public PortfolioReportModuleName getBubbleReportModuleName() {
		return PortfolioReportModuleName.SI;
	}

	@Override
	public Class getReportClass() {
		return PortfolioReportModuleName.class;
	}

	@Override
	public List<CEditable> getAxisSettingControls(IReportDefinition report, IPortfolioReport.PortfolioAxis axisChoice) {
		assert axisChoice != null;
		// Property path in the report that the type drop-down reads and writes: X maps to objectX
		// and Y to objectY.
		String axisFieldInReport = null;
		switch (axisChoice) {
		case X:
			axisFieldInReport = "objectX";
			break;
		case Y:
			axisFieldInReport = "objectY";
			break;
		}
		List<CEditable> editableList = new ArrayList<>();
		CEntityDropDownImpl<StiType> siTypeDropDown = new CEntityDropDownImpl<>();
		siTypeDropDown.setSelectableObjectType(StiType.class);
		siTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		siTypeDropDown.setModel(new PropertyModel(report, axisFieldInReport));
		// Null is not offered, and the control is also marked required, so a report always ends up
		// with a type on this axis.
		siTypeDropDown.setAllowedNullSelection(false);
		List<StiType> typeList = new ArrayList<>();
		typeList.addAll(StiTypeService.findAllActiveTypes());
		// The active types are sorted ascending by their string representation before they become
		// the drop-down's choices.
		Collections.sort(typeList, new StringRepresentableAscComparator());
		siTypeDropDown.setAvailableValues(typeList);
		siTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		// prefill most used by default
		if (((IBasicEntity) report).isNew() && new FieldAccessor(report).getPropertyValue(axisFieldInReport) == null) {
			// Runs only for a new report whose axis property is still null, so a type that is
			// already stored or chosen is never overwritten.
			final StiType mostUsedActiveType = StiTypeService.findMostUsedActiveType();
			ControlsHelper.prefill(siTypeDropDown, mostUsedActiveType);
		}
		siTypeDropDown.setLabelKey("si.distribution.title.type");
		siTypeDropDown.setRequired(true);

		editableList.add(siTypeDropDown);
		// Only HIGHEST and LOWEST are offered, and they map onto the max and min score projection
		// in the supplier query.
		editableList.add(getAggregationDropDown(report,
				Arrays.asList(PortfolioReportAggregationType.HIGHEST, PortfolioReportAggregationType.LOWEST), axisChoice));
		// The sorting drop-down appears only on the X axis, so only X choices can order the
		// supplier rows.
		if (axisChoice.equals(IPortfolioReport.PortfolioAxis.X)) {
			editableList.add(getSortingDropDown(report,
					Arrays.asList(PortfolioReportSortingType.HIGHEST, PortfolioReportSortingType.LOWEST), axisChoice));
		}

		return editableList;
	}

	/**
	 * True only for a StiType whose organization multiplicity is set and is not NONE; null and any
	 * other object give false.
	 */
	@Override
	public boolean isSelectableObjectAllowsOrganizations(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof StiType)) {
			return false;
		}
		StiType type = (StiType) object;
		return type.getOrganizationMultiplicity() != null && Multiplicity.NONE != type.getOrganizationMultiplicity();
	}

	/**
	 * Same rule as the organization check, but it reads the category multiplicity.
	 */
	@Override
	public boolean isSelectableObjectAllowsCategories(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof StiType)) {
			return false;
		}
		StiType type = (StiType) object;
		return type.getCategoryMultiplicity() != null && Multiplicity.NONE != type.getCategoryMultiplicity();
	}

	@Override
	protected boolean processMaterialGroupFilter(IDomainObject type) {
		// Material groups follow the category multiplicity.
		return isSelectableObjectAllowsCategories(type);
	}

	@Override
	protected boolean processOrganizationFilter(IDomainObject type) {
		return isSelectableObjectAllowsOrganizations(type);
	}

	/**
	 * Returns one row per scope supplier: the supplier id, then the max (HIGHEST) or min (any
	 * other aggregation) score as ssc, then the key attributes added by
	 * addSupplierKeyAttributeProjectionGroup. The rows come only from ACTIVE records of the given
	 * type whose id is in the permission subquery and whose supplier is in
	 * getPermittedSupplierCriteria.
	 */
	@Override
	public List<Object[]> getSuppliersAggregatedAxisDataBunch(IDomainObject siType, IPortfolioReport report,
			IPortfolioReport.PortfolioAxis portfolioAxis) {
		String siAlias = "siAlias";
		String supplierPath = "scopeSuppliers";
		DetachedCriteria siCriteria = DetachedCriteria.forClass(StrategicImportance.class, siAlias);
		siCriteria.createAlias("type", "type");
		// The alias is the same as the path, so the later references scopeSuppliers.id and
		// scopeSuppliers.houseAddress.country resolve through this join.
		siCriteria.createAlias("scopeSuppliers", supplierPath);
		siCriteria.add(Restrictions.eq("type.id", siType.getId()));
		siCriteria.add(Restrictions.eq("status", StiStatus.ACTIVE));
		siCriteria.add(Property.forName(siAlias + ".id").in(getPermittedStiCriteria(report, siType)));
		siCriteria.add(Property.forName(supplierPath + ".id").in(getPermittedSupplierCriteria()));

		// Material group and organization filters apply only when the type's category or
		// organization multiplicity allows them, the same as in the subquery.
		processReportFilters(report, siCriteria, "scopeMaterialGroups",
				"scopeOrganizations", processMaterialGroupFilter(siType), processOrganizationFilter(siType));
		// With a region set, only suppliers whose house address country has the region's id
		// remain.
		if (report.getRegion() != null) {
			siCriteria.createAlias("scopeSuppliers.houseAddress.country", "sicountry");
			siCriteria.add(Restrictions.eq("sicountry.id", report.getRegion().getId()));
		}
		siCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		ProjectionList projectionList = Projections.projectionList();
		// The list is attached before it is filled; the later add calls still reach the query
		// because the criteria holds this same list object.
		siCriteria.setProjection(projectionList);

		final PortfolioReportAggregationType aggregationType = selectPortfolioReportAggregationType(report,
				portfolioAxis);
		final PortfolioReportSortingType sortingType = selectPortfolioReportSortingType(report, portfolioAxis);

		// Grouping by supplier id aggregates over all matching records of that supplier. For
		// example, scores of 40 and 70 give 70 under HIGHEST and 40 under LOWEST.
		projectionList.add(Projections.groupProperty(supplierPath + ".id"));
		if (PortfolioReportAggregationType.HIGHEST.equals(aggregationType)) {
			projectionList.add(Projections.max(siAlias + ".score").as("ssc"));
		} else {
			projectionList.add(Projections.min(siAlias + ".score").as("ssc"));
		}

		addSupplierKeyAttributeProjectionGroup(supplierPath, projectionList);

		// The order uses the ssc alias; when the sorting type is neither LOWEST nor HIGHEST, no
		// order is added.
		if (PortfolioReportSortingType.LOWEST.equals(sortingType)) {
			siCriteria.addOrder(Order.asc("ssc"));
		}
		if (PortfolioReportSortingType.HIGHEST.equals(sortingType)) {
			siCriteria.addOrder(Order.desc("ssc"));
		}

		return hibernateTemplate.findByCriteria(siCriteria);
	}

	/**
	 * Builds an id-only subquery of records that the current user may see at VIEWALL level,
	 * narrowed by the same type, status and report filters as the outer query.
	 */
	private DetachedCriteria getPermittedStiCriteria(IPortfolioReport report, IDomainObject siType) {
		ICriteriaBuilder criteriaBuilderSti = new CriteriaBuilder(hibernateTemplate);
		criteriaBuilderSti.setEntityName(MetadataUtil.getStaticEntityByClass(StrategicImportance.class).getName());
		DetachedCriteria stiIdCriteria = criteriaBuilderSti.createCustomDetachedCriteria();
		// apply permissions
		getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL,
				DetachedCriteriaUtil.getCriteria(stiIdCriteria));
		// our criteria for selecting stis
		stiIdCriteria.createAlias("type", "type");
		stiIdCriteria.add(Restrictions.eq("type.id", siType.getId()));
		stiIdCriteria.add(Restrictions.eq("status", StiStatus.ACTIVE));

		processReportFilters(report, stiIdCriteria, "scopeMaterialGroups",
				"scopeOrganizations", processMaterialGroupFilter(siType), processOrganizationFilter(siType));

		stiIdCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		// Projecting only the id lets the outer query use this criteria in an IN clause.
		stiIdCriteria.setProjection(Projections.id());
		return stiIdCriteria;
	}

	/**
	 * Chart logic shared by every call on this module object; it keeps the axis title key and uses
	 * the outer translationProvider.
	 */
	private IPortfolioChartProcessor chartProcessor = new PortfolioAbstractChartProcessor() {
		private final String titleAxis = "report.portfolio.si.axis.name";

		// Turns the result classes, ordered by minimum percentage, into ticks: the first class
		// adds its minimum with a label, each class adds its maximum, and only the last maximum
		// gets a label. Classes 0–30, 30–70 and 70–100 give 0 "0 %", 30 "", 70 "", 100 "100%".
		// With no classes the axis falls back to 0% and 100%.
		@Override
		public List getPrimaryAxis(Object axisObject) {
			assert axisObject instanceof StiType;
			assert axisObject != null;
			List<AxisElement> axisElements = new ArrayList<>();
			int i = 0;

			// Classes with equal minimum percentage compare as equal, so the TreeSet keeps only
			// the first one added.
			TreeSet<StiResultClass> inquiryClasses = new TreeSet<StiResultClass>(new Comparator<StiResultClass>() {
				@Override
				public int compare(StiResultClass o1, StiResultClass o2) {
					return o1.getMinPercentage() - o2.getMinPercentage();
				}
			});
			inquiryClasses.addAll(((StiType) axisObject).getResultClasses());
			for (StiResultClass inquiryClass : inquiryClasses) {
				if (i == 0) {
					int minP = inquiryClass.getMinPercentage();
					axisElements.add(new AxisStringElement(minP, minP + " %"));
				}
				int maxP = inquiryClass.getMaxPercentage();
				if (i == (inquiryClasses.size() - 1)) {
					axisElements.add(new AxisStringElement(maxP, maxP + "%"));
				} else {
					axisElements.add(new AxisStringElement(maxP, ""));
				}
				i++;
			}
			// if there is no result classes
			if (i == 0) {
				axisElements.add(new AxisStringElement(0.0, "0%"));
				axisElements.add(new AxisStringElement(100.0, "100%"));

			}
			return axisElements;
		}

		// Gives one translated label per result class, ordered by minimum percentage the same way
		// as the primary axis, with no numeric positions.
		@Override
		public List getSecondaryAxis(Object axisObject) {
			assert axisObject instanceof StiType;
			assert axisObject != null;
			List<AxisElement> axisElements = new ArrayList<>();
			TreeSet<StiResultClass> inquiryClasses = new TreeSet<StiResultClass>(new Comparator<StiResultClass>() {
				@Override
				public int compare(StiResultClass o1, StiResultClass o2) {
					return o1.getMinPercentage() - o2.getMinPercentage();
				}
			});

			inquiryClasses.addAll(((StiType) axisObject).getResultClasses());
			for (StiResultClass inquiryClass : inquiryClasses) {
				axisElements.add(new AxisStringElement(ReportUtils.getSafeTranslation(inquiryClass
						.getText())));
			}
			return axisElements;
		}

		// Each map value holds the X row in slot 0 and the Y row in slot 1, and the first entry of
		// the chosen row is the score as a BigDecimal. When the list is empty and the map is not,
		// this call creates one element per supplier and leaves the other coordinate as NaN.
		// Otherwise it updates elements by position, so the map must yield suppliers in the same
		// order and count as when the elements were created.
		@Override
		public void processChartElements(List chartElements, Map<Long, Object[]> supplierValues,
				boolean isX) {
			assert chartElements != null;
			boolean insertNew = (chartElements.size() == 0) && (supplierValues.size() != 0);
			int index = 0;
			for (Long supplierKey : supplierValues.keySet()) {
				/* SI score. */
				Object[] supplierValue = (Object[]) supplierValues.get(supplierKey)[(isX) ? 0 : 1];
				BigDecimal resultRercentage = (BigDecimal) supplierValue[0];
				if (insertNew) {
					ChartElement chartElement = null;
					if (isX) {
						chartElement = new ChartElement(resultRercentage.doubleValue(),
								Double.NaN, getSupplier(supplierValue));
					} else {
						chartElement = new ChartElement(Double.NaN,
								resultRercentage.doubleValue(), getSupplier(supplierValue));
					}
					chartElements.add(chartElement);
				} else {
					ChartElement chartElement = (ChartElement) chartElements.get(index);
					if (isX) {
						chartElement.setValueX(resultRercentage.doubleValue());
					} else {
						chartElement.setValueY(resultRercentage.doubleValue());
					}
				}
				index++;
			}
		}

		// The title comes from a fixed key and does not depend on axisObject.
		@Override
		public String getTitleAxis(Object axisObject) {
			return SIPortfolioReportModuleData.this.translationProvider.getTranslation(titleAxis);
		}

	};

	/**
	 * Returns the same processor instance on every call.
	 */
	@Override
	public IPortfolioChartProcessor getChartProcessor() {
		return this.chartProcessor;
	}
}
