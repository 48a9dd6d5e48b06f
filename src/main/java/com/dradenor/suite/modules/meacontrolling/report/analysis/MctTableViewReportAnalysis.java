/*
 * Builds a three-level table for a measure-control table-view report: projects, their measures
 * and, optionally, the measures' activities (tasks). Header lists for each level are built first
 * from the report's flags, and each row later appends its cells in the same order under the same
 * flags, so rows line up with their headers. The widest level, counting one offset column for
 * measures and two for activities, sets the table's column count. Project nodes are added to the
 * report data, measure nodes as children of their project, activity nodes as children of their
 * measure.
 */
package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctTableViewReport;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data.MctTableViewReportDataNode;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MctTableViewReportAnalysis extends AbstractMctReportAnalysis<MctTableViewReport> {

	@Override
	public Object analyze() {
		MctTableViewReport report = getReport();

		MctTableViewReportData reportData = new MctTableViewReportData();

		reportData.setCaption(translate("com.dradenor.suite.modules.meacontrolling.report.domain.MctTableViewReport"));

		// Measures start at 1 and activities at 2, so their widths count one and two extra columns
		// compared with projects.
		int numberOfColumnsForProject = 0;
		int numberOfColumnsForMeasure = 1;
		int numberOfColumnsForActivity = 2;

		reportData.addHeaderProject(translate("report.parameter.header.project.title"));
		reportData.addHeaderProject(translate("report.parameter.header.project.responsible"));
		// Title and responsible are always present at each level; the flag blocks below add
		// optional groups.
		numberOfColumnsForProject += 2;

		if (report.isProjectFocus()) {
			reportData.addHeaderProject(translate("report.parameter.header.project.supplier"));
			reportData.addHeaderProject(translate("report.parameter.header.project.categories"));
			reportData.addHeaderProject(translate("report.parameter.header.project.organizations"));
			reportData.addHeaderProject(translate("report.parameter.header.project.regions"));
			numberOfColumnsForProject += 4;
		}
		if (report.isProjectDescription()) {
			reportData.addHeaderProject(translate("report.parameter.header.project.scope"));
			reportData.addHeaderProject(translate("report.parameter.header.project.time"));
			reportData.addHeaderProject(translate("report.parameter.header.project.budget"));
			numberOfColumnsForProject += 3;
		}

		reportData.addHeaderProject(translate("report.parameter.header.project.plannedStart"));
		reportData.addHeaderProject(translate("report.parameter.header.project.plannedEnd"));
		numberOfColumnsForProject += 2;
		if (report.isProjectActualDates()) {
			reportData.addHeaderProject(translate("report.parameter.header.project.actualStart"));
			reportData.addHeaderProject(translate("report.parameter.header.project.actualEnd"));
			numberOfColumnsForProject += 2;
		}
		reportData.addHeaderProject(translate("report.parameter.header.project.status"));
		numberOfColumnsForProject += 1;

		// ----------------------------- ACTION FOCUS
		// -----------------------------
		reportData.addHeaderMeasure(translate("report.parameter.header.action.title"));
		reportData.addHeaderMeasure(translate("report.parameter.header.action.responsible"));
		numberOfColumnsForMeasure += 2;

		if (report.isActionFocus()) {
			reportData.addHeaderMeasure(translate("report.parameter.header.action.supplier"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.categories"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.organizations"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.regions"));
			numberOfColumnsForMeasure += 4;
		}

		// ----------------------- ACTION DESCRIPTION -------------------------
		if (report.isActionDescription()) {
			reportData.addHeaderMeasure(translate("report.parameter.header.action.problemDescription"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.targetDefinition"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.courseOfAction"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.riskEstimation"));
			numberOfColumnsForMeasure += 4;
		}

		// ---------------------- ACTION DATES -----------------------------
		reportData.addHeaderMeasure(translate("report.parameter.header.action.plannedStart"));
		reportData.addHeaderMeasure(translate("report.parameter.header.action.plannedEnd"));
		numberOfColumnsForMeasure += 2;
		if (report.isActionActualDates()) {
			reportData.addHeaderMeasure(translate("report.parameter.header.action.actualStart"));
			reportData.addHeaderMeasure(translate("report.parameter.header.action.actualEnd"));
			numberOfColumnsForMeasure += 2;

		}
		reportData.addHeaderMeasure(translate("report.parameter.header.action.status"));
		numberOfColumnsForMeasure += 1;

		// ---------------- TASK INCLUDE CHECK BOX --------------------
		if (report.isTaskInclude()) {
			reportData.addHeaderActivity(translate("report.parameter.header.task.title"));
			reportData.addHeaderActivity(translate("report.parameter.header.task.respondent"));
			numberOfColumnsForActivity += 2;

			// ----------------------------- TASK PROBLEM INCLUDE CHECK BOX
			// --------------
			if (report.isTaskDescription()) {
				reportData.addHeaderActivity(translate("report.parameter.header.task.objective"));
				reportData.addHeaderActivity(translate("report.parameter.header.task.result"));
				numberOfColumnsForActivity += 2;
			}

			// ----------------------------- TASK DATES
			// -------------------------------------
			reportData.addHeaderActivity(translate("report.parameter.header.task.plannedStart"));
			reportData.addHeaderActivity(translate("report.parameter.header.task.plannedEnd"));
			numberOfColumnsForActivity += 2;

			if (report.isTaskActualDates()) {
				reportData.addHeaderActivity(translate("report.parameter.header.task.actualStart"));
				reportData.addHeaderActivity(translate("report.parameter.header.task.actualEnd"));
				numberOfColumnsForActivity += 2;
			}

			reportData.addHeaderActivity(translate("report.parameter.header.task.status"));
			numberOfColumnsForActivity += 1;
		}

		// Example with no optional flags and tasks off: projects 2+2+1=5, measures 1+2+2+1=6,
		// activities stay at 2, so 6 columns. With every flag on: projects 14, measures 16,
		// activities 11, so 16.
		int columns = numberOfColumnsForProject;

		if (columns < numberOfColumnsForMeasure) {
			columns = numberOfColumnsForMeasure;
		}

		if (columns < numberOfColumnsForActivity) {
			columns = numberOfColumnsForActivity;
		}

		reportData.setNumOfColumns(columns);

		// Get projects from report
		for (MctProject project : report.getProjects()) {
			// Add project to result
			MctTableViewReportDataNode nodeProject = new MctTableViewReportDataNode(1);

			// The node is registered before its row is filled; the row list is filled in place
			// afterwards through the reference set on the node.
			reportData.addNode(nodeProject);
			List<String> rowProject = new ArrayList<String>();
			nodeProject.setNodeRow(rowProject);

			// PROJECT TITLE
			rowProject.add(project.getName());
			// PROJECT RESPONSIBLE
			Account projectManager = projectService.getProjectManager(project);
			// When there is no project manager, an empty cell is added, so that row keeps the
			// width of its header. Tasks likewise add an empty string for a missing respondent.
			if (projectManager != null) {
				rowProject.add(convertDomainObjectToString(projectManager.getPerson() != null ? projectManager.getPerson() : projectManager));
			} else {
				// Without a manager an empty cell keeps the row the same width as its header.
				rowProject.add("");
			}

			// ---------------------------------- PROJECT FOCUS
			// --------------------------------
			if (report.isProjectFocus()) {
				((MctProjectLoaderImpl) projectLoader).loadMctProjectScopes(project);
				// loadMctProjectScopes runs first so that the calculation's supplier, material
				// group, organization and region sets are filled. This needs projectLoader,
				// inherited from the base class, to be an MctProjectLoaderImpl.
				rowProject.add(getScope(project.getCalculation().getSuppliers()));
				rowProject.add(getScope(project.getCalculation().getMaterialGroups()));
				rowProject.add(getScope((project.getCalculation().getOrganizations())));
				rowProject.add(getScope(project.getCalculation().getRegions()));
			}

			if (report.isProjectDescription()) {
				// Newlines in these free texts become spaces, so each text fits one table cell.
				rowProject.add(processStringForCarets(project.getScope()));
				rowProject.add(processStringForCarets(project.getTime()));
				rowProject.add(processStringForCarets(project.getBudget()));
			}

			rowProject.add(getDate(project.getCalculation().getPlannedStartDate()));
			rowProject.add(getDate(project.getCalculation().getPlannedEndDate()));

			// ----------------------------- PROJECT ACTUAL DATES ---------------------------
			if (report.isProjectActualDates()) {
				rowProject.add(getDate(project.getCalculation().getActualStartDate()));
				rowProject.add(getDate(project.getCalculation().getActualEndDate()));
			}
			// The translation key is the status class name, a dot and the status value. This
			// expects a non-null status, as getClass() is called on it.
			rowProject.add(translate(project.getStatus().getClass().getName() + "." + project.getStatus()));

			// Get measures from projectService
			List<MctMeasure> measures = projectService.getMeasuresForTableViewReport(project);
			for (MctMeasure measure : measures) {
				// Add measure to result
				MctTableViewReportDataNode nodeMeasure = new MctTableViewReportDataNode(2);
				// Measures hang under their project node rather than in the report's top-level
				// list.
				nodeProject.addChild(nodeMeasure);
				List<String> rowMeasure = new ArrayList<String>();
				nodeMeasure.setNodeRow(rowMeasure);

				// ACTION TITLE
				rowMeasure.add(measure.getName());
				// ACTION RESPONSIBLE
				Account measureResponsible = measureService.getMeasureManager(measure);
				if (measureResponsible != null) {
					rowMeasure.add(convertDomainObjectToString(measureResponsible.getPerson() != null ? measureResponsible.getPerson() : measureResponsible));
				} else {
					rowMeasure.add("");
				}

				if (report.isActionFocus()) {

					((MctMeasureLoaderImpl) measureLoader).loadMctMeasureScopes(measure);

					rowMeasure.add(getScope(measure.getSuppliers()));
					rowMeasure.add(getScope(measure.getCategories()));
					rowMeasure.add(getScope(measure.getOrganizations()));
					rowMeasure.add(getScope(measure.getRegions()));

				}

				// ------------------------- ACTION DESCRIPTION = PROBLEM
				// DESCRIPTION -----------------------------------
				if (report.isActionDescription()) {
					rowMeasure.add(processStringForCarets(measure.getDescription()));
					rowMeasure.add(processStringForCarets(measure.getTargetDefinition()));
					rowMeasure.add(processStringForCarets(measure.getCourseOfAction()));
					rowMeasure.add(processStringForCarets(measure.getRiskEstimation()));
				}

				// ----------------------------------- ACTION DATES
				// ------------------------------------
				rowMeasure.add(getDate(measure.getPlannedStartDate()));
				rowMeasure.add(getDate(measure.getPlannedEndDate()));
				// ------------------------------------- ACTION ACTUAL DATES
				// -------------------------------------
				if (report.isActionActualDates()) {
					rowMeasure.add(getDate(measure.getActualStartDate()));
					rowMeasure.add(getDate(measure.getActualEndDate()));
				}
				// Same status key scheme as projects; the status must be non-null.
				rowMeasure.add(translate(measure.getStatus().getClass().getName() + "." + measure.getStatus()));

				// Add activities for the measure to result
				if (report.isTaskInclude()) {
					List<MctActivity> activities = measureService.getActivitiesForTableViewReport(measure);
					for (MctActivity activity : activities) {
						MctTableViewReportDataNode nodeActivity = new MctTableViewReportDataNode(3);
						// Activities become children of their measure, the third level of the
						// tree.
						nodeMeasure.addChild(nodeActivity);
						List<String> rowActivity = new ArrayList<String>();
						nodeActivity.setNodeRow(rowActivity);

						// TASK TITLE
						rowActivity.add(activity.getName());
						// TASK RESPONDENT
						Account activityRespondent = activity.getRespondent();
						if (activityRespondent != null) {
							rowActivity.add(convertDomainObjectToString(activityRespondent.getPerson() != null ? activityRespondent.getPerson() : activityRespondent));
						} else {
							rowActivity.add("");
						}

						// ----------------------------------- TASK DESCRIPTION PROBLEM ------------------------------
						if (report.isTaskDescription()) {
							rowActivity.add(processStringForCarets(activity.getObjective()));
							rowActivity.add(processStringForCarets(activity.getResult()));
						}

						// ---------------------------- TASK DATES
						// -----------------------------------------------------
						rowActivity.add(getDate(activity.getPlannedStartDate()));
						rowActivity.add(getDate(activity.getPlannedEndDate()));
						// ---------------------------- ACTUAL TASK DATES
						// -----------------------------------------------------
						if (report.isTaskActualDates()) {
							rowActivity.add(getDate(activity.getActualStartDate()));
							rowActivity.add(getDate(activity.getActualEndDate()));
						}
						// Last cell of the activity row, matching the status header that closes
						// the activity header list.
						rowActivity.add(translate(activity.getStatus().getClass().getName() + "." + activity.getStatus()));
					}
				}
			}
		}
		return reportData;
	}

	/**
	 * Joins the display strings of the set's elements with ", " and then strips the trailing two
	 * characters. For example, two elements A and B give "A, B, " and then "A, B"; an empty set
	 * gives "". Each element must be an IDomainObject, or the cast throws ClassCastException.
	 */
	private String getScope(Set focusObjects) {
		StringBuffer focus = new StringBuffer();
		for (Object domainObject : focusObjects) {
			focus.append(convertDomainObjectToString((IDomainObject) domainObject)).append(", ");
		}
		if (focus.length() != 0) {
			focus.delete(focus.length() - 2, focus.length());
		}
		return focus.toString();
	}

	/**
	 * Formats the date for the current user through a new DateConverter on each call.
	 */
	private String getDate(Date date) {
		DateConverter converter = new DateConverter();
		return converter.convertToString(date, CurrentUser.get());
	}

	/**
	 * Replaces each line feed with a space, e.g. "line1\nline2" becomes "line1 line2"; a null text
	 * is returned as null.
	 */
	private String processStringForCarets(String first) {
		if (first != null) {
			return first.replaceAll("\n", " ");
		} else {
			return first;
		}
	}

	/**
	 * This report supplies no translation map and returns null.
	 */
	@Override
	public Map<String, String> getReportTranslations() {
		return null;
	}

}
