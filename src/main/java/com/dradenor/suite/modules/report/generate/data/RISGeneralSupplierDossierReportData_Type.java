/*
 * Holds one assessment type group for the supplier dossier report: its id, name, assessments,
 * three counters, and a pie chart built from them. Increment the counters before calling
 * setAssessments. That call copies the current counter values into the chart's category map and
 * generates the chart at once, so later increments never reach the chart. getChartImage needs
 * setAssessments to have run first, because chart stays null until then.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.generate.jfreechart.RISAssessmentsSupplierDossierPieChart;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RISGeneralSupplierDossierReportData_Type {

	private Long type_id;

	private String type_name;

	/**
	 * Pixel size for the chart image, handed to the chart inside setAssessments.
	 */
	private int chartImageWidth = 300;

	private int chartImageHeight = 280;

	private List<RISGeneralSupplierDossierReportData_Assessment> assessments = new ArrayList<RISGeneralSupplierDossierReportData_Assessment>();

	private RISAssessmentsSupplierDossierPieChart chart;

	/**
	 * Boxed counters; each increase unboxes, adds one and reboxes, for example 0 becomes 1.
	 */
	Integer numberOfCritical = Integer.valueOf(0);
	Integer numberOfTolerance = Integer.valueOf(0);
	Integer numberOfTarget = Integer.valueOf(0);
	
	/**
	 * Listed red, yellow, green, the same order as category keys 1, 2, 3 built in setAssessments.
	 */
	private Color[] colors = new Color[] {
			// rot
			new Color(255, 153, 204),
			// gelb
			new Color(255, 255, 153),
			
			// grün
			new Color(204, 255, 204)

	};

	
	public Long getType_id() {
		return type_id;
	}

	public void setType_id(Long type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public List<RISGeneralSupplierDossierReportData_Assessment> getAssessments() {
		return assessments;
	}

	public void setAssessments(
			List<RISGeneralSupplierDossierReportData_Assessment> assessments) {
		// Each call replaces the list and builds a fresh chart.
		this.assessments = assessments;
		// assessments in chart laden
		this.chart = new RISAssessmentsSupplierDossierPieChart();
		this.chart.setColors(colors);
		
		// Keys 1, 2 and 3 carry the critical, tolerance and target counts as they stand at this
		// moment.
		HashMap<Integer, Integer> numbers = new HashMap<Integer, Integer>();
		
		
		numbers.put(1, this.numberOfCritical);
		numbers.put(2, this.numberOfTolerance);
		numbers.put(3, this.numberOfTarget);
		
		chart.setCategories(numbers);
		
		this.chart.setChartDataCollection(assessments);
		this.chart.setImageHeight(chartImageHeight);
		this.chart.setImageWidth(chartImageWidth);

		// Renders eagerly, so the image is ready before getChartImage is called.
		this.chart.generateChart();
	}

	public Image getChartImage(){
		// Throws NullPointerException if setAssessments has not been called yet.
		return this.chart.getBufferedImage();
	}
	

	public Integer getNumberOfCritical() {
		return numberOfCritical;
	}

	public void increaseNumberOfCritical() {
		this.numberOfCritical += 1;
	}

	public Integer getNumberOfTolerance() {
		return numberOfTolerance;
	}

	public Integer getNumberOfTarget() {
		return numberOfTarget;
	}

	public void increaseNumberOfTolerance() {
		this.numberOfTolerance += 1;
	}

	public void increaseNumberOfTarget() {
		this.numberOfTarget += 1;
	}
}
