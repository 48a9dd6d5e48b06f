/*
 * Lays out a project plan as a bar chart in a PDF, one row per plan node and one column per time
 * period, and adds a summary tables page. setPeriods must run before closeGraph: it fills the
 * parallel period arrays and splits the periods into sub-pages of at most maxPeriodsOnPage columns
 * each. closeGraph sizes the title and period columns, draws the legend and the period header
 * through init, then draws every node once per sub-page. For each node, addRecord places the
 * wrapped name and starts a new page when space runs out, and addNodePeriods draws the planned and
 * actual bars. All drawing moves the shared cursor fields currentX and currentY and writes to the
 * shared template; close stamps the last template and finishes the document.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctProjectPlanReport;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data.MctProjectPlanReportData;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data.MctProjectPlanReportDataNode;
import com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.data.PeriodData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class MctProjectPlanPdfGeneratorBase extends MctProjectPlanPdfReport {

    /**
     * Upper bound on period columns per sub-page; setPeriods lowers it to the period count when
     * there are fewer periods, so the column width is then computed from the real count.
     */
    private int maxPeriodsOnPage = 4;
    /**
     * Name, start date, finish date and day count of each period, kept as parallel arrays indexed
     * by the global period index.
     */
    private String[] periodsName = null;
    private Date[] periodStartDates = null;
    private Date[] periodFinishDates = null;
    private int[] periodCountDays = null;
    /**
     * Number of periods on each sub-page, e.g. 10 periods with at most 4 per page give [4, 4, 2,
     * 0]; the array has one spare trailing slot.
     */
    private int[] periodsCountOnPage = null;

    /**
     * Width of one period column on each sub-page, filled by closeGraph before any drawing.
     */
    private float[] widthOfSectionPeriod = null;

    // graphic
    private Color colorStatusStarted = Color.WHITE;
    /**
     * Light gray shared with frames, grid lines and table headers, built from COLOR_GRAY.
     */
    private Color colorStatusInProgress = new Color(COLOR_GRAY, COLOR_GRAY, COLOR_GRAY);
    private Color colorStatusFinished = Color.GRAY;

    private Color colorTimeStatusOK = Color.GREEN;
    private Color colorTimeStatusATTENTION = Color.RED;
    private Color colorTimeStatusWARNING = Color.YELLOW;

    /**
     * Y of the top edge of the legend box; addRecord stays above it when it decides to break the
     * page.
     */
    private float bottomBorder = 0.0f;
    private float widthOfSectionTitle = 0.0f;
    private float heightLegend = 0.0f;
    private float paddingMeasure = 0.0f;
    private float paddingActivity = 0.0f;
    /**
     * Line count of the tallest period header plus four; addNewPage resets it before it redraws
     * the header.
     */
    private float maxSize = 0.0f;
    /**
     * General spacing in points, used for margins around the legend, the header and name
     * indentation.
     */
    private static final float offset = 10.0f;

    /**
     * Flipped on every newPage call; addContent uses it to choose between the base class output
     * and stamping the template onto the current page.
     */
    private boolean isCloseGraph = false;

    /**
     * Selects how drawCalendarAxis ticks the header: weeks for MONTH, months for QUARTER, quarters
     * for YEAR.
     */
    private MctProjectPlanReport.TimePeriod periodType;

    private MctProjectPlanReportData reportData;

    protected static final float LINE_WIDTH = 1.0f;
    protected static final int COLOR_GRAY = 220;
    /**
     * Number of sub-pages needed to show all periods, set by setPeriods as the period count
     * divided by the page maximum, rounded up.
     */
    protected int countSubPage = 0;

    public void setPeriodType(MctProjectPlanReport.TimePeriod periodType) {
        this.periodType = periodType;
    }

    /**
     * Stays an empty list until setRecords replaces it with the report's nodes; the chart and the
     * task table both iterate it in this order.
     */
    private List<MctProjectPlanReportDataNode> nodes = new ArrayList<MctProjectPlanReportDataNode>();

    /**
     * Keeps the whole report data, which later supplies the summary tables and every translation,
     * and also its node list.
     */
    public void setRecords(MctProjectPlanReportData reportData) {
        this.reportData = reportData;
        this.nodes = reportData.getNodes();
    }

    /**
     * Derives the vertical spacing from the font size, e.g. a size of 10 gives a 15 pt gap between
     * activities, a 30 pt gap before the first node and a 60 pt legend height, then draws the
     * legend and the header of the first sub-page.
     */
    protected void init() {

        paddingActivity = 1.5f * sizeFontText;
        paddingMeasure = 2.0f * paddingActivity;

        heightLegend = 2 * sizeFontText + 40;

        addLegend();

        drawPeriodsOnSubPage(0);
    }

    /**
     * Draws the legend box across the bottom margin: samples of the planned and actual bars on the
     * left, and on the right three time status colours and three progress colours, each a third of
     * a 100 pt sample. It reads widthOfSectionTitle and widthOfSectionPeriod, so closeGraph must
     * size them first.
     */
    private void addLegend() {
        currentX = left;
        float x = currentX;
        float y = bottom + offset;
        float widthLegend = right - left;
        heightLegend = 2 * sizeFontText + 40;
        float widthLegendImage = 100;

        // Gets a fresh template from the base class to draw on; the legend is the first thing
        // drawn on each page.
        setTemplate(getTemplate());

        template.setRGBColorStroke(COLOR_GRAY, COLOR_GRAY, COLOR_GRAY);
        drawRectangle(template, x, y, widthLegend, heightLegend);
        template.resetRGBColorStroke();

        // Fill types 2 and 1 are the ones addNodePeriods uses for unbroken planned and actual
        // bars, so the samples match the chart.
        drawRectangleFill(x + offset, y - offset + heightLegend - sizeFontText - 3, widthLegendImage, sizeFontText, 2, null);
        // The added sixth of the font size and the 3 pt shift line the label baseline up with the
        // sample bar beside it.
        showText(x + widthLegendImage + 20, y - offset + heightLegend - sizeFontText + 0.16666667f * sizeFontText - 3, getTranslation("report.projectPlan.content.plannedDuration"),
            0, sizeFontText);
        drawRectangleFill(x + offset, y + heightLegend - 20 - sizeFontText * 2 - 6, widthLegendImage, sizeFontText, 1, null);
        showText(x + widthLegendImage + 20, y + heightLegend - 20 - sizeFontText * 2 + 0.16666667f * sizeFontText - 6, getTranslation("report.projectPlan.content.actualDuration"),
            0, sizeFontText);

        // With several sub-pages the status samples start one full column to the right of the
        // title column; with a single sub-page they start a quarter column in.
        float sectionOffset = 0;
        if ( widthOfSectionPeriod.length > 1 ) {
            sectionOffset = widthOfSectionPeriod[0];
        } else {
            sectionOffset = widthOfSectionPeriod[0] / 4;
        }

        drawRectangleFill(x + widthOfSectionTitle + sectionOffset, y - offset + heightLegend - sizeFontText - 3, widthLegendImage / 3, sizeFontText, 2, colorTimeStatusOK);
        drawRectangleFill(x + widthOfSectionTitle + sectionOffset + widthLegendImage / 3, y - offset + heightLegend - sizeFontText - 3, widthLegendImage / 3, sizeFontText, 2,
                          colorTimeStatusWARNING);
        drawRectangleFill(x + widthOfSectionTitle + sectionOffset + 2 * widthLegendImage / 3, y - offset + heightLegend - sizeFontText - 3, widthLegendImage / 3, sizeFontText, 2,
                          colorTimeStatusATTENTION);
        showText(x + widthOfSectionTitle + sectionOffset + widthLegendImage + 10, y - offset + heightLegend - sizeFontText + 0.16666667f * sizeFontText - 3,
                 getTranslation("report.projectPlan.content.scheduleStatuses"), 0, sizeFontText);
        drawRectangleFill(x + widthOfSectionTitle + sectionOffset, y + heightLegend - 20 - sizeFontText * 2 - 6, widthLegendImage / 3, sizeFontText, 1, colorStatusStarted);
        drawRectangleFill(x + widthOfSectionTitle + sectionOffset + widthLegendImage / 3, y + heightLegend - 20 - sizeFontText * 2 - 6, widthLegendImage / 3, sizeFontText, 1,
                          colorStatusInProgress);
        drawRectangleFill(x + widthOfSectionTitle + sectionOffset + 2 * widthLegendImage / 3, y + heightLegend - 20 - sizeFontText * 2 - 6, widthLegendImage / 3, sizeFontText, 1,
                          colorStatusFinished);
        showText(x + widthOfSectionTitle + sectionOffset + widthLegendImage + 10, y + heightLegend - 20 - sizeFontText * 2 + 0.16666667f * sizeFontText - 6,
                 getTranslation("report.projectPlan.content.progressStatuses"), 0, sizeFontText);

        // Everything above this Y is free for chart rows on the current page.
        bottomBorder = y + heightLegend;
    }

    /**
     * Draws the header of one sub-page from the top margin: each period name wrapped to its column
     * width and centred in it, then the grid lines, the top and bottom header rules and the
     * calendar ticks. Global period indices are found as column plus subPageIndex times
     * maxPeriodsOnPage, e.g. column 1 on sub-page 2 is period 9 when the maximum is 4.
     */
    private void drawPeriodsOnSubPage(int subPageIndex) {
        currentY = top - offset;
        float x = currentX + widthOfSectionTitle;
        float widthOfSectionPeriodCurrent = widthOfSectionPeriod[subPageIndex];
        int periodsCountOnPageCurrent = periodsCountOnPage[subPageIndex];

        float heightMas = 0;
        for ( int i = 0; i < periodsCountOnPage[subPageIndex]; i++ ) {
            Vector lines = getMultiLines(periodsName[i + subPageIndex * maxPeriodsOnPage], widthOfSectionPeriodCurrent, 0);
            int size = lines.size();
            // An empty name still gets one blank line, so the header keeps a height.
            if ( size == 0 ) {
                lines.addElement(" ");
                size = lines.size();
            }

            // The header height is taken from the line count of the column handled last, plus four
            // lines of room for the calendar ticks and a third of the font size.
            maxSize = size + 4;
            heightMas = maxSize * sizeFontText + 0.33333334f * sizeFontText;

            for ( int j = 0; j < size; j++ ) {
                showTextAligned((String) lines.elementAt(j), Element.ALIGN_CENTER, sizeFontText, x + widthOfSectionPeriodCurrent * i + widthOfSectionPeriodCurrent / 2,
                                currentY - offset - sizeFontText * (j + 1), Element.ALIGN_CENTER, 0);

            }

        }
        // From here currentY marks the bottom of the header, where the node rows begin.
        currentY -= heightMas;

        drawVerticalLinesForNode(subPageIndex, periodsCountOnPageCurrent, currentY + heightMas);

        float widthCalendarAxis = periodsCountOnPageCurrent * widthOfSectionPeriodCurrent;

        x += widthCalendarAxis;

        // Starting half a point left of the frame line makes the rule meet the vertical border at
        // the corner.
        drawLine(template, currentX - 0.5f, currentY + heightMas, x, currentY + heightMas);
        drawLine(template, currentX - 0.5f, currentY, x, currentY);

        // The axis spans from the start of the first period on this sub-page to the finish of the
        // last one, with x at its right end.
        drawCalendarAxis(x, currentY, widthCalendarAxis, periodStartDates[subPageIndex * maxPeriodsOnPage],
                         periodFinishDates[periodsCountOnPageCurrent - 1 + subPageIndex * maxPeriodsOnPage], subPageIndex);
    }

    /**
     * Draws the vertical lines of the band between prevY and the current row: the solid left
     * border, a gray line at the left edge of each period column, and a solid line after the last
     * column.
     */
    private void drawVerticalLinesForNode(int indexSubPage, int count, float prevY) {

        drawLine(template, currentX, currentY, currentX, prevY);
        float x = currentX + widthOfSectionTitle;

        template.setRGBColorStroke(COLOR_GRAY, COLOR_GRAY, COLOR_GRAY);
        for ( int i = 0; i < count; i++ ) {
            drawLine(template, x + widthOfSectionPeriod[indexSubPage] * i, currentY - 0.5f, x + widthOfSectionPeriod[indexSubPage] * i, prevY);
        }
        x += widthOfSectionPeriod[indexSubPage] * count;
        template.resetRGBColorStroke();

        drawLine(template, x, currentY - 0.5f, x, prevY);
    }

    /**
     * Starts a new page and redraws the legend and the header of the given sub-page, leaving
     * currentY at the top of the row area.
     */
    private void addNewPage(int pageIndex) throws DocumentException {
        newPage();
        isCloseGraph = !isCloseGraph;
        maxSize = 0;
        addLegend();
        drawPeriodsOnSubPage(pageIndex);
    }

    /**
     * Places one node's row on the given sub-page: vertical gap, wrapped name, grid lines and
     * bars. When the name would run into the legend it closes the current page, opens a new one
     * and calls itself again for the same node; newPageNodes then makes it start at startNodesY
     * with the wider first-row gap. nodePrevLevel of -1 marks the very first row of the chart.
     */
    private void addRecord(MctProjectPlanReportDataNode node, int nodePrevLevel, int pageIndex, int pagePrevIndex) throws DocumentException, MctPdfException {

        // Second-level nodes are indented by 10 pt, and their wrap width shrinks by the same
        // amount.
        float currentOffset = (node.getLevel() == 2 ? 10.0f : 0.0f);
        Vector nameLines = getMultiLines(node.getName(), widthOfSectionTitle - 10 - currentOffset, 0);

        float prevY;
        if ( newPageNodes ) {
            prevY = startNodesY;
            currentY = startNodesY;
        } else {
            prevY = currentY;
        }
        int size = nameLines.size();
        float heightOfNames = size * sizeFontText;

        // The gap above a row depends on the level: a level 1 row or a row of any other level gets
        // paddingActivity, a level 2 row gets it only after a level 1 row, so consecutive level 2
        // rows sit close together.
        if ( !newPageNodes ) {
            switch ( node.getLevel() ) {
            case 1:
                currentY -= paddingActivity;
                break;
            case 2:
                if ( nodePrevLevel == 1 ) {
                    currentY -= paddingActivity;
                }
                break;
            default:
                currentY -= paddingActivity;
            }
        } else {
            currentY -= paddingMeasure;
        }

        // The break test keeps the name clear of the legend, which sits heightLegend above
        // bottomBorder, allowing two font sizes of slack.
        boolean isNewPageToAdd = currentY - heightOfNames < bottomBorder + heightLegend - 2 * sizeFontText;

        if ( isNewPageToAdd ) {
            // Restoring the row's top Y lets the closing rule be drawn where the previous row
            // ended; when the sub-page has just changed, the rule takes the previous sub-page's
            // width.
            currentY = prevY;
            drawLastBottomLine((pageIndex != pagePrevIndex ? pagePrevIndex : pageIndex));
            newPageNodes = true;
            addNewPage(pageIndex);
            addRecord(node, nodePrevLevel, pageIndex, pagePrevIndex);
            return;
        }

        float textY = 0.0f;

        // The name's first baseline stays at textY while currentY moves down by the name height,
        // e.g. three lines of 10 pt move it 30 pt.
        if ( !isNewPageToAdd && nodePrevLevel != -1 ) {
            textY = currentY;
            currentY = currentY - heightOfNames;
        } else {
            textY = currentY;
        }

        currentY -= paddingActivity;

        newPageNodes = false;

        if ( currentY < bottom + heightLegend ) {
            drawLastBottomLine((pageIndex != pagePrevIndex ? pagePrevIndex : pageIndex));
            addRecord(node, nodePrevLevel, pageIndex, pagePrevIndex);
            return;
        }

        for ( int j = 0; j < size; j++ ) {
            showTextAligned((String) nameLines.elementAt(j), Element.ALIGN_LEFT, sizeFontText, currentX + offset + currentOffset, textY - j * sizeFontText, 0, 0);
        }

        // The very first row of the chart gets an extra 10 pt below it.
        if ( nodePrevLevel == -1 ) {
            currentY -= offset;
        }
        drawVerticalLinesForNode(pageIndex, periodsCountOnPage[pageIndex], prevY);

        // Bars are drawn around the name's first baseline, so they line up with the first text
        // line.
        addNodePeriods(node, pageIndex, textY);
    }

    /**
     * Draws the planned bar above and the actual bar below the given Y for the parts of the node's
     * dates that fall on this sub-page.
     */
    private void addNodePeriods(MctProjectPlanReportDataNode node, int pageIndex, float y) {
        // A start without an end is treated as open: the end is set on the node itself to the day
        // after the last period's finish, so on later sub-pages the node already has that end.
        if ( node.getPlannedDateStart() != null && node.getPlannedDateEnd() == null ) {
            Calendar newPlannedEndDate = Calendar.getInstance();
            newPlannedEndDate.setTime(periodFinishDates[periodFinishDates.length - 1]);
            newPlannedEndDate.add(Calendar.DAY_OF_MONTH, 1);

            node.setPlannedDateEnd(newPlannedEndDate.getTime());
        }
        if ( node.getActualDateStart() != null && node.getActualDateEnd() == null ) {
            Calendar newActualEndDate = Calendar.getInstance();

            newActualEndDate.setTime(periodFinishDates[periodFinishDates.length - 1]);
            newActualEndDate.add(Calendar.DAY_OF_MONTH, 1);

            node.setActualDateEnd(newActualEndDate.getTime());
        }

        List<CalcPeriodInfo> plannedPeriods = getPeriodInfo(node.getPlannedDateStart(), node.getPlannedDateEnd());
        List<CalcPeriodInfo> actualPeriods = getPeriodInfo(node.getActualDateStart(), node.getActualDateEnd());

        try {

            // Fill 2 is an unbroken planned bar, 4 a planned bar that goes on past this sub-page
            // or past the chart end; for actual bars the same roles use 1 and 3.
            int typeFill = 2;
            //draw planned
            for ( int i = 0; i < plannedPeriods.size(); i++ ) {
                CalcPeriodInfo periodInfo = plannedPeriods.get(i);
                // Pieces belong to ascending sub-pages, so pieces of earlier sub-pages are skipped
                // and the loop stops at the first later one.
                if ( periodInfo.pageIndex >= pageIndex ) {
                    if ( periodInfo.pageIndex > pageIndex ) {
                        break;
                    }
                    if ( plannedPeriods.size() > 1 && i != plannedPeriods.size() - 1 ) {
                        typeFill = 4;
                    } else {
                        // A last piece ending after the chart's final period is clipped to that
                        // period's finish and drawn with the continuing fill.
                        if ( periodInfo.finishDate != null && periodInfo.finishDate.after(periodFinishDates[periodFinishDates.length - 1]) ) {
                            typeFill = 4;
                            periodInfo.finishDate = periodFinishDates[periodFinishDates.length - 1];
                        } else {
                            typeFill = 2;
                        }
                    }
                    // Planned bars are coloured by the schedule status and actual bars by the
                    // progress status.
                    drawRectPeriod(periodInfo.startDate, periodInfo.finishDate, typeFill, node.getLevel(), false, getColorByTimeStatus(node.getTimeStatus()), periodInfo.pageIndex, y);
                }
            }

            //draw actual
            for ( int i = 0; i < actualPeriods.size(); i++ ) {
                CalcPeriodInfo periodInfo = actualPeriods.get(i);
                if ( periodInfo.pageIndex >= pageIndex ) {
                    if ( periodInfo.pageIndex > pageIndex ) {
                        break;
                    }
                    if ( actualPeriods.size() > 1 && i != actualPeriods.size() - 1 ) {
                        typeFill = 3;
                    } else {
                        if ( periodInfo.finishDate != null && periodInfo.finishDate.after(periodFinishDates[periodFinishDates.length - 1]) ) {
                            typeFill = 3;
                            periodInfo.finishDate = periodFinishDates[periodFinishDates.length - 1];
                        } else {
                            typeFill = 1;
                        }
                    }
                    drawRectPeriod(periodInfo.startDate, periodInfo.finishDate, typeFill, node.getLevel(), true, getColorByStatus(node.getStatusStringPresentation()), periodInfo.pageIndex, y);
                }
            }

        } catch ( Exception e ) {
            e.printStackTrace();
            throw getPDFException(getClass(), "addRecord(String text, String beginDate, String finishDate)", e.toString());
        }

    }

    /**
     * Turns a date range into a filled bar on the current sub-page. Column indices relative to the
     * sub-page give the whole columns, and the day offsets into the first and last periods give
     * the fractions, e.g. a column of 152 pt for a 30 day period and a start 10 days in puts the
     * bar 50.67 pt into that column. Both fractions are scaled by the day count of the start
     * period.
     */
    private void drawRectPeriod(Date beginDateTime, Date finishDateTime, int typeFill, int nodeLevel, boolean isActual, Color color, int pageIndex, float y) {
        if ( beginDateTime == null && finishDateTime == null ) {
            return;
        }
        // A range with only one date becomes a point at that date; with no dates nothing is drawn.
        if ( beginDateTime == null && finishDateTime != null ) {
            beginDateTime = finishDateTime;
        }
        if ( finishDateTime == null && beginDateTime != null ) {
            finishDateTime = beginDateTime;
        }

        int beginIndex = getPeriodIndexStartByDate(beginDateTime);
        int finishIndex = getPeriodIndexFinishByDate(finishDateTime);

        int beginIndexOnPage = getPeriodIndexStartByDateOnPage(beginDateTime, pageIndex);
        int finishIndexOnPage = getPeriodIndexFinishByDateOnPage(finishDateTime, pageIndex);

        float daysBefore = getCountDays(periodStartDates[beginIndex], beginDateTime);
        float daysAfter = getCountDays(finishDateTime, periodFinishDates[finishIndex]);

        float sectionWidth = widthOfSectionPeriod[pageIndex];

        float x = currentX + widthOfSectionTitle + sectionWidth * beginIndexOnPage + daysBefore * sectionWidth / periodCountDays[beginIndex];
        float widthPeriod = sectionWidth * (finishIndexOnPage + 1 - beginIndexOnPage) - daysBefore * sectionWidth / periodCountDays[beginIndex] - daysAfter * sectionWidth / periodCountDays[beginIndex];
        float height = sizeFontText;

        // Second-level nodes get half-height bars.
        if ( nodeLevel == 2 ) {
            height /= 2;
        }

        // Actual bars go half a bar below the baseline and planned bars half a bar above, so both
        // show for the same row.
        if ( isActual ) {
            y -= height / 2;
        } else {
            y += height / 2;
        }

        drawRectangleFill(x, y, widthPeriod, height, typeFill, color);

    }

    /**
     * Splits a date range into one piece per sub-page that it touches. The first piece keeps the
     * real start date, the last piece keeps the real finish date, and pieces in between are
     * bounded by the first and last period of their sub-page. A null start gives an empty list.
     * E.g. with 10 periods at 4 per page, a range from period 2 to period 9 gives three pieces,
     * for sub-pages 0, 1 and 2.
     */
    private List<CalcPeriodInfo> getPeriodInfo(Date startDate, Date finishDate) {

        List<CalcPeriodInfo> plannedPeriod = new ArrayList<CalcPeriodInfo>();

        if ( startDate == null ) {
            return plannedPeriod;
        }

        Date tempDate = startDate;
        int startPeriodIndex = 0;
        int finishPeriodIndex = 0;

        // Finds the period that holds the start: e.g. with starts Jan 1, Feb 1 and Mar 1, Feb 15
        // gives index 1, Feb 1 itself gives 1, and a date before Jan 1 gives -1, which
        // getPageIndexByPeriodIndex maps to sub-page 0.
        for ( int i = 0; i < periodStartDates.length; i++ ) {
            if ( periodStartDates[i] != null && tempDate.after(periodStartDates[i]) ) {
                startPeriodIndex = i;
                continue;
            }
            if ( periodStartDates[i] != null && tempDate.before(periodStartDates[i]) ) {
                startPeriodIndex = i - 1;
                break;
            } else {
                startPeriodIndex = i;
                break;
            }
        }
        tempDate = finishDate;
        if ( tempDate != null ) {
            // Finds the first period, at or after the start period, whose finish is on or after
            // the end date; a null end gives -1.
            int periodSearchIndex = Math.max(startPeriodIndex, 0);
            for ( ; periodSearchIndex < periodFinishDates.length; periodSearchIndex++ ) {
                if ( periodFinishDates[periodSearchIndex] != null && tempDate.after(periodFinishDates[periodSearchIndex]) ) {
                    continue;
                }
                if ( periodFinishDates[periodSearchIndex] != null && (tempDate.before(periodFinishDates[periodSearchIndex]) || tempDate.equals(periodFinishDates[periodSearchIndex])) ) {
                    finishPeriodIndex = periodSearchIndex;
                    break;
                } else {
                    finishPeriodIndex = periodSearchIndex;
                    break;
                }
            }
        } else {
            finishPeriodIndex = -1;
        }
        // When the end lies after every period's finish, the search leaves index 0, so an end
        // after the last period's start is moved to the last period.
        if ( finishPeriodIndex == 0 && periodFinishDates.length > 0 && tempDate.after(periodStartDates[periodStartDates.length - 1]) ) {
            finishPeriodIndex = periodFinishDates.length - 1;
        }

        int startPageIndex = getPageIndexByPeriodIndex(startPeriodIndex);
        int finishPageIndex = getPageIndexByPeriodIndex(finishPeriodIndex);

        for ( int pageIndex = startPageIndex; pageIndex <= finishPageIndex; pageIndex++ ) {
            CalcPeriodInfo periodInfo = new CalcPeriodInfo();
            periodInfo.pageIndex = pageIndex;
            if ( pageIndex == startPageIndex ) {
                periodInfo.startDate = startDate;
            } else {
                periodInfo.startDate = periodStartDates[getFirstPeriodIndexByPageIndex(pageIndex)];
            }
            if ( pageIndex == finishPageIndex ) {
                periodInfo.finishDate = finishDate;
            } else {
                periodInfo.finishDate = periodFinishDates[getLastPeriodIndexByPageIndex(pageIndex)];
            }
            plannedPeriod.add(periodInfo);
        }

        return plannedPeriod;
    }

    /**
     * Global index of the first period on a sub-page, e.g. sub-page 2 with counts [4, 4, 2] gives
     * 8.
     */
    private int getFirstPeriodIndexByPageIndex(int pageIndex) {
        int count = 0;
        for ( int i = 0; i < pageIndex; i++ ) {
            count += periodsCountOnPage[i];
        }
        return count;
    }

    /**
     * Global index of the last period on a sub-page, e.g. sub-page 1 with counts [4, 4, 2] gives
     * 7.
     */
    private int getLastPeriodIndexByPageIndex(int pageIndex) {
        int count = 0;
        for ( int i = 0; i <= pageIndex; i++ ) {
            count += periodsCountOnPage[i];
        }
        return (count == 0 ? 0 : count - 1);
    }

    /**
     * Walks the running totals of periodsCountOnPage, e.g. with [4, 4, 2] period 5 is on sub-page
     * 1; negative indices give 0, and so do indices past the last period.
     */
    private int getPageIndexByPeriodIndex(int periodIndex) {
        int count = 0;

        for ( int i = 0; i < periodsCountOnPage.length; i++ ) {
            count += periodsCountOnPage[i];
            if ( periodIndex < count ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Copies name, dates and day count of every sub-period into the parallel arrays, then splits
     * them into sub-pages. countSubPage is computed before maxPeriodsOnPage is lowered, e.g. 3
     * periods give one sub-page and a maximum of 3, so periodsCountOnPage becomes [3, 0]. No
     * sub-periods raise a PDF exception.
     */
    public void setPeriods(PeriodData periodData) throws MctPdfException {

        int periodsCount = periodData.getSubPeriods().size();

        if ( periodsCount == 0 ) {
            throw getPDFException(getClass(), "setPeriods(String[] periods)", "The periods are not determined.");
        }
        periodsName = new String[periodsCount];
        periodStartDates = new Date[periodsCount];
        periodFinishDates = new Date[periodsCount];
        periodCountDays = new int[periodsCount];

        for ( int i = 0; i < periodsCount; i++ ) {

            PeriodData subPeriodData = periodData.getSubPeriods().get(i);
            periodsName[i] = subPeriodData.getName();
            periodStartDates[i] = subPeriodData.getDateStart();
            periodFinishDates[i] = subPeriodData.getDateFinish();
            periodCountDays[i] = getCountDays(subPeriodData.getDateStart().getTime(), subPeriodData.getDateFinish().getTime());

        }

        countSubPage = getCountSubPage(periodsCount, maxPeriodsOnPage);
        if ( periodsCount < maxPeriodsOnPage ) {
            maxPeriodsOnPage = periodsCount;
        }

        periodsCountOnPage = new int[countSubPage + 1];

        int temp = periodsCount;
        int index = 0;

        // Fills each sub-page with the maximum until the remainder fits, e.g. 10 periods become 4,
        // 4 and 2.
        while ( temp > 0 ) {
            if ( temp > maxPeriodsOnPage ) {
                periodsCountOnPage[index] = maxPeriodsOnPage;
            } else {
                periodsCountOnPage[index] = temp;
            }
            temp -= maxPeriodsOnPage;
            index++;
        }

    }

    /**
     * When isCloseGraph is false the template is stamped onto the current page at the origin and a
     * new page is started, as long as a content layer exists.
     */
    @Override
    protected void addContent() throws DocumentException {
        if ( isCloseGraph ) {
            super.addContent();
        } else {
            if ( content != null ) {
                content.addTemplate(template, 0, 0);
                document.newPage();
            }
        }
    }

    @Override
    public void newPage() throws DocumentException {
        super.newPage();
        isCloseGraph = !isCloseGraph;
    }

    /**
     * Global index of the period holding a date: the period whose start equals the date, or the
     * one just before the first start after it; before the first start it gives -1. A date after
     * the last start gives the last index only if it is also before the last finish, and 0
     * otherwise.
     */
    private int getPeriodIndexStartByDate(Date date) {
        if ( date == null ) {
            return -1;
        }

        for ( int i = 0; i < periodStartDates.length; i++ ) {

            if ( date.before(periodStartDates[i]) ) {
                return i - 1;
            }
            if ( date.equals(periodStartDates[i]) ) {
                return i;
            }

        }
        if ( date.after(periodStartDates[periodStartDates.length - 1]) && date.before(periodFinishDates[periodFinishDates.length - 1]) ) {
            return periodStartDates.length - 1;
        }
        return 0;
    }

    /**
     * Same search as getPeriodIndexStartByDate, but counted from the first period of the sub-page:
     * a date before that period gives -1, and a date after every later start gives the relative
     * index of the last period.
     */
    private int getPeriodIndexStartByDateOnPage(Date date, int pageIndex) {
        if ( date == null ) {
            return -1;
        }
        int startIndex = 0;

        for ( int i = 0; i < pageIndex; i++ ) {
            startIndex += periodsCountOnPage[i];
        }

        int periodIndex = 0;
        for ( int i = startIndex; i < periodStartDates.length; i++, periodIndex++ ) {
            if ( date.before(periodStartDates[i]) ) {
                return periodIndex - 1;
            }
            if ( date.equals(periodStartDates[i]) ) {
                return periodIndex;
            }
        }

        return (periodIndex == 0 ? 0 : periodIndex - 1);
    }

    /**
     * Global index of the first period whose finish is on or after the date; a date after every
     * finish gives 0.
     */
    private int getPeriodIndexFinishByDate(Date date) {
        for ( int i = 0; i < periodFinishDates.length; i++ ) {
            if ( date.before(periodFinishDates[i]) || date.equals(periodFinishDates[i]) ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Relative to the sub-page's first period, the index of the first period finishing on or after
     * the date; past every finish it gives the number of periods from that sub-page to the end.
     */
    private int getPeriodIndexFinishByDateOnPage(Date date, int pageIndex) {
        if ( date == null ) {
            return -1;
        }
        int startIndex = 0;

        for ( int i = 0; i < pageIndex; i++ ) {
            startIndex += periodsCountOnPage[i];
        }

        int periodIndex = 0;
        for ( int i = startIndex; i < periodFinishDates.length; i++, periodIndex++ ) {
            if ( date.before(periodFinishDates[i]) || date.equals(periodFinishDates[i]) ) {
                return periodIndex;
            }
        }
        return periodIndex;
    }

    /**
     * Closes the last row with a horizontal rule as wide as the title column plus the sub-page's
     * period columns.
     */
    private void drawLastBottomLine(int pageIndex) {
        float x = currentX + widthOfSectionTitle;

        drawLine(template, currentX - 0.5f, currentY, x + periodsCountOnPage[pageIndex] * widthOfSectionPeriod[pageIndex], currentY);
    }

    /**
     * One piece of a date range limited to a single sub-page, built by getPeriodInfo.
     */
    public static class CalcPeriodInfo {
        private Date startDate;
        private Date finishDate;
        private int pageIndex;
    }

    /**
     * Entry point of the chart. On the first call the workspace is the full page width, 24 percent
     * of it goes to the title column and the rest is shared by the period columns, e.g. 800 pt
     * give a 192 pt title and columns of 152 pt with four periods per page. Each sub-page then
     * gets its own page or pages, with all nodes drawn again for its periods.
     */
    public void closeGraph() throws Exception {
        float widthOfWorkSpace = right - left - widthOfSectionTitle;
        float widthOfSectionTitlePercent = 0.24f;
        widthOfSectionTitle = widthOfWorkSpace * widthOfSectionTitlePercent;

        widthOfSectionPeriod = new float[countSubPage];

        for ( int i = 0; i < countSubPage; i++ ) {
            widthOfSectionPeriod[i] = (widthOfWorkSpace - widthOfSectionTitle) / maxPeriodsOnPage;
        }

        init();

        int nodePrevLevel = -1;
        int pagePrevIndex = 0;

        // Every sub-page starts its rows at this Y, read by addRecord through newPageNodes.
        startNodesY = currentY;

        for ( int pageIndex = 0; pageIndex < countSubPage; pageIndex++ ) {
            newPageNodes = true;
            for ( MctProjectPlanReportDataNode node : nodes ) {
                addRecord(node, nodePrevLevel, pageIndex, pagePrevIndex);
                nodePrevLevel = node.getLevel();
                pagePrevIndex = pageIndex;
            }
            // Between sub-pages the rows are closed and a new page with the next sub-page's header
            // begins.
            if ( pageIndex != countSubPage - 1 ) {
                drawLastBottomLine(pageIndex);
                addNewPage(pageIndex + 1);
            }
        }
        drawLastBottomLine(countSubPage - 1);

    }

    /**
     * Writes a page of tables after the chart: the project summary, a task table when there are
     * nodes, and the chosen report options. Labels come from translation keys through reportData,
     * so setRecords must come first.
     */
    public void addReportResultDefinition() throws DocumentException {

        newPage();
        setTemplate(getTemplate());

        PdfPTable projectCaptionTable = new PdfPTable(1);
        projectCaptionTable.setWidthPercentage(100);
        projectCaptionTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        projectCaptionTable.addCell(getCellDataNoBorder(getTranslation("report.projectPlan.content.report.result.definition.project")));
        document.add(projectCaptionTable);

        String projectTableCaptions[] = {
            "tableColumn.mctProject.name", "tableColumn.mctProject.plannedStartDate", "tableColumn.mctProject.plannedEndDate", "tableColumn.mctProject.status",
            "tableColumn.mctProject.timeStatus", "tableColumn.mctProject.responsible"
        };
        // Relative column widths, in the same order as the captions above.
        float projectTableWidths[] = {
            20f, 15f, 15f, 15f, 15f, 20f
        };
        PdfPTable projectTable = new PdfPTable(projectTableCaptions.length);
        projectTable.setWidthPercentage(100);
        projectTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        projectTable.setWidths(projectTableWidths);

        for ( int i = 0; i < projectTableCaptions.length; i++ ) {
            projectTable.addCell(getCellHeader(getTranslation(projectTableCaptions[i])));
        }
        projectTable.addCell(getCellData(reportData.getTitle()));
        projectTable.addCell(getCellData(reportData.getPlannedStart()));
        projectTable.addCell(getCellData(reportData.getPlannedEnd()));
        projectTable.addCell(getCellData(reportData.getStatus()));
        projectTable.addCell(getCellData(reportData.getSchedule()));
        projectTable.addCell(getCellData(reportData.getResponsible()));

        document.add(projectTable);

        PdfPTable table = new PdfPTable(1);

        FontSelector selector = new FontSelector();
        selector.addFont(fontSimpleText);
        selector.addFont(fontText);

        PdfPCell cell = new PdfPCell(new Paragraph(selector.process("")));
        cell.setPadding(20.0f);
        cell.setBorder(0);

        table.addCell(cell);

        if ( nodes.size() > 0 ) {
            PdfPTable actionTaskCaptionTable = new PdfPTable(1);
            actionTaskCaptionTable.setWidthPercentage(100);
            actionTaskCaptionTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            actionTaskCaptionTable.addCell(getCellDataNoBorder(getTranslation("report.projectPlan.content.report.result.definition.actionAndTask")));
            document.add(actionTaskCaptionTable);

            String actionTaskTableCaptions[] = {
                "tableColumn.mctMeasure.name", "tableColumn.mctMeasure.suppliers", "tableColumn.mctMeasure.plannedStartDate", "tableColumn.mctMeasure.plannedEndDate",
                "tableColumn.mctMeasure.status", "tableColumn.mctMeasure.timeStatus", "tableColumn.mctMeasure.manager"
            };

            float actionTasksTableWidths[] = {
                14f, 14f, 12f, 12f, 12f, 12f, 14f
            };
            PdfPTable actionTaskTable = new PdfPTable(actionTaskTableCaptions.length);
            actionTaskTable.setWidthPercentage(100);
            actionTaskTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            actionTaskTable.setWidths(actionTasksTableWidths);

            for ( int i = 0; i < actionTaskTableCaptions.length; i++ ) {
                actionTaskTable.addCell(getCellHeader(getTranslation(actionTaskTableCaptions[i])));
            }

            for ( MctProjectPlanReportDataNode node : nodes ) {
                String name = node.getName();
                PdfPCell cellName = getCellData(name);
                // Second-level nodes are indented in the name column, as they are in the chart.
                if ( node.getLevel() == 2 ) {
                    cellName.setPaddingLeft(15.0f);
                }
                actionTaskTable.addCell(cellName);
                actionTaskTable.addCell(getCellData(node.getSuppliersStr()));
                actionTaskTable.addCell(getCellData(node.getPlannedDateStartStr()));
                actionTaskTable.addCell(getCellData(node.getPlannedDateEndStr()));
                actionTaskTable.addCell(getCellData(node.getStatusStr()));
                actionTaskTable.addCell(getCellData(node.getTimeStatusStr()));
                actionTaskTable.addCell(getCellData(node.getResponsible()));
            }
            document.add(actionTaskTable);
        }

        // Two equal columns filled row by row: a blank first row, then include tasks and time
        // period, then a blank cell and include actual dates.
        PdfPTable reportOptionTable = new PdfPTable(2);
        reportOptionTable.setWidthPercentage(100);
        reportOptionTable.setWidths(new int[] {
            50, 50
        });

        reportOptionTable.addCell(getCellDataNoBorder(""));
        reportOptionTable.addCell(getCellDataNoBorder(""));

        reportOptionTable.addCell(getCellDataNoBorder(getTranslation("report.projectPlan.content.report.result.definition.incudeTask") + ": " +
                                                      getTranslation("report.projectPlan.content.report.result.definition." + (reportData.isIncludeTasks() ? "yes" : "no"))));
        // The option key ends in the lower-case name of the time period.
        reportOptionTable.addCell(getCellDataNoBorder(getTranslation("report.projectPlan.content.report.result.definition.timePeriod") + ": " +
                                                      getTranslation("report.projectPlan.content.report.result.definition.timePeriod." + reportData.getTimePeriod().toString().toLowerCase())));
        reportOptionTable.addCell(getCellDataNoBorder(""));
        reportOptionTable.addCell(getCellDataNoBorder(getTranslation("report.projectPlan.content.report.result.definition.incudeActualDate") + ": " +
                                                      getTranslation("report.projectPlan.content.report.result.definition." + (reportData.isIncludeActualDates() ? "yes" : "no"))));

        document.add(reportOptionTable);
    }

    /**
     * Draws the tick marks and labels inside the header band for one sub-page, from x minus
     * widthCalendarAxis to x, at the chosen time scale. One day is widthCalendarAxis divided by
     * the days from startDate to finishDate. A label is drawn only when it is more than one font
     * size to the right of the previous label, so labels never crowd.
     */
    private void drawCalendarAxis(float x, float y, float widthCalendarAxis, Date startDate, Date finishDate, int pageIndex) {
        float currentX = x - widthCalendarAxis;
        float lengthStep = 0;

        int numberOfDays = getCountDays(startDate, finishDate);
        float dayWidth = widthCalendarAxis / numberOfDays;
        float weekWidth = dayWidth * 7.0f;
        int numberOfPeriods = periodsCountOnPage[pageIndex];
        switch ( periodType ) {
        case MONTH:
            float weekX = 0;

            // Moves day by day until the week number changes, then steps back one day, ending on
            // the last day of the start week; the first tick is placed that many days into the
            // axis.
            Calendar calendarCalc = Calendar.getInstance();
            calendarCalc.setTime(startDate);

            int weekStartIndex = calendarCalc.get(Calendar.WEEK_OF_YEAR);
            int weekNextIndex = weekStartIndex;
            int deltaDaysForNextWeek = 0;
            while ( weekNextIndex == weekStartIndex ) {
                calendarCalc.add(Calendar.DAY_OF_MONTH, 1);
                weekNextIndex = calendarCalc.get(Calendar.WEEK_OF_YEAR);
            }
            if ( !calendarCalc.getTime().equals(startDate) ) {
                calendarCalc.add(Calendar.DAY_OF_MONTH, -1);
                weekNextIndex = calendarCalc.get(Calendar.WEEK_OF_YEAR);
            }
            deltaDaysForNextWeek = getCountDays(startDate, calendarCalc.getTime());
            float deltaDaysForNextWeekWidth = deltaDaysForNextWeek * dayWidth;

            currentX += deltaDaysForNextWeekWidth;

            drawLine(template, currentX, y, currentX, y + 5);
            while ( calendarCalc.getTime().before(finishDate) ) {
                // A week number is shown only when the whole week fits before the right end of the
                // axis, centred in the week.
                if ( (currentX - weekX > sizeFontText) && (x >= currentX + weekWidth - 1) ) {
                    String weekIndex = String.valueOf(weekNextIndex);
                    float widthOfWeekIndex = baseFontText.getWidthPoint(weekIndex, sizeFontText);
                    showTextAligned(weekIndex, Element.ALIGN_LEFT, sizeFontText, currentX + 7.0f * dayWidth / 2 - widthOfWeekIndex / 2, y + 4, Element.ALIGN_LEFT, 0);
                    weekX = currentX;
                }
                currentX += weekWidth;
                if ( x > currentX ) {
                    drawLine(template, currentX, y, currentX, y + 5);
                }
                calendarCalc.add(Calendar.WEEK_OF_YEAR, 1);
                weekNextIndex++;

                // Counting on past the year's last week is pulled back to the calendar's week
                // number, e.g. 53 becomes 1.
                int currentWeekIndex = calendarCalc.get(Calendar.WEEK_OF_YEAR);
                if ( weekNextIndex > currentWeekIndex ) {
                    weekNextIndex = currentWeekIndex;
                }
            }

            break;
        case QUARTER:
            float monthX = 0;

            // Month numbers are zero-based here and become two-digit key suffixes, e.g. 0 gives
            // "00" and 11 gives "11".
            int month = startDate.getMonth();

            lengthStep = widthCalendarAxis / numberOfPeriods / 3;

            for ( int i = 0; i < numberOfPeriods; i++ ) {
                for ( int j = 0; j < 3; j++ ) {
                    String strMonth = "report.projectPlan.content.header.month.full.";

                    if ( month < 10 ) {
                        strMonth += "0" + month;
                    } else {
                        strMonth += String.valueOf(month);
                    }

                    if ( currentX - monthX > sizeFontText ) {
                        showTextAligned(getTranslation(strMonth), Element.ALIGN_LEFT, sizeFontText, currentX + lengthStep / 2, y + 4, Element.ALIGN_CENTER, 0);
                        monthX = currentX;
                    }
                    month++;
                    if ( month == 12 ) {
                        month = 0;
                    }
                    currentX += lengthStep;
                    // The tick after the third month of a quarter is left out, because the grid
                    // line of the next period already marks it.
                    if ( j != 2 ) {
                        drawLine(template, currentX, y, currentX, y + 5);
                    }

                }
            }
            break;
        case YEAR:
            float quarterX = 0;

            int numberOfMonthesInQuarter = 3;

            calendarCalc = Calendar.getInstance();
            calendarCalc.setTime(startDate);

            // Quarters count from 1, e.g. a start month of 4, zero-based, gives Q2.
            int quarterStartIndex = startDate.getMonth() / numberOfMonthesInQuarter + 1;
            int quarterNextIndex = quarterStartIndex;

            while ( quarterStartIndex == quarterNextIndex ) {
                calendarCalc.add(Calendar.DAY_OF_MONTH, 1);
                quarterNextIndex = calendarCalc.getTime().getMonth() / numberOfMonthesInQuarter + 1;
            }
            if ( !calendarCalc.getTime().equals(startDate) ) {
                calendarCalc.add(Calendar.DAY_OF_MONTH, -1);
                quarterNextIndex = calendarCalc.getTime().getMonth() / numberOfMonthesInQuarter + 1;
            }

            calendarCalc.setTime(startDate);

            // Each step advances three months, and its width comes from the real day count, so
            // quarters of different lengths get different widths.
            do {

                Date prevQuarterDate = calendarCalc.getTime();
                calendarCalc.add(Calendar.MONTH, numberOfMonthesInQuarter);
                Date curQuarterDate = calendarCalc.getTime();

                float quarterWidth = getCountDays(prevQuarterDate, curQuarterDate) * dayWidth;

                if ( currentX - quarterX > sizeFontText ) {
                    if ( x >= (int) (currentX + quarterWidth - 1) ) {
                        showTextAligned("Q" + quarterNextIndex, Element.ALIGN_LEFT, sizeFontText, currentX + quarterWidth / 2, y + 4, Element.ALIGN_CENTER, 0);
                        quarterX = currentX;
                    }
                }

                currentX += quarterWidth;

                // No tick is drawn on the axis end or at the finish date, where the column border
                // already stands.
                if ( x > currentX && !calendarCalc.getTime().equals(finishDate) ) {
                    drawLine(template, currentX, y, currentX, y + 5);
                }

                quarterNextIndex++;

                // Counting past Q4 is pulled back to the quarter of the new date, e.g. 5 becomes
                // 1.
                int currentQuarterIndex = calendarCalc.getTime().getMonth() / numberOfMonthesInQuarter + 1;
                if ( quarterNextIndex > currentQuarterIndex ) {
                    quarterNextIndex = currentQuarterIndex;
                }

            } while ( calendarCalc.getTime().before(finishDate) );
            break;
        default:
            throw new InfrastructureException(new TranslatableLabel("unsupported time period type: " + periodType));
        }
    }

    /**
     * Flushes the last template, closes the document and the writer, then runs the subclass footer
     * hook; any failure is rewrapped as a PDF exception naming close. Does nothing when no
     * document exists.
     */
    public void close() throws Exception {
        if ( document == null ) {
            return;
        }
        try {
            addContent();
            document.close();
            pdfWriter.close();
            addDocumentFooter();
        } catch ( Exception exc ) {
            throw getPDFException(getClass(), "close()", exc.getMessage());
        }
    }

    protected abstract void addDocumentFooter();

    /**
     * Header cell with gray background; the FontSelector uses fontSimpleText for each character it
     * has a glyph for and falls back to fontText. A null value becomes empty text.
     */
    private PdfPCell getCellHeader(String cellValue) {
        if ( cellValue == null ) {
            cellValue = "";
        }
        FontSelector selector = new FontSelector();
        selector.addFont(fontSimpleText);
        selector.addFont(fontText);

        PdfPCell cell = new PdfPCell(selector.process(cellValue));
        cell.setBackgroundColor(new Color(COLOR_GRAY, COLOR_GRAY, COLOR_GRAY));
        cell.setPadding(5.0f);
        return cell;
    }

    /**
     * Plain bordered data cell with 5 pt padding, built with the same two-font fallback; a null
     * value becomes empty text.
     */
    private PdfPCell getCellData(String cellValue) {
        if ( cellValue == null ) {
            cellValue = "";
        }

        FontSelector selector = new FontSelector();
        selector.addFont(fontSimpleText);
        selector.addFont(fontText);

        PdfPCell cell = new PdfPCell(selector.process(cellValue));
        cell.setPadding(5.0f);
        return cell;
    }

    /**
     * Same as getCellData but without border, for captions and the option table.
     */
    private PdfPCell getCellDataNoBorder(String cellValue) {
        if ( cellValue == null ) {
            cellValue = "";
        }

        FontSelector selector = new FontSelector();
        selector.addFont(fontSimpleText);
        selector.addFont(fontText);

        PdfPCell cell = new PdfPCell(selector.process(cellValue));
        cell.setPadding(5.0f);
        cell.setBorder(0);
        return cell;
    }

    /**
     * Maps the schedule status to the bar colour; statuses other than the three listed give null.
     */
    private Color getColorByTimeStatus(MctTimeStatus mctTimeStatus) {
        if ( mctTimeStatus.equals(MctTimeStatus.ATTENTION) ) {
            return colorTimeStatusATTENTION;
        }
        if ( mctTimeStatus.equals(MctTimeStatus.WARNING) ) {
            return colorTimeStatusWARNING;
        }
        if ( mctTimeStatus.equals(MctTimeStatus.OK) ) {
            return colorTimeStatusOK;
        }
        return null;
    }

    /**
     * Maps the progress status text to the actual bar colour; any other text gives black.
     */
    private Color getColorByStatus(String statusStringPresentation) {
        if ( statusStringPresentation.equals("STARTED") ) {
            return colorStatusStarted;
        }
        if ( statusStringPresentation.equals("FINISHED") ) {
            return colorStatusFinished;
        }
        if ( statusStringPresentation.equals("IN_PROGRESS") ) {
            return colorStatusInProgress;
        }
        return Color.BLACK;
    }

    /**
     * Whole days between two millisecond times, truncated, e.g. a span of 30.5 days gives 30.
     */
    private int getCountDays(long startDate, long finishDate) {
        return (int) ((finishDate - startDate) / 1000L / 86400L);
    }

    private int getCountDays(Date startDate, Date finishDate) {
        return (int) ((finishDate.getTime() - startDate.getTime()) / 1000L / 86400L);
    }

    /**
     * Rounds up, e.g. 10 periods at 4 per page give 3 sub-pages.
     */
    private int getCountSubPage(int total, int max) {
        return (int) Math.ceil((double) total / max);
    }

    /**
     * Wraps on spaces, tabs and line breaks.
     */
    protected final Vector getMultiLines(String text, float maxWidth, float offset) {

        return getMultiLines(text, maxWidth, " \t\n\r", offset);

    }

    /**
     * Greedy word wrap measured with baseFontText at sizeFontText: tokens join a line while the
     * width stays below maxWidth, e.g. with a limit of 100, a 3 pt space and words of 40, 30 and
     * 40 pt, the first two share a line of 73 and the third starts a new one. A token too wide for
     * any line is split character by character. offset is the width already taken at the start of
     * each line. Text with no tokens gives an empty vector.
     */
    protected final Vector getMultiLines(String text, float maxWidth, String delim, float offset) {

        Vector<String> lines = new Vector<String>();
        StringTokenizer strToken = new StringTokenizer(text, delim);
        String line = "";
        float widthLine = offset;

        while ( strToken.hasMoreTokens() ) {
            String token = strToken.nextToken();
            float widthToken = baseFontText.getWidthPoint(token, sizeFontText);

            if ( line.equals("") ) {
                widthLine += widthToken;
            } else {
                widthLine += baseFontText.getWidthPoint(' ', sizeFontText) + widthToken;
            }

            if ( widthLine < maxWidth ) {
                if ( line.equals("") ) {
                    line = token;
                } else {
                    line += " " + token;
                }
            } else {
                if ( !line.equals("") ) {
                    lines.addElement(line);
                }
                line = "";
                widthLine = offset;
                if ( widthToken >= maxWidth ) {
                    for ( int i = 0; i < token.length(); i++ ) {
                        char ch = token.charAt(i);
                        float widthChar = baseFontText.getWidthPoint(ch, sizeFontText);
                        // A single character wider than the line gets a line of its own.
                        if ( widthChar >= maxWidth ) {
                            lines.addElement(String.valueOf(ch));
                        } else {
                            widthLine += widthChar;
                            if ( widthLine >= maxWidth ) {
                                lines.addElement(line);
                                line = "";
                                widthLine = offset;
                                // the character goes on the next line
                                i--;
                            } else {
                                line += String.valueOf(ch);
                            }
                        }
                    }
                    if ( !line.equals("") ) {
                        lines.addElement(line);
                    }
                    line = "";
                } else {
                    line = token;
                    widthLine += widthToken;
                }
            }
        }
        if ( !line.equals("") ) {
            lines.addElement(line);
        }

        return lines;
    }

    /**
     * Every label is looked up through the report data, so setRecords must run before any label is
     * drawn.
     */
    public String getTranslation(String code) {
        return reportData.getTranslation(code);
    }
}
