package com.dradenor.suite.modules.report.generate.jfreechart;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportChartAdditionalColors;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonColumnsDetail;
import com.dradenor.suite.modules.report.generate.jfreechart.base.CategoryStackedBarChart3D;
import com.dradenor.suite.modules.report.generate.jfreechart.base.LabeledCategoryAxis;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.charts.util.CategoryLabelGenerator;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Implementazione grafico
 * Stacked Bar 3D con una colonna per classe di valutazione e una serie per capitolo.
 * 
 *
 */
public class SupplierComparisonColumnsChart extends CategoryStackedBarChart3D{
	
	// Colori per le serie
	private Color[] colors = {new Color( 0xff, 0x99, 0xcc),  
			new Color( 0xff, 0xcc, 0x99),  
			new Color( 0xff, 0xff, 0x99), 
			new Color( 0xcc, 0xff, 0xcc), 
			new Color( 0xcc, 0xff, 0xff), 
			new Color( 0x99, 0xcc, 0xff),  
			new Color( 0xcc, 0x99, 0xff) };

	// Collection di valori da visualizzare
	private Collection<SupplierComparisonColumnsDetail> chartDataCollection;
	// Utilizzata per memorizzare le label delle serie.
	// E' una mappa di mappa avente chiave il numero di serie ed un mappa con chiave Item, valore Label.
	// Si rende necessario in quanto il nome della serie viene ridotto a un numero progressivo(primo livello di categorie)
	private Map labelsMap = new HashMap();
	// Mappa utilizzata per memorizzare le label di legenda
	private Map< Comparable, Comparable > legendLabels = new HashMap< Comparable, Comparable >();
	// Mappa utilizzata per memorizzare le label del dominio
	private Map< Comparable, Comparable > domainLabels = new HashMap< Comparable, Comparable >();

	public Collection<SupplierComparisonColumnsDetail> getChartDataCollection() {
		return chartDataCollection;
	}

	public void setChartDataCollection(
			Collection<SupplierComparisonColumnsDetail> chartDataCollection) {
		this.chartDataCollection = chartDataCollection;
	}

	@Override
	public void generateChart() {
		fillData();
		super.generateChart();

		doAdditionalActions();
	}

	/**
	 * Riempie il dataset col dato grezzo passato
	 * 
	 */
	private void fillData() {
		// Without data, the previous dataset and label maps stay as they were.
		if (chartDataCollection == null) {
			return;
		}

		DefaultCategoryDataset dataset = getDataset();
		if (dataset == null) {
			dataset = new DefaultCategoryDataset();
		}
		dataset.clear();
		labelsMap.clear();
		domainLabels.clear();
		
		Integer detailId = 0;

		for( SupplierComparisonColumnsDetail detail : chartDataCollection ) {
			// Legend labels are rebuilt for each detail, so the legend shows the chapter titles of
			// the last detail that has chapters.
			legendLabels.clear();

			// The series index restarts for each evaluation class, so the n-th chapter of every
			// class shares series n, its colour and its legend entry.
			detailId = 0;

			if( detail.getChapterDetailCollection() != null ) {

				domainLabels.put(detail.getEvaluationClass(), detail.getEvaluationClassLabel());

				for( ChapterDetail chapter : detail.getChapterDetailCollection() ) {
					double result = 0d;
					double weight = 0d;
					if( chapter.getResult() != null ) {
						result = chapter.getResult().doubleValue();
					}
					if( chapter.getWeight() != null ) {
						weight = chapter.getWeight().doubleValue();
					}
					legendLabels.put(detailId,  chapter.getTitle());
					// Result and weight are percentages scaled to a fraction of 1. For example 50
					// × 40 / 10000 = 0.2, a fifth of the axis.
					dataset.addValue((result * weight) / 10000d, detailId, detail.getEvaluationClass());

					// Memorizzo le informazioni sulle labels degli item
					Map seriesLabels = (Map) labelsMap.get(detailId);

					if (seriesLabels == null) {
						seriesLabels = new HashMap();
						labelsMap.put(detailId, seriesLabels);
					}

					// The item label shows the unweighted chapter result, for example "50.0%",
					// while the bar height is the weighted fraction.
					seriesLabels.put(detail.getEvaluationClass(), new StringBuilder(String.valueOf(result)).append("%").toString());

					detailId ++;
				}
			}
		}

		setDataset(dataset);
	}

	/**
	 * Effettua operazioni supplementari alla costruzione del grafico, come il settaggio delle label del renderer,
	 * dei colori ecc.
	 * 
	 */
	private void doAdditionalActions() {

		JFreeChart chart = getChart();
		if (chart == null) {
			return;
		}

		// The legend is added before the axes and renderer are set up, with a size of 20 passed to
		// addLabeledLegend.
		addLabeledLegend(chart, 20f);
		configRangeAxis(chart.getCategoryPlot());
		configDomainAxis(chart.getCategoryPlot());

		// Impostazione grafica per il renderer (labels, colors ecc).
		StackedBarRenderer3D renderer = (StackedBarRenderer3D) chart.getCategoryPlot().getRenderer();

		if (renderer != null) {
			// Label generator
			renderer.setBaseItemLabelGenerator(new CategoryLabelGenerator(labelsMap));

            for (int i = 0; i < colors.length; i++) {
				renderer.setSeriesPaint(i, colors[i]);
			}
            // colori aggiuntivi dopo quelli predefiniti
            Color[] colors = GeneralSupplierDossierReportChartAdditionalColors.colors();
            for (int i = 0; i < colors.length; i++) {
                // Extra colours continue from the fixed palette, so series seven onwards take them
                // in order.
                renderer.setSeriesPaint(this.colors.length + i, colors[i]);
            }
            renderer.setMaximumBarWidth( 0.25d );
		}
	}
	
	// CONFIGURAZIONE ASSI
	// asse Y
    private void configRangeAxis( CategoryPlot plot ) {
        Preconditions.checkNotNull( plot );
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        if( rangeAxis != null ) {
        	// The range is fixed at 0 to 1 to match the fractions stored in fillData. Higher
        	// stacked totals are clipped.
        	rangeAxis.setUpperBound(1);
        	rangeAxis.setLowerBound(0);
        	// niente linea dell'asse
        	rangeAxis.setAxisLineVisible(false);
            NumberFormat fmt = NumberFormat.getInstance();
            if (fmt instanceof DecimalFormat){
                ((DecimalFormat)fmt).applyPattern("#,##0.##%");
            }
            rangeAxis.setNumberFormatOverride(fmt);
            // set tickUnit = 10% del massimo + formatter
            rangeAxis.setTickUnit(new NumberTickUnit(rangeAxis.getUpperBound() * 0.10, fmt));
        }
    }
    
	// configurazione dell'asse X
	private void configDomainAxis( CategoryPlot plot ) {
		Preconditions.checkNotNull(plot);
		LabeledCategoryAxis labeledDomainAxis = new LabeledCategoryAxis( plot.getDomainAxis().getLabel(), this.domainLabels);
		labeledDomainAxis.setUseCustomSettings(false);
		labeledDomainAxis.setLabelFont(getAxisLabelFont());
		labeledDomainAxis.setTickLabelFont(getAxisTickLabelFont());
		labeledDomainAxis.setMaximumCategoryLabelLines(2);
		// niente asse di base
		labeledDomainAxis.setAxisLineVisible(false);
		plot.setDomainAxis(labeledDomainAxis);
	}

	protected Map<Comparable, Comparable> getLegendLabels() {
		return legendLabels;
	}
}
