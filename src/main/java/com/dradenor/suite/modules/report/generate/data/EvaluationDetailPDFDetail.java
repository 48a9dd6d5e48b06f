/*
 * Holds the data for one detail row of the evaluation PDF as a bean whose getters a report reads.
 * It carries texts for the title, description, instruction, answer and comment, the criterion
 * result and weight, the N/A and KO flags, a collection of step details, and a compiled subreport
 * paired with the rows it prints. Callers fill it through the setters. Nothing is computed except
 * the weight icon, which is stored as a file name and turned into an image only when getWeightIcon
 * is called.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JasperReport;

public class EvaluationDetailPDFDetail {

	private Integer level;
	/**
	 * Numeric type code of the row; it stays 0 unless setType is called.
	 */
	private int type = 0;
	private String title;
	private String description;
	private String criteriaResult;
	private String criteriaWeight;
	private String instruction;
	private String answer;
	private String comment;
	private boolean na;
	/**
	 * N/A stays disallowed and the KO marker stays hidden until the matching setters switch them
	 * on.
	 */
	private boolean allowNa = false;
	private boolean showKO = false;
	private String bonusMalusKO;
	private Collection<EvaluationDetailPDFStepDetail> stepsDetail;
	/**
	 * Compiled Jasper report kept next to subReportData, the EvaluationDetailPDFSubReportData rows
	 * meant for it; the two are set independently.
	 */
	private JasperReport subReport;
	private Collection<EvaluationDetailPDFSubReportData> subReportData;
	/**
	 * Holds only a file name, which getWeightIcon resolves under the report image folder on the
	 * classpath.
	 */
	private String weightIcon;
	
	public Collection<EvaluationDetailPDFSubReportData> getSubReportData() {
		return subReportData;
	}
	
	public void setSubReportData(
			Collection<EvaluationDetailPDFSubReportData> subReportData) {
		this.subReportData = subReportData;
	}
	
	
	public JasperReport getSubReport() {
		return subReport;
	}
	
	public void setSubReport(JasperReport subReport) {
		this.subReport = subReport;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isNa() {
		return na;
	}

	public void setNa(boolean na) {
		this.na = na;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Collection<EvaluationDetailPDFStepDetail> getStepsDetail() {
		return stepsDetail;
	}

	public void setStepsDetail(
			Collection<EvaluationDetailPDFStepDetail> stepsDetail) {
		this.stepsDetail = stepsDetail;
	}

	
	public boolean isAllowNa() {
		return allowNa;
	}

	
	public void setAllowNa(boolean allowNa) {
		this.allowNa = allowNa;
	}

	
	public String getCriteriaResult() {
		return criteriaResult;
	}

	
	public void setCriteriaResult(String criteriaResult) {
		this.criteriaResult = criteriaResult;
	}

	
	public String getCriteriaWeight() {
		return criteriaWeight;
	}

	
	public void setCriteriaWeight(String criteriaWeight) {
		this.criteriaWeight = criteriaWeight;
	}

	/**
	 * Reads the named file from the fixed img folder on the classpath and decodes it with ImageIO
	 * on every call, so this getter returns an Image while the setter takes a String. It returns
	 * null when the resource is absent, and ImageIO.read itself yields null when no reader knows
	 * the format.
	 */
	public Image getWeightIcon() {
		InputStream is = getClass().getResourceAsStream("/com/dradenor/suite/modules/report/generate/img/" + weightIcon);
		if (is != null) {
			try {
				return ImageIO.read(is);
			} catch (IOException e) {
				// A read failure is swallowed and reported as null, so a missing icon does not
				// stop the report.
				return null;
			}
		} else {
			return null;
		}
	}

	
	public void setWeightIcon(String weightIcon) {
		this.weightIcon = weightIcon;
	}

	
	public boolean isShowKO() {
		return showKO;
	}

	
	public void setShowKO(boolean showKO) {
		this.showKO = showKO;
	}

	
	public String getBonusMalusKO() {
		return bonusMalusKO;
	}

	
	public void setBonusMalusKO(String bonusMalusKO) {
		this.bonusMalusKO = bonusMalusKO;
	}


}
