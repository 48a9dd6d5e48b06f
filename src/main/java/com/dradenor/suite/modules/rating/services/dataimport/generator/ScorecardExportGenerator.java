/*
 * Builds an Excel scorecard export from a CriteriaSet by loading an .xlsx template from the
 * classpath, filling its sheets and writing the workbook to a temporary file. generate first
 * checks that the reference tree is no deeper than six levels, then writeReport fills the
 * Scorecard sheet, then the Chapters, Criterions, Number, Text and Set Of Possible sheets, and the
 * Translations sheet last. Each sheet is filled by a depth-first walk over the same reference
 * tree. The walks share instance state: the Scorecard walk records each reference's title cell so
 * that later sheets can hyperlink back to it. Translatable strings are collected during the walks
 * and written out at the end, each keyed by a hash that also appears next to its object. Because
 * this state lives in fields, overlapping exports on one instance would mix their data.
 */
package com.dradenor.suite.modules.rating.services.dataimport.generator;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.converter.impl.DateTimeConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PresentmentType;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Generates the scorecard Excel export from a criteria set.
 */

@Configurable
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE", justification = "Suspicious code weaves by Spring Framework implicitly")
public class ScorecardExportGenerator {

	private String javaTempDir;

	/**
	 * Template cell styles, read from row index 7 of the Scorecard sheet in writeReport before any
	 * sheet is filled. The style helpers skip their work while a style is still null.
	 */
	private CellStyle styleRedFont;
	private CellStyle styleYelowBg;
	private CellStyle styleOrangeHashBg;

	/**
	 * Maps each chapter or question reference to its title cell on the Scorecard sheet.
	 * fillScorecardCriterias clears and refills it, and the other sheet walks read it to build
	 * internal hyperlinks, so it must be filled before those sheets.
	 */
	private HashMap<IAbstractReference, Cell> scorecardReferenceCellHashMap;
	/**
	 * Translatable strings, each paired with an attribute label and a hash, in the order the walks
	 * meet them. writeReport clears it at the start, and fillTranslationsSheet turns each entry
	 * into one row.
	 */
	private Collection<ExportTranslation> multilanguageStrings;

	private CreationHelper createHelper; // helpers

	/**
	 * Injected by Spring. Every hash in the export comes from encodePassword(text, id), so the
	 * same text and id give the same marker on the Scorecard, chapter and translation rows.
	 */
	@Autowired
	private PasswordEncoder passwordEncoder;

	/**
	 * Both collections are created once here and are cleared at the start of each export rather
	 * than replaced.
	 */
	public ScorecardExportGenerator() {
		scorecardReferenceCellHashMap = new HashMap<IAbstractReference, Cell>();
		multilanguageStrings = new ArrayList<ExportTranslation>();
	}

	/**
	 * Set by validateLevelRecursive when the tree is too deep. validate resets it before each
	 * walk, so a failure from an earlier export does not carry over.
	 */
	private boolean error;

	/**
	 * Walks the reference tree depth-first and raises the error flag once any reference sits below
	 * level 6. Only chapter references have children to descend into, and the walk stops at the
	 * first level past the limit.
	 */
	private void validateLevelRecursive(IAbstractReference reference, int level) {
		// The check comes before the type test, so a question is also rejected. For example, a
		// question inside six nested chapters is visited with level 7 and sets the flag. The limit
		// matches the Scorecard layout, where a title goes in column level - 1 and column 6 holds
		// the weight.
		if (level > 6) {
			error = true;
			return;
		}

		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {

				for (IAbstractReference child : children) {
					validateLevelRecursive(child, level + 1);
				}
			}
		}
	}

	/**
	 * Returns the validation messages as translatable labels and an empty list when the tree
	 * passes. At most one entry is added, whatever the number of too-deep branches.
	 */
	private List<TranslatableLabel> validate(CriteriaSet criteriaSet) {
		List<TranslatableLabel> errors = new ArrayList<TranslatableLabel>();

		Collection<IAbstractReference> references = criteriaSet.getReferences();

		// Cleared here because the flag is a field that validateLevelRecursive only ever sets to
		// true.
		error = false;
		for (IAbstractReference reference : references) {
			validateLevelRecursive(reference, 1);
		}
		if (error) {
			errors.add(new TranslatableLabel("rating.export.validation.more.6.level"));
		}

		return errors;
	}

	/**
	 * Entry point. The argument must be a CriteriaSet, so any other type fails with a
	 * ClassCastException and null fails the precondition. The result is a temp file holding the
	 * workbook, or null when validation fails.
	 */
	public File generate(Object generatorImportData) {
		Preconditions.checkNotNull(generatorImportData);

		CriteriaSet criteriaSet = (CriteriaSet) generatorImportData;

		List<TranslatableLabel> reportErrors = validate(criteriaSet);
		if (reportErrors != null && reportErrors.size() != 0) {
			// report validation errors and abort the export
			for (TranslatableLabel reportError : reportErrors) {
				FeedbackReporter.INSTANCE.error(reportError);
			}
			// After the errors are reported through FeedbackReporter, callers receive null rather
			// than an exception, so they must check the result before using the file.
			return null;
		}

		final File file = getTemporaryFile();

		try {
			// The stream is not closed here because writeReport closes it in its finally block, on
			// success and on failure. IO failures come back as InfrastructureException.
			FileOutputStream fos = new FileOutputStream(file);
			writeReport(fos, criteriaSet);
		} catch (IOException e) {
			throw new InfrastructureException(e);
		}

		return file;
	}

	/**
	 * Protected so the output location can be replaced. With a null suffix File.createTempFile
	 * picks its default ".tmp" ending, so the file name does not carry the .xlsx extension.
	 * getFileName supplies a separate display name.
	 */
	protected File getTemporaryFile() {
		try {
			return File.createTempFile("sc_import", null);
		} catch (IOException e) {
			throw new InfrastructureException(e);
		}
	}

	/**
	 * Strips the characters that Windows forbids in file names. For example, "Q1/Q2: Plan?"
	 * becomes "Q1Q2 Plan".
	 */
	private String removeFileNameSpecialCharacters(String targetStr) {
		return removeSpecialCharacters(targetStr, "\\/:*?\"<>|");
	}

	/**
	 * Keeps every character of targetStr that does not occur in characters, preserving order. A
	 * null input yields "" rather than failing.
	 */
	private String removeSpecialCharacters(String targetStr, String characters) {
		if (targetStr == null) {
			return "";
		}

		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < targetStr.length(); i++) {
			if (characters.indexOf(targetStr.charAt(i)) == -1) {
				strBuff.append(targetStr.charAt(i));
			}
		}
		return strBuff.toString();
	}

	/**
	 * Builds "<title>-<version>_<date>.xlsx" from the title's current translation, the version and
	 * the current time formatted for the current user. The title and date both have file-name
	 * characters removed, so separators in the formatted date vanish. The version is appended
	 * unfiltered.
	 */
	public String getFileName(CriteriaSet criteriaSet) {
		String scTitle = criteriaSet.getTitle().getTranslation();
		String scVersion = criteriaSet.getVersion().toString();
		DateTimeConverter timeConverter = new DateTimeConverter();
		String date = timeConverter.convertToString(new DateTime(new Date()), CurrentUser.get());

		return new StringBuilder()
				.append(removeFileNameSpecialCharacters(scTitle))
				.append("-")
				.append(scVersion)
				.append("_")
				.append(removeFileNameSpecialCharacters(date))
				.append(".xlsx")
				.toString();
	}

	private String getTemplateFileName() {
		return "/com/dradenor/suite/modules/rating/services/dataimport/template/sc_import.xlsx";
	}

	/**
	 * Fills the template and writes it to outputStream. The order matters: the styles and
	 * createHelper must be set first, the Scorecard sheet must be filled before the sheets that
	 * link to it, and the Translations sheet must come last, after all strings are collected. Both
	 * the template stream and outputStream are closed in finally.
	 */
	private void writeReport(OutputStream outputStream, CriteriaSet criteriaSet) throws IOException {
		Validate.notNull(outputStream);

		InputStream inp = null;
		try {
			// open template
			inp = ScorecardExportGenerator.class.getResourceAsStream(getTemplateFileName());
			// The template is a classpath resource, so its sheet names, header rows and style
			// cells must match the names and indexes used below.
			XSSFWorkbook wb = new XSSFWorkbook(inp);

			// set createHelper
			createHelper = wb.getCreationHelper();

			// clean list for translations
			multilanguageStrings.clear();

			Sheet sheetScorecard = wb.getSheet("Scorecard");
			styleRedFont = sheetScorecard.getRow(7).getCell(2).getCellStyle(); // red font
			styleYelowBg = sheetScorecard.getRow(7).getCell(0).getCellStyle(); // yellow background
			styleOrangeHashBg = sheetScorecard.getRow(7).getCell(8).getCellStyle(); // orange background

			// add header
			sheetScorecard.getRow(1).getCell(1).setCellValue(criteriaSet.getTitle().getTranslation());

			// The title hash goes next to the title in the header row and into the translation
			// list, which ties the two together. The description only gets a translation entry,
			// with no cell on this sheet.
			String hash = passwordEncoder.encodePassword(criteriaSet.getTitle().getTranslation(), criteriaSet.getId());
			sheetScorecard.getRow(1).getCell(2).setCellValue(hash);
			multilanguageStrings.add(new ExportTranslation(criteriaSet.getTitle(), "TITLE", hash));
			hash = passwordEncoder.encodePassword(criteriaSet.getDescription().getTranslation(), criteriaSet.getId());
			multilanguageStrings.add(new ExportTranslation(criteriaSet.getDescription(), "DESCRIPTION", hash));

			// Encodes the two N/A permissions as one code. Respondent only gives "1", initiator
			// only gives "2", both give "3" because the last test overrides the others, and
			// neither leaves the cell empty.
			String val = "";
			if (criteriaSet.isAllowsNAByRespondent())
				val = "1";
			if (criteriaSet.isAllowsNAByInitiator())
				val = "2";
			if (criteriaSet.isAllowsNAByRespondent() && criteriaSet.isAllowsNAByInitiator())
				val = "3";
			sheetScorecard.getRow(2).getCell(1).setCellValue(val);

			// Any layout other than ONE_COLUMN_LAYOUT is written as "2".
			val = "2";
			if (criteriaSet.getPresentmentType().equals(PresentmentType.ONE_COLUMN_LAYOUT))
				val = "1";
			sheetScorecard.getRow(3).getCell(1).setCellValue(val);

			// fill scorecard criterias
			fillScorecardCriterias(sheetScorecard, criteriaSet);

			// Runs after the Scorecard sheet so that the reference-to-cell map is ready for the
			// hyperlinks made here and on the following sheets.
			Sheet sheetChapters = wb.getSheet("Chapters (@optional)");
			fillChaptersSheet(sheetChapters, criteriaSet);

			Sheet sheetCriterions = wb.getSheet("Criterions");
			fillCriterionsSheet(sheetCriterions, criteriaSet);

			Sheet sheetNumberCriterions = wb.getSheet("Number Criterion");
			fillNumberCriterionsSheet(sheetNumberCriterions, criteriaSet);

			Sheet sheetTextCriterions = wb.getSheet("Text Criterion");
			fillTextCriterionsSheet(sheetTextCriterions, criteriaSet);

			Sheet sheetSetOfPossibleCriterions = wb.getSheet("Set Of Possible Criterion");
			fillSetOfPossibleCriterionsSheet(sheetSetOfPossibleCriterions, criteriaSet);

			// Must be filled last because the Scorecard and Set Of Possible walks above add the
			// strings it lists.
			Sheet sheetTranslations = wb.getSheet("Translations");
			fillTranslationsSheet(sheetTranslations);

			// WRITE FILE
			wb.write(outputStream);
		} finally {
			// close template file
			if (inp != null) {
				// Closed before the output stream. If closing it throws, the output stream is not
				// closed by this block.
				inp.close();
			}
			// close stream
			if (outputStream != null) {
				outputStream.close();
			}
		}

	}

	/**
	 * Writes one row per chapter and question in depth-first order, starting at row index 7, and
	 * records each title cell for later hyperlinks. curRow ends at the last row written, or stays
	 * 6 when there are no references.
	 */
	private void fillScorecardCriterias(Sheet sheet, CriteriaSet criteriaSet) {
		Collection<IAbstractReference> references = criteriaSet.getReferences();

		scorecardReferenceCellHashMap.clear();

		int curRow = 6;
		for (IAbstractReference reference : references) {
			curRow = fillScorecardCriteriaRecursive(reference, 1, sheet, curRow);
		}

		// add style to hash cell added
		applyStyleToRegion(sheet, new Region(7, (short) 8, curRow, (short) 8), styleOrangeHashBg);
		// Unlike applyStyleToRegion, this only styles cells that do not exist yet, so the red and
		// yellow title styles set during the walk are kept. With no rows, rowFrom 7 exceeds rowTo
		// 6 and nothing is styled.
		addStyleToRegion(sheet, new Region(7, (short) 0, curRow, (short) 7), styleYelowBg);
	}

	/**
	 * Each node first advances curRow, so a call returns the index of the last row it wrote and
	 * the caller passes that on to the next sibling. The title is indented into column level - 1,
	 * while the weight, N/A flag and hash always go in columns 6, 7 and 8.
	 */
	private int fillScorecardCriteriaRecursive(IAbstractReference reference, int level, Sheet sheet, int curRow) {
		if (reference instanceof IQuestionReference) {
			IQuestionReference questionReference = (IQuestionReference) reference;

			IAbstractQuestion question = questionReference.getQuestion();

			// title
			curRow++;
			// The title cell, not the row, is recorded, so links on other sheets point at the
			// exact indented column. For example, a level-2 question on row index 9 links to
			// "'Scorecard'!B10".
			Cell cellRef = setCellValue(sheet, curRow, level - 1, question.getName().getTranslation());
			scorecardReferenceCellHashMap.put(reference, cellRef);

			// Name, description and instruction are all hashed with the question id. Only the name
			// hash is written to this sheet. Missing descriptions and instructions are simply left
			// out of the translation list.
			String hash = passwordEncoder.encodePassword(question.getName().getTranslation(), question.getId());
			setCellValue(sheet, curRow, 8, hash);
			multilanguageStrings.add(new ExportTranslation(question.getName(), "TITLE", hash));
			if (question.getDescription() != null) {
				hash = passwordEncoder.encodePassword(question.getDescription().getTranslation(), question.getId());
				multilanguageStrings.add(new ExportTranslation(question.getDescription(), "DESCRIPTION", hash));
			}
			if (question.getInstruction() != null) {
				hash = passwordEncoder.encodePassword(question.getInstruction().getTranslation(), question.getId());
				multilanguageStrings.add(new ExportTranslation(question.getInstruction(), "INSTRUCTION", hash));
			}

			// Apply style to title
			setCellStyle(sheet, curRow, level - 1, styleRedFont);

			// Set weight
			String val = "";
			// A missing weight leaves the cell empty. Otherwise the weight is printed with scale
			// 0.
			if (questionReference.getWeight() != null)
				val = questionReference.getWeight().setScale(0).toString();
			setCellValue(sheet, curRow, 6, val);
			setCellStyle(sheet, curRow, 6, styleYelowBg);

			// Questions get a 0/1 N/A flag in column 7. Chapter rows leave that column unset.
			val = "0";
			if (questionReference.isAllowNA())
				val = "1";
			setCellValue(sheet, curRow, 7, val);
			setCellStyle(sheet, curRow, 7, styleYelowBg);

			return curRow;
		}

		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			IChapter chapter = chapterReference.getChapter();

			// title
			curRow++;
			// Chapter headlines get the yellow style where questions get red, which is how the two
			// kinds of row differ on this sheet.
			Cell cellRef = setCellValue(sheet, curRow, level - 1, chapter.getHeadline().getTranslation());
			scorecardReferenceCellHashMap.put(reference, cellRef);

			String hash = passwordEncoder.encodePassword(chapter.getHeadline().getTranslation(), chapter.getId());
			setCellValue(sheet, curRow, 8, hash);
			multilanguageStrings.add(new ExportTranslation(chapter.getHeadline(), "TITLE", hash));
			if (chapter.getDescription() != null) {
				hash = passwordEncoder.encodePassword(chapter.getDescription().getTranslation(), chapter.getId());
				multilanguageStrings.add(new ExportTranslation(chapter.getDescription(), "DESCRIPTION", hash));
			}

			// Apply style to title
			setCellStyle(sheet, curRow, level - 1, styleYelowBg);

			// Set weight
			String val = "";
			if (chapterReference.getWeight() != null)
				val = chapterReference.getWeight().setScale(0).toString();
			setCellValue(sheet, curRow, 6, val);
			setCellStyle(sheet, curRow, 6, styleYelowBg);

			// Children are written right after their chapter row, each one level deeper, so the
			// sheet shows the tree in reading order.
			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {
				for (IAbstractReference child : children) {
					curRow = fillScorecardCriteriaRecursive(child, level + 1, sheet, curRow);
				}
			}

			return curRow;
		}

		return curRow;
	}

	/**
	 * Lists only chapters, one per row from row index 3, with links to their own Scorecard row and
	 * their parent's. With no chapters curRow stays 2 and the styling ranges are empty.
	 */
	private void fillChaptersSheet(Sheet sheet, CriteriaSet criteriaSet) {
		Collection<IAbstractReference> references = criteriaSet.getReferences();

		int curRow = 2;
		for (IAbstractReference reference : references) {
			curRow = fillChaptersSheetRecursive(reference, 1, sheet, curRow);
		}

		// add style to hash cell added
		applyStyleToRegion(sheet, new Region(3, (short) 2, curRow, (short) 2), styleOrangeHashBg);
		applyStyleToRegion(sheet, new Region(3, (short) 0, curRow, (short) 1), styleYelowBg);
	}

	/**
	 * Question references return without writing and are not descended into. Chapters are visited
	 * in the same depth-first order as on the Scorecard sheet.
	 */
	private int fillChaptersSheetRecursive(IAbstractReference reference, int level, Sheet sheet, int curRow) {
		if (reference instanceof IQuestionReference) {
			return curRow;
		}

		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			IChapter chapter = chapterReference.getChapter();

			// title
			curRow++;
			// Column 0 holds the headline. Its hyperlink is attached below once the Scorecard cell
			// is found.
			Cell cellRef = setCellValue(sheet, curRow, 0, chapter.getHeadline().getTranslation());

			// Uses the same text and id as the Scorecard row, so the column 2 value matches the
			// chapter's hash there.
			String hash = passwordEncoder.encodePassword(chapter.getHeadline().getTranslation(), chapter.getId());
			setCellValue(sheet, curRow, 2, hash);
			// add hiperlink

			Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
			// The map is filled by fillScorecardCriterias. If the reference is missing, the cell
			// keeps its text but gets no link.
			Cell targetCell = scorecardReferenceCellHashMap.get(reference);

			// The address joins the sheet name, the column letters and the 1-based row. For
			// example, column index 1 and row index 8 give "'Scorecard'!B9".
			if (targetCell != null) {
				targetCell.getColumnIndex();
				targetCell.getRowIndex();
				link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
				cellRef.setHyperlink(link);
			}

			// Top-level chapters have no parent, so their column 1 stays empty.
			if (chapterReference.getParent() != null) {
				IChapterReference chapterParentReference = chapterReference.getParent();
				IChapter chapterParent = chapterParentReference.getChapter();

				cellRef = setCellValue(sheet, curRow, 1, chapterParent.getHeadline().getTranslation());
				link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
				targetCell = scorecardReferenceCellHashMap.get(chapterParentReference);

				if (targetCell != null) {
					targetCell.getColumnIndex();
					targetCell.getRowIndex();
					link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
					cellRef.setHyperlink(link);
				}
			}

			// A chapter's child chapters follow it directly. Questions among the children add no
			// rows.
			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {
				for (IAbstractReference child : children) {
					curRow = fillChaptersSheetRecursive(child, level + 1, sheet, curRow);
				}
			}

			return curRow;
		}

		return curRow;
	}

	/**
	 * Lists every question, chapter or not, one row each from row index 3. Columns 0 to 4 hold the
	 * name, parent chapter, answer type, comment flag and N/A flag, and column 5 holds the hash.
	 */
	private void fillCriterionsSheet(Sheet sheet, CriteriaSet criteriaSet) {
		Collection<IAbstractReference> references = criteriaSet.getReferences();

		int curRow = 2;
		for (IAbstractReference reference : references) {
			curRow = fillCriterionsSheetRecursive(reference, 1, sheet, curRow);
		}

		// add style to hash cell added
		applyStyleToRegion(sheet, new Region(3, (short) 5, curRow, (short) 5), styleOrangeHashBg);
		applyStyleToRegion(sheet, new Region(3, (short) 0, curRow, (short) 4), styleYelowBg);
	}

	/**
	 * The same link-building as the Chapters sheet, but applied to questions, with column 1 naming
	 * and linking the enclosing chapter when there is one.
	 */
	private int fillCriterionsSheetRecursive(IAbstractReference reference, int level, Sheet sheet, int curRow) {
		if (reference instanceof IQuestionReference) {
			IQuestionReference questionReference = (IQuestionReference) reference;

			IAbstractQuestion question = questionReference.getQuestion();

			// title
			curRow++;
			Cell cellRef = setCellValue(sheet, curRow, 0, question.getName().getTranslation());

			String hash = passwordEncoder.encodePassword(question.getName().getTranslation(), question.getId());
			setCellValue(sheet, curRow, 5, hash);
			// add hiperlink
			Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
			Cell targetCell = scorecardReferenceCellHashMap.get(reference);
			if (targetCell != null) {
				targetCell.getColumnIndex();
				targetCell.getRowIndex();
				link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
				cellRef.setHyperlink(link);
			}

			if (questionReference.getParent() != null) {
				IChapterReference chapterParentReference = questionReference.getParent();
				IChapter chapterParent = chapterParentReference.getChapter();

				cellRef = setCellValue(sheet, curRow, 1, chapterParent.getHeadline().getTranslation());
				link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
				targetCell = scorecardReferenceCellHashMap.get(chapterParentReference);

				if (targetCell != null) {
					targetCell.getColumnIndex();
					targetCell.getRowIndex();
					link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
					cellRef.setHyperlink(link);
				}
			}

			// Answer type
			String val = "";
			// Maps the answer type to a code: NUMBER is "1", TEXT is "2" and
			// SET_OF_POSSIBLE_ANSWERS is "3". Any other type leaves the cell empty.
			switch (question.getExpectedFormatForAnswer().getAnswerType()) {
				case NUMBER:
					val = "1";
					break;
				case TEXT:
					val = "2";
					break;
				case SET_OF_POSSIBLE_ANSWERS:
					val = "3";
					break;
				default:
					break;
			}
			setCellValue(sheet, curRow, 2, val);

			val = "0";
			if (question.isAllowComment())
				val = "1";
			setCellValue(sheet, curRow, 3, val);

			val = "0";
			if (questionReference.isAllowNA())
				val = "1";
			setCellValue(sheet, curRow, 4, val);

			return curRow;
		}

		// Chapters add no row of their own here and only pass the row counter through their
		// children.
		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {
				for (IAbstractReference child : children) {
					curRow = fillCriterionsSheetRecursive(child, level + 1, sheet, curRow);
				}
			}

			return curRow;
		}

		return curRow;
	}

	/**
	 * Lists only questions whose answer constraint is a RatingNumber, from row index 3. The hash
	 * is in column 6 and the settings are in columns 1 to 5.
	 */
	private void fillNumberCriterionsSheet(Sheet sheet, CriteriaSet criteriaSet) {
		Collection<IAbstractReference> references = criteriaSet.getReferences();

		int curRow = 2;
		for (IAbstractReference reference : references) {
			curRow = fillNumberCriterionsSheetRecursive(reference, 1, sheet, curRow);
		}

		// add style to hash cell added
		applyStyleToRegion(sheet, new Region(3, (short) 6, curRow, (short) 6), styleOrangeHashBg);
		applyStyleToRegion(sheet, new Region(3, (short) 0, curRow, (short) 5), styleYelowBg);
	}

	/**
	 * Other questions return curRow unchanged, so they leave no gap in the sheet.
	 */
	private int fillNumberCriterionsSheetRecursive(IAbstractReference reference, int level, Sheet sheet, int curRow) {
		if (reference instanceof IQuestionReference) {
			IQuestionReference questionReference = (IQuestionReference) reference;

			IAbstractQuestion question = questionReference.getQuestion();

			// The question is unwrapped to a Criterion to reach its concrete constraint type. The
			// instanceof test below decides whether this question belongs on the sheet.
			RatingAnswerConstraint expectedFormatForAnswer = DomainObjectUtil.unwrapAndCast(
					questionReference.getQuestion(),
					Criterion.class).getExpectedFormatForAnswer();
			if (expectedFormatForAnswer instanceof RatingNumber) {
				RatingNumber numberQuestion = (RatingNumber) expectedFormatForAnswer;

				// title
				curRow++;
				Cell cellRef = setCellValue(sheet, curRow, 0, question.getName().getTranslation());

				String hash = passwordEncoder.encodePassword(question.getName().getTranslation(), question.getId());
				setCellValue(sheet, curRow, 6, hash);
				// add hiperlink
				Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
				Cell targetCell = scorecardReferenceCellHashMap.get(reference);
				if (targetCell != null) {
					targetCell.getColumnIndex();
					targetCell.getRowIndex();
					link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
					cellRef.setHyperlink(link);
				}

				String val = "0";
				if (((Criterion) question).isAllowAttachment())
					val = "1";
				setCellValue(sheet, curRow, 1, val);

				val = "0";
				if (question.isCommentForNA())
					val = "1";
				setCellValue(sheet, curRow, 2, val);

				// The minimum and maximum are written with scale 0, matching the weight columns on
				// the Scorecard sheet.
				val = numberQuestion.getMinValue().setScale(0).toString();
				setCellValue(sheet, curRow, 3, val);

				val = numberQuestion.getMaxValue().setScale(0).toString();
				setCellValue(sheet, curRow, 4, val);

				val = "0";
				// Only MANDATORY gives "1". Any other comment-for-score setting is written as "0".
				if (question.getCommentForScore().equals(CriterionCommentForScore.MANDATORY))
					val = "1";
				setCellValue(sheet, curRow, 5, val);
			}

			return curRow;
		}

		// Chapters pass the counter through their children so that number questions anywhere in
		// the tree are listed in depth-first order.
		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {
				for (IAbstractReference child : children) {
					curRow = fillNumberCriterionsSheetRecursive(child, level + 1, sheet, curRow);
				}
			}

			return curRow;
		}

		return curRow;
	}

	/**
	 * Lists only questions that expect a text answer, with the name in column 0, the attachment
	 * flag in column 1 and the hash in column 2. The region styling runs from row index 3 to the
	 * last row written.
	 */
	private void fillTextCriterionsSheet(Sheet sheet, CriteriaSet criteriaSet) {
		Collection<IAbstractReference> references = criteriaSet.getReferences();

		int curRow = 2;
		for (IAbstractReference reference : references) {
			curRow = fillTextCriterionsSheetRecursive(reference, 1, sheet, curRow);
		}

		// add style to hash cell added
		applyStyleToRegion(sheet, new Region(3, (short) 2, curRow, (short) 2), styleOrangeHashBg);
		applyStyleToRegion(sheet, new Region(3, (short) 0, curRow, (short) 1), styleYelowBg);
	}

	private int fillTextCriterionsSheetRecursive(IAbstractReference reference, int level, Sheet sheet, int curRow) {
		if (reference instanceof IQuestionReference) {
			IQuestionReference questionReference = (IQuestionReference) reference;

			IAbstractQuestion question = questionReference.getQuestion();

			// The Criterion's own text-answer test decides membership, rather than the answer-type
			// switch used on the Criterions sheet.
			boolean isExpectedTextAnswer = DomainObjectUtil.unwrapAndCast(question, Criterion.class)
					.isExpectedTextAnswer();

			// Questions that fail the test return curRow unchanged, so they leave no row.
			if (isExpectedTextAnswer) {

				// title
				curRow++;
				Cell cellRef = setCellValue(sheet, curRow, 0, question.getName().getTranslation());

				String hash = passwordEncoder.encodePassword(question.getName().getTranslation(), question.getId());
				setCellValue(sheet, curRow, 2, hash);
				// add hiperlink
				Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
				Cell targetCell = scorecardReferenceCellHashMap.get(reference);
				if (targetCell != null) {
					targetCell.getColumnIndex();
					targetCell.getRowIndex();
					link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
					cellRef.setHyperlink(link);
				}

				String val = "0";
				if (((Criterion) question).isAllowAttachment())
					val = "1";
				setCellValue(sheet, curRow, 1, val);
			}

			return curRow;
		}

		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {
				for (IAbstractReference child : children) {
					curRow = fillTextCriterionsSheetRecursive(child, level + 1, sheet, curRow);
				}
			}

			return curRow;
		}

		return curRow;
	}

	/**
	 * Lists one row per possible answer of each set-of-possible-answers question, so a question
	 * with three answers fills three rows that repeat its name. The hash in column 6 belongs to
	 * the answer title, not to the question.
	 */
	private void fillSetOfPossibleCriterionsSheet(Sheet sheet, CriteriaSet criteriaSet) {
		Collection<IAbstractReference> references = criteriaSet.getReferences();

		int curRow = 2;
		for (IAbstractReference reference : references) {
			curRow = fillSetOfPossibleCriterionsSheetRecursive(reference, 1, sheet, curRow);
		}

		// add style to hash cell added
		applyStyleToRegion(sheet, new Region(3, (short) 6, curRow, (short) 6), styleOrangeHashBg);
		applyStyleToRegion(sheet, new Region(3, (short) 0, curRow, (short) 5), styleYelowBg);
	}

	/**
	 * Answers are listed in the iteration order of their Set. A question with an empty set adds no
	 * rows.
	 */
	private int fillSetOfPossibleCriterionsSheetRecursive(IAbstractReference reference, int level, Sheet sheet, int curRow) {
		if (reference instanceof IQuestionReference) {
			IQuestionReference questionReference = (IQuestionReference) reference;

			IAbstractQuestion question = questionReference.getQuestion();

			RatingAnswerConstraint expectedFormatForAnswer = DomainObjectUtil.unwrapAndCast(
					questionReference.getQuestion(),
					Criterion.class).getExpectedFormatForAnswer();
			// Only constraints of type RatingSetOfPossibleAnswers are expanded. All other
			// questions are skipped without writing.
			if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
				RatingSetOfPossibleAnswers setOfPossibleAnswersQuestion = (RatingSetOfPossibleAnswers) expectedFormatForAnswer;

				// possible answer
				Set<IPossibleAnswer> possibleAnswers = setOfPossibleAnswersQuestion.getPossibleAnswers();
				// curRow advances once per answer, so each answer gets its own row under the same
				// question.
				for (IPossibleAnswer possibleAnswer : possibleAnswers) {
					curRow++;

					// title
					Cell cellRef = setCellValue(sheet, curRow, 0, question.getName().getTranslation());

					// add hiperlink
					Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_DOCUMENT);
					// Every answer row links to the same Scorecard title cell of its question.
					Cell targetCell = scorecardReferenceCellHashMap.get(reference);
					if (targetCell != null) {
						targetCell.getColumnIndex();
						targetCell.getRowIndex();
						link.setAddress("'Scorecard'!" + convertCloumnIndex(targetCell.getColumnIndex()) + convertRowIndex(targetCell.getRowIndex()));
						cellRef.setHyperlink(link);
					}

					String val = possibleAnswer.getTitle().getTranslation();

					// The answer title and description are hashed with the answer id and added to
					// the translation list. That makes this walk, along with the Scorecard walk, a
					// source of Translations rows.
					String hash = passwordEncoder.encodePassword(possibleAnswer.getTitle().getTranslation(), possibleAnswer.getId());
					setCellValue(sheet, curRow, 6, hash);
					multilanguageStrings.add(new ExportTranslation(possibleAnswer.getTitle(), "TITLE", hash));
					if (possibleAnswer.getDescription() != null) {
						hash = passwordEncoder.encodePassword(possibleAnswer.getDescription().getTranslation(), possibleAnswer.getId());
						multilanguageStrings.add(new ExportTranslation(possibleAnswer.getDescription(), "DESCRIPTION", hash));
					}

					// set value
					setCellValue(sheet, curRow, 1, val);
					// Points and bonus/malus are written through String.valueOf. The "must
					// comment" and "KO" flags become "0" or "1".
					val = String.valueOf(possibleAnswer.getScores().getPointsIfFilled());
					setCellValue(sheet, curRow, 2, val);

					val = "0";
					if (((RatingPossibleAnswer) possibleAnswer).isMustComment())
						val = "1";
					setCellValue(sheet, curRow, 3, val);

					val = String.valueOf(possibleAnswer.getScores().getBonusMalus());
					setCellValue(sheet, curRow, 4, val);

					val = "0";
					if (possibleAnswer.getScores().isKOIfFilled())
						val = "1";
					setCellValue(sheet, curRow, 5, val);
				}
			}

			return curRow;
		}

		if (reference instanceof IChapterReference) {
			IChapterReference chapterReference = (IChapterReference) reference;

			Collection<IAbstractReference> children = chapterReference.getChildren();

			if (!children.isEmpty()) {
				for (IAbstractReference child : children) {
					curRow = fillSetOfPossibleCriterionsSheetRecursive(child, level + 1, sheet, curRow);
				}
			}

			return curRow;
		}

		return curRow;
	}

	/**
	 * Writes a language header on row index 3 and then one row per collected string from row index
	 * 4. Columns 0 to 2 hold the current translation, the attribute label and the hash. Language
	 * columns start at 3 and always put the mandatory language there.
	 */
	private void fillTranslationsSheet(Sheet sheet) {
		// fills with languages
		// fill with translations

		// Get languages
		List<Language> languages = MultilanguageUtil.getInstance().getActiveLanguages(EVAMultilanguageString.class);
		Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();

		// curCol counts the last language column used. Column 3 is reserved for the mandatory
		// language, and the others fill columns 4 onward in list order.
		int curCol = 3;

		// add header
		CellStyle styleGreenHeader = sheet.getRow(3).getCell(3).getCellStyle(); // green header

		// For example, with active languages [de, en, fr] and en mandatory, en goes to column 3,
		// de to 4 and fr to 5. If the mandatory language is not active, column 3 stays empty.
		for (Language language : languages) {

			// mandatory language always goes to the first language column
			if (mandatoryLanguage.equals(language)) {
				setCellValue(sheet, 3, 3, language.getCode());
				continue;
			}

			curCol++;
			setCellValue(sheet, 3, curCol, language.getCode());
			setCellStyle(sheet, 3, curCol, styleGreenHeader);
		}

		// add translations

		int curRow = 3;
		// Entries appear in collection order: the criteria set title and description, then the
		// Scorecard strings in tree order, then the possible-answer strings.
		for (ExportTranslation multilanguageString : multilanguageStrings) {

			curRow++;

			setCellValue(sheet, curRow, 0, multilanguageString.getMultilanguageString().getTranslation());
			setCellValue(sheet, curRow, 1, multilanguageString.getObjectAttribute());
			setCellValue(sheet, curRow, 2, multilanguageString.getHash());

			// curCol is reset for every row so that the same language lands in the same column as
			// its header.
			curCol = 3;
			for (Language language : languages) {
				// mandatory language always goes to the first language column
				if (mandatoryLanguage.equals(language)) {
					setCellValue(sheet, curRow, 3, getTranslation(multilanguageString.getMultilanguageString(), language.getId()));
					continue;
				}

				curCol++;
				setCellValue(sheet, curRow, curCol, getTranslation(multilanguageString.getMultilanguageString(), language.getId()));
			}
		}

		// add style to hash and languages
		applyStyleToRegion(sheet, new Region(4, (short) 2, curRow, (short) 2), styleOrangeHashBg);
		applyStyleToRegion(sheet, new Region(4, (short) 0, curRow, (short) 1), styleYelowBg);
		// Uses the last curCol, which equals the rightmost language column. With no entries curRow
		// stays 3, so the region starts below its end and nothing is styled.
		applyStyleToRegion(sheet, new Region(4, (short) 3, curRow, (short) curCol), styleYelowBg);
	}

	/**
	 * Returns the text for one language, or "" when the string has no translation in it, so
	 * missing languages leave empty cells rather than failing.
	 */
	private String getTranslation(IMultilanguageString multilanguageString, Long languageId) {
		IMultilanguageTranslation multilanguageTranslation = multilanguageString.findTranslationByLanguageId(languageId);

		if (multilanguageTranslation == null) {
			return "";
		}

		return multilanguageTranslation.getTranslation();
	}

	// Helpers

	private String convertCloumnIndex(int index) {
		// Converts a zero-based column index to Excel letters. For example, 0 gives "A", 8 gives
		// "I" and 26 gives "AA".
		return CellReference.convertNumToColString(index);
	}

	/**
	 * Converts POI's zero-based row index to Excel's 1-based row number. For example, index 7
	 * gives "8".
	 */
	private String convertRowIndex(int index) {
		return String.valueOf(index + 1);
	}

	private void setCellStyle(Sheet sheet, int row, int cell, CellStyle style) {
		getCell(sheet, row, cell).setCellStyle(style);
	}

	/**
	 * Writes into the cell, creating it if needed, and returns the cell so callers can attach a
	 * hyperlink to it.
	 */
	private Cell setCellValue(Sheet sheet, int row, int cell, String val) {
		Cell cellObject = getCell(sheet, row, cell);

		cellObject.setCellValue(val);

		return cellObject;
	}

	/**
	 * Creates the row and the cell only when they are missing, so template cells keep their
	 * formatting and callers never get null.
	 */
	private Cell getCell(Sheet sheet, int row, int cell) {
		if (sheet.getRow(row) == null) {
			sheet.createRow(row);
		}

		if (sheet.getRow(row).getCell(cell) == null) {
			sheet.getRow(row).createCell(cell);
		}

		return sheet.getRow(row).getCell(cell);
	}

	/**
	 * Styles every cell in the inclusive rectangle, creating cells as needed and overwriting
	 * existing styles. When rowFrom is greater than rowTo the loop does not run.
	 */
	private void applyStyleToRegion(Sheet sheet, Region reg, CellStyle style) {

		if (style == null) {
			return;
		}

		for (int row = reg.getRowFrom(); row <= reg.getRowTo(); row++) {
			for (short col = reg.getColumnFrom(); col <= reg.getColumnTo(); col++) {
				setCellStyle(sheet, row, col, style);
			}
		}

	}

	/**
	 * Fills styling gaps only, leaving cells that already exist with their current style.
	 */
	private void addStyleToRegion(Sheet sheet, Region reg, CellStyle style) {
		if (style == null) {
			return;
		}

		for (int row = reg.getRowFrom(); row <= reg.getRowTo(); row++) {
			for (short col = reg.getColumnFrom(); col <= reg.getColumnTo(); col++) {
				// A missing row or cell means the walk never wrote there. Only in that case is the
				// cell created with the given style.
				if (sheet.getRow(row) == null || sheet.getRow(row).getCell(col) == null) {
					setCellStyle(sheet, row, col, style);
				}
			}
		}

	}
}
