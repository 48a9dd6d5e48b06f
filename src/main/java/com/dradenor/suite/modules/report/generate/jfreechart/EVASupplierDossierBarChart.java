/*
 * Draws a stacked bar chart with one bar per evaluation, each bar split into one segment per
 * chapter. Callers set the detail collection and the color array before generateChart. fillData
 * rebuilds the dataset and three label maps, and the superclass builds the chart from that
 * dataset. doAdditionalActions then reads the same maps to label the segments and both category
 * axes, and colors the series. Series keys are chapter positions, not chapter identities, so the
 * nth chapter of every evaluation shares a series and a color.
 */
package com.dradenor.suite.modules.report.generate.jfreechart;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportChartAdditionalColors;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.EVAGeneralSupplierDossierDetail;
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

/**
 * Implementazione grafico 'Tautogrammone'
 * 
 *
 */
public class EVASupplierDossierBarChart extends CategoryStackedBarChart{

	// Collection di valori da visualizzare
	private Collection<EVAGeneralSupplierDossierDetail> chartDataCollection;
	// Utilizzata per memorizzare le label delle serie.
	// E' una mappa di mappa avente chiave il numero di serie ed un mappa con chiave Item, valore Label.
	// Si rende necessario in quanto il nome della serie viene ridotto a un numero progressivo(primo livello di categorie)
	private Map labelsMap = new HashMap();
	
	/**
	 * Series colors by index; doAdditionalActions reads its length, so it has to be set before
	 * generateChart.
	 */
	private Color[] colors;
	
	// asse domini principale label manuali
	private Map< Comparable, Comparable > domainLabels1 = new HashMap< Comparable, Comparable >();
	// secondo asse dominio label manuali
	private Map< Comparable, Comparable > domainLabels2 = new HashMap< Comparable, Comparable >();
	
	public void setColors(Color[] colors) {
		this.colors = colors;
	}
	
	public void setChartDataCollection(
			Collection<EVAGeneralSupplierDossierDetail> chartDataCollection) {
		this.chartDataCollection = chartDataCollection;
	}

	@Override
	public void generateChart() {
		// The dataset is filled before the superclass builds the chart from it, and the axis and
		// renderer changes need the chart already built.
		fillData();
		super.generateChart();

		doAdditionalActions();
	}

	/**
	 * Riempie il dataset col dato grezzo passato
	 * 
	 */
	private void fillData() {
		if (chartDataCollection == null) {
			return;
		}

		DefaultCategoryDataset dataset = getDataset();
		if (dataset == null) {
			dataset = new DefaultCategoryDataset();
		}
		// Clearing the dataset and maps lets generateChart run again on new data without keeping
		// old series, segment labels or axis labels.
		dataset.clear();
		labelsMap.clear();
		domainLabels1.clear();
		domainLabels2.clear();

		Integer detailId = 0;

		for( EVAGeneralSupplierDossierDetail detail : chartDataCollection ) {
			// For two evaluations with three chapters each, the series are 0, 1 and 2, and each
			// series holds one value per evaluation.
			detailId = 0;

			if( detail.getChapterDetailCollection() != null ) {

				domainLabels1.put(detail.getEvaluationName(), detail.getEvaluationLabel());
				// The second axis label is String.valueOf of the overall result followed by a
				// percent sign.
				domainLabels2.put(detail.getEvaluationName(), new StringBuilder( String.valueOf( detail.getEvaluationResult() ) ).append( "%" ).toString());

				for( ChapterDetail chapter : detail.getChapterDetailCollection() ) {
					double result = 0d;
					double weight = 0d;
					if( chapter.getResult() != null ) {
						result = chapter.getResult().doubleValue();
					}
					if( chapter.getWeight() != null ) {
						weight = chapter.getWeight().doubleValue();
					}
					// Each segment is result times weight divided by 10000: result 80 with weight
					// 25 gives 0.2, shown as 20% on the 0 to 1 range axis. A missing result or
					// weight makes the segment 0.
					result = (result * weight) / 10000d;
					// Reusing an evaluation name across details writes the same cells again, so
					// the later detail's values and labels replace the earlier ones.
					dataset.addValue(result, detailId, detail.getEvaluationName());

					// Memorizzo le informazioni sulle labels degli item
					Map seriesLabels = (Map) labelsMap.get(detailId);

					if (seriesLabels == null) {
						seriesLabels = new HashMap();
						labelsMap.put(detailId, seriesLabels);
					}

					// The segment label is the chapter title, looked up first by series index and
					// then by evaluation name.
					seriesLabels.put(detail.getEvaluationName(), chapter.getTitle());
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

		configRangeAxis(chart.getCategoryPlot());
		configDomainAxis(chart.getCategoryPlot());
		
		// rimuovo la legenda
		chart.removeLegend();

		// Impostazione grafica per il renderer (labels, colors ecc).
		StackedBarRenderer renderer = (StackedBarRenderer) chart.getCategoryPlot().getRenderer();

		// Segment labels come from labelsMap through the JasperReports CategoryLabelGenerator and
		// are placed inside each segment at its top left.
		if (renderer != null) {
			// Label generator
			renderer.setBaseItemLabelGenerator(new CategoryLabelGenerator(labelsMap));

		    // Imposto il posizionamento default della label
	        ItemLabelPosition labelPosition = new ItemLabelPosition( ItemLabelAnchor.INSIDE10, TextAnchor.TOP_LEFT );
	        renderer.setBasePositiveItemLabelPosition( labelPosition );
            // The caller's colors cover series 0 to colors.length minus 1, and the shared extra
            // palette continues from there: with 5 caller colors, the first extra color goes to
            // series 5.
            for (int i = 0; i < colors.length; i++) {
				renderer.setSeriesPaint(i, colors[i]);
			}
            // colori aggiuntivi dopo quelli impostati
            Color[] colors = GeneralSupplierDossierReportChartAdditionalColors.colors();
            for (int i = 0; i < colors.length; i++) {
				renderer.setSeriesPaint(this.colors.length + i, colors[i]);
			}
		}
	}
	
	// configurazione range axis
    private void configRangeAxis( CategoryPlot plot ) {
        Preconditions.checkNotNull( plot );
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        if( rangeAxis != null ) {
        	// Fixed bounds of 0 and 1 match the weighted segment values. The percent pattern
        	// multiplies by 100, so 0.2 prints as 20%, and the tick unit is 0.1 of the upper
        	// bound, giving a tick every 10%.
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
    
	// configurazione dell'asse dei domini
	private void configDomainAxis( CategoryPlot plot ) {
		Preconditions.checkNotNull(plot);

		// Replaces the primary domain axis with one that shows evaluation labels from
		// domainLabels1 in place of evaluation names.
		LabeledCategoryAxis labeledDomainAxis = new LabeledCategoryAxis( plot.getDomainAxis().getLabel(), this.domainLabels1);
		labeledDomainAxis.setUseCustomSettings(false);
		labeledDomainAxis.setLabelFont(getAxisLabelFont());
		labeledDomainAxis.setTickLabelFont(getAxisTickLabelFont());
		labeledDomainAxis.setMaximumCategoryLabelLines(2);
		// niente asse di base
		labeledDomainAxis.setAxisLineVisible(false);
		plot.setDomainAxis(labeledDomainAxis);
		
		
		// posizionamento etichette
		CategoryLabelPositions categoryLabelPositions = new CategoryLabelPositions(                		 
        		new CategoryLabelPosition(RectangleAnchor.BOTTOM, TextBlockAnchor.BOTTOM_CENTER),
                new CategoryLabelPosition(RectangleAnchor.TOP, TextBlockAnchor.TOP_CENTER),
                new CategoryLabelPosition(RectangleAnchor.LEFT, TextBlockAnchor.CENTER_LEFT, CategoryLabelWidthType.RANGE, 0.30f),
                new CategoryLabelPosition(RectangleAnchor.LEFT, TextBlockAnchor.CENTER_LEFT, CategoryLabelWidthType.RANGE, 0.30f)
		);

		// A second domain axis shows each evaluation's overall result from domainLabels2. Its
		// label positions are given for the top, bottom, left and right edges. Only the entry for
		// the edge where the axis is drawn applies, and the side entries cap label width at 30% of
		// the range.
		LabeledCategoryAxis labeledTopLevelDomainAxis = new LabeledCategoryAxis( plot.getDomainAxis().getLabel(), this.domainLabels2);
		labeledTopLevelDomainAxis.setUseCustomSettings(false);
		labeledTopLevelDomainAxis.setMaximumCategoryLabelLines(2);
		// per ridurre il wrap dell'etichette
		labeledTopLevelDomainAxis.setMaximumCategoryLabelWidthRatio(0.7f);
		labeledTopLevelDomainAxis.setCategoryLabelPositions( categoryLabelPositions );
		labeledTopLevelDomainAxis.setLabelFont( getAxisLabelFont());
		labeledTopLevelDomainAxis.setTickLabelFont( getAxisTickLabelFont());
		labeledTopLevelDomainAxis.setAxisLineVisible(false);
		plot.setDomainAxis(1, labeledTopLevelDomainAxis);
		// Collegamento dell'asse e dei dati all'area di grafico
		plot.setDomainAxisLocation( 1, AxisLocation.BOTTOM_OR_RIGHT );
		// The same dataset is added as dataset 1 and mapped to axis 1, so the second axis has the
		// same categories in the same order as the bars and prints one result under each.
		plot.setDataset( 1, (CategoryDataset) this.getDataset());
		plot.mapDatasetToDomainAxis( 1, 1 );
	}
	
}
