/*
 * Turns questionnaire answers into the one-line text shown in a supplier column. The public entry
 * method picks a formatter from the question and answer type: complex questions are flattened to
 * their leaf answers, number answers are optionally dated per rollover period, character answers
 * are joined in position order, and object answers are rendered from their entity's key
 * attributes. Entity output is filtered through the permission service for the current user, so
 * the same answer can read differently per viewer. Every formatter appends separators as it goes
 * and trims the trailing one at the end.
 */
package com.dradenor.suite.modules.qlf.frontend.model.representation;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.export.QLFComplexQuestionUtil;
import com.dradenor.suite.modules.qlf.domain.interfaces.DateComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.view.utils.StringsUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Responsible for evaluation of answers for supplier.
 */
@Configurable
public class QLFQuestionAnswerColumnRepresentationEvaluator {

    @Autowired
    private AnswerCompletionUtil answerCompletionUtil;
    /**
     * Builds the combined text of a complex question's flattened leaf answers.
     */
    @Autowired
    private QLFComplexQuestionUtil complexQuestionUtil;
    /**
     * Asked once per referenced entity to decide whether its attributes or the hidden label are
     * shown.
     */
    @Autowired
    @Qualifier("permissionService")
    PermissionServiceImpl permissionService;

    /**
     * Checks the question type before the answer type, so a complex question wins even if its
     * answer is also a number, character or object answer. For object answers the constraint must
     * be a QLFObjectSelection, because its selected object type chooses the metadata whose key
     * attributes are printed. Any other answer falls back to toString.
     */
    public String evaluateQuestionAnswerRepresentationForSupplierColumn(IAbstractAnswer abstractQuestionAnswer, IAnswerConstraint answerDomain) {
        if (abstractQuestionAnswer.getQuestion() instanceof QLFComplexQuestion) {
            // A LinkedHashSet keeps the leaves in the sorted order of the included answers while
            // dropping repeated instances.
            Set<IAbstractAnswer> set = new LinkedHashSet<IAbstractAnswer>();
            collectIncludedAnswers(abstractQuestionAnswer.getSortedIncludedAnswers(), set);
            String value = evaluateComplexQuestionAnswerRepresentation(set);
            // Parentheses are added only around non-blank text, so an empty complex answer yields
            // no bare "()".
            if (StringUtil.notNullOrBlank(value)) {
                return String.format("(%s)", value);
            }
            return value;
        } else if (abstractQuestionAnswer instanceof QLFNumberAnswer) {
            return evaluateNumberQuestionAnswerRepresentation(createNumberQuestionAnswersSet(abstractQuestionAnswer));
        } else if (abstractQuestionAnswer instanceof QLFCharacterAnswer) {
            return evaluateBaseQuestionAnswerRepresentation(createCharacterQuestionAnswersSet(abstractQuestionAnswer));
        } else if (abstractQuestionAnswer instanceof QLFObjectAnswer) {
            return evaluateEntityQuestionAnswerRepresentation(
                    createObjectQuestionAnswersSet(abstractQuestionAnswer),
                    ((QLFObjectSelection) answerDomain).getTypeOfSelectedObject());
        }
        return abstractQuestionAnswer.toString();
    }

    /**
     * Joins the answers with ", " in the set's iteration order. Selected answers whose text is
     * blank are skipped entirely, while any other answer with no value still contributes a single
     * space so its slot stays visible.
     */
    public String evaluateBaseQuestionAnswerRepresentation(Set<IAbstractAnswer> abstractQuestionAnswers) {
        StringBuilder builder = new StringBuilder();
        if (!abstractQuestionAnswers.isEmpty()) for (Iterator<IAbstractAnswer> it = abstractQuestionAnswers.iterator(); it.hasNext();) {
            IAbstractAnswer question = it.next();
            if (question instanceof QLFSelectedAnswer && StringUtil.isNullOrBlank(question.toString()))
                continue;
            String answer = " ";
            if (((QLFAbstractAnswer) question).getAnswer() != null) {
                if (question instanceof QLFSelectedAnswer) {
                    // Selected answers print the translated title of the chosen option instead of
                    // the option object itself.
                    answer = ((QLFSelectedAnswer) question).getAnswer().getTitle().getTranslation();
                } else {
                    answer = String.valueOf(((QLFAbstractAnswer) question).getAnswer());
                }
            }
            builder.append(answer);
            builder.append(", ");
        }
        // Removes the final ", "; for example "a, b, " becomes "a, b". An empty builder is
        // returned as is.
        if (builder.length() != 0)
            return builder.substring(0, builder.length() - 2);
        return builder.toString();
    }

    public String evaluateComplexQuestionAnswerRepresentation(Set<IAbstractAnswer> abstractQuestionAnswers) {
        return complexQuestionUtil.buildComplexAnswerString(Lists.newArrayList(abstractQuestionAnswers));
    }

    /**
     * With rollover options each answer becomes " <period>: <value>," sorted by answer date;
     * without them the converted values are concatenated with no separator and a null value adds
     * nothing. The rollover flag and period are read from the first answer's question, so all
     * answers in the set are expected to share one question.
     */
    public String evaluateNumberQuestionAnswerRepresentation(Set<IAbstractAnswer> abstractQuestionAnswers) {
        StringBuilder builder = new StringBuilder();
        if (!abstractQuestionAnswers.isEmpty()) {
            // Only this branch imposes an order; the other walks the set as given.
            if (abstractQuestionAnswers.iterator().next().getQuestion().isUseRollOverOptions()) {

                Collection<IAbstractAnswer> sortedAnswers = new TreeSet<IAbstractAnswer>(new DateComparator());
                sortedAnswers.addAll(abstractQuestionAnswers);


                // A yearly rollover period prints only the year, any other dimension prints month
                // and year.
                String dateFormat = ((QLFQuestion) abstractQuestionAnswers.iterator().next().getQuestion()).
                        getOptions().getRolloverPeriod().getDimension().equals(TimeScaleDimension.YEAR) ? "yyyy"
                        : "MM.yyyy";

                for (IAbstractAnswer abstractQuestionAnswer : sortedAnswers) {
                    String answer = " ";
                    if (abstractQuestionAnswer.getAnswer() != null &&
                            !abstractQuestionAnswer.getAnswer().toString().isEmpty()) {
                        BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
                        // The cast requires number answers to hold a BigDecimal; formatting
                        // follows the current user's settings.
                        answer = bigDecimalConverter.convertToString((BigDecimal) abstractQuestionAnswer.getAnswer(), CurrentUser.get());
                    }
                    // Example: values 5 and 7 for the years 2020 and 2021 build " 2020: 5, 2021:
                    // 7," and the final comma is removed below, keeping the leading space.
                    builder.append(" ").append(DateUtil.getDateByTemplate(dateFormat, abstractQuestionAnswer.getAnswerDate())).append(": ");
                    builder.append(answer);
                    builder.append(",");
                }
            } else {
                for (Iterator<IAbstractAnswer> it = abstractQuestionAnswers.iterator(); it.hasNext();) {
                    IAbstractAnswer question = it.next();
                    builder.append(question.getAnswer() != null ? (new BigDecimalConverter()).
                            convertToString((BigDecimal) question.getAnswer(), CurrentUser.get()) : "");
                }
            }
            // Only a comma that is the very last character is removed, which in practice is the
            // rollover branch's trailing separator.
            if (builder.length() > 0 && builder.lastIndexOf(",") == builder.length() - 1) {
                builder = builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Answer of attachment questions
     */
    public String evaluateAttachmentQuestionAnswerRepresentation(Set<Document> abstractQuestionAnswers) {
        StringBuilder builder = new StringBuilder();
        // Document titles are passed through StringsUtil.representString and joined with ", ",
        // with the last separator trimmed as in the other formatters.
        if (!abstractQuestionAnswers.isEmpty()) for (Iterator<Document> it = abstractQuestionAnswers.iterator(); it.hasNext();) {
            Document question = it.next();
            builder.append(StringsUtil.representString(question.getTitle()));
            builder.append(", ");
        }
        if (builder.length() != 0)
            return builder.substring(0, builder.length() - 2);
        return builder.toString();
    }

    /**
     * Each entity yields either its key attribute values or the hidden label, and entities are
     * separated by "; ".
     */
    public String evaluateEntityQuestionAnswerRepresentation(Set<IBasicEntity> abstractQuestionAnswers,
                                                             BusinessClass businessClass) {
        // Person attribute values are separated by a space so names read naturally, while other
        // entities use ", ". Multilanguage values always take ", " regardless of the business
        // class.
        boolean entityIsPerson = businessClass.equals(BusinessClass.PERSON)
                || businessClass.equals(BusinessClass.INTERNAL_PERSON);
        StringBuilder builder = new StringBuilder();
        if (!abstractQuestionAnswers.isEmpty()) {
            for (IBasicEntity question : abstractQuestionAnswers) {
                // Attribute values are read only for entities the current user may view.
                if (isEntityPermittedToView(question)) {
                    // The key attributes are looked up from static metadata for the business
                    // class's entity class, so every entity in the set is read with the same
                    // attribute list.
                    List<IMAttribute> entityAttributes =
                            MetadataUtil.getStaticEntityByClassName(businessClass.
                                    getEntityClass().getName()).getKeyAttributes();
                    for (IMAttribute attribute : entityAttributes) {
                        // attributes with '#' in their name are skipped
                        if (attribute.getName().contains("#")) {
                            continue;
                        }
                        Object domainObject = new FieldAccessor(question).getPropertyValue(attribute.getName());
                        // Null values and values whose text is empty add neither text nor a
                        // separator.
                        if (domainObject != null && domainObject.toString().length() != 0) {
                            if (domainObject instanceof IMultilanguageString) {
                                builder.append(((IMultilanguageString) domainObject).getTranslation());
                                builder.append(", ");
                            } else {
                                builder.append(domainObject.toString());
                                if (entityIsPerson) {
                                    builder.append(" ");
                                } else {
                                    builder.append(", ");
                                }
                            }
                        }
                    }
                } else {
                    // The hidden label is SQL-escaped before being added, followed by the usual ",
                    // ".
                    builder.append(StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation())).append(", ");
                }
                // replace the trailing separator of this entity with "; "
                if (builder.length() > 0 && builder.lastIndexOf(",") == builder.length() - 2) {
                    builder.deleteCharAt(builder.length() - 2);
                }
                // The last character, normally that space, is then replaced with "; ", giving
                // "ACME, 42; ". If the entity added nothing, the builder already ends in "; " from
                // the previous entity and is left as it is, so no doubled separator appears.
                if (builder.length() > 0 && builder.lastIndexOf(";") != builder.length() - 2) {
                    builder.replace(builder.length() - 1, builder.length(), "; ");
                }
            }
            // Drops the final "; "; entities "ACME, 42" and "Beta" end as "ACME, 42; Beta".
            if (builder.length() > 0 && builder.lastIndexOf(";") == builder.length() - 2) {
                return builder.substring(0, builder.length() - 2);
            }
        }
        return builder.toString();
    }

    /**
     * Walks the answer tree depth first. An answer is treated as a leaf when it has no included
     * answers or its parent is not answered with content, and a leaf is collected only if its
     * value is non-null. Otherwise the method recurses into its children in their sorted order.
     */
    private void collectIncludedAnswers(Set<IAbstractAnswer> abstractQuestionAnswers, Set<IAbstractAnswer> includedAnswers) {
        for (IAbstractAnswer a : abstractQuestionAnswers) {
            if (a.getSortedIncludedAnswers() == null || a.getSortedIncludedAnswers().isEmpty()
                    || !a.getParent().isAnsweredNotEmpty()) {
                if (a.getAnswer() != null) {
                    includedAnswers.add(a);
                }
            } else {
                collectIncludedAnswers(a.getSortedIncludedAnswers(), includedAnswers);
            }
        }
    }

    private Set<IBasicEntity> createObjectQuestionAnswersSet(IAbstractAnswer abstractQuestionAnswer) {
        Set<IBasicEntity> ret;

        // With multiple answers allowed, the entities come from the included answers that hold a
        // value; otherwise the answer's own value is used, giving an empty set when it is null.
        if (abstractQuestionAnswer.getQuestion().isAllowMultipleAnswers()) {
            ret =
                    FluentIterable.from(abstractQuestionAnswer.getIncludedAnswers())
                            .filter(new Predicate<IAbstractAnswer>() {
                                @Override
                                public boolean apply(@Nullable IAbstractAnswer abstractQuestionAnswer) {
                                    if (abstractQuestionAnswer.getAnswer() != null) {
                                        return true;
                                    }
                                    return false;
                                }
                            }).transform(new Function<IAbstractAnswer, IBasicEntity>() {
                        @Nullable
                        @Override
                        public IBasicEntity apply(@Nullable IAbstractAnswer abstractQuestionAnswer) {
                            // Assumes every non-null value of an object answer is an IBasicEntity.
                            return (IBasicEntity) abstractQuestionAnswer.getAnswer();
                        }
                    }).toSet();
        } else {
            ret = Sets.newLinkedHashSet();

            if (abstractQuestionAnswer.getAnswer() != null) {
                ret.add((IBasicEntity) abstractQuestionAnswer.getAnswer());
            }
        }

        return ret;
    }

    private Set<IAbstractAnswer> createNumberQuestionAnswersSet(IAbstractAnswer abstractQuestionAnswer) {
        // A number answer without included answers is rendered on its own.
        if (abstractQuestionAnswer.getIncludedAnswers().isEmpty()) {
            return Sets.newLinkedHashSet(Arrays.asList(abstractQuestionAnswer));
        }

        // Otherwise the parent answer is added alongside its included answers.
        Set<IAbstractAnswer> includedAnswersSet = Sets.newHashSet(abstractQuestionAnswer.getIncludedAnswers());
        includedAnswersSet.add(abstractQuestionAnswer);

        return includedAnswersSet;
    }

    private Set<IAbstractAnswer> createCharacterQuestionAnswersSet(IAbstractAnswer abstractQuestionAnswer) {
        // A character answer without included answers is rendered on its own.
        if (abstractQuestionAnswer.getIncludedAnswers().isEmpty()) {
            return Sets.newLinkedHashSet(Arrays.asList(abstractQuestionAnswer));
        }

        // Included answers are ordered by PositionComparator, and unlike the number case the
        // parent answer itself is not part of the result.
        Set<IAbstractAnswer> sortedAnswers = Sets.newTreeSet(new PositionComparator());
        sortedAnswers.addAll(abstractQuestionAnswer.getIncludedAnswers());

        return sortedAnswers;
    }

    /**
     * Checks if the current user has permission to view the entity.
     *
     * @param entityAsValue the entity to check; null is always permitted
     * @return true if the current user has permission to view the entity, false otherwise.
     */
    private boolean isEntityPermittedToView(final IBasicEntity entityAsValue) {
        // Authorization is checked at the VIEWASSIGNED level against the entity's id and class
        // pair for the current user.
        if (entityAsValue != null) {
            return this.permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, entityAsValue.toIdClassPair());
        }
        return true;
    }
}
