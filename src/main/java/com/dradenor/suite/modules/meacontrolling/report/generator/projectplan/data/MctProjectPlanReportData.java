/*
 * Holds the values a project plan report prints: header and footer texts, project title and dates,
 * two flags, and a list of measure and activity nodes. processPeriodCalculation turns the nodes'
 * dates into a PeriodData timeline. The one-argument form gathers every planned and actual date
 * and passes the earliest and latest to the three-argument form. That form widens them to whole
 * months, quarters or years and splits the range into named sub-periods. Nodes must be added
 * before the calculation runs, and periodData stays null until then.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctProjectPlanReport;
import com.dradenor.suite.modules.report.generate.data.AbstractGeneratorReportData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class MctProjectPlanReportData extends AbstractGeneratorReportData {

	private boolean includeTasks = false;

	private boolean includeActualDates = false;

	private MctProjectPlanReport.TimePeriod timePeriod;

	private String headerCaption;

	private String footerPage;

	private String footerConfidential;

	private String title;

	private String plannedStart;

	private String plannedEnd;

	private String status;

	private String schedule;

	private String responsible;

	/**
	 * Starts empty and non-null, so addNode works without a prior setNodes; after setNodes,
	 * addNode appends to the list that was passed in.
	 */
	private List<MctProjectPlanReportDataNode> nodes = new ArrayList<MctProjectPlanReportDataNode>();

	private PeriodData periodData = null;

	public boolean isIncludeTasks() {
		return includeTasks;
	}

	public void setIncludeTasks(boolean includeTasks) {
		this.includeTasks = includeTasks;
	}

	public boolean isIncludeActualDates() {
		return includeActualDates;
	}

	public void setIncludeActualDates(boolean includeActualDates) {
		this.includeActualDates = includeActualDates;
	}

	public MctProjectPlanReport.TimePeriod getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(MctProjectPlanReport.TimePeriod timePeriod) {
		this.timePeriod = timePeriod;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlannedStart() {
		return plannedStart;
	}

	public void setPlannedStart(String plannedStart) {
		this.plannedStart = plannedStart;
	}

	public String getPlannedEnd() {
		return plannedEnd;
	}

	public void setPlannedEnd(String plannedEnd) {
		this.plannedEnd = plannedEnd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public List<MctProjectPlanReportDataNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<MctProjectPlanReportDataNode> nodes) {
		this.nodes = nodes;
	}

	public void addNode(MctProjectPlanReportDataNode node) {
		nodes.add(node);
	}

	public PeriodData getPeriodData() {
		return periodData;
	}

	public void setPeriodData(PeriodData periodData) {
		this.periodData = periodData;
	}

	private Date getDateStart(MctProjectPlanReportDataNode node, boolean planned) {
		if (planned) {
			return node.getPlannedDateStart();
		} else {
			return node.getActualDateStart();
		}
	}

	private Date getDateEnd(MctProjectPlanReportDataNode node, boolean planned) {
		if (planned) {
			return node.getPlannedDateEnd();
		} else {
			return node.getActualDateEnd();
		}
	}

	private Date getMaxEndDate(List<MctProjectPlanReportDataNode> nodes, boolean isPlannedDate) {
		Date dateToFind = null;
		for (MctProjectPlanReportDataNode node : nodes) {
			Date nodeDate = getDateEnd(node, isPlannedDate);
			if (dateToFind == null) {
				dateToFind = nodeDate;
			} else if (nodeDate != null) {
				if (nodeDate.after(dateToFind)) {
					dateToFind = nodeDate;
				}
			}
		}
		return dateToFind;
	}

	private Date getMinStartDate(List<MctProjectPlanReportDataNode> nodes, boolean plannedDate) {
		Date dateToFind = null;
		for (MctProjectPlanReportDataNode node : nodes) {
			Date nodeDate = getDateStart(node, plannedDate);
			if (dateToFind == null) {
				dateToFind = nodeDate;
			} else if (nodeDate != null) {
				if (nodeDate.before(dateToFind)) {
					dateToFind = nodeDate;
				}
			}
		}
		return dateToFind;
	}

	/**
	 * Stores the period and builds the timeline from all node dates; with no nodes, or only null
	 * dates, the three-argument form falls back to the current date.
	 */
	public void processPeriodCalculation(MctProjectPlanReport.TimePeriod timePeriod) {
		periodData = new PeriodData();
		this.timePeriod = timePeriod;
		Comparator<Date> minComporator = new Comparator<Date>() {
			@Override
			public int compare(Date date1, Date date2) {
				// Never returns 0, so equal dates are all kept as separate entries; only first()
				// and last() are read, and they still give the earliest and latest.
				return date1.after(date2) ? 1 : -1;
			}
		};
		TreeSet<Date> allDates = new TreeSet<Date>(minComporator);
		for (MctProjectPlanReportDataNode node : nodes) {
			if (node.getPlannedDateStart() != null) {
				allDates.add(node.getPlannedDateStart());
			}
			if (node.getPlannedDateEnd() != null) {
				allDates.add(node.getPlannedDateEnd());
			}
			if (node.getActualDateStart() != null) {
				allDates.add(node.getActualDateStart());
			}
			if (node.getActualDateEnd() != null) {
				allDates.add(node.getActualDateEnd());
			}
		}
		if (allDates.size() > 0) {
			processPeriodCalculation(timePeriod, allDates.first(), allDates.last());
		} else {
			processPeriodCalculation(timePeriod, null, null);
		}
	}

	/**
	 * Widens startDate to the start of its month, quarter or year and endDate to the last day of
	 * its own, stores both, then adds one sub-period per unit between them. Non-null arguments are
	 * changed in place, and each keeps its time of day.
	 */
	public void processPeriodCalculation(MctProjectPlanReport.TimePeriod timePeriod, Date startDate, Date endDate) {
		periodData = new PeriodData();
		this.timePeriod = timePeriod;
		// A missing bound takes the other one's value; with both missing, the current date is
		// used.
		if (startDate == null) {
			if (endDate != null) {
				startDate = endDate;
			} else {
				startDate = new Date();
				endDate = new Date(startDate.getTime());
			}
		} else if (endDate == null) {
			endDate = startDate;
		}
		// An identity check, true when one bound was taken from the other above.
		if (endDate == startDate) {
			// both dates are modified below, so they must be separate instances
			endDate = new Date(startDate.getTime());
		}
		// A null timePeriod throws NullPointerException at this switch before the default branch
		// is reached.
		switch (timePeriod) {
		case MONTH: {
			startDate.setDate(1);
			// set end date calendar
			Calendar dateMaxCal = Calendar.getInstance();
			dateMaxCal.setTime(endDate);
			dateMaxCal.add(Calendar.MONTH, 1);
			// The lenient Calendar turns day 0 into the last day of the previous month: an end in
			// month index 1 moves to index 2, then day 0 gives the final day of index 1.
			dateMaxCal.set(Calendar.DAY_OF_MONTH, 0);
			endDate = dateMaxCal.getTime();
			break;
		}
		case QUARTER: {
			// Compared before startDate moves to day 1, which would make the values differ.
			boolean isDatesMinAndMaxEqual = endDate.equals(startDate);
			startDate.setDate(1);
			// downturn startDate to start period
			final int[] indexesOfStartQuarters = new int[] { 0, 3, 6, 9 }; // index
			// of
			// start
			// months
			// in
			// quarter
			final int indexOfLastMonthInTheYear = 11;
			// Date.getYear counts from 1900 and getMonth from 0, so quarters start at indexes 0,
			// 3, 6 and 9; the loop steps back to one of them, e.g. 4 stops at 3.
			int year = startDate.getYear();
			int month = startDate.getMonth();
			boolean isStartMonthOfQuarter = false;
			do {
				for (int i = 0; i < indexesOfStartQuarters.length; i++) {
					if (month == indexesOfStartQuarters[i]) {
						isStartMonthOfQuarter = true;
						break;
					}
				}
				if (!isStartMonthOfQuarter) {
					month--;
					if (month < indexesOfStartQuarters[0]) {
						month = indexOfLastMonthInTheYear;
						year--;
					}
				}
			} while (!isStartMonthOfQuarter);
			startDate.setYear(year);
			startDate.setMonth(month);
			// offward endDate to finish period
			if (isDatesMinAndMaxEqual) {
				endDate.setMonth(month);
			}
			year = endDate.getYear();
			month = endDate.getMonth();
			// The end moves to the first month of the quarter after its own: with equal bounds,
			// three past the start's quarter month; otherwise the month after the end's, stepped
			// forward, e.g. 4 goes to 5, then 6. Past 11 it wraps to index 0 of the next year.
			if (isDatesMinAndMaxEqual) {
				month = month + 3;
			} else {
				month++;
			}
			isStartMonthOfQuarter = false;
			do {
				for (int i = 0; i < indexesOfStartQuarters.length; i++) {
					if (month == indexesOfStartQuarters[i]) {
						isStartMonthOfQuarter = true;
						break;
					}
				}
				if (!isStartMonthOfQuarter) {
					month++;
					if (month > indexOfLastMonthInTheYear) {
						month = indexesOfStartQuarters[0];
						year++;
					}
				}
			} while (!isStartMonthOfQuarter);
			// Day 1 is set before month and year so a day such as 31 cannot overflow into a later
			// month; subtracting one day then turns day 1 of index 6 into the last day of index 5.
			endDate.setDate(1);
			endDate.setMonth(month);
			endDate.setYear(year);
			// set end date calendar
			Calendar dateMaxCal = Calendar.getInstance();
			dateMaxCal.setTime(endDate);
			dateMaxCal.add(Calendar.DAY_OF_MONTH, -1);
			endDate = dateMaxCal.getTime();
			break;
		}
		case YEAR: {
			// The range becomes the first day of the start year through the last day of the end
			// year, reached as day 1 of the following year minus one day.
			startDate.setDate(1);
			startDate.setMonth(0);
			// set end date
			endDate.setDate(1);
			endDate.setMonth(0);
			endDate.setYear(endDate.getYear() + 1);
			// set end date calendar
			Calendar dateMaxCal = Calendar.getInstance();
			dateMaxCal.setTime(endDate);
			dateMaxCal.add(Calendar.DAY_OF_MONTH, -1);
			endDate = dateMaxCal.getTime();
			break;
		}
		default:
			throw new InfrastructureException(new TranslatableLabel("unsupported time period : " + timePeriod));
		}
		periodData.setDateStart(startDate);
		periodData.setDateFinish(endDate);
		// process period data in time
		Date dateIncremental = startDate;
		// Each pass covers one unit; endDate lies inside the final unit, so the start of the unit
		// after it is later and ends the loop. A MONTH range from index 0 to the end of index 2
		// gives three sub-periods.
		while (dateIncremental.before(endDate)) {
			PeriodData subPeriodData = new PeriodData();
			subPeriodData.setDateStart(new Date(dateIncremental.getTime()));
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateIncremental);
			switch (timePeriod) {
			case MONTH: {
				int monthInt = dateIncremental.getMonth();
				// The key suffix runs from 00 to 11; only 0 to 9 get a leading zero.
				String mounthStr = String.valueOf(monthInt < 10 ? "0" + monthInt : monthInt);
				subPeriodData.setName(getTranslation("report.projectPlan.content.header.month.full." + mounthStr) + " " + (1900 + dateIncremental.getYear()));
				cal.add(Calendar.MONTH, 1);
				break;
			}
			case QUARTER: {
				// dateIncremental is always on a quarter start, so (month + 1) / 3 maps indexes 0,
				// 3, 6 and 9 to 0 to 3, named Q1 to Q4.
				int quarteInt = (dateIncremental.getMonth() + 1) / 3;
				subPeriodData.setName("Q" + (quarteInt + 1) + " " + (1900 + dateIncremental.getYear()));
				cal.add(Calendar.MONTH, 3);
				break;
			}
			case YEAR: {
				subPeriodData.setName(String.valueOf((1900 + dateIncremental.getYear())));
				cal.add(Calendar.YEAR, 1);
				break;
			}
			default:
				throw new InfrastructureException(new TranslatableLabel("unsupported time period : " + timePeriod));
			}
			dateIncremental = cal.getTime();
			Calendar dateFinishCalendar = Calendar.getInstance();
			dateFinishCalendar.setTime(cal.getTime());
			// Day 0 of the next unit's first month rolls back to this sub-period's last day.
			dateFinishCalendar.set(Calendar.DAY_OF_MONTH, 0);
			subPeriodData.setDateFinish(dateFinishCalendar.getTime());
			periodData.addSubPeriod(subPeriodData);
		}
	}

	// placeholder: returns the code wrapped in brackets instead of a translation
	public String getTranslation(String code) {
		return "[" + code + "]";
	}

	public String getHeaderCaption() {
		return headerCaption;
	}

	public String getFooterConfidential() {
		return footerConfidential;
	}

	public String getFooterPage() {
		return footerPage;
	}

	public void setHeaderCaption(String headerCaption) {
		this.headerCaption = headerCaption;
	}

	public void setFooterPage(String footerPage) {
		this.footerPage = footerPage;
	}

	public void setFooterConfidential(String footerConfidential) {
		this.footerConfidential = footerConfidential;
	}
}
