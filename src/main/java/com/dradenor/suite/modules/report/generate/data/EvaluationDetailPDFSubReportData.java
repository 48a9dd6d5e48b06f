/*
 * Builds the rows of the evaluation detail subreport. The constructor is private, so every
 * instance comes from a static createWith factory. Each factory fills one field or one related
 * group (a dependent name and result, an overwrite flag and reason, attachment attributes, or the
 * step list of one answer presentation) and leaves all other fields null, zero or false. Apart
 * from setImageSlider the class has only getters. For slider answers, getImageSlider draws the
 * slider picture on request through SliderImageWriter, using the stored step count, active
 * position and column mode.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.report.generate.utils.SliderImageWriter;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class EvaluationDetailPDFSubReportData {

	/**
	 * Classpath image names passed to SliderImageWriter: the axe and step images are placed into
	 * either the long or the short line template.
	 */
	private static final String IMAGE_AXE = "slider_axe.png";
	private static final String IMAGE_STEP = "slider_step.png";
	private static final String IMAGE_LONG = "slider_line_long.png";
	private static final String IMAGE_SHORT = "slider_line_short.png";

	private String description;
	private String instruction;
	private String answerText;
	private String answerNum;

	private String answerStepTitle;
	private String answerStepDescription;
	private String comment;
	private String evaluator;

	private String hardfact;
	private String hardfactResult;
	private String dependentName;
	private String dependentResult;

	private String criteriaResult;
	private String criteriaWeight;

	private String weight;

	/**
	 * Only one of these three lists is set per row, chosen by the presentation given to
	 * createWithAnswerSteps.
	 */
	private Collection<EvaluationDetailPDFStepDetail> answerStepsForButton;
	private Collection<EvaluationDetailPDFStepDetail> answerStepsForRadioButton;
	private Collection<EvaluationDetailPDFStepDetail> answerStepsForSlider;
	/**
	 * Title of the selected step, filled only for radio-button rows.
	 */
	private String radioResult;

	/**
	 * Titles of the first, selected and last slider steps, filled only when the slider step list
	 * is non-empty.
	 */
	private String sliderLeft;
	private String sliderResult;
	private String sliderRight;

	/**
	 * Boxed: it is true only on rows from createWithOverwriteReason and null on every other row.
	 */
	private Boolean manualOverwrite;
	private String reasonForOverwrite;

	private String bonusMalus;

	private String KO;
	private String role;

	private String attachmentTitle;
	private String attachmentDescription;
	private String attachmentText;
	/**
	 * Set to true or false only on attachment rows and null on all others.
	 */
	private Boolean attachmentFirst;

    /**
     * Fallback stream that getImageSlider returns when the row has no slider steps.
     */
    private InputStream imageSlider;
    /**
     * Both are set only in the slider branch with a non-empty list, and both feed the image
     * generation in getImageSlider.
     */
    private int sliderActiveElementPosition;
    private boolean isTwoColumns;

	private EvaluationDetailPDFSubReportData() {
	}

	public String getDescription() {
		return description;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getAnswerText() {
		return answerText;
	}

	public String getAnswerNum() {
		return answerNum;
	}

	public String getAnswerStepTitle() {
		return answerStepTitle;
	}

	public String getAnswerStepDescription() {
		return answerStepDescription;
	}

	public String getComment() {
		return comment;
	}

	public String getEvaluator() {
		return evaluator;
	}

	public String getHardfact() {
		return hardfact;
	}

	public String getHardfactResult() {
		return hardfactResult;
	}

	public String getDependentName() {
		return dependentName;
	}

	public String getDependentResult() {
		return dependentResult;
	}

	public String getCriteriaResult() {
		return criteriaResult;
	}

	public String getCriteriaWeight() {
		return criteriaWeight;
	}

	public String getWeight() {
		return weight;
	}

	public Collection<EvaluationDetailPDFStepDetail> getAnswerStepsForButton() {
		return answerStepsForButton;
	}

	public Collection<EvaluationDetailPDFStepDetail> getAnswerStepsForRadioButton() {
		return answerStepsForRadioButton;
	}

	public Collection<EvaluationDetailPDFStepDetail> getAnswerStepsForSlider() {
		return answerStepsForSlider;
	}

	public Boolean getManualOverwrite() {
		return manualOverwrite;
	}

	public String getReasonForOverwrite() {
		return reasonForOverwrite;
	}

	public String getBonusMalus() {
		return bonusMalus;
	}

	public String getKO() {
		return KO;
	}

	public String getRole() {
		return role;
	}

	public String getAttachmentTitle() {
		return attachmentTitle;
	}

	public String getAttachmentDescription() {
		return attachmentDescription;
	}

	public String getAttachmentText() {
		return attachmentText;
	}

	public Boolean getAttachmentFirst() {
		return attachmentFirst;
	}

	public String getRadioResult() {
		return radioResult;
	}

	public String getSliderLeft() {
		return sliderLeft;
	}

	public String getSliderResult() {
		return sliderResult;
	}

	public String getSliderRight() {
		return sliderRight;
	}

	/**
	 * Each single-field factory like this one stores its argument as given, so a null argument
	 * yields a row whose fields are all unset.
	 */
	public static EvaluationDetailPDFSubReportData createWithDescription(String description) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.description = description;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithInstruction(String instruction) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.instruction = instruction;
		return evaluationDetailPDFSubReportData;
	}

	/**
	 * @param sliderActiveElementPosition - index of the selected step, for the slider and the radio button
	 * @param isTwoColumns - slider only: short slider image instead of the long one
	 */
	public static EvaluationDetailPDFSubReportData createWithAnswerSteps(List<EvaluationDetailPDFStepDetail> answerSteps,
			MultipleChoicePresentation presentation,
			int sliderActiveElementPosition,
			boolean isTwoColumns) {
		// The presentation picks which list field receives the steps. A null presentation makes
		// the switch throw a NullPointerException.
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		switch (presentation) {
		case BUTTON:
			evaluationDetailPDFSubReportData.answerStepsForButton = answerSteps;
			break;
		case SLIDER:
			evaluationDetailPDFSubReportData.answerStepsForSlider = answerSteps;
			// An empty or null step list leaves the slider labels, position and column mode at
			// their defaults. Example: five steps with position 2 give sliderLeft the first title,
			// sliderResult the third and sliderRight the fifth. The position must lie in
			// 0..size-1, or List.get throws IndexOutOfBoundsException.
			if (CollectionUtils.isNotEmpty(answerSteps)) {
				evaluationDetailPDFSubReportData.sliderResult = answerSteps.get(sliderActiveElementPosition).getLabelTitle();
				evaluationDetailPDFSubReportData.sliderLeft = answerSteps.iterator().next().getLabelTitle();
				evaluationDetailPDFSubReportData.sliderRight = answerSteps.get(answerSteps.size() - 1).getLabelTitle();
				evaluationDetailPDFSubReportData.sliderActiveElementPosition = sliderActiveElementPosition;
				evaluationDetailPDFSubReportData.isTwoColumns = isTwoColumns;
			}
			break;
		case RADIOBUTTON:
			evaluationDetailPDFSubReportData.answerStepsForRadioButton = answerSteps;
			// The list must be non-null and hold an element at the given position, or this get
			// throws.
			evaluationDetailPDFSubReportData.radioResult = answerSteps.get(sliderActiveElementPosition).getLabelTitle();
			break;
		// Any other presentation returns a row with no step list set.
		default:
			break;
		}
		return evaluationDetailPDFSubReportData;
	}

	/**
	 * Builds a fresh slider picture: SliderImageWriter reads the long line template, places the
	 * axe and step images for numberOfSteps steps with the given active position, and returns its
	 * stream. generateSliderImageShort does the same on the short template.
	 */
	static InputStream generateSliderImageLong(final int numberOfSteps, final int sliderActiveElementPosition) {
		SliderImageWriter imageWriter = new SliderImageWriter();
		imageWriter.readTemplateImage(IMAGE_LONG);
		imageWriter.putImageWithStepsIntoSpecifyImageArea(IMAGE_AXE, IMAGE_STEP, numberOfSteps, sliderActiveElementPosition);
		return imageWriter.getImageStream();
	}

	static InputStream generateSliderImageShort(final int numberOfSteps, final int sliderActiveElementPosition) {
		SliderImageWriter imageWriter = new SliderImageWriter();
		imageWriter.readTemplateImage(IMAGE_SHORT);
		imageWriter.putImageWithStepsIntoSpecifyImageArea(IMAGE_AXE, IMAGE_STEP, numberOfSteps, sliderActiveElementPosition);
		return imageWriter.getImageStream();
	}

	public static EvaluationDetailPDFSubReportData createWithBonusMalus(String bonusMalus) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.bonusMalus = bonusMalus;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithAnswerComment(String comment) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.comment = comment;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithAnswerNum(String answerNum) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.answerNum = answerNum;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithAnswerText(String answerText) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.answerText = answerText;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithHardfact(String hardfact) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.hardfact = hardfact;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithHardfactResult(String hardfactResult) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.hardfactResult = hardfactResult;
		return evaluationDetailPDFSubReportData;
	}

	/**
	 * The only factory that sets manualOverwrite; it sets it to true together with the reason.
	 */
	public static EvaluationDetailPDFSubReportData createWithOverwriteReason(String reasonForOverwrite) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.manualOverwrite = true;
		evaluationDetailPDFSubReportData.reasonForOverwrite = reasonForOverwrite;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithKOAnswer(String textKO) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.KO = textKO;
		return evaluationDetailPDFSubReportData;
	}

	/**
	 * Copies the title, description and file name out of the attributes at creation time, with the
	 * file name going into attachmentText. isFirst is stored as attachmentFirst, the only source
	 * of that field.
	 */
	public static EvaluationDetailPDFSubReportData createWithDocumentAtributes(
			IDocumentAttributes documentAttributes, boolean isFirst) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.attachmentFirst = isFirst;
		evaluationDetailPDFSubReportData.attachmentTitle = documentAttributes.getTitle();
		evaluationDetailPDFSubReportData.attachmentDescription = documentAttributes.getDescription();
		evaluationDetailPDFSubReportData.attachmentText = documentAttributes.getFilename();
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithWeight(String weight) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.weight = weight;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithDependent(String dependentName, String dependentResult) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.dependentName = dependentName;
		evaluationDetailPDFSubReportData.dependentResult = dependentResult;
		return evaluationDetailPDFSubReportData;
	}

	/**
	 * Stores translated texts rather than the raw title and description, running both through
	 * ReportUtils.getSafeTranslation.
	 */
	public static EvaluationDetailPDFSubReportData createWithAnswerStep(IPossibleAnswer answerSelected) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.answerStepTitle = ReportUtils.getSafeTranslation(answerSelected.getTitle());
		evaluationDetailPDFSubReportData.answerStepDescription = ReportUtils.getSafeTranslation(answerSelected.getDescription());
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithEvaluator(String evaluator) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.evaluator = evaluator;
		return evaluationDetailPDFSubReportData;
	}

	public static EvaluationDetailPDFSubReportData createWithRole(String role) {
		EvaluationDetailPDFSubReportData evaluationDetailPDFSubReportData = new EvaluationDetailPDFSubReportData();
		evaluationDetailPDFSubReportData.role = role;
		return evaluationDetailPDFSubReportData;
	}

    /**
     * For rows with slider steps, a new stream is generated on every call, using the short
     * template when isTwoColumns is set and the long one otherwise; any stream given to
     * setImageSlider is then ignored. Example: three slider steps, position 1 and two columns lead
     * to generateSliderImageShort(3, 1). Every other row, including button and radio rows, returns
     * the stored stream, which is null unless set.
     */
    public InputStream getImageSlider() {
	if (CollectionUtils.isNotEmpty(this.getAnswerStepsForSlider())) {
	    return this.isTwoColumns ? generateSliderImageShort(this.getAnswerStepsForSlider().size(), this.sliderActiveElementPosition)
		    : generateSliderImageLong(this.getAnswerStepsForSlider().size(), this.sliderActiveElementPosition);
	}
	return imageSlider;
    }

	public void setImageSlider(InputStream imageSlider) {
        this.imageSlider = imageSlider;
    }

}
