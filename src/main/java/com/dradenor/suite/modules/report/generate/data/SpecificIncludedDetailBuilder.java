/*
 * Builds the detail rows printed beneath a questionnaire answer in a report, choosing how to build
 * them from the answer's runtime type. buildIncludedDetails is the single entry point: attachment
 * answers become one row per loaded attachment, number answers become a history that includes the
 * current value, object answers become rows carrying entity code and name, and complex questions
 * are flattened from their nested rows. The constructor-supplied
 * PrintViewDetailPropertiesInitializer provides labels, types, values and formatting to every
 * branch, while the annotated fields are filled by Spring injection. Most branches collect into
 * comparator-ordered TreeSets, so row order comes from those comparators rather than from the
 * order answers are read.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.domain.interfaces.DateComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.report.analysis.ElementType;
import com.dradenor.suite.modules.report.analysis.QuestionIconsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class SpecificIncludedDetailBuilder {

    @Autowired
    NServiceRegister nServiceRegister;
    @Autowired
    @Qualifier("attachmentQuestionIconsUtil")
    QuestionIconsUtil iconsUtil;
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;
    @Autowired
    @Qualifier("attachmentUtil")
    private AttachmentUtil attachmentUtil;

    /**
     * Used by every build method in this class, so it must be non-null before any of them runs;
     * nothing here checks it.
     */
    private PrintViewDetailPropertiesInitializer detailPropertiesInitializer;

    public SpecificIncludedDetailBuilder(PrintViewDetailPropertiesInitializer detailPropertiesInitializer) {
        this.detailPropertiesInitializer = detailPropertiesInitializer;
    }

    /**
     * The type checks run before the complex-question checks, so an attachment, number or object
     * answer never takes a complex path. Example: a top-level repeating complex answer with an
     * empty included list fails isRootRepeatingComplexAnswer and also isSingleComplexAnswer,
     * because it allows multiple answers. It therefore reaches buildSimpleIncludedDetails and
     * yields an empty set, not the no-answer row.
     */
    public Collection<PrintViewQuestionDetail> buildIncludedDetails(IAbstractAnswer answer) {
        if (answer instanceof QLFAttachmentAnswer) {
            return buildAttachmentIncludedDetails((QLFAttachmentAnswer) answer);
        } else if (answer instanceof QLFNumberAnswer) {
            return buildRolloverIncludedDetails((QLFNumberAnswer) answer);
        } else if (answer instanceof QLFObjectAnswer) {
            return buildEntityIncludedDetails((QLFObjectAnswer) answer);
        } else {
            if (isRootRepeatingComplexAnswer(answer)) {
                // A repeating root with included answers but nothing filled in prints one
                // placeholder row instead of nothing.
                if (!answer.isAnsweredNotEmpty()) {
                    return buildNoAnswerDetail();
                }
                return buildMultipleComplexIncludedDetails(answer);
            }
            if (isSingleComplexAnswer(answer)) {
                return buildComplexSingleAnswerIncludedDetails(answer);
            }
            return buildSimpleIncludedDetails(answer);
        }
    }

    /**
     * Rows are concatenated instance by instance: first in getSortedIncludedAnswers order, then in
     * each instance's own row order. Instances that are not answered are skipped whole. If every
     * instance is empty the result is an empty list, because the placeholder is only chosen by the
     * caller's earlier check.
     */
    private List<PrintViewQuestionDetail> buildMultipleComplexIncludedDetails(IAbstractAnswer<?> answer) {
        final ArrayList<PrintViewQuestionDetail> listOfDetails = Lists.newArrayList();
        for (IAbstractAnswer complexSingle : answer.getSortedIncludedAnswers()) {
            if (complexSingle.isAnsweredNotEmpty()) {
                listOfDetails.addAll(buildComplexSingleAnswerIncludedDetails(complexSingle));
            }
        }
        return listOfDetails;
    }

    /**
     * Returns a one-element list with the answer hidden, so only the no-answer label prints.
     * Arrays.asList gives a fixed-size list, so callers cannot add rows to it.
     */
    public List<PrintViewQuestionDetail> buildNoAnswerDetail() {
        PrintViewQuestionDetail emptyDetail = new PrintViewQuestionDetail();
        emptyDetail.setTitle(detailPropertiesInitializer.getNoAnswerComplexLabel());
        emptyDetail.setAnswerVisible(false);
        return Arrays.asList(emptyDetail);
    }

    /**
     * True only for a top-level answer (no parent) to a complex question that allows multiple
     * answers and has at least one included answer.
     */
    private static boolean isRootRepeatingComplexAnswer(IAbstractAnswer answer) {
        if (answer.getQuestion() instanceof QLFComplexQuestion && answer.getQuestion().isAllowMultipleAnswers()
                && answer.getParent() == null && CollectionUtils.isNotEmpty(answer.getIncludedAnswers())) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the repeating check, this does not look at the included answers, so a single complex
     * root with none still takes the flattening path and yields an empty list.
     */
    private static boolean isSingleComplexAnswer(IAbstractAnswer answer) {
        if (answer.getQuestion() instanceof QLFComplexQuestion && !answer.getQuestion().isAllowMultipleAnswers()
                && answer.getParent() == null) {
            return true;
        }
        return false;
    }

    /**
     * Nested rows replace their parent row in the output, while rows without nested content pass
     * through unchanged. The result is a List, so order follows the position-ordered set from
     * buildSimpleIncludedDetails.
     */
    private List<PrintViewQuestionDetail> buildComplexSingleAnswerIncludedDetails(IAbstractAnswer answer) {
        List<PrintViewQuestionDetail> listOfDetails = Lists.newArrayList();
        Set<PrintViewQuestionDetail> constituentDetails = buildSimpleIncludedDetails(answer);
        for (PrintViewQuestionDetail detail : constituentDetails) {
            if (CollectionUtils.isNotEmpty(detail.getIncludedAnswers())) {
                // flatten nested details: the parent's title goes on the first, its description and attachments on the last
                TreeSet<PrintViewQuestionDetail> details = (TreeSet<PrintViewQuestionDetail>) detail
                        .getIncludedAnswers();
                // When the nested set holds one row, first() and last() are the same row, and it
                // receives the title, the description and the attachments together.
                details.first().setTitle(detail.getTitle());
                details.last().setQuestionDescription(detail.getQuestionDescription());
                details.last().setQuestionAttachments(detail.getQuestionAttachments());
                listOfDetails.addAll(details);
            } else {
                listOfDetails.add(detail);
            }
        }
        return listOfDetails;
    }

    /**
     * Only answered included answers produce rows. Each included answer is cast to
     * QLFObjectAnswer, so this branch requires every answered child to be one. Rows are ordered by
     * PositionComparator, using the position copied from each child.
     */
    private Set<PrintViewQuestionDetail> buildEntityIncludedDetails(QLFObjectAnswer answer) {
        Set<PrintViewQuestionDetail> resultSet = new TreeSet<PrintViewQuestionDetail>(new PositionComparator());
        IBasicEntity result;
        PrintViewQuestionDetail includedDetail;
        for (IAbstractAnswer answerIncluded : answer.getIncludedAnswers()) {
            if (answerIncluded.isAnsweredNotEmpty()) {
                includedDetail = new PrintViewQuestionDetail();
                includedDetail.setIncludedDetail(true);
                includedDetail.setPosition(answerIncluded.getPosition());
                includedDetail.setType(detailPropertiesInitializer.getType(answerIncluded));
                includedDetail.setAnswer(detailPropertiesInitializer.getAnswerValue(answerIncluded));
                result = detailPropertiesInitializer.getEntity((QLFObjectAnswer) answerIncluded);
                // A person row gets first and last name, with its organization in the id field.
                // Region, material group, supplier and organization rows get code as id plus name.
                // For any other entity, or none, the row keeps only position, type and answer.
                if (result instanceof InternalPerson) {
                    includedDetail.setName(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((InternalPerson) result).getFirstName()));
                    includedDetail.setLastname(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((InternalPerson) result).getLastName()));
                    includedDetail.setId(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((InternalPerson) result).getOrganization()));
                } else if (result instanceof Region) {
                    includedDetail.setId(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((Region) result).getCode()));
                    includedDetail.setName(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((Region) result).getName()));
                } else if (result instanceof MaterialGroup) {
                    includedDetail.setId(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((MaterialGroup) result).getCode()));
                    includedDetail.setName(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((MaterialGroup) result).getName()));
                } else if (result instanceof Supplier) {
                    includedDetail.setId(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((Supplier) result).getCode()));
                    includedDetail.setName(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((Supplier) result).getName()));
                } else if (result instanceof Organization) {
                    includedDetail.setId(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((Organization) result).getCode()));
                    includedDetail.setName(detailPropertiesInitializer.getFormattedEntityProperty(result,
                            ((Organization) result).getName()));
                }
                resultSet.add(includedDetail);
            }
        }
        return resultSet;
    }

    /**
     * Rows are ordered by DateComparator. If that comparator ranks two entries equal, the TreeSet
     * keeps only the one added first, which is the present answer.
     */
    private Set<PrintViewQuestionDetail> buildRolloverIncludedDetails(QLFNumberAnswer answer) {
        Set<PrintViewQuestionDetail> result = new TreeSet<PrintViewQuestionDetail>(new DateComparator());
        // the current value is added as its own entry next to the earlier included answers
        QLFNumberAnswer presentAnswer = new QLFNumberAnswer();
        presentAnswer.setAnswer(answer.getAnswer());
        presentAnswer.setAnswerDate(answer.getAnswerDate());
        presentAnswer.setQuestion(answer.getQuestion());
        presentAnswer.setParent(answer);
        PrintViewQuestionDetail includedDetail;
        // Lists.asList puts the present answer first, followed by the stored included answers as
        // raw objects, hence the cast in the loop.
        List includedAnswers = Lists.asList(presentAnswer, answer.getIncludedAnswers().toArray());
        for (Object included : includedAnswers) {
            includedDetail = PrintViewQuestionDetail.newBuilder().setPropertiesInitializer(detailPropertiesInitializer)
                    .setAnswer(Optional.fromNullable((IAbstractAnswer) included)).build();
            result.add(includedDetail);
        }
        return result;
    }

    /**
     * Each attachment loaded for the answer becomes one included row with a file-type icon, its
     * title as the answer, and its description. Every row also repeats the answer's own question
     * description.
     */
    private Set<PrintViewQuestionDetail> buildAttachmentIncludedDetails(QLFAttachmentAnswer answer) {
        Set<PrintViewQuestionDetail> details = new TreeSet<PrintViewQuestionDetail>(new PositionComparator());
        PrintViewQuestionDetail includedDetail;
        for (IDocumentAttributes attachment : attachmentUtil.loadAttachments(answer)) {
            includedDetail = new PrintViewQuestionDetail();
            // The position is the set size before adding, so rows are numbered 0, 1, 2 in load
            // order. Example: the third attachment gets position 2.
            includedDetail.setPosition(new Long(details.size()));
            includedDetail.setQuestionIcon(iconsUtil.getAttachmentQuestionIcon(new Attachment(attachment,
                    accountPresentationUtil).getFileTypeIcon()));
            includedDetail.setAnswer(attachment.getTitle());
            // Only answers to a QLFQuestion get a title on each row; for any other question type
            // the title stays unset.
            if (answer.getQuestion() instanceof QLFQuestion) {
                includedDetail.setTitle(attachment.getTitle());
            }
            includedDetail.setType(ElementType.TYPE_ATTACH_Q.getName());
            includedDetail.setAttachmentDescription(attachment.getDescription());
            includedDetail.setQuestionDescription(detailPropertiesInitializer.getDescription(answer));
            includedDetail.setIncludedDetail(true);
            details.add(includedDetail);
        }
        return details;
    }

    /**
     * Every included answer becomes one row built by the builder from the properties initializer,
     * ordered by PositionComparator. An unanswered selection child under a selection parent is
     * left out. Other unanswered children still produce rows, so their empty state shows in the
     * print view.
     */
    private Set<PrintViewQuestionDetail> buildSimpleIncludedDetails(IAbstractAnswer<?> answer) {
        Set<PrintViewQuestionDetail> resultSet = new TreeSet<PrintViewQuestionDetail>(new PositionComparator());
        PrintViewQuestionDetail includedDetail;
        for (IAbstractAnswer answerIncluded : answer.getIncludedAnswers()) {
            if (answerIncluded instanceof QLFSelectedAnswer && answer instanceof QLFSelectedAnswer
                    && !answerIncluded.isAnsweredNotEmpty()) {
                continue;
            }
            includedDetail = PrintViewQuestionDetail.newBuilder()
                    .setPropertiesInitializer(detailPropertiesInitializer)
                    .setAnswer(Optional.fromNullable(answerIncluded)).build();
            resultSet.add(includedDetail);
        }
        return resultSet;
    }

}
