/*
 * Builds the data object for a project-plan report covering a single project. It fills the header
 * from the project, then adds one level-1 node per measure. When tasks are included, one level-2
 * node per activity follows its measure, all in a flat list in service order. While nodes are
 * built, each non-null planned date, and each actual date when the report asks for them, goes into
 * a sorted set. The first and last entries of that set bound the calendar period passed to
 * processPeriodCalculation. Every text label and status enum goes through translate.
 */
package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctProjectPlanReport;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data.MctProjectPlanReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data.MctProjectPlanReportDataNode;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActivityLoaderImpl;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MctProjectPlanReportAnalysis extends AbstractMctReportAnalysis<MctProjectPlanReport> {

	/**
	 * Loader bound to MctActivity through the Operator annotation; analyze casts it to
	 * MctActivityLoaderImpl, so any other implementation here would fail with a
	 * ClassCastException.
	 */
	@Operator(MctActivity.class)
	Loader activityLoader;

	@Override
	public Object analyze() {
		MctProjectPlanReport report = getReport();

		// The anonymous subclass sends the report data's own translation lookups back through this
		// analysis's translate override, so empty keys give empty text there as well.
		MctProjectPlanReportData reportData = new MctProjectPlanReportData() {

			@Override
			public String getTranslation(String string) {
				return MctProjectPlanReportAnalysis.this.translate(string);
			}
		};
		reportData.setIncludeTasks(report.isIncludeTask());
		reportData.setIncludeActualDates(report.isIncludeActualDates());

		// Get project to manage
		MctProject project = report.getProjects().iterator().next();

		// Only the first project that the report's collection yields is used; with an empty
		// collection the preceding next() call throws NoSuchElementException.
		reportData.setTitle(project.getName());
		reportData.setPlannedStart(getDateFormatted(project.getCalculation().getPlannedStartDate()));
		reportData.setPlannedEnd(getDateFormatted(project.getCalculation().getPlannedEndDate()));
		reportData.setStatus(translate(getEnumToString(project.getStatus())));
		reportData.setSchedule(translate(getEnumToString(project.getTimeStatus())));
		Account projectManager = projectService.getProjectManager(project);
		// Shows the manager's person when one is set, otherwise the account itself; with no
		// project manager at all the responsible field is an empty string.
		String projectManagerStr = projectManager != null ? convertDomainObjectToString(projectManager.getPerson() != null ? projectManager.getPerson() : projectManager) : "";
		reportData.setResponsible(projectManagerStr);

		// Get measures
		List<MctMeasure> measures = projectService.getMeasuresForProjectPlanReport(project);
		// Never returns 0: a later first date gives 1 and anything else gives -1, so the set sorts
		// ascending with first() the earliest and last() the latest. Equal dates are each kept
		// rather than merged, which does not change first or last.
		Comparator<Date> minComporator = new Comparator<Date>() {

			@Override
			public int compare(Date o1, Date o2) {
				return o1.after(o2) ? 1 : -1;
			}
		};

		TreeSet<Date> allDates = new TreeSet<Date>(minComporator);

		for (MctMeasure measure : measures) {

			Account measureManager = measureService.getMeasureManager(measure);
			String measureManagerStr = measureManager != null ? convertDomainObjectToString(measureManager.getPerson() != null ? measureManager.getPerson() : measureManager) : "";
			// Measures are level 1. Actual dates reach the node only when the report includes
			// them, otherwise null is passed, matching which dates are collected below.
			MctProjectPlanReportDataNode nodeMeasure = new MctProjectPlanReportDataNode(measure.getName(), 1, measure.getPlannedStartDate(),
					measure.getPlannedEndDate(), (report.isIncludeActualDates()) ? measure.getActualStartDate() : null, (report.isIncludeActualDates()) ? measure.getActualEndDate()
							: null, measure.getStatus(), measure.getTimeStatus(), measureManagerStr);

			// Collect all measure dates to determine minimal start date and
			// maximal end date (for the calendar time span)
			if (measure.getPlannedStartDate() != null) {
				allDates.add(measure.getPlannedStartDate());
			}
			if (measure.getPlannedEndDate() != null) {
				allDates.add(measure.getPlannedEndDate());
			}
			if (report.isIncludeActualDates()) {
				if (measure.getActualStartDate() != null) {
					allDates.add(measure.getActualStartDate());
				}
				if (measure.getActualEndDate() != null) {
					allDates.add(measure.getActualEndDate());
				}
			}

			// Set suppliers
			nodeMeasure.setSuppliersStr(convertCollectionOfDomainObjectsToString(measure.getSuppliers()));

			// Besides the raw dates given to the constructor, the node also gets preformatted date
			// strings and translated status texts for display.
			nodeMeasure.setPlannedDateStartStr(getDateFormatted(measure.getPlannedStartDate()));
			nodeMeasure.setPlannedDateEndStr(getDateFormatted(measure.getPlannedEndDate()));
			nodeMeasure.setStatusStr(translate(getEnumToString(measure.getStatus())));
			nodeMeasure.setTimeStatusStr(translate(getEnumToString(measure.getTimeStatus())));

			// Nodes are appended in one list, so each measure's activities directly follow it.
			reportData.addNode(nodeMeasure);

			if (report.isIncludeTask()) {

				// Get activities for this measure if tasks should be displayed
				List<MctActivity> activities = measureService.getActivitiesForProjectPlanReport(measure);
				for (MctActivity activity : activities) {

					((MctActivityLoaderImpl) activityLoader).loadMctActivityParticipants(activity);
					Account activityManager = activity.getActivityManager();
					String activityManagerStr = activityManager != null ? convertDomainObjectToString(activityManager.getPerson() != null ? activityManager.getPerson() : activityManager) : "";
					// Activities are level 2, one below their measure; actual dates again only
					// when the report asks for them.
					MctProjectPlanReportDataNode nodeActivity = new MctProjectPlanReportDataNode(activity.getName(), 2, activity.getPlannedStartDate(), activity.getPlannedEndDate(),
							(report.isIncludeActualDates()) ? activity.getActualStartDate() : null, (report.isIncludeActualDates()) ? activity.getActualEndDate() : null, activity.getStatus(),
							activity.getTimeStatus(), activityManagerStr);

					// Collect all activity dates to determine minimal start
					// date and maximal end date (for the calendar time span)
					if (activity.getPlannedStartDate() != null) {
						allDates.add(activity.getPlannedStartDate());
					}
					if (activity.getPlannedEndDate() != null) {
						allDates.add(activity.getPlannedEndDate());
					}
					if (report.isIncludeActualDates()) {
						if (activity.getActualStartDate() != null) {
							allDates.add(activity.getActualStartDate());
						}
						if (activity.getActualEndDate() != null) {
							allDates.add(activity.getActualEndDate());
						}
					}

					nodeActivity.setPlannedDateStartStr(getDateFormatted(activity.getPlannedStartDate()));
					nodeActivity.setPlannedDateEndStr(getDateFormatted(activity.getPlannedEndDate()));
					nodeActivity.setStatusStr(translate(getEnumToString(activity.getStatus())));
					nodeActivity.setTimeStatusStr(translate(getEnumToString(activity.getTimeStatus())));

					reportData.addNode(nodeActivity);
				}
			}
		}

		// Both stay null when no date was collected, for example when there are no measures or
		// none of them or their activities has a date set.
		Date startDate = null;
		Date endDate = null;

		if (allDates.size() > 0) {
			// Copies into new Date objects, so the period data does not hold the same mutable Date
			// instances as the measures and activities.
			startDate = new Date(allDates.first().getTime());
			endDate = new Date(allDates.last().getTime());
		}

		// Example: a measure planned from day 10 to day 40 and an activity that actually started
		// on day 5 give a period from day 5 to day 40 (the actual date counts only when actual
		// dates are included).
		reportData.processPeriodCalculation(getReport().getTimePeriod(), startDate, endDate);
		reportData.setTranslations(getReportTranslations());

		reportData.setFooterPage(translate("report.projectPlan.content.page"));
		reportData.setFooterConfidential(translate("report.projectPlan.content.footer.confidential"));
		reportData.setHeaderCaption(translate("report.parameter.header.headline"));
		return reportData;
	}

	/**
	 * Produces the translation key "<fully qualified class name>.<toString>". A null value (e.g. the
	 * time status of a project none of whose measures is in the plan) gives an empty key, which
	 * translate turns into an empty text.
	 */
	private static String getEnumToString(Object object) {
		if (object == null) {
			return "";
		}
		return object.getClass().getName() + "." + object.toString();
	}

	@Override
	protected String translate(String key) {
		return "".equals(key) ? "" : super.translate(key);
	}

	public String getDateFormatted(Date date) {
		return dateToString(date);
	}

	/**
	 * Builds a new map on every call holding the two footer texts, keyed by their translation
	 * keys.
	 */
	public Map<String, String> getReportTranslations() {
		Map<String, String> translations = new HashMap<String, String>();
		translations.put("report.projectPlan.content.footer.confidential", translate("report.projectPlan.content.footer.confidential"));
		translations.put("report.projectPlan.content.page", translate("report.projectPlan.content.page"));

		return translations;
	}


}
