/*
 * Builds a pie chart that counts classification records per class and styles it for the supplier
 * dossier. generateChart runs three steps in a fixed order. First, fillData groups
 * chartDataCollection by class id, sorts the groups by order and stores the filled dataset with
 * setDataset. Next, the superclass call runs. Last, doAdditionalActions makes the plot
 * transparent, colours the slices with the colours from setColors, and replaces the legend and
 * label distributor. doAdditionalActions asserts that colours were set, and getClassReportInfoList
 * returns the list from the last fill.
 */
package com.dradenor.suite.modules.cla.report.generate.jfreechart;

import com.dradenor.suite.modules.cla.report.generator.data.detail.ClaClassReportInfo;
import com.dradenor.suite.modules.cla.report.generator.data.detail.ClaGeneralSupplierDossierReportData_TypeClassifications;
import com.dradenor.suite.modules.report.general.generate.jfreechart.GeneralSupplierDossierPieRenderer;
import com.dradenor.suite.modules.report.generate.jfreechart.base.PieChart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.AbstractPieLabelDistributor;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Pie chart of classification classes for the supplier dossier report.
 *
 */
public class ClaSupplierDossierClassificationsPieChart extends PieChart {

	/**
	 * Data for chart from query
	 */
	private Collection<ClaGeneralSupplierDossierReportData_TypeClassifications>	chartDataCollection;

	/**
	 * Collection to store the class of classifications.
	 */
	private Map<Long,ClaClassReportInfo> classReportInfoMap = new TreeMap<Long,ClaClassReportInfo>();

	/**
	 * Collection to store the class of classifications.
	 */
	private List<ClaClassReportInfo> classReportInfoList;
	
	/**
	 * String labels for legend items in detail
	 */
	private Map<Comparable,Comparable> legendLabels = new HashMap<Comparable,Comparable>();

	/**
	 * Filled by fillData and reused by doAdditionalActions for colouring; an existing dataset from
	 * getDataset is cleared and refilled rather than replaced.
	 */
	private DefaultPieDataset dataset;
	
	/**
	 * Slice colours handed to GeneralSupplierDossierPieRenderer; setColors stores its own array,
	 * so later changes to the caller's array do not reach it.
	 */
	private Color[] colors;
	
	/**
	 *	Set colors
	 */
	public void setColors(Color[] colors) {
		if (colors != null) {
			this.colors = new Color[colors.length];
			for (int cIndex = 0; cIndex < colors.length; cIndex++) {
				this.colors[cIndex] = colors[cIndex];
			}
		} else {
			// A null argument clears the colours, which the assertion in doAdditionalActions
			// rejects when assertions are enabled.
			this.colors = null;
		}
	}

	/**
	 *	Returns chart data collection 
	 */
	public Collection<ClaGeneralSupplierDossierReportData_TypeClassifications> getChartDataCollection() {
		return chartDataCollection;
	}

	/**
	 *	Set chart data collection
	 */
	public void setChartDataCollection(
			Collection<ClaGeneralSupplierDossierReportData_TypeClassifications> chartDataCollection) {
		this.chartDataCollection = chartDataCollection;
	}
	
	/**
	 *	Generate chart
	 */
	@Override
	public void generateChart() {
		fillData();
		super.generateChart();
		doAdditionalActions();
	}
	
	/**
	 * Fills the dataset from chartDataCollection, counting records per class.
	 */
	private void fillData() {
		// With no data the method returns early, so the dataset, class list and legend labels from
		// any earlier fill stay as they were.
		if (chartDataCollection == null) {
			return;
		}
		dataset = getDataset();
		if (dataset == null) {
			dataset = new DefaultPieDataset();
		}
		dataset.clear();
		// The map is cleared so that repeated generateChart calls do not add to counts from an
		// earlier run.
		classReportInfoMap.clear();
		
		for (ClaGeneralSupplierDossierReportData_TypeClassifications record : chartDataCollection) {
			// Records are grouped by class id: the first record of a class creates its info from
			// that record's name and icon, and every record calls increaseClass_number once.
			// Example: ids 5, 7, 5 create two infos, with two increase calls on class 5 and one on
			// class 7.
			ClaClassReportInfo classReportInfo = classReportInfoMap.get(record.getCla_class_id());
			if (classReportInfo == null) {
				classReportInfo = new ClaClassReportInfo(record.getCla_class_id(), record.getCla_class(), record.getCla_class_icon());
				classReportInfoMap.put(record.getCla_class_id(), classReportInfo);
			} 
			classReportInfo.increaseClass_number();
		}
		
		Comparator<ClaClassReportInfo> classReportInfoComparator = new Comparator<ClaClassReportInfo>() {
			@Override
			public int compare(ClaClassReportInfo info1, ClaClassReportInfo info2) {
				// Sorts ascending by getOrder; because Collections.sort is stable, infos with
				// equal order keep the TreeMap's ascending-id order.
				return info1.getOrder() - info2.getOrder();
			}				 
		}; 
		
		classReportInfoList = new ArrayList<ClaClassReportInfo>();
		classReportInfoList.addAll(classReportInfoMap.values());
		Collections.sort(classReportInfoList, classReportInfoComparator);
		
		Integer detailId = 0;
		for (ClaClassReportInfo classReportInfo : classReportInfoList) {
			// The slice key carries the count, e.g. a class named A with count 3 becomes "A (3)".
			// Two classes with the same name and count give the same key, and setValue then
			// overwrites the first slice.
			String modifiedClassName = classReportInfo.getClass_name() +
			" (" + classReportInfo.getClass_number() + ")";
			
			dataset.setValue(modifiedClassName, classReportInfo.getClass_number());
			
			// Keys are positions 0, 1, 2 and so on, in the same sorted order as the slices.
			legendLabels.put(detailId, modifiedClassName);
			
			detailId ++;
		}
		// Stored before super.generateChart runs, so the superclass sees the filled dataset.
		setDataset(dataset);
	}
	
	/**
	 *  Returns class list
	 */
	public List<ClaClassReportInfo> getClassReportInfoList() {
		return classReportInfoList;
	}
	
	/**
	 * Executes additional actions for chart
	 */
	private void doAdditionalActions() {
		assert colors != null;
		JFreeChart chart = getChart();
		if (chart == null) {
			return;
		}
		
		// The cast requires the superclass to have built the chart with a PiePlot.
		PiePlot plot = (PiePlot) chart.getPlot();
		// A fully transparent background with no outline lets the chart sit directly on the report
		// page.
		plot.setBackgroundPaint(new Color(255, 255, 255, 0));
		plot.setBackgroundImageAlpha(0f);
		plot.setOutlineVisible(false);
		
		GeneralSupplierDossierPieRenderer renderer = 
			new GeneralSupplierDossierPieRenderer(colors);
		
		// Colouring happens only now because the plot exists only after the superclass call.
		renderer.setColor(plot, dataset);
		
		chart.removeLegend();
		addLabeledLegend(chart);
	}
	
	/**	
	 * Replaces the plot's label distributor with one that has no items
	 * and distributes nothing.
	 */
	protected void addLabeledLegend(JFreeChart chart) {
		if (chart == null) {
			return;
		}
	
		PiePlot plot = (PiePlot) chart.getPlot();
		// The distributor reports zero items and distributeLabels does nothing, so the plot's
		// label positions are left as computed.
		plot.setLabelDistributor(new AbstractPieLabelDistributor() {

			@Override
			public int getItemCount() {
				return 0;
			}

			@Override
			public void distributeLabels(double len, double pieHeight) {}
			
		});
	}

}
