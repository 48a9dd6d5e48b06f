/*
 * Turns one record's map of column header to cell text into per-criterion answer data on an
 * EvaluationInfo. Each header is split into a criterion code, an optional sequence number and a
 * field suffix. setCriterionDataValue routes the cell to the Answer, Evaluator, Comment or
 * Attachment field, and parseCriterionAttachments expands pipe-separated attachment lists. Entries
 * are grouped by code in a ListMultimap, numbered entries left with neither evaluator nor answer
 * are dropped, and the multimap replaces the evaluation's criterion map. A header it cannot parse
 * aborts the import with ImportBusinessException.
 */
package com.dradenor.suite.modules.rating.importdefinition.structure.setters;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.setters.ImportAttachmentsSetter;
import com.dradenor.suite.modules.rating.importdefinition.structure.CriterionData;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class EVAImportAnswersSetter implements IPropertySetter {

    @Override
    public Object setProperty(Object target, String propertyName, Object value, IRecord<?> recordToProcess) {
        // Only an EvaluationInfo target with a LinkedHashMap value is handled; anything else
        // passes through unchanged. The LinkedHashMap keeps column order, and that order decides
        // the order of CriterionData within each code's list.
        if (target instanceof EvaluationInfo && value instanceof LinkedHashMap) {
            LinkedHashMap<String, String> questionToAnswerMap = (LinkedHashMap<String, String>) value;
            // An empty map leaves the evaluation's existing criterion map untouched instead of
            // replacing it with an empty one.
            if (questionToAnswerMap.isEmpty()) {
                return target;
            }
            EvaluationInfo evaluationInfo = (EvaluationInfo) target;

            // ArrayListMultimap keeps duplicates and insertion order per code, so one code can
            // hold a sequence-0 entry and several numbered ones.
            ListMultimap<String, CriterionData> criterionsMap = ArrayListMultimap.create();

            for (Map.Entry<String, String> entry : questionToAnswerMap.entrySet()) {
                String entryHeader = entry.getKey();
                String entryValue = entry.getValue();
                // Header layout is CODE-Suffix or CODE-N-Suffix. For example, "Q1-2-Evaluator"
                // splits here into code "Q1" and suffix "2-Evaluator", and a header with no dash
                // is rejected.
                int firstDelimiterIndex = entryHeader.indexOf('-');
                if (firstDelimiterIndex == -1) {
                    throw new ImportBusinessException(new TranslatableLabel("import.parsing.exception.incorrect.criterion"));
                }
                String criterionCode = entryHeader.substring(0, firstDelimiterIndex);

                String criterionSuffix = entryHeader.substring(firstDelimiterIndex + 1);
                // Headers such as "-Answer" or "Q1-" leave one side empty and are rejected with
                // the same label.
                if (StringUtils.isEmpty(criterionCode) || StringUtils.isEmpty(criterionSuffix)) {
                    throw new ImportBusinessException(new TranslatableLabel("import.parsing.exception.incorrect.criterion"));
                }
                String sequenceNumber = null;
                // A second dash marks a sequence number: "2-Evaluator" becomes sequence "2" and
                // suffix "Evaluator". "Answer" has no second dash, so the sequence stays null.
                int secondDelimiterIndex=criterionSuffix.indexOf('-');
                if (secondDelimiterIndex!=-1){
                    sequenceNumber = criterionSuffix.substring(0, secondDelimiterIndex);
                    criterionSuffix = criterionSuffix.substring(secondDelimiterIndex + 1);
                }
                if (criterionsMap.containsKey(criterionCode)) {
                    List<CriterionData> criterionDataList = criterionsMap.get(criterionCode);
                    if (StringUtils.isNotEmpty(sequenceNumber)) {
                        // A non-numeric sequence such as "x" in "Q1-x-Answer" makes parseInt throw
                        // NumberFormatException rather than ImportBusinessException.
                        int number = Integer.parseInt(sequenceNumber);
                        CriterionData criterionData = null;
                        //look to find criterion Data with same sequence number
                        for (CriterionData data : criterionDataList) {
                            // Cells that share a code and a sequence number fill the same
                            // CriterionData, so "Q1-2-Answer" and "Q1-2-Evaluator" end up on one
                            // object.
                            if (data.getSequenceNumber() == number) {
                                criterionData = data;
                                break;
                            }
                        }
                        if (criterionData != null) {
                            setCriterionDataValue(criterionData, criterionSuffix, entryValue);
                        } else {

                            criterionData = new CriterionData(number);
                            setCriterionDataValue(criterionData, criterionSuffix, entryValue);
                            criterionDataList.add(criterionData);
                        }
                    } else {
                        // Without a sequence number, the cell goes to the first CriterionData
                        // stored for the code, whatever that entry's sequence number is.
                        CriterionData criterionData=criterionDataList.get(0);
                        setCriterionDataValue(criterionData,criterionSuffix,entryValue);
                    }

                } else {
                    if (StringUtils.isNotEmpty(sequenceNumber)) {
                        CriterionData criterionData = new CriterionData(Integer.parseInt(sequenceNumber));
                        setCriterionDataValue(criterionData,criterionSuffix,entryValue);
                        criterionsMap.put(criterionCode, criterionData);
                    } else {
                        // Unnumbered criteria get sequence number 0, and later steps treat that as
                        // the shared entry. It survives the cleanup below, and
                        // EVAImportUtil.findCriterionDataOfEvaluator returns it for any evaluator.
                        CriterionData criterionData = new CriterionData(0);
                        setCriterionDataValue(criterionData,criterionSuffix,entryValue);
                        criterionsMap.put(criterionCode, criterionData);
                    }

                }
            }
            //remove numbered criterionData entries that have neither evaluator nor answer
            List<Map.Entry<String, CriterionData>> extraEntries=new ArrayList<>();
            // Removals are collected first and applied afterwards, because removing from the
            // multimap while iterating its entries view would break the iteration.
            for (Map.Entry<String, CriterionData> entry : criterionsMap.entries()) {
                String key = entry.getKey();
                CriterionData criterionData = entry.getValue();
                // Only numbered entries are dropped, for example a lone "Q1-3-Comment" column with
                // a blank Q1-3 answer and evaluator. A sequence-0 entry stays even when it is
                // empty.
                if (StringUtils.isEmpty(criterionData.getEvaluator())
                        && StringUtils.isEmpty(criterionData.getAnswer())
                        && criterionData.getSequenceNumber()>0) {
                  extraEntries.add(entry);
                }
            }
            for (Map.Entry<String, CriterionData> extraEntry : extraEntries) {
                criterionsMap.remove(extraEntry.getKey(),extraEntry.getValue());
            }
            evaluationInfo.setCriterionMap(criterionsMap);
            return evaluationInfo;
        } else {
            return target;
        }
    }

    /**
     * Suffix matching is exact and case-sensitive, so "answer" or "Score" fails with the
     * incorrect-criterion label. A repeated suffix for the same CriterionData overwrites the
     * earlier value.
     */
    private void setCriterionDataValue(CriterionData criterionData, String criterionSuffix, String entryValue) {
        if (criterionSuffix.equals("Answer")) {
            criterionData.setAnswer(entryValue);
        } else if (criterionSuffix.equals("Evaluator")) {
            criterionData.setEvaluator(entryValue);
        } else if (criterionSuffix.equals("Comment")) {
            criterionData.setComment(entryValue);
        } else if (criterionSuffix.equals("Attachment")) {
            List<AttachmentData> attachmentList = parseCriterionAttachments(entryValue);
            criterionData.setAttachmentList(attachmentList);
        } else {
            throw new ImportBusinessException(new TranslatableLabel("import.parsing.exception.incorrect.criterion"));

        }

    }

    /**
     * A null or empty cell yields null rather than an empty list, and EvaCriterionsValidator reads
     * null as no attachments. Otherwise the text is split on '|' and each piece is converted by
     * ImportAttachmentsSetter.getAttachmentData. StringTokenizer skips empty pieces, so
     * "a.pdf||b.png" yields two entries.
     */
    private List<AttachmentData> parseCriterionAttachments(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        List<AttachmentData> attachmentDataList = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(value, "|");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            AttachmentData attachmentData = ImportAttachmentsSetter.getAttachmentData(token);
            attachmentDataList.add(attachmentData);
        }
        return attachmentDataList;
    }
}
