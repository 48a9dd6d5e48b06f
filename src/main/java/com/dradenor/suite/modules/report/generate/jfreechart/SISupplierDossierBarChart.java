/*
 * Draws a stacked bar chart with one bar per strategic-importance item, where each stacked segment
 * is one criterion's weighted result as a fraction of the whole bar. generateChart first builds
 * the dataset and the label maps from the detail collection. It then lets the base class create
 * the chart and afterwards restyles axes, item labels and series colors. The label maps are shared
 * state filled by fillData and read later, so the call order matters. Both setters must be called
 * before generateChart.
 */
package com.dradenor.suite.modules.report.generate.jfreechart;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportChartAdditionalColors;
import com.dradenor.suite.modules.report.generate.data.CriteriaDetail;
import com.dradenor.suite.modules.report.generate.data.SIGeneralSupplierDossierDetail;
import com.dradenor.suite.modules.report.generate.jfreechart.base.CategoryStackedBarChart;
import com.dradenor.suite.modules.report.generate.jfreechart.base.LabeledCategoryAxis;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.charts.util.CategoryLabelGenerator;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.CategoryLabelWidthType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class SISupplierDossierBarChart extends CategoryStackedBarChart {	
	
	/**
	 * Maps each series key to a map from category name to criterion title, which the item label
	 * generator uses to label each segment.
	 */
	private Map labelsMap = new HashMap();

	private Collection<SIGeneralSupplierDossierDetail> chartDataCollection;

	private Color[] colors;
	
	/**
	 * Category name to the label shown on the main domain axis.
	 */
	private Map<Comparable, Comparable> domainLabels1 = new HashMap<>();
	/**
	 * Category name to the item's result followed by "%", shown on the second domain axis.
	 */
	private Map<Comparable, Comparable> domainLabels2 = new HashMap<>();

	public void setColors(Color[] colors) {
		this.colors = colors;
	}	

	public void setChartDataCollection(
			Collection<SIGeneralSupplierDossierDetail> chartDataCollection) {
		this.chartDataCollection = chartDataCollection;
	}

	@Override
	public void generateChart() {
		// update data to display
		fillData();
		
		super.generateChart();
		
		//do additional actions after chart is created
		doAdditionalActions();
	}
	
	/**
	 * Creates category data set to draw the chart.
	 */
	private void fillData() {	
		// With no collection the previous dataset and labels stay as they were.
		if (chartDataCollection == null) {
			return;
		}
		
		DefaultCategoryDataset dataset =
				getDataset();
		if (dataset == null) {
			dataset = new DefaultCategoryDataset();
		}		
		// Clearing a reused dataset and the maps keeps values and labels from an earlier call from
		// mixing in.
		dataset.clear();
		labelsMap.clear();
		domainLabels1.clear();
		domainLabels2.clear();
		
		// populate series
		for (SIGeneralSupplierDossierDetail data: chartDataCollection) {
			
			// The series key is the criterion's position within its item, so the i-th criterion of
			// every item shares series i and therefore its color.
			Integer detailId = 0;
			
			if (data.getCriteriaDetailCollection() == null) {
				continue;
			}
			// domain labels descriptions
			domainLabels1.put(data.getStiName(), data.getStiLabel());
			domainLabels2.put(data.getStiName(), data.getStiResult() + "%");
			
			//put each criteria to separate series
			for (CriteriaDetail criteria: data.getCriteriaDetailCollection()) {
				double result = 0;
				double weight = 0;
				if (criteria.getResult() != null) {
					result = criteria.getResult().doubleValue() ;
				}
				if (criteria.getWeight() != null) {
					weight = criteria.getWeight().doubleValue();
				}
								
				// Result and weight are both percentages, so for example result 80 and weight 25
				// gives 80*25/10000 = 0.2, a segment covering 20% of the axis. A missing result or
				// weight counts as 0.
				double value = result * weight	/ (100.0 * 100.0);
				
				//put value to data series with proper value and domain		
				dataset.addValue(value, detailId, data.getStiName());
				
				Map seriesLabels = (Map) labelsMap.get(detailId);
				if (seriesLabels == null) {
					seriesLabels = new HashMap();
					labelsMap.put(detailId, seriesLabels);
				}
				// If two items share a name, the later one overwrites both the dataset value and
				// the label for that category.
				seriesLabels.put(data.getStiName(), criteria.getTitle());
				
				detailId++;
			}
		}
	
		setDataset(dataset);
	}
	
	private void doAdditionalActions() {
		JFreeChart chart = getChart();
		if (chart == null) {
			return;
		}
		
		configRangeAxis(chart.getCategoryPlot());
		
		configDomainAxis(chart.getCategoryPlot());

		// The legend is dropped, and segments are identified by their in-bar labels instead.
		chart.removeLegend();
		
		StackedBarRenderer renderer = (StackedBarRenderer) chart.getCategoryPlot().getRenderer();
		if (renderer == null) {
			return;
		}
		
		// labels generation
		renderer.setBaseItemLabelGenerator(
				new CategoryLabelGenerator(labelsMap));
		
		// Places each label at the upper left inside its segment.
		ItemLabelPosition labelPosition = new ItemLabelPosition(
				ItemLabelAnchor.INSIDE10, TextAnchor.TOP_LEFT);		
		renderer.setBasePositiveItemLabelPosition(labelPosition);
		
		//colors
		for (int i = 0; i < colors.length; i++) {
			renderer.setSeriesPaint(i, colors[i]);
		}
		
		// Extra colors continue the series numbering after the given colors, and series beyond
		// both keep the renderer's defaults.
		Color[] additionalColors = GeneralSupplierDossierReportChartAdditionalColors.colors();
		for (int i = 0; i < additionalColors.length; i++) {
			renderer.setSeriesPaint(colors.length + i, additionalColors[i]);
		}
	}
	
	private void configRangeAxis(CategoryPlot plot) {
		Preconditions.checkNotNull(plot);
		
		// set range axis properties
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		if (rangeAxis != null) {
			// Values are fractions of one, so the axis is fixed to 0..1.
			rangeAxis.setUpperBound(1.0);
			rangeAxis.setLowerBound(0);
			rangeAxis.setAxisLineVisible(false);
			// The percent pattern shows 0.2 as "20%".
			NumberFormat fmt = NumberFormat.getInstance();		
			if (fmt instanceof DecimalFormat) {
				((DecimalFormat) fmt).applyPattern("#,##0.##%");
			}			
			rangeAxis.setNumberFormatOverride(fmt);
			// With an upper bound of 1.0 the tick unit is 0.1, giving a tick every 10%.
			rangeAxis.setTickUnit(new NumberTickUnit(rangeAxis.getUpperBound() * 0.1, fmt));
		}
	}
	
	/**
	 * Default setup of category axis.
	 */
	private void configDomainAxis(CategoryPlot plot) {
		Preconditions.checkNotNull(plot);

		// set domain axis properties
		LabeledCategoryAxis domainAxis = new LabeledCategoryAxis(
				plot.getDomainAxis().getLabel(), domainLabels1);
		domainAxis.setUseCustomSettings(false);
		domainAxis.setLabelFont(getAxisLabelFont());
		domainAxis.setTickLabelFont(getAxisTickLabelFont());
		domainAxis.setMaximumCategoryLabelLines(2);
		domainAxis.setAxisLineVisible(false);
		plot.setDomainAxis(domainAxis);
		
		//set second (top level) domain axis settings
		CategoryLabelPositions lblPositions = new CategoryLabelPositions(
			      new CategoryLabelPosition(
			          RectangleAnchor.BOTTOM, TextBlockAnchor.BOTTOM_CENTER),
					new CategoryLabelPosition(
						RectangleAnchor.TOP, TextBlockAnchor.TOP_CENTER),
					new CategoryLabelPosition(
						RectangleAnchor.LEFT, TextBlockAnchor.CENTER_LEFT,
						CategoryLabelWidthType.RANGE, 0.3f),
					new CategoryLabelPosition(
						RectangleAnchor.LEFT, TextBlockAnchor.CENTER_LEFT,
						CategoryLabelWidthType.RANGE, 0.3f));		
		// The second axis shows each item's result percentage for the same categories.
		LabeledCategoryAxis domainAxis2 = new LabeledCategoryAxis(
				plot.getDomainAxis().getLabel(), domainLabels2);
		domainAxis2.setUseCustomSettings(false);
		domainAxis2.setMaximumCategoryLabelLines(2);
		domainAxis2.setMaximumCategoryLabelWidthRatio(0.7f);		
		domainAxis2.setCategoryLabelPositions(lblPositions);
		domainAxis2.setLabelFont(getAxisLabelFont());
		domainAxis2.setTickLabelFont(getAxisTickLabelFont());
		domainAxis2.setAxisLineVisible(false);

		plot.setDomainAxis(1, domainAxis2);
		plot.setDomainAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
		// Attaching the same dataset as index 1 and mapping it to axis 1 gives the second axis the
		// same categories to label.
		plot.setDataset(1, (CategoryDataset) getDataset());
	    plot.mapDatasetToDomainAxis(1, 1);
	}
}
