/*
 * Builds the data object for a table comparison report from the ratings loaded by the base class.
 * analyze picks an evaluation or a scorecard layout by report type and then adds label
 * translations. Both layouts put the ratings into integer-keyed buckets through
 * processRatingSuppliers, make one headline per bucket, and walk the standard questionnaire's
 * chapter and question tree recursively down to the report's analyzing level. The evaluation
 * layout yields one detail per bucket with a result per criterion. The scorecard layout yields one
 * row per criterion with a result per bucket, and keeps the headlines in a separate evaluations
 * collection.
 */
package com.dradenor.suite.modules.report.analysis;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.domain.process.TableComparisonReport;
import com.dradenor.suite.modules.report.generate.data.ExcelSheetCriteriaTitle;
import com.dradenor.suite.modules.report.generate.data.TableComparisonCriteriaDetail;
import com.dradenor.suite.modules.report.generate.data.TableComparisonDetail;
import com.dradenor.suite.modules.report.generate.data.TableComparisonGeneratorReportData;
import com.dradenor.suite.modules.report.generate.data.TableComparisonReportType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Report-specific analysis on top of AbstractRatingReportAnalysis; it reads the report, ratings,
 * publishing flags and translation helpers from the base class.
 */
public class TableComparisonReportAnalysis extends AbstractRatingReportAnalysis<TableComparisonReport> {

    @Override
    public Object analyze() {
        // The report's type is read twice below, and only the two listed types are handled.
        final TableComparisonReport report = getReport();

        final TableComparisonGeneratorReportData generatorReportData = new TableComparisonGeneratorReportData();
        generatorReportData.setReportTitle(report.getTitle());
        generatorReportData.setTableComparisonReportType(report.getTableComparisonReportType());

        // A null or any other type fails both equals checks and ends in the
        // IllegalArgumentException, so no partly filled data object is returned.
        if (TableComparisonReportType.EVALUATION.equals(report.getTableComparisonReportType())) {
            analyzeEva(generatorReportData, report);
        } else if (TableComparisonReportType.SCORECARD.equals(report.getTableComparisonReportType())) {
            analyzeScorecard(generatorReportData, report);
        } else {
            throw new IllegalArgumentException("TableComparisonReportType unsupported");
        }

        // Translations are attached after the layout branch, so both layouts get the same label
        // set.
        generatorReportData.setTranslations(getReportTranslations());

        return generatorReportData;
    }

    @Override
    public Map<String, String> getReportTranslations() {
        // The common translations are extended in place; put replaces any entry the common map
        // already holds under one of these keys.
        final Map<String, String> translations = getCommonReportTranslations();

        translations.put("pEvaluationTitle", translate("report.definition.title"));
        translations.put("pEvaluationTemplate", translate("report.parameter.evaluationTemplate"));
        translations.put("pSupplier", translate("report.parameter.supplier"));
        translations.put("pCategory", translate("report.parameter.category"));
        translations.put("pOrganization", translate("summary.report.parameter.organization"));
        translations.put("pRegion", translate("report.parameter.region"));
        translations.put("pVolume", translate("summary.report.parameter.volume"));
        translations.put("pValidFrom", translate("report.parameter.valid.from"));
        translations.put("pValidTo", translate("report.parameter.valid.to"));
        translations.put("pResult", translate("ANVPREF.report.label.result"));
        translations.put("pClass", translate("report.anportf.label.ratingClass"));

        return translations;
    }

    // ============================= private ==============================

    private void analyzeEva(TableComparisonGeneratorReportData generatorReportData, TableComparisonReport report) {
        final Collection<Rating> ratingsLoaded = getRatingsLoaded();
        final Collection<TableComparisonDetail> data = new ArrayList<TableComparisonDetail>();
        // The empty list is handed to the data object first, and details are added to this same
        // list in the loop below.
        generatorReportData.setDetailCollection(data);

        // detailLevel is compared with the int level during recursion, so a null analyzing level
        // would throw a NullPointerException on unboxing once a reference is visited.
        final Integer detailLevel = report.getAnalyzingLevel();

        final Collection<IAbstractReference> standardReferences = RatingServiceUtil.getStandardQuestionnaireForRatings(ratingsLoaded).getReferences();

        // Publishing details are set before any headline or result is built, because the isPublish
        // checks used below are consulted afterwards.
        setPublishingDetails(getMostRestrictedPublishingDetails(ratingsLoaded));

        final Map<Integer, Collection<Rating>> ratingsByKey = new HashMap<Integer, Collection<Rating>>();
        final Map<Integer, Supplier> suppliersByKey = new HashMap<Integer, Supplier>();
        processRatingSuppliers(ratingsLoaded, ratingsByKey, suppliersByKey);

        // Each key is one bucket of ratings, either a single rating or all ratings of one supplier
        // when grouping is on.
        for (final Integer ikey : suppliersByKey.keySet()) {
            final Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(ikey);
            final TableComparisonDetail detail = generateRatingHeadline(ratingsForCurSupplier);
            data.add(detail);

            final Collection<TableComparisonCriteriaDetail> criterias = new ArrayList<TableComparisonCriteriaDetail>();
            detail.setCriterias(criterias);
            final Collection<ExcelSheetCriteriaTitle> criteriaTitles = new ArrayList<ExcelSheetCriteriaTitle>();

            // The detail keeps its empty criteria list, so only the headline columns are filled
            // for this bucket.
            if (isPublishInquiryOrNothing()) {
                continue; // no criteria results
            }

            // Top-level references start at level 1; their titles and results are appended in tree
            // order to this bucket's lists.
            for (final IAbstractReference reference : standardReferences) {
                generateReportDetailEva(detailLevel, ratingsForCurSupplier, reference, criterias, criteriaTitles, 1);
            }
            // Only the longest title list seen so far is kept. For example, if the first bucket
            // yields 5 titles while the data object holds none, those 5 are set, and a later
            // bucket with 5 titles does not replace them.
            if (generatorReportData.getCriteriaTitles().size() < criteriaTitles.size()) {
                generatorReportData.setCriteriaTitles(criteriaTitles);
            }

        }
    }

    /**
     * Keys are the 1-based positions of the ratings in iteration order. With grouping, a
     * supplier's bucket stays under the key of its first rating. Example: ratings A(s1), B(s2),
     * C(s1) give buckets 1:{A,C} and 2:{B}, and key 3 is never used. Without grouping, every
     * rating gets its own key, even when suppliers repeat. Both maps always receive the same keys.
     */
    private void processRatingSuppliers(Collection<Rating> ratingsLoaded, final Map<Integer, Collection<Rating>> ratingsByKey,
            final Map<Integer, Supplier> suppliersByKey) {
        Integer key = 0;
        for (final Rating curRating : ratingsLoaded) {
            key++;
            final Supplier curSupplier = curRating.getSupplier();
            if (getReport().isGroupBySupplier()) {
                // containsValue only says the supplier is present; the loop below finds the key it
                // is stored under.
                if (suppliersByKey.containsValue(curSupplier)) { // already known supplier, so add current rating to existing rating collection
                    Integer keyFound = 0;
                    for (final Map.Entry<Integer, Supplier> supplierWithKey : suppliersByKey.entrySet()) {
                        if (suppliersByKey.get(supplierWithKey.getKey()).equals(curSupplier)) {
                            keyFound = supplierWithKey.getKey();
                            break;
                        }
                    }
                    // Keys start at 1, so 0 means no matching entry was found; then Preconditions
                    // throws an IllegalArgumentException.
                    Preconditions.checkArgument(keyFound != 0);
                    final Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(keyFound);
                    ratingsForCurSupplier.add(curRating);
                    ratingsByKey.put(keyFound, ratingsForCurSupplier);
                } else {
                    // none-existing supplier, so create new Rating list, add rating...
                    final Collection<Rating> ratingsForCurSupplier = new ArrayList<Rating>();
                    ratingsForCurSupplier.add(curRating);
                    ratingsByKey.put(key, ratingsForCurSupplier);
                    suppliersByKey.put(key, curSupplier);
                }
            } else {
                // Without grouping, each rating gets a one-element bucket, so a supplier with
                // three ratings yields three headlines.
                final Collection<Rating> ratingsForCurSupplier = new ArrayList<Rating>();
                ratingsForCurSupplier.add(curRating);
                ratingsByKey.put(key, ratingsForCurSupplier);
                suppliersByKey.put(key, curSupplier);
            }
        }
    }

    private void analyzeScorecard(TableComparisonGeneratorReportData generatorReportData, TableComparisonReport report) {
        final Collection<Rating> ratingsLoaded = getRatingsLoaded();
        final Collection<TableComparisonDetail> data = new ArrayList<TableComparisonDetail>();
        final Collection<TableComparisonDetail> evaluations = new ArrayList<TableComparisonDetail>();
        generatorReportData.setDetailCollection(data);
        generatorReportData.setEvaluations(evaluations);

        final Integer detailLevel = report.getAnalyzingLevel();

        // Both layouts take their criteria from the standard questionnaire of all loaded ratings,
        // so every bucket is measured against the same references.
        final Collection<IAbstractReference> standardReferences = RatingServiceUtil.getStandardQuestionnaireForRatings(ratingsLoaded).getReferences();
        setPublishingDetails(getMostRestrictedPublishingDetails(ratingsLoaded));

        final Map<Integer, Collection<Rating>> ratingsByKey = new HashMap<Integer, Collection<Rating>>();
        final Map<Integer, Supplier> suppliersByKey = new HashMap<Integer, Supplier>();
        processRatingSuppliers(ratingsLoaded, ratingsByKey, suppliersByKey);

        // table headline -----------------------------
        for (final Integer ikey : suppliersByKey.keySet()) {
            // Headlines are added in the same keySet order that the row loops below use for their
            // result columns. The map is not changed in between, so headline i lines up with
            // column i of each row.
            evaluations.add(generateRatingHeadline(ratingsByKey.get(ikey)));
        }
        // Under this publishing mode the data list stays empty, and only the headlines are
        // returned.
        if (isPublishInquiryOrNothing()) {
            return; // nothing else to do
        }

        // report details ---------------------------------------------
        for (final IAbstractReference reference : standardReferences) {
            // Every top-level reference starts at level 1 and appends its row, then its
            // descendants' rows, to data.
            generateReportDetailScorecard(detailLevel, suppliersByKey, ratingsByKey, reference, data, 1);
        }
    }

    /**
     * a table child with information from all ratings (this might be one or many)
     * 
     * 
     * @param ratings all current ratings to replace the values with a "grouped by" value
     * @return the headline detail built from the ratings
     */
    private TableComparisonDetail generateRatingHeadline(Collection<Rating> ratings) {
        final TableComparisonDetail detail = new TableComparisonDetail();

        // Any size other than one takes the grouped branch. Buckets from processRatingSuppliers
        // always hold at least one rating, while an empty collection would throw
        // NoSuchElementException at next().
        if (ratings.size() != 1) {
            // The first rating serves as the reference. Each field starts with its value, and the
            // loop below swaps in the grouped label wherever any rating differs.
            final Rating rating = ratings.iterator().next();
            final String labelGroupedBySupplier = translate("report.grouped.by.supplier");

            detail.setEvaluationTitle(labelGroupedBySupplier);
            detail.setSupplier(rating.getSupplier().getName());
            detail.setTemplate(getSafeTranslation(rating.getEvaluationTemplate().getTitle()));
            detail.setCategory(convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups()));
            detail.setOrganization(convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations()));
            detail.setRegion(convertCollectionOfDomainObjectsToString(rating.getScopeRegions()));
            detail.setVolume(getVolumeFormatted(rating.getVolume()));
            detail.setValidFromFormatted(dateToString(rating.getScopeFrom()));
            detail.setValidToFormatted(dateToString(rating.getScopeTo()));

            // Example: two ratings with regions {EU} and {US} but the same volume show the grouped
            // label as region and the formatted volume unchanged. Scope collections and dates call
            // equals on each rating's own value, while volume goes through isEquals, which also
            // accepts two nulls.
            for (final Rating r : ratings) {
                if (!r.getScopeMaterialGroups().equals(rating.getScopeMaterialGroups())) {
                    detail.setCategory(labelGroupedBySupplier);
                }
                if (!r.getScopeOrganizations().equals(rating.getScopeOrganizations())) {
                    detail.setOrganization(labelGroupedBySupplier);
                }
                if (!r.getScopeRegions().equals(rating.getScopeRegions())) {
                    detail.setRegion(labelGroupedBySupplier);
                }
                if (!isEquals(r.getVolume(), rating.getVolume())) {
                    detail.setVolume(labelGroupedBySupplier);
                }
                if (!r.getScopeFrom().equals(rating.getScopeFrom())) {
                    detail.setValidFromFormatted(labelGroupedBySupplier);
                }
                if (!r.getScopeTo().equals(rating.getScopeTo())) {
                    detail.setValidToFormatted(labelGroupedBySupplier);
                }
            }
            // Result and class are filled only when the publishing mode allows results; otherwise
            // both stay unset.
            if (isPublishNotNothing()) {
                // The grouped result is one percentage averaged over all ratings of the bucket,
                // then converted with the EVA scale.
                detail.setResult(convertPercentageScoreToStringWithEVAScale(getAverageResultPercentageOverRatings(ratings)));
                final IInquiryClass aClass = rating.getResultClass();
                if (aClass != null) {
                    detail.setEvaluationClass(getSafeTranslation(aClass.getText()));
                }

                for (final Rating r : ratings) {
                    // isEquals makes ratings that all lack a class leave the class unset, while a
                    // mix of classes, or of null and non-null, gives the grouped label.
                    if (!isEquals(r.getResultClass(), aClass)) {
                        detail.setEvaluationClass(labelGroupedBySupplier);
                    }
                }

            }

        } else {

            // A single rating is shown with its own name and values, so no field needs comparing.
            final Rating rating = ratings.iterator().next();

            detail.setEvaluationTitle(rating.getName());
            detail.setTemplate(getSafeTranslation(rating.getEvaluationTemplate().getTitle()));
            detail.setSupplier(convertDomainObjectToString(rating.getSupplier()));
            detail.setCategory(convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups()));
            detail.setOrganization(convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations()));
            detail.setRegion(convertCollectionOfDomainObjectsToString(rating.getScopeRegions()));
            detail.setVolume(getVolumeFormatted(rating.getVolume()));
            detail.setValidFromFormatted(dateToString(rating.getScopeFrom()));
            detail.setValidToFormatted(dateToString(rating.getScopeTo()));

            if (isPublishNotNothing()) {
                // Unlike the grouped branch, the result is formatted from this one rating
                // directly, with no averaging.
                detail.setResult(getPercentageResultFormatted(rating));
                final IInquiryClass aClass = rating.getResultClass();
                if (aClass != null) {
                    detail.setEvaluationClass(getSafeTranslation(aClass.getText()));
                }
            }
        }

        return detail;
    }

    /**
     * recursive method to put the chapter and question results into the report - each chapter and question adds a
     * criteria result and a criteria title
     * 
     * @param criterias collects the result of each chapter and question
     * @param criteriaTitles collect criteria title in an Object for the Excel generator
     */
    private void generateReportDetailEva(Integer detailLevel, Collection<Rating> ratings, IAbstractReference reference,
            Collection<TableComparisonCriteriaDetail> criterias, Collection<ExcelSheetCriteriaTitle> criteriaTitles, int level) {
        // Depth cutoff: top references are level 1, so an analyzing level of 2 covers top chapters
        // and their direct children, and level 0 adds nothing at all.
        if (detailLevel < level) {
            return;
        }

        // Questions count only when publishing is not limited to chapters. A question reference
        // that is skipped here also fails isChapter and adds nothing, as does a reference that is
        // neither kind.
        if (reference.isQuestion() && !isPublishChapter()) {
            final IQuestionReference questionReference = (IQuestionReference) reference;
            final IAbstractQuestion question = questionReference.getQuestion();

            // Title and result are appended in the same step, so position i of criteriaTitles
            // names position i of criterias.
            criteriaTitles.add(createExcelSheetCriteriaTitle(getSafeTranslation(question.getName())));
            criterias.add(createTableComparisonCriteriaDetailWithResult(getAverageResultOverRatingsAsString(questionReference, ratings)));
        } else if (reference.isChapter()) {
            final IChapterReference chapterReference = (IChapterReference) reference;
            final IChapter chapter = chapterReference.getChapter();

            criteriaTitles.add(createExcelSheetCriteriaTitle(getSafeTranslation(chapter.getHeadline())));
            // The chapter's own averaged result comes before its children's, giving pre-order: the
            // chapter first, then its subtree.
            criterias.add(createTableComparisonCriteriaDetailWithResult(getAverageResultOverRatingsAsString(chapterReference, ratings)));

            final Collection<IAbstractReference> children = chapterReference.getChildren();
            if (!children.isEmpty()) {
                for (final IAbstractReference child : children) {
                    // The same collections go down the recursion, so every level appends to one
                    // flat list per bucket.
                    generateReportDetailEva(detailLevel, ratings, child, criterias, criteriaTitles, level + 1);
                }
            }
        }
    }

    private ExcelSheetCriteriaTitle createExcelSheetCriteriaTitle(String title) {
        final ExcelSheetCriteriaTitle excelSheetCriteriaTitle = new ExcelSheetCriteriaTitle();
        excelSheetCriteriaTitle.setCriteriaTitle(title);
        return excelSheetCriteriaTitle;
    }

    /**
     * recursive method to put the chapter and question rows into the report - each chapter and each question is represented in a separate row
     */
    private void generateReportDetailScorecard(Integer detailLevel, Map<Integer, Supplier> suppliersByKey, Map<Integer, Collection<Rating>> ratingsByKey,
            IAbstractReference reference, Collection<TableComparisonDetail> data, int level) {
        // Same level cutoff as the evaluation walk: level 1 is the top, and deeper references are
        // dropped once level exceeds detailLevel.
        if (detailLevel < level) {
            return;
        }

        if (reference.isQuestion() && !isPublishChapter()) {
            final IQuestionReference questionReference = (IQuestionReference) reference;
            final IAbstractQuestion question = questionReference.getQuestion();

            // Each included question becomes its own row, added to data before its results are
            // filled in.
            final TableComparisonDetail detail = new TableComparisonDetail();
            data.add(detail);
            detail.setCriteriaTitle(getSafeTranslation(question.getName()));

            final Collection<TableComparisonCriteriaDetail> criteriaDetails = new ArrayList<TableComparisonCriteriaDetail>();
            detail.setCriterias(criteriaDetails);
            // One result per bucket, in keySet order, matching the headline order in the
            // evaluations list.
            for (final Integer ikey : suppliersByKey.keySet()) {
                criteriaDetails.add(createTableComparisonCriteriaDetailWithResult(getAverageResultOverRatingsAsString(questionReference,
                        ratingsByKey.get(ikey))));
            }
        } else if (reference.isChapter()) {
            final IChapterReference chapterReference = (IChapterReference) reference;
            final IChapter chapter = chapterReference.getChapter();

            // A chapter row comes before the rows of its children, so data holds the tree in
            // pre-order.
            final TableComparisonDetail detail = new TableComparisonDetail();
            data.add(detail);
            detail.setCriteriaTitle(getSafeTranslation(chapter.getHeadline()));

            final Collection<TableComparisonCriteriaDetail> criteriaDetails = new ArrayList<TableComparisonCriteriaDetail>();
            detail.setCriterias(criteriaDetails);

            for (final Integer ikey : suppliersByKey.keySet()) {
                final Collection<Rating> ratingsForCurSupplier = ratingsByKey.get(ikey);
                // Each column is the chapter's result averaged over that bucket's ratings, whether
                // one rating or a supplier's whole group.
                criteriaDetails.add(createTableComparisonCriteriaDetailWithResult(getAverageResultOverRatingsAsString(chapterReference,
                        ratingsForCurSupplier)));
            }

            final Collection<IAbstractReference> children = chapterReference.getChildren();
            if (!children.isEmpty()) {
                for (final IAbstractReference child : children) {
                    // Children go one level deeper and append their rows to the same flat data
                    // list.
                    generateReportDetailScorecard(detailLevel, suppliersByKey, ratingsByKey, child, data, level + 1);
                }
            }
        }
    }

    private TableComparisonCriteriaDetail createTableComparisonCriteriaDetailWithResult(String result) {
        // Only the formatted result is set; every criteria cell in both layouts is built this way.
        final TableComparisonCriteriaDetail criteriaDetail = new TableComparisonCriteriaDetail();
        criteriaDetail.setResultFormatted(result);
        return criteriaDetail;
    }

    /**
     * @return true, if the passed parameters are identical by using their equals() method
     */
    private boolean isEquals(Object o1, Object o2) {
        // in this order to prevent the null-pointer exception if the first parameter is null
        if (((o1 == null) && (o2 == null)) || ((o1 != null) && o1.equals(o2))) {
            // True when both are null, or when the first is non-null and equals the second; a null
            // first with a non-null second gives false.
            return true;
        }
        return false;
    }

}
