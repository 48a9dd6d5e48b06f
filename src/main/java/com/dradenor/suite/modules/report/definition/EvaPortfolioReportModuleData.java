/*
 * Builds the portfolio report module that plots suppliers by their rating result percentage for a
 * chosen rating type on each axis. getAxisSettingControls creates the controls for one axis
 * (rating type, aggregation, time period and, for X only, sorting) and binds them to properties of
 * the report. getSuppliersAggregatedAxisDataBunch reads the aggregation and sorting chosen for an
 * axis and queries released, undeleted ratings the user may view, reducing them to one row per
 * supplier: in the database for highest, lowest and average, in memory for newest. The chart
 * processor turns the rating type's inquiry classes into axis ticks and labels, then writes each
 * supplier's percentage into chart elements, X and Y in separate calls.
 */
package com.dradenor.suite.modules.report.definition;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.services.impl.RatingTypeServiceImpl;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioTimeReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioAbstractChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.domain.process.RatingReport;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;
import com.dradenor.suite.modules.report.utils.ReportUtils;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.wicket.utils.validators.TimePeriodMinimumValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EvaPortfolioReportModuleData extends AbstractPortfolioReportModuleData {

	/**
	 * Serves as both the association path and its alias in createAlias, so "scopeSuppliers.id" and
	 * supplierPath + ".id" name the same column.
	 */
	private String supplierPath = "scopeSuppliers";
	/**
	 * Root alias of the outer Rating criteria, used to qualify id, resultPercentage and
	 * releaseDate in restrictions and projections.
	 */
	private String ratingAlias="ratingAlias";
	/**
	 * Alias of the max/min/avg column; setHibernateSorting orders by this alias, so both must use
	 * the same value.
	 */
	private String aliasResultPercentage="rp";
	
	/**
	 * Provides the active rating types listed in the axis dropdown and the most used one for
	 * prefilling new reports.
	 */
	@Autowired
	@Qualifier("ratingTypeService")
	private RatingTypeServiceImpl ratingTypeService;

	/**
	 * Shared by every call to getChartProcessor; it keeps no per-report state and receives the
	 * rating type or supplier values as arguments each time.
	 */
	private IPortfolioChartProcessor chartProcessor = new PortfolioAbstractChartProcessor() {

		private final String titleAxis = "report.portfolio.eva.axis.name";

		// Places ticks at inquiry class boundaries: the lowest class's minimum, then each class's
		// maximum, labelling only the two ends. Classes 0–40, 40–70 and 70–100 give (0,"0%"),
		// (40,""), (70,""), (100,"100%").
		@Override
		
		public List getPrimaryAxis(Object axisObject) {
			Preconditions.checkNotNull(axisObject);
			Preconditions.checkState(axisObject instanceof RatingType);

			List<AxisElement> axisElements = new ArrayList<>();

			int i = 0;
			// The TreeSet orders classes by minimum percentage and treats a comparison of zero as
			// equal, so of two classes with the same minimum only the first added is kept.
			TreeSet<IInquiryClass> inquiryClasses = new TreeSet<>(new Comparator<IInquiryClass>() {

				@Override
				public int compare(IInquiryClass o1, IInquiryClass o2) {
					return o1.getMinPercentage() - o2.getMinPercentage();
				}

			});
			inquiryClasses.addAll(((RatingType) axisObject).getInquiryClasses());
			for (IInquiryClass inquiryClass : inquiryClasses) {
				if (i == 0) {
					int minP = inquiryClass.getMinPercentage();
					axisElements.add(new AxisStringElement(minP, minP + "%"));
				}

				int maxP = inquiryClass.getMaxPercentage();
				if (i == inquiryClasses.size() - 1) {
					axisElements.add(new AxisStringElement(maxP, maxP + "%"));
				} else {
					axisElements.add(new AxisStringElement(maxP, ""));
				}
				i++;
			}
			// i stays 0 only when the type has no inquiry classes, in which case a plain 0–100%
			// axis is used.
			if ( i == 0 ) {
				axisElements.add(new AxisStringElement(0.0, "0%"));
				axisElements.add(new AxisStringElement(100.0, "100%"));
			}

			return axisElements;
		}

		// Returns one translated label per inquiry class, in the same minimum-percentage order and
		// with the same duplicate-minimum rule as the primary axis.
		@Override
		@SuppressWarnings("unchecked")
		public List getSecondaryAxis(Object axisObject) {
			Preconditions.checkNotNull(axisObject);
			Preconditions.checkState(axisObject instanceof RatingType);

			List<AxisElement> axisElements = new ArrayList<>();

			TreeSet<IInquiryClass> inquiryClasses = new TreeSet<>(new Comparator<IInquiryClass>() {

				@Override
				public int compare(IInquiryClass o1, IInquiryClass o2) {
					return o1.getMinPercentage() - o2.getMinPercentage();
				}

			});
			inquiryClasses.addAll(((RatingType) axisObject).getInquiryClasses());
			for (IInquiryClass inquiryClass : inquiryClasses) {
				axisElements.add(new AxisStringElement(ReportUtils.getSafeTranslation(inquiryClass.getText())));
			}

			return axisElements;
		}

		// Each supplierValues entry holds the X data at index 0 and the Y data at index 1, each an
		// array whose first element is the BigDecimal result percentage. The first call, on an
		// empty list, appends one element per supplier with the other coordinate NaN; the next
		// call fills in the missing coordinate by position.
		@Override
		@SuppressWarnings("unchecked")
		public void processChartElements(List chartElements, Map<Long, Object[]> supplierValues, boolean isX) {

			Preconditions.checkNotNull(chartElements);

			// Decided once: if the list already has elements, every supplier updates an existing
			// one instead of appending, and an empty map changes nothing.
			boolean insertNew = chartElements.size() == 0 && supplierValues.size() != 0;

			int index = 0;
			for (Long supplierKey : supplierValues.keySet()) {

				Object[] supplierValue = (Object[]) supplierValues.get(supplierKey)[isX ? 0 : 1];

				BigDecimal resultRercentage = (BigDecimal) supplierValue[0];

				if (insertNew) {
					ChartElement chartElement = null;

					if (isX) {
						chartElement = new ChartElement(resultRercentage.doubleValue(), Double.NaN, getSupplier(supplierValue));
					} else {
						chartElement = new ChartElement(Double.NaN, resultRercentage.doubleValue(), getSupplier(supplierValue));
					}

					chartElements.add(chartElement);
				} else {
					// Matches by position, not by supplier key, so both calls must iterate
					// suppliers in the same order and the list must hold at least as many elements
					// as the map has entries.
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

		// Ignores axisObject and returns the same translated title for X and Y.
		@SuppressWarnings("unused")
		@Override
		public String getTitleAxis(Object axisObject) {
			return translationProvider.getTranslation(titleAxis);
		}
	};

	@Override
	public PortfolioReportModuleName getBubbleReportModuleName() {
		return PortfolioReportModuleName.EVA;
	}

	@Override
	public Class getReportClass() {
		return RatingReport.class;
	}

	/**
	 * Returns controls in the order rating type, aggregation, time period, then sorting for X
	 * only; the rating type binds to objectX or objectY, the time period to timePeriod.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<CEditable> getAxisSettingControls(final IReportDefinition report, IPortfolioReport.PortfolioAxis axisChoice) {
		Preconditions.checkNotNull(axisChoice);
		String axisFieldInReport = null;
		switch (axisChoice) {
		case X:
			axisFieldInReport = "objectX";
			break;

		case Y:
			axisFieldInReport = "objectY";
			break;
		}

		List<CEditable> editableList = new ArrayList<CEditable>();

		final CEntityDropDownImpl<RatingType> ratingTypeDropDown = new CEntityDropDownImpl<RatingType>();
		ratingTypeDropDown.setSelectableObjectType(RatingType.class);
		// Together with setRequired below, there is no empty entry and the user must pick a rating
		// type.
		ratingTypeDropDown.setAllowedNullSelection(false);
		ratingTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		ratingTypeDropDown.setModel(new PropertyModel(report, axisFieldInReport));

		List<RatingType> typeList = new ArrayList<RatingType>();
		typeList.addAll(ratingTypeService.findAllActiveTypes());
		// Sorted ascending by string representation, independent of the order the service returns.
		Collections.sort(typeList, new StringRepresentableAscComparator());

		ratingTypeDropDown.setAvailableValues(typeList);
		// Prefills the most used active type only for new reports whose axis property is still
		// empty, so an existing choice is never overwritten.
		if (((IBasicEntity) report).isNew() && new FieldAccessor(report).getPropertyValue(axisFieldInReport) == null) {
			RatingType mostUsedActiveType = ratingTypeService.findMostUsedActiveType();
			ControlsHelper.prefill(ratingTypeDropDown, mostUsedActiveType);
		}
		ratingTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		ratingTypeDropDown.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.type");
		ratingTypeDropDown.setRequired(true);
		editableList.add(ratingTypeDropDown);

		// Offers only day, week, month and year, the units processTimePeriodFilter converts into a
		// date window.
		final CTimePeriodImpl timePeriod = new CTimePeriodImpl() {
			@Override
			protected List getAvailableDimentions() {
				return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, TimeScaleDimension.MONTH,
						TimeScaleDimension.YEAR);
			}
		};
		timePeriod.addValidators(new IValidator[] { new TimePeriodMinimumValidator(new TimePeriod(1, TimeScaleDimension.DAY)) });
		// Both axes bind to the same timePeriod property, and the query reads it regardless of
		// axis, so one window applies to both.
		timePeriod.setModel(new PropertyModel<TimePeriod>(report, "timePeriod"));
		timePeriod.setLabelKey("report.settings.time.range");

		// NEWEST ignores the time window in processTimePeriodFilter, which is why the time period
		// control is hidden for it below.
		final CEditable aggregationDropDown = getAggregationDropDown(report,
				Arrays.asList(PortfolioReportAggregationType.HIGHEST, PortfolioReportAggregationType.LOWEST,
						PortfolioReportAggregationType.MEDIUM, PortfolioReportAggregationType.NEWEST), axisChoice);
		((CDropDown) aggregationDropDown).setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		((CDropDown) aggregationDropDown).setOnValueChangedAction(new Action(new ICommand() {

			@Override
			public void execute() {
				// On change, the related BoxReference points at the time period's parent box so
				// its new state is shown.
				if (aggregationDropDown.getObjectFromModel().equals(PortfolioReportAggregationType.NEWEST)) {
					timePeriod.setState(CControl.ControlState.INVISIBLE);
				} else {
					timePeriod.setState(CControl.ControlState.ACTIVE);
				}
			}
		}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference() {

			@Override
			public IBox getBox() {
				return ControlUtility.findParentBox(timePeriod);
			}

		} }));
		// Repeats the NEWEST rule of the change action when state is evaluated; otherwise the
		// period is editable only in EDIT mode and read-only in other modes.
		timePeriod.setStateEvaluator(new IStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (aggregationDropDown.getObjectFromModel().equals(PortfolioReportAggregationType.NEWEST)) {
					return CControl.ControlState.INVISIBLE;
				}
				if (BoxMode.EDIT.equals(mode)) {
					return CControl.ControlState.ACTIVE;
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		});
		editableList.add(aggregationDropDown);

		editableList.add(timePeriod);

		if (axisChoice.equals(IPortfolioReport.PortfolioAxis.X)) {
			editableList.add(getSortingDropDown(report,
					Arrays.asList(PortfolioReportSortingType.HIGHEST, PortfolioReportSortingType.LOWEST), axisChoice));
		}

		return editableList;
	}

	/**
	 * True only for a RatingType whose organization multiplicity is set and not NONE; null and
	 * other objects give false.
	 */
	@Override
	public boolean isSelectableObjectAllowsOrganizations(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof RatingType)) {
			return false;
		}
		RatingType type = (RatingType) object;
		if (type.getOrganizationMultiplicity() == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isSelectableObjectAllowsCategories(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof RatingType)) {
			return false;
		}
		RatingType type = (RatingType) object;
		if (type.getCategoryMultiplicity() == null || Multiplicity.NONE.equals(type.getCategoryMultiplicity())) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike isSelectableObjectAllowsCategories, a null multiplicity yields true here; the cast
	 * requires a RatingType.
	 */
	@Override
	protected boolean processMaterialGroupFilter(IDomainObject type) {
		return !(Multiplicity.NONE.equals(((RatingType) type).getCategoryMultiplicity()));
	}

	@Override
	protected boolean processOrganizationFilter(IDomainObject type) {
		return !(Multiplicity.NONE.equals(((RatingType) type).getOrganizationMultiplicity()));
	}

	/**
	 * Each returned row has the supplier id at index 0, the result percentage as a BigDecimal at
	 * index 1, then supplier key attribute columns, sorted by percentage as the sorting type asks.
	 */
	@Override
	public List<Object[]> getSuppliersAggregatedAxisDataBunch(IDomainObject type, IPortfolioReport report,
			IPortfolioReport.PortfolioAxis portfolioAxis) {
		RatingType evaType = (RatingType) type;
		
		PortfolioReportAggregationType aggregationType = selectPortfolioReportAggregationType(report, portfolioAxis);
		PortfolioReportSortingType sortingType = selectPortfolioReportSortingType(report, portfolioAxis);
		
		// Joining scopeSuppliers gives one row per supplier in a rating's scope, so a rating
		// counts toward each of its suppliers.
		DetachedCriteria ratingCriteria = DetachedCriteria.forClass(Rating.class, ratingAlias);
		ratingCriteria.createAlias("evaluationTemplate", "evaluationTemplate");
		ratingCriteria.createAlias("evaluationTemplate.type", "type");
		ratingCriteria.createAlias("scopeSuppliers", supplierPath);
		ratingCriteria.add(Restrictions.eq("type.id", evaType.getId()));
		ratingCriteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
		ratingCriteria.add(Restrictions.eq("deleteFlag", false));
		// Keeps only rating ids from a subquery limited to what the current user may view, which
		// repeats the type, status, time and report filters.
		ratingCriteria.add(Property.forName(ratingAlias + ".id").in(getPermittedRatingCriteria(report, evaType, aggregationType)));
		ratingCriteria.add(Property.forName(supplierPath+".id").in(getPermittedSupplierCriteria()));
		processTimePeriodFilter(ratingCriteria, ((IPortfolioTimeReport)report).getTimePeriod(),aggregationType);
		processReportFilters(report, ratingCriteria, "scopeMaterialGroups", "scopeOrganizations",
				processMaterialGroupFilter(evaType), processOrganizationFilter(evaType));
		
		// region for suppliers
		if (report.getRegion() != null) {
			// The country join is added only when a region is set, so reports without a region
			// keep suppliers without an address.
			ratingCriteria.createAlias("scopeSuppliers.houseAddress.country", "evacountry");
			ratingCriteria.add(Restrictions.eq("evacountry.id", report.getRegion().getId()));
		}
		
		ratingCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		
		ratingCriteria.setProjection(getProjectionList(aggregationType));
		if (PortfolioReportAggregationType.NEWEST.equals(aggregationType)) {
			// NEWEST rows are one per rating and supplier, so sorting is done after the in-memory
			// reduction instead of in the database.
			List<Object[]> resultRawList = hibernateTemplate.findByCriteria(ratingCriteria);
			return manualAggregationNewest(resultRawList,sortingType);
		} else {
			setHibernateSorting(ratingCriteria, sortingType);	
			List<Object[]> resultRawList = hibernateTemplate.findByCriteria(ratingCriteria);
			if (PortfolioReportAggregationType.MEDIUM.equals(aggregationType)) {
				// avg yields a Double while max and min keep resultPercentage's BigDecimal type;
				// converting keeps index 1 a BigDecimal for every aggregation, so an average of 70
				// and 80 becomes BigDecimal 75.0.
				for (Object[] o:resultRawList) {
					o[1]=BigDecimal.valueOf(((Double)o[1]).doubleValue());
				}
				return resultRawList;
			} else {
				return resultRawList;
			}
		}
		
	}

	/**
	 * The permission service adds the current user's VIEWALL restrictions first, then the same
	 * type, status, deletion, time and report filters as the outer query follow; only the rating
	 * id is projected, and region and supplier limits stay in the outer query.
	 */
	private DetachedCriteria getPermittedRatingCriteria(IPortfolioReport report, RatingType evaType, PortfolioReportAggregationType aggregationType) {
		ICriteriaBuilder criteriaBuilderRat = new CriteriaBuilder(hibernateTemplate);
		criteriaBuilderRat.setEntityName(MetadataUtil.getStaticEntityByClass(Rating.class).getName());
		DetachedCriteria ratingIdCriteria = criteriaBuilderRat.createCustomDetachedCriteria();
		getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(ratingIdCriteria));

		ratingIdCriteria.createAlias("evaluationTemplate", "evaluationTemplate");
		ratingIdCriteria.createAlias("evaluationTemplate.type", "type");
		ratingIdCriteria.add(Restrictions.eq("type.id", evaType.getId()));
		ratingIdCriteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
		ratingIdCriteria.add(Restrictions.eq("deleteFlag", false));
		processTimePeriodFilter(ratingIdCriteria, ((IPortfolioTimeReport)report).getTimePeriod(), aggregationType);
		processReportFilters(report, ratingIdCriteria, "scopeMaterialGroups", "scopeOrganizations",
				processMaterialGroupFilter(evaType), processOrganizationFilter(evaType));
		
		ratingIdCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		ratingIdCriteria.setProjection(Projections.id());
		return ratingIdCriteria;
	}
	
	/**
	 * Linear scan for the first row with the same supplier id at index 1; returns its position or
	 * -1, making the newest reduction quadratic in row count.
	 */
	private int inArray(Object[] objects, List<Object[]> list) {		
		for (int i = 0; i < list.size(); i++) {
			Object[] o=list.get(i);
			if (o[1].equals(objects[1])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keeps ratings whose scopeFrom or scopeTo lies between now minus the period and now, both
	 * ends inclusive; NEWEST, a null period or a null duration add no restriction.
	 */
	private void processTimePeriodFilter(DetachedCriteria ratingCriteria, TimePeriod timePeriod,
			PortfolioReportAggregationType aggregationType) {
		
		if (PortfolioReportAggregationType.NEWEST.equals(aggregationType)) {
			return;
		}
		
		if (timePeriod == null) {
			return;
		}
		
		Integer duration = timePeriod.getDuration();
		if (duration != null) {
			TimeScaleDimension dimension = timePeriod.getDimension();
			Calendar calendar = Calendar.getInstance();
			// Taken before the calendar is moved, so date1 is now and date2 becomes the start of
			// the window.
			Date date1 = calendar.getTime();
			switch (dimension) {
			case DAY:
				calendar.add(Calendar.DAY_OF_MONTH, -duration);
				break;

			case WEEK:
				// Weeks are counted as days: a period of 2 WEEK moves back 14 days.
				calendar.add(Calendar.DAY_OF_MONTH, -7 * duration);
				break;

			case MONTH:
				// Calendar month arithmetic clamps the day of month when the target month is
				// shorter.
				calendar.add(Calendar.MONTH, -duration);
				break;

			case YEAR:
				calendar.add(Calendar.YEAR, -duration);
				break;

			}
			Date date2 = calendar.getTime();
			ratingCriteria.add(Restrictions.or(
					Restrictions.and(Restrictions.le("scopeFrom", date1), Restrictions.ge("scopeFrom", date2)),
					Restrictions.and(Restrictions.le("scopeTo", date1), Restrictions.ge("scopeTo", date2))));
		}
	}

	/**
	 * Aggregated types give rows [supplier id, aggregate as rp, key attributes] grouped by
	 * supplier; NEWEST gives ungrouped rows [release date, supplier id, result percentage, key
	 * attributes].
	 */
	private ProjectionList getProjectionList(PortfolioReportAggregationType aggregationType) {
		ProjectionList projectionList = Projections.projectionList();
		if (!(PortfolioReportAggregationType.NEWEST.equals(aggregationType)))  {
			projectionList.add(Projections.groupProperty(supplierPath+".id"));
			if (PortfolioReportAggregationType.HIGHEST.equals(aggregationType)) {
				projectionList.add(Projections.max(ratingAlias+".resultPercentage").as(aliasResultPercentage));
			}
			if (PortfolioReportAggregationType.LOWEST.equals(aggregationType)) {
				projectionList.add(Projections.min(ratingAlias+".resultPercentage").as(aliasResultPercentage));
			}
			if (PortfolioReportAggregationType.MEDIUM.equals(aggregationType)) {			
				projectionList.add(Projections.avg(ratingAlias+".resultPercentage").as(aliasResultPercentage));
			}
			addSupplierKeyAttributeProjectionGroup(supplierPath, projectionList);
		} else {
			projectionList.add(Projections.property(ratingAlias+".releaseDate"));
			projectionList.add(Projections.property(supplierPath+".id"));
			projectionList.add(Projections.property(ratingAlias+".resultPercentage"));
			addSupplierKeyAttributeProjection(supplierPath, projectionList);
		}
		return projectionList;
	}

	/**
	 * Any sorting type other than LOWEST or HIGHEST adds no order.
	 */
	private void setHibernateSorting(DetachedCriteria ratingCriteria, PortfolioReportSortingType sortingType) {
		if (PortfolioReportSortingType.LOWEST.equals(sortingType)) {
			ratingCriteria.addOrder(org.hibernate.criterion.Order.asc(aliasResultPercentage));
		}
		if (PortfolioReportSortingType.HIGHEST.equals(sortingType)) {
			ratingCriteria.addOrder(org.hibernate.criterion.Order.desc(aliasResultPercentage));
		}
	}

	/**
	 * Keeps the first row seen per supplier and overwrites its date and percentage whenever a
	 * later-released row for that supplier appears. Rows (d1, 5, 60) and (d2, 5, 80) with d2 after
	 * d1 end as (5, 80, key attributes).
	 */
	private List<Object[]> manualAggregationNewest(List<Object[]> resultRawList, PortfolioReportSortingType sortingType) {		
		List<Object[]> result = new ArrayList<Object[]>();
		for (Object[] o:resultRawList) {
			int i = inArray(o, result);
			if (i == -1 ) {
				result.add(o);
			} else {			
				// For equal release dates before() is false, so the row seen first keeps its
				// percentage.
				if (((Date)result.get(i)[0]).before((Date)o[0])) {
					result.get(i)[0]=o[0];
					result.get(i)[2]=o[2];						
				}
			}
		}
		for (int i=0;i<result.size();i++) {
			// Drops the release date so rows share the layout of the grouped query results.
			Object[] o = Arrays.copyOfRange(result.get(i), 1, result.get(i).length);
			result.set(i, o);
		}
		
		Comparator<Object[]> comparator = new Comparator<Object[]>() {
			
			@Override
			public int compare(Object[] o1, Object[] o2) {
				// Ascending by default; only HIGHEST reverses it, so a null or other sorting type
				// sorts ascending.
				int c = 1;
				if (PortfolioReportSortingType.LOWEST.equals(sortingType)) {
					c = 1;
				}
				if (PortfolioReportSortingType.HIGHEST.equals(sortingType)) {
					c = -1;
				}
				return c * ((BigDecimal)o1[1]).compareTo((BigDecimal)o2[1]);
			}
		};
		Collections.sort(result,comparator);		
		
		return result;
	}
	
	@Override
	public IPortfolioChartProcessor getChartProcessor() {
		return chartProcessor;
	}
}
