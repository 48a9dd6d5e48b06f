/*
 * Turns flat "grid column" rows loaded through Hibernate criteria into answer, question,
 * possible-answer, complex-type and constituent objects, and groups them per inquiry or per
 * supplier/question pair for display and comparison. Each public prepare method builds one or more
 * DetachedCriteria with the private create* helpers, runs them through the HibernateTemplate, and
 * hands the rows to the recursive convertToDO* methods. During one conversion run those methods
 * share a map keyed by class and a pair of ids, so each row becomes exactly one object and shared
 * parents, questions and complex types are reused. The question-based queries only return
 * inquiries whose ids appear in TempTransactionalId, so that table must already hold the wanted
 * inquiry ids when they run.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.TempTransactionalId;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Declared abstract with only static members, so callers use it without creating instances.
 */
public abstract class QLFAnswerGridColumnUtil {

    /**
     * Returns, for each inquiry id, the converted answers to the given question in query order; an
     * empty map when nothing matches.
     */
    public static Map<Long, Set<IAbstractAnswer>> prepareAnswers(HibernateTemplate hibernateTemplate,
            IAbstractQuestion question) {
        // The criteria join-fetch several associations and use a distinct-root transformer; the
        // LinkedHashSet also drops repeated column objects while keeping their order.
        Set<QLFAnswerGridColumn> gridColumns = Sets.newLinkedHashSet((List<QLFAnswerGridColumn>) hibernateTemplate
                .findByCriteria(createAnswerDetachedCriteria(question)));
        Map<Long, Set<IAbstractAnswer>> result = new HashMap<Long, Set<IAbstractAnswer>>();
        if (gridColumns.isEmpty()) {
            return result;
        }
        // Complex types are only loaded for complex questions; for other questions this map stays
        // null and is never read, because the lookup below is guarded by the same flag.
        Map<Long, ComplexType> complexTypesOnDate = null;
        final boolean questionComplex = question instanceof QLFComplexQuestion;
        if (questionComplex) {
            complexTypesOnDate = prepareComplexTypesOnDate(hibernateTemplate, question);
        }
        // One cache for the whole loop, so answers in different inquiries that share a parent
        // answer or question end up pointing at the same converted instance.
        Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO = new HashMap<Class, Map<Pair<Long, Long>, IDomainObject>>(
                gridColumns.size());
        for (QLFAnswerGridColumn gridColumn : gridColumns) {
            Set<IAbstractAnswer> answers = result.get(gridColumn.getInquiry().getId());
            if (answers == null) {
                answers = new LinkedHashSet<IAbstractAnswer>();
                result.put(gridColumn.getInquiry().getId(), answers);
            }
            // The complex type is resolved per inquiry, since the same question can use a
            // different complex type in each inquiry.
            final ComplexType complexType =
                    questionComplex ? complexTypesOnDate.get(gridColumn.getInquiry().getId()) : null;
            answers.add(convertToDOAnswer(gridColumn, null, complexType, classMapIdDO));
        }
        return result;
    }

    /**
     * Returns the attachment documents of the question's attachment answers, grouped by the id of
     * the inquiry each answer belongs to.
     */
    public static Map<Long, Set<Document>> prepareAttachments(final HibernateTemplate hibernateTemplate,
            final IAbstractQuestion question) {
        final Map<Long, Set<Document>> result = new HashMap<Long, Set<Document>>();
        // The documents are loaded first; when none exist, the second query for the answer rows is
        // skipped.
        final List<Document> attachmentResult = (List<Document>) hibernateTemplate
                .findByCriteria(createAttachmentDataDetachedCriteria(question));
        if (attachmentResult.isEmpty()) {
            return result;
        }
        // The same answer filter is run again, this time returning the answer rows themselves,
        // only to learn which inquiry each answer id belongs to.
        final List<QLFAnswerGridColumn> attachmentAnswers = (List<QLFAnswerGridColumn>) hibernateTemplate
                .findByCriteria(createAttachmentDetachedCriteria(question));
        Map<Long, Long> attachmentAnswerToInquiryId = new HashMap<Long, Long>();
        for (QLFAnswerGridColumn answerColumn : attachmentAnswers) {
            attachmentAnswerToInquiryId.put(answerColumn.getId(), answerColumn.getInquiry().getId());
        }
        // Each document refers to its answer through its dynamic reference; for example, a
        // document referring to answer 15, where answer 15 belongs to inquiry 3, goes into the set
        // under key 3.
        for (Document attachment : attachmentResult) {
            final Long inquiryId =
                    attachmentAnswerToInquiryId.get(attachment.getDynamicReference().getDomainObjectId());
            // Documents whose referenced answer is not among the loaded answer rows are left out
            // of the result.
            if (inquiryId == null) {
                continue;
            }
            Set<Document> attachments = result.get(inquiryId);
            if (attachments == null) {
                attachments = new LinkedHashSet<Document>();
                result.put(inquiryId, attachments);
            }
            attachments.add(attachment);
        }
        return result;
    }

    /**
     * Returns, for each inquiry id, the entities of the business class that the question's object
     * answers point to, in query order.
     */
    public static Map<Long, Set<IBasicEntity>> prepareBasicEntities(final HibernateTemplate hibernateTemplate,
            final BusinessClass businessClass, final IAbstractQuestion question) {
        Map<Long, Set<IBasicEntity>> result = new HashMap<Long, Set<IBasicEntity>>();

        // The projection yields two values per row: the inquiry id first and the referenced entity
        // id second.
        final List<Long[]> entityIdObjectIdResult = (List<Long[]>) hibernateTemplate
                .findByCriteria(createEntityIdObjectIdDetachedCriteria(businessClass, question));
        if (entityIdObjectIdResult.isEmpty()) {
            return result;
        }
        // Groups entity ids per inquiry; for example, rows (3, 100), (3, 101), (4, 100) give 3 ->
        // {100, 101} and 4 -> {100}.
        final Map<Long, Set<Long>> entityIdObjectIdMapResult = new HashMap<Long, Set<Long>>();
        for (Object[] entityIdObjectId : entityIdObjectIdResult) {
            Set<Long> objectIds = entityIdObjectIdMapResult.get(entityIdObjectId[0]);
            if (objectIds == null) {
                objectIds = new LinkedHashSet<Long>();
                entityIdObjectIdMapResult.put((Long) entityIdObjectId[0], objectIds);
            }
            objectIds.add((Long) entityIdObjectId[1]);
        }
        // A second query loads the referenced entities themselves, each distinct entity once, and
        // they are then indexed by id for the lookup below.
        final List<IBasicEntity> basicEntityResult =
                (List<IBasicEntity>) hibernateTemplate.findByCriteria(createEntityDataDetachedCriteria(businessClass,
                        question));
        Map<Long, IBasicEntity> basicEntityIdObjectMapResult = new HashMap<Long, IBasicEntity>();
        for (IBasicEntity entity : basicEntityResult) {
            basicEntityIdObjectMapResult.put(entity.getId(), entity);
        }
        // Replaces each grouped entity id with its loaded entity, so an entity used in several
        // inquiries is the same object in each set.
        for (Map.Entry<Long, Set<Long>> entityIdObjectIdEntry : entityIdObjectIdMapResult.entrySet()) {
            LinkedHashSet<IBasicEntity> basicEntities = new LinkedHashSet<IBasicEntity>();
            for (Long objectId : entityIdObjectIdEntry.getValue()) {
                basicEntities.add(basicEntityIdObjectMapResult.get(objectId));
            }
            result.put(entityIdObjectIdEntry.getKey(), basicEntities);
        }
        return result;
    }

    /**
     * Returns the complex type of the question per inquiry, covering every inquiry id held in
     * TempTransactionalId; constituents are built without their answer constraints.
     */
    public static Map<Long, ComplexType> prepareComplexTypesOnDate(final HibernateTemplate hibernateTemplate,
            final IAbstractQuestion question) {
        return convertForSimpleQuestion(prepareComplexTypesOnDate(hibernateTemplate, Sets.newHashSet(question), false,
                getInquiryTempTransactionalIdCriterion()));
    }

    /**
     * Same as prepareComplexTypesOnDate, except that the constituents' answer constraints are also
     * fetched and copied onto the converted constituents.
     */
    public static Map<Long, ComplexType> prepareExportComplexTypesOnDate(final HibernateTemplate hibernateTemplate,
            final IAbstractQuestion question) {
        return convertForSimpleQuestion(prepareComplexTypesOnDate(hibernateTemplate, Sets.newHashSet(question), true,
                getInquiryTempTransactionalIdCriterion()));
    }

    /**
     * For every pair of a given supplier and a given question that has a compare row, returns the
     * converted answer together with the id and class of the inquiry (assessment or registration)
     * it comes from.
     */
    public static Map<Pair<Supplier, IAbstractQuestion>, Pair<IAbstractAnswer, IdClassPair>> prepareCompareSupplierAnswers(
            final HibernateTemplate hibernateTemplate, final Set<IAbstractQuestion> questions,
            final Set<Supplier> suppliers) {
        Preconditions.checkNotNull(questions);
        Preconditions.checkNotNull(suppliers);
        // Questions are keyed by the id of their historizable object pointer, since that is what
        // the compare rows carry; two questions with the same pointer id keep only the later one.
        final Map<Long, IAbstractQuestion> pointerIdQuestionMap = new HashMap<Long, IAbstractQuestion>();
        for (IAbstractQuestion question : questions) {
            pointerIdQuestionMap.put(question.getHistoryDescription().getHistorizableObjectPointer().getId(), question);
        }
        final Map<Long, Supplier> idSupplierMap = new HashMap<Long, Supplier>();
        for (Supplier supplier : suppliers) {
            idSupplierMap.put(supplier.getId(), supplier);
        }
        final List<CompareSupplierAnswerGridColumn> compareSupplierAnswerGridColumns =
                (List<CompareSupplierAnswerGridColumn>) hibernateTemplate
                        .findByCriteria(createCompareSupplierAnswerDetachedCriteria(
                                pointerIdQuestionMap.keySet(), idSupplierMap.keySet()));
        final Map<Pair<Supplier, IAbstractQuestion>, Pair<IAbstractAnswer, IdClassPair>> result =
                new HashMap<Pair<Supplier, IAbstractQuestion>, Pair<IAbstractAnswer, IdClassPair>>(
                        compareSupplierAnswerGridColumns.size());
        // With no compare rows, no answer or complex type queries are run.
        if (compareSupplierAnswerGridColumns.isEmpty()) {
            return result;
        }
        final Set<Long> compareSupplierAnswerIds =
                Sets.newHashSet(Collections2.transform(compareSupplierAnswerGridColumns,
                        new Function<CompareSupplierAnswerGridColumn, Long>() {
                            @Override
                            @Nullable
                            public Long apply(@Nullable CompareSupplierAnswerGridColumn input) {
                                return input.getId();
                            }
                        }));
        // Only complex questions need complex types, so that lookup is skipped entirely when none
        // were passed.
        Set<IAbstractQuestion> complexQuestions = Sets.newHashSet(Collections2.filter(questions,
                new Predicate<IAbstractQuestion>() {
                    @Override
                    public boolean apply(@Nullable IAbstractQuestion input) {
                        return input instanceof QLFComplexQuestion;
                    }
                }));
        final Set<Long> inquiryIds = Sets.newHashSet();
        final Map<Pair<Long, Long>, ComplexType> inquiryComplexTypeMap =
                new HashMap<Pair<Long, Long>, ComplexType>();
        if (!complexQuestions.isEmpty()) {
            // Narrows the complex type query to the inquiries that actually appear in the compare
            // rows instead of the TempTransactionalId set.
            inquiryIds.addAll(Collections2.transform(compareSupplierAnswerGridColumns,
                    new Function<CompareSupplierAnswerGridColumn, Long>() {
                        @Override
                        @Nullable
                        public Long apply(@Nullable CompareSupplierAnswerGridColumn input) {
                            return input.getInquiryId();
                        }
                    }));
            inquiryComplexTypeMap.putAll(prepareComplexTypesOnDate(hibernateTemplate, complexQuestions, false,
                    Restrictions.in("id", inquiryIds)));
        }

        // Loads the full answer rows for exactly the answer ids named by the compare rows.
        Set<QLFAnswerGridColumn> answerGridColumns =
                Sets.newLinkedHashSet((List<QLFAnswerGridColumn>) hibernateTemplate
                        .findByCriteria(createAnswerDetachedCriteria(compareSupplierAnswerIds)));
        final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO =
                new HashMap<Class, Map<Pair<Long, Long>, IDomainObject>>(answerGridColumns.size());
        final Map<Long, IAbstractAnswer> idAnswerMap = new HashMap<Long, IAbstractAnswer>();
        for (QLFAnswerGridColumn gridColumn : answerGridColumns) {
            // Complex types here are keyed by inquiry id and question pointer id together, because
            // several questions are handled at once.
            final Pair<Long, Long> inquiryIdQuestionPointerIdPair = new Pair<Long, Long>(gridColumn.getInquiry()
                    .getId(), gridColumn.getQuestionPointerId());
            final ComplexType complexType = inquiryComplexTypeMap.get(inquiryIdQuestionPointerIdPair);
            idAnswerMap.put(gridColumn.getId(), convertToDOAnswer(gridColumn, null, complexType, classMapIdDO));
        }
        // Each compare row becomes one entry; when two rows share a supplier and question, the
        // later one replaces the earlier. The inquiry type "A" selects Assessment and any other
        // value selects Registration.
        for (CompareSupplierAnswerGridColumn csagc : compareSupplierAnswerGridColumns) {
            final Pair<Supplier, IAbstractQuestion> supplierQuestionPair =
                    new Pair<Supplier, IAbstractQuestion>(idSupplierMap.get(csagc.getSupplierId()),
                            pointerIdQuestionMap.get(csagc.getQuestionPointerId()));
            Pair<IAbstractAnswer, IdClassPair> answerInquiryPair =
                    new Pair<IAbstractAnswer, IdClassPair>(idAnswerMap.get(csagc.getId()), new IdClassPair(
                            csagc.getInquiryId(), "A".equals(csagc.getInquiryType()) ? Assessment.class
                                    : Registration.class));
            result.put(supplierQuestionPair, answerInquiryPair);
        }
        return result;
    }

    /**
     * Reduces the (inquiry id, question pointer id) keys to the inquiry id alone. This only gives
     * one entry per inquiry because the public callers pass a single question, so every key has
     * the same pointer id.
     */
    private static Map<Long, ComplexType> convertForSimpleQuestion(
            final Map<Pair<Long, Long>, ComplexType> complexTypesOnDateResult) {
        Map<IAbstractQuestion, ComplexType> simpleQuestionComplexTypeMap =
                new HashMap<IAbstractQuestion, ComplexType>();

        Map<Long, ComplexType> ids = new HashMap<Long, ComplexType>();
        for (Map.Entry<Pair<Long, Long>, ComplexType> pairComplexTypeEntrySet : complexTypesOnDateResult
                .entrySet()) {
            ids.put(pairComplexTypeEntrySet.getKey().getFirst(), pairComplexTypeEntrySet.getValue());
        }
        return ids;
    }

    /**
     * Loads the complex-type-on-date rows for the questions within the inquiries selected by
     * inquiryCriterion, and converts them into ComplexType objects keyed by (inquiry id, question
     * pointer id).
     */
    private static Map<Pair<Long, Long>, ComplexType> prepareComplexTypesOnDate(
            final HibernateTemplate hibernateTemplate, final Set<IAbstractQuestion> questions,
            final boolean includeAnswerConstraint, final Criterion inquiryCriterion) {
        List<InquiryComplexTypeOnDateGridColumn> gridColumns =
                (List<InquiryComplexTypeOnDateGridColumn>) hibernateTemplate
                        .findByCriteria(createComplexTypeOnDateDetachedCriteria(questions, includeAnswerConstraint,
                                inquiryCriterion));
        Map<Pair<Long, Long>, ComplexType> result = new HashMap<Pair<Long, Long>, ComplexType>();
        if (gridColumns.isEmpty()) {
            return result;
        }
        // Shared across rows, so inquiries using the same complex type id receive one ComplexType
        // instance with one set of constituents.
        final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO =
                new HashMap<Class, Map<Pair<Long, Long>, IDomainObject>>(gridColumns.size());
        for (InquiryComplexTypeOnDateGridColumn gridColumn : gridColumns) {
            result.put(new Pair<Long, Long>(gridColumn.getId(), gridColumn.getQuestionPointerId()),
                    convertToDOComplexType(gridColumn, includeAnswerConstraint, classMapIdDO));
            // The row is detached from the session once converted, so the session no longer tracks
            // it; the result holds only the converted objects.
            hibernateTemplate.evict(gridColumn);
        }
        return result;
    }

    /**
     * Looks up an already converted object of the class under the given ident, creating that
     * class's inner map on first use. It returns null when nothing is cached yet.
     */
    private static <DO extends IDomainObject> DO findDomainObject(final Class<DO> domainObjectClass,
            final Pair<Long, Long> ident, final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (!classMapIdDO.containsKey(domainObjectClass)) {
            classMapIdDO.put(domainObjectClass, new HashMap<Pair<Long, Long>, IDomainObject>());
        }
        return (DO) classMapIdDO.get(domainObjectClass).get(ident);
    }

    /**
     * Stores the object only when the ident is still free, so the first converted instance always
     * wins. The find call also creates the inner map that the put relies on.
     */
    private static <DO extends IDomainObject> void addDomainObject(final Class<DO> domainObjectClass, final DO domain,
            final Pair<Long, Long> ident, final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (findDomainObject(domainObjectClass, ident, classMapIdDO) == null) {
            classMapIdDO.get(domainObjectClass).put(ident, domain);
        }
    }

    /**
     * Links a child to its parent answer, ignoring a null child and a child the parent already
     * includes.
     */
    private static void addIncludedAnswer(IAbstractAnswer parentAnswer, IAbstractAnswer childAnswer) {
        if (childAnswer != null) {
            if (!parentAnswer.getIncludedAnswers().contains(childAnswer)) {
                parentAnswer.addIncludedAnswer(childAnswer);
            }
        }
    }

    /**
     * Builds the query for complex-type-on-date rows of the given questions, matched by their
     * pointer ids.
     */
    private static DetachedCriteria createComplexTypeOnDateDetachedCriteria(final Set<IAbstractQuestion> questions,
            final boolean includeAnswerConstraint, final Criterion inquiryCriterion) {
        Set<Long> questionPointerIds = Sets.newHashSet(Collections2.transform(questions,
                new Function<IAbstractQuestion, Long>() {
                    @Override
                    @Nullable
                    public Long apply(IAbstractQuestion input) {
                        return input.getHistoryDescription().getHistorizableObjectPointer().getId();
                    }
                }));
        DetachedCriteria complexTypeCriteria =
                DetachedCriteria.forClass(InquiryComplexTypeOnDateGridColumn.class, "complexType");
        // Constituents are join-fetched so the conversion can read them without further loads; the
        // join repeats the root row once per constituent, which the distinct-root transformer
        // below collapses.
        complexTypeCriteria.setFetchMode("constituents", FetchMode.JOIN);
        if (includeAnswerConstraint) {
            complexTypeCriteria.setFetchMode("constituents.answerConstraint", FetchMode.JOIN);
        }
        complexTypeCriteria.add(Restrictions.in("questionPointerId", questionPointerIds));
        // The caller's criterion selects the inquiries, either through the TempTransactionalId
        // subquery or through an explicit id list.
        complexTypeCriteria.add(inquiryCriterion);
        complexTypeCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return complexTypeCriteria;
    }

    /**
     * Base answer query shared by both answer loaders. It join-fetches the question and the
     * selected possible answer with its title translations and languages, which the converters
     * read.
     */
    private static DetachedCriteria createAnswerDetachedCriteria() {
        DetachedCriteria answerCriteria = DetachedCriteria.forClass(QLFAnswerGridColumn.class, "answer");
        answerCriteria.setFetchMode("question", FetchMode.JOIN);
        answerCriteria.setFetchMode("possibleAnswer", FetchMode.JOIN);
        answerCriteria.setFetchMode("possibleAnswer.title", FetchMode.JOIN);
        answerCriteria.setFetchMode("possibleAnswer.title.multilanguageSet", FetchMode.JOIN);
        answerCriteria.setFetchMode("possibleAnswer.title.multilanguageSet.language", FetchMode.JOIN);
        return answerCriteria;
    }

    /**
     * Answers to one question, limited to inquiries outside the AssessmentApproval workflow whose
     * ids are in TempTransactionalId.
     */
    private static DetachedCriteria createAnswerDetachedCriteria(final IAbstractQuestion question) {
        DetachedCriteria answerCriteria = createAnswerDetachedCriteria();
        // if the question is a rollover question then let's include all
        // answers
        if ((question.getExpectedFormatForAnswer() instanceof QLFNumber) && question.isUseRollOverOptions()) {
            // For numeric roll-over questions, answers count as soon as they carry an answer date,
            // even when empty; all other questions only return answers flagged as not empty.
            answerCriteria.add(AdvancedRestrictions.isNotNull("answerDate"));
        } else {
            answerCriteria.add(AdvancedRestrictions.eq("notEmpty", true));
        }
        // The pointer restriction is added to the inquiry sub-criteria, so the answer's property
        // is written with the answer alias ("answer.questionPointerId") to resolve against the
        // answer rather than the inquiry.
        answerCriteria.createCriteria("inquiry")
                .add(Restrictions.ne("workflowId", "AssessmentApproval"))
                .add(getInquiryTempTransactionalIdCriterion(answerCriteria.getAlias() + ".questionPointerId", question
                        .getHistoryDescription().getHistorizableObjectPointer().getId()));
        answerCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return answerCriteria;
    }

    /**
     * Loads answers by id only; there is no not-empty or inquiry filter, because the ids already
     * come from the compare rows.
     */
    private static DetachedCriteria createAnswerDetachedCriteria(Set<Long> answerIds) {
        DetachedCriteria answerCriteria = createAnswerDetachedCriteria();
        answerCriteria.add(AdvancedRestrictions.in("id", answerIds));
        return answerCriteria;
    }

    /**
     * Shared filter for non-empty object answers ("O") to the question that point at an entity of
     * the business class's entity class, restricted to the same inquiries as the other answer
     * queries.
     */
    private static DetachedCriteria createEntityDetachedCriteria(final BusinessClass businessClass,
            final IAbstractQuestion question) {
        DetachedCriteria answerCriteria = DetachedCriteria.forClass(QLFAnswerGridColumn.class, "answer");
        answerCriteria.add(AdvancedRestrictions.eq("answerType", "O"));
        answerCriteria.add(AdvancedRestrictions.eq("entityAnswer.domainObjectClassName", businessClass.getEntityClass()
                .getName()));
        answerCriteria.add(AdvancedRestrictions.isNotNull("entityAnswer.domainObjectId"));
        answerCriteria.add(AdvancedRestrictions.eq("notEmpty", true));
        answerCriteria.createCriteria("inquiry")
                .add(Restrictions.ne("workflowId", "AssessmentApproval"))
                .add(getInquiryTempTransactionalIdCriterion(answerCriteria.getAlias() + ".questionPointerId", question
                        .getHistoryDescription().getHistorizableObjectPointer().getId()));
        return answerCriteria;
    }

    /**
     * Projects each matching answer to its (inquiry id, entity id) pair, read by
     * prepareBasicEntities as a two-element array.
     */
    private static DetachedCriteria createEntityIdObjectIdDetachedCriteria(final BusinessClass businessClass,
            final IAbstractQuestion question) {
        DetachedCriteria answerCriteria = createEntityDetachedCriteria(businessClass, question);
        answerCriteria.setProjection(AdvancedProjections.projectionList()
                .add(AdvancedProjections.property("inquiry.id"))
                .add(AdvancedProjections.property("entityAnswer.domainObjectId")));
        return answerCriteria;
    }

    /**
     * Turns the answer filter into a subquery of referenced entity ids and loads the entities of
     * the business class with those ids.
     */
    private static DetachedCriteria createEntityDataDetachedCriteria(final BusinessClass businessClass,
            final IAbstractQuestion question) {
        DetachedCriteria answerCriteria = createEntityDetachedCriteria(businessClass, question);
        answerCriteria.setProjection(AdvancedProjections.property("entityAnswer.domainObjectId"));
        DetachedCriteria entityCriteria =
                DetachedCriteria.forClass(businessClass.getEntityClass(), "entityAnswer");
        entityCriteria.add(AdvancedSubqueries.propertyIn("id", answerCriteria));
        return entityCriteria;
    }

    /**
     * Shared filter for non-empty attachment answers ("A") to the question, restricted to the same
     * inquiries as the other answer queries.
     */
    private static DetachedCriteria createAttachmentDetachedCriteria(final IAbstractQuestion question) {
        DetachedCriteria answerCriteria = DetachedCriteria.forClass(QLFAnswerGridColumn.class, "answer");
        answerCriteria.add(AdvancedRestrictions.eq("answerType", "A"));
        answerCriteria.add(AdvancedRestrictions.eq("notEmpty", true));
        answerCriteria.createCriteria("inquiry")
                .add(Restrictions.ne("workflowId", "AssessmentApproval"))
                .add(getInquiryTempTransactionalIdCriterion(answerCriteria.getAlias() + ".questionPointerId", question
                        .getHistoryDescription().getHistorizableObjectPointer().getId()));
        return answerCriteria;
    }

    /**
     * Loads the documents whose dynamic reference points at a QLFAttachmentAnswer whose id is
     * produced by the attachment answer subquery.
     */
    private static DetachedCriteria createAttachmentDataDetachedCriteria(final IAbstractQuestion question) {
        DetachedCriteria answerCriteria = createAttachmentDetachedCriteria(question);
        answerCriteria.setProjection(AdvancedProjections.id());
        DetachedCriteria attachmentCriteria = DetachedCriteria.forClass(Document.class, "attachmentAnswer");
        attachmentCriteria.add(AdvancedRestrictions.eq("dynamicReference.domainObjectClassName",
                QLFAttachmentAnswer.class.getName()));
        attachmentCriteria.add(AdvancedSubqueries.propertyIn("dynamicReference.domainObjectId", answerCriteria));
        return attachmentCriteria;
    }

    /**
     * An empty id set adds an always-false restriction, so the query returns no rows instead of
     * being built with an empty IN list.
     */
    private static DetachedCriteria createCompareSupplierAnswerDetachedCriteria(final Set<Long> questionPointerIds,
            final Set<Long> supplierIds) {
        final DetachedCriteria answerCriteria =
                DetachedCriteria.forClass(CompareSupplierAnswerGridColumn.class, "csa")
                        .add(questionPointerIds.isEmpty() ? AdvancedRestrictions.alwaysFalseRestriction()
                                : Restrictions.in("questionPointerId", questionPointerIds))
                        .add(supplierIds.isEmpty() ? AdvancedRestrictions.alwaysFalseRestriction()
                                : Restrictions.in("supplierId", supplierIds));
        return answerCriteria;
    }

    /**
     * Matches entities whose id is among the TempTransactionalId ids.
     */
    private static Criterion getInquiryTempTransactionalIdCriterion() {
        return AdvancedSubqueries.propertyIn(
                "id",
                DetachedCriteria.forClass(TempTransactionalId.class, "tempIds").setProjection(
                        AdvancedProjections.id()));
    }

    /**
     * Matches when the pair (id, property) is one of the subquery rows, each made of a
     * TempTransactionalId id and the constant pointer id. For example, with pointer 42 and
     * temporary ids 7 and 9, an inquiry 7 answer with pointer 42 matches, while one with pointer
     * 43 does not.
     */
    private static Criterion getInquiryTempTransactionalIdCriterion(String property, Long pointerId) {
        return AdvancedSubqueries.propertiesIn(Arrays.asList("id", property),
                DetachedCriteria.forClass(TempTransactionalId.class, "tempIds").setProjection(
                        AdvancedProjections.projectionList().add(AdvancedProjections.id())
                                .add(AdvancedProjections.value(StandardBasicTypes.LONG, pointerId))));
    }

    /**
     * Converts an answer row into an answer object, recursing up its parent chain. When called for
     * a parent, child is the answer that triggered the call and gets added to the parent's
     * included answers.
     */
    private static IAbstractAnswer convertToDOAnswer(final QLFAnswerGridColumn gridColumn, final IAbstractAnswer child,
            final ComplexType complexType, final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (gridColumn == null) {
            return null;
        }
        // Answers are cached by row id alone, so a parent shared by several children is built once
        // and collects all of them.
        final Pair<Long, Long> ident = new Pair<Long, Long>(gridColumn.getId(), null);
        QLFAbstractAnswer answer = findDomainObject(QLFAbstractAnswer.class, ident, classMapIdDO);
        // A parent converted earlier only needs the new child attached; its own parent and
        // question are already set.
        if (answer != null) {
            addIncludedAnswer(answer, child);
            return answer;
        }
        final DomainObjectUtil domainObjectUtil = DomainObjectUtil.instance();
        try {
            // ids are taken over from the grid columns, so none are generated here
            domainObjectUtil.setGenerateId(false);
            // The answer type code picks the answer class and which column holds the value: N
            // number, D date, S selected possible answer, O entity reference, A attachment, C
            // character. For B, the boolean answer class is created but no value is copied.
            if ("B".equals(gridColumn.getAnswerType())) {
                answer = new QLFAbstractAnswer<Boolean>(gridColumn.getId());
            } else if ("N".equals(gridColumn.getAnswerType())) {
                answer = new QLFNumberAnswer(gridColumn.getId());
                answer.setAnswer(gridColumn.getNumberAnswer());
            } else if ("D".equals(gridColumn.getAnswerType())) {
                answer = new QLFDateAnswer(gridColumn.getId());
                answer.setAnswer(gridColumn.getDateAnswer());
            } else if ("S".equals(gridColumn.getAnswerType())) {
                answer = new QLFSelectedAnswer(gridColumn.getId());
                answer.setAnswer(convertToDOPossibleAnswer(gridColumn.getPossibleAnswer(), classMapIdDO));
            } else if ("O".equals(gridColumn.getAnswerType())) {
                answer = new QLFObjectAnswer(gridColumn.getId());
                ((QLFObjectAnswer) answer).setDynamicReference(gridColumn.getEntityAnswer());
            } else if ("A".equals(gridColumn.getAnswerType())) {
                answer = new QLFAttachmentAnswer(gridColumn.getId());
                // An attachment answer stores its number column as an int; a null number stays
                // null.
                answer.setAnswer(gridColumn.getNumberAnswer() != null ? gridColumn.getNumberAnswer().intValue()
                        : null);
                ((QLFAttachmentAnswer) answer).setAttachmentCodes(gridColumn.getAttachmentAnswerCodes());
            } else if ("C".equals(gridColumn.getAnswerType())) {
                answer = new QLFCharacterAnswer(gridColumn.getId());
                answer.setAnswer(gridColumn.getStringAnswer());
            }
            answer.setAnswerDate(gridColumn.getAnswerDate());
            answer.setPosition(gridColumn.getPosition());
            // Building the parent passes this answer as its child, so the parent lists it among
            // its included answers.
            answer.setParent(convertToDOAnswer(gridColumn.getParent(), answer, complexType, classMapIdDO));
            answer.setQuestion(convertToDOQuestion(gridColumn.getQuestion(), complexType, classMapIdDO));
            addIncludedAnswer(answer, child);
            // Cached only after parent and question are set, which is safe because the recursion
            // only walks upward to parents and never back to this row.
            addDomainObject(QLFAbstractAnswer.class, answer, ident, classMapIdDO);
            return answer;
        } finally {
            // Runs on every exit, including exceptions, so id generation is switched back on after
            // the conversion.
            domainObjectUtil.setGenerateId(true);
        }
    }

    /**
     * Converts a possible answer row into a QLFPossibleAnswer with its code, id, title and
     * position, reusing the instance cached under the same id.
     */
    private static IPossibleAnswer convertToDOPossibleAnswer(final QLFPossibleAnswerGridColumn gridColumn,
            final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (gridColumn == null) {
            return null;
        }
        final Pair<Long, Long> ident = new Pair<Long, Long>(gridColumn.getId(), null);
        QLFPossibleAnswer possibleAnswer = findDomainObject(QLFPossibleAnswer.class, ident, classMapIdDO);
        if (possibleAnswer != null) {
            return possibleAnswer;
        }
        possibleAnswer = new QLFPossibleAnswer(gridColumn.getCode());
        possibleAnswer.setId(gridColumn.getId());
        possibleAnswer.setTitle(gridColumn.getTitle());
        possibleAnswer.setPosition(gridColumn.getPosition());
        addDomainObject(QLFPossibleAnswer.class, possibleAnswer, ident, classMapIdDO);
        return possibleAnswer;
    }

    /**
     * Converts a question row. The cache key pairs the question id with the complex type id, so
     * one complex question used with two complex types yields two separate question objects.
     */
    private static IAbstractQuestion convertToDOQuestion(final QLFQuestionGridColumn gridColumn,
            final ComplexType complexType, final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (gridColumn == null) {
            return null;
        }
        final Pair<Long, Long> ident = new Pair<Long, Long>(gridColumn.getId(), complexType != null ? complexType
                .getId() : null);
        QLFAbstractQuestion question = findDomainObject(QLFAbstractQuestion.class, ident, classMapIdDO);
        if (question != null) {
            return question;
        }
        // Question type A becomes a plain question carrying the roll-over flag and options; C
        // becomes a complex question bound to the complex type passed in, which is null for
        // non-complex lookups.
        if ("A".equals(gridColumn.getQuestionType())) {
            question = new QLFQuestion(gridColumn.getId());
            ((QLFQuestion) question).setUseRollOverOptions(gridColumn.isUseRollOverOptions());
            ((QLFQuestion) question).setOptions(gridColumn.getOptions());
        } else if ("C".equals(gridColumn.getQuestionType())) {
            question = new QLFComplexQuestion(gridColumn.getId());
            ((QLFComplexQuestion) question).setComplexType(complexType);
        }
        question.setAllowMultipleAnswers(gridColumn.isQuestionAllowMultipleAnswers());
        addDomainObject(QLFAbstractQuestion.class, question, ident, classMapIdDO);
        return question;
    }

    /**
     * Converts one complex-type-on-date row into a ComplexType with its pointer and constituents,
     * keyed by complex type id so that inquiries sharing it share the instance.
     */
    private static ComplexType convertToDOComplexType(final InquiryComplexTypeOnDateGridColumn gridColumn,
            final boolean includeAnswerConstraint,
            final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (gridColumn == null) {
            return null;
        }
        final Pair<Long, Long> ident = new Pair<Long, Long>(gridColumn.getComplexTypeId(), null);
        ComplexType complexType = findDomainObject(ComplexType.class, ident, classMapIdDO);
        if (complexType != null) {
            return complexType;
        }
        final DomainObjectUtil domainObjectUtil = DomainObjectUtil.instance();
        try {
            domainObjectUtil.setGenerateId(false);
            complexType = new ComplexType();
            // The id has to be set before building the pointer, because the pointer's cache key
            // uses the complex type id.
            complexType.setId(gridColumn.getComplexTypeId());
            complexType.getHistoryDescription().setHistorizableObjectPointer(
                    convertToDOComplexTypePointer(gridColumn, complexType, classMapIdDO));
            complexType.setConstituents(convertToDOConstituent(gridColumn.getConstituents(), complexType,
                    includeAnswerConstraint, classMapIdDO));
            addDomainObject(ComplexType.class, complexType, ident, classMapIdDO);
            return complexType;
        } finally {
            domainObjectUtil.setGenerateId(true);
        }
    }

    /**
     * Builds the history pointer of a complex type and links it back to that type, keyed by
     * (pointer id, complex type id).
     */
    private static ComplexTypePointer convertToDOComplexTypePointer(
            final InquiryComplexTypeOnDateGridColumn gridColumn, ComplexType complexType,
            final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        if (gridColumn == null) {
            return null;
        }
        final Pair<Long, Long> ident =
                new Pair<Long, Long>(gridColumn.getComplexTypePointerId(), complexType.getId());
        ComplexTypePointer complexTypePointer = findDomainObject(ComplexTypePointer.class, ident, classMapIdDO);
        if (complexTypePointer != null) {
            return complexTypePointer;
        }
        complexTypePointer = new ComplexTypePointer();
        complexTypePointer.setId(gridColumn.getComplexTypePointerId());
        complexTypePointer.setSliceByForce(complexType);
        addDomainObject(ComplexTypePointer.class, complexTypePointer, ident, classMapIdDO);
        return complexTypePointer;
    }

    /**
     * Converts constituent rows, reusing cached constituents by id, linking each new one to the
     * given complex type and copying the answer constraint only when requested. A null or empty
     * input gives an empty set.
     */
    private static Set<Constituent> convertToDOConstituent(final Set<ConstituentGridColumn> gridColumns,
            final ComplexType complexType, final boolean includeAnswerConstraint,
            final Map<Class, Map<Pair<Long, Long>, IDomainObject>> classMapIdDO) {
        Set<Constituent> result = new HashSet<Constituent>();
        if ((gridColumns == null) || gridColumns.isEmpty()) {
            return result;
        }
        for (ConstituentGridColumn gridColumn : gridColumns) {
            final Pair<Long, Long> ident = new Pair<Long, Long>(gridColumn.getId(), null);
            Constituent constituent = findDomainObject(Constituent.class, ident, classMapIdDO);
            if (constituent != null) {
                result.add(constituent);
                continue;
            }
            constituent = new Constituent();
            constituent.setId(gridColumn.getId());
            constituent.setPosition(gridColumn.getPosition());
            constituent.setAllowMultipleAnswers(gridColumn.isAllowMultipleAnswers());
            constituent.setComplexType(complexType);
            if (includeAnswerConstraint) {
                constituent.setAnswerConstraint(gridColumn.getAnswerConstraint());
            }
            addDomainObject(Constituent.class, constituent, ident, classMapIdDO);
            result.add(constituent);
        }
        return result;
    }

}
