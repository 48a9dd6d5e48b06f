/*
 * Copies questionnaire answers onto properties of business entities. Both public methods load the
 * inquiry's answers through contributionService and order them by top chapter, then by question
 * position inside each chapter. They keep only answers whose update rule is not NONE, flattening
 * nested answers, and write each one through a FieldAccessor using the question's attribute name.
 * transferResultsToDB writes into the inquiry's supplier, gathers it in objectsToUpdate and then
 * persists or updates it. transferResultsToObject writes into a caller-supplied entity and saves
 * nothing.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierStatusEntity;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.domain.components.EconomicInformation;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassification;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryPoBoxAddress;
import com.dradenor.suite.modules.md.services.ISupplierTypeService;
import com.dradenor.suite.modules.md.services.impl.SupplierStatusFinder;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.interfaces.ReferencesPositionComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFBusinessObject;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service used to transfer QLF results to business objects (not only suppliers).
 */
public class TransferProcessor {

    /**
     * Optional; when it is not injected, saved suppliers are stored without sending the created or
     * updated message.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    /**
     * Supplied through its required setter; used only to look up a Loader for object answers.
     */
    protected NServiceRegister nServiceRegister;

    /**
     * Supplied through its required setter; it supplies both the contributions and the answers
     * chosen from them.
     */
    protected ContributionService contributionService;

    /**
     * Filled by transferAnswerValueToDB and drained by the save loop of transferResultsToDB; in
     * the shown code only the inquiry's supplier is ever added to it.
     */
    protected Collection<DomainObject> objectsToUpdate = new ArrayList<DomainObject>();

    /**
     * Resolves a SupplierTypeEntity from the title of a selected answer.
     */
    @Autowired(required = true)
    private ISupplierTypeService supplierTypeService;

    /**
     * Handed to every persister and updator created in the save loop.
     */
    @Autowired
    private ICrossApplicationsEventBus eventBus;

    /**
     * Created here rather than injected; resolves a SupplierStatusEntity from an answer title the
     * same way the type service does.
     */
    private SupplierStatusFinder supplierStatusFinder = new SupplierStatusFinder();

    /**
     * Supplies the translations that selected answers are matched against for enums and booleans.
     */
    private WicketUtility wicketUtility = WicketUtility.getInstance();

    /**
     * Attribute paths whose selected answer is turned into a Boolean rather than matched against
     * an enum; the dotted paths reach into components that prepareSupplier makes sure exist.
     */
    private static List<String> attributesForStringToBooleanTransfer = Arrays
            .asList(new String[] { "ownershipClassification.ownershipDisabled",
                    "ownershipClassification.ownershipVeteran", "economicInformation.taxExmpt" });

    /**
     * Applied to the house address of suppliers, and of persons in the object variant, after
     * values are written.
     */
    private AddressCorrectionUtil addressCorrectionUtil = new AddressCorrectionUtil();

    @Required
    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Required
    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

    /**
     * Transfer QLF results to business objects.
     * 
     * @param assessment
     */
    @Transactional
    public synchronized void transferResultsToDB(final IInquiry assessment) {
        // objectsToUpdate is an instance field shared by every call, so it is cleared first;
        // otherwise objects collected by a previous transfer would be saved again. Calls on the
        // same instance share this collection, so they run one at a time.
        objectsToUpdate.clear();
        // Only questions that have a matching answer add to this list, so it follows questionnaire
        // order and skips unanswered questions.
        List<IAbstractAnswer> answers = new ArrayList<IAbstractAnswer>();

        // get answers
        List<IAbstractAnswer> inquiryAnswers = findInquiryAnswers(assessment);

        // we have to go through whole questionnaire to find chapters and questions in chapters in proper order
        for (IChapterReference chapterRef : assessment.getQuestionnaire().getSortedTopChapterReferences()) {
            // The TreeSet sorts by position, but it also drops any reference the comparator finds
            // equal to one already added, so two references with the same position keep only the
            // first.
            Set<IQuestionReference> sortedQuestionsForChapter = new TreeSet<IQuestionReference>(
                    new ReferencesPositionComparator());
            sortedQuestionsForChapter.addAll(chapterRef.getQuestionReferences());
            for (IQuestionReference questionRef : sortedQuestionsForChapter) {
                // try to find answer in user answers
                IAbstractAnswer answer = findAnswerForQuestion(questionRef.getQuestion(), inquiryAnswers);

                if (answer != null) {
                    answers.add(answer);
                }
            }
        }

        // find only those answers which updates business
        List<IAbstractAnswer> transferringAnswers = findTransferringAnswers(answers);
        // find related business objects
        if (transferringAnswers.size() > 0) {
            for (IAbstractAnswer answer : transferringAnswers) {
                // Answers are applied in questionnaire order, so when two answers target the same
                // attribute the later one wins.
                transferAnswerValueToDB(answer, assessment);
            }
        }

        // save objects
        for (DomainObject object : objectsToUpdate) {
            // Any failure while saving becomes a BusinessException that leaves the loop, so
            // objects after the failing one are not saved.
            try {
                if (object instanceof Supplier) {
                    // The address is corrected after all answers are written and before saving, so
                    // corrected values are what gets stored.
                    addressCorrectionUtil.correct(((Supplier) object).getHouseAddress());
                }

                // isNew chooses between insert and update, and the message name follows the same
                // choice.
                if (object.isNew()) {
                    // A new persister is built for the exact runtime class of each object.
                    DOPersisterImpl persister = new DOPersisterImpl(object.getClass());
                    persister.setApplicationEventBus(eventBus);
                    persister.persist(object);

                    if (object instanceof Supplier && jmsEventPropagator != null) {
                        // Messages are sent only for suppliers, and only when a propagator was
                        // injected.
                        jmsEventPropagator.send(object, "MD_SUPPLIER_CREATED");
                    }

                } else {
                    DOUpdatorImpl updator = new DOUpdatorImpl(object.getClass());
                    updator.setApplicationEventBus(eventBus);

                    updator.update(object);

                    if (object instanceof Supplier && jmsEventPropagator != null) {
                        jmsEventPropagator.send(object, "MD_SUPPLIER_UPDATED");
                    }
                }

            } catch (Exception ex) {
                throw new BusinessException(new TranslatableLabel("transfer.to.masterdata.failed.exception.message"), ex);
            }
        }
    }

    /**
     * Builds and filters the answers the same way as transferResultsToDB but only changes
     * targetEntity in memory; it neither uses objectsToUpdate nor saves, so storing the entity is
     * left to the caller.
     */
    @Transactional
    public void transferResultsToObject(final IInquiry assessment, final BasicEntity targetEntity) {
        List<IAbstractAnswer> answers = new ArrayList<IAbstractAnswer>();

        // get answers
        List<IAbstractAnswer> inquiryAnswers = findInquiryAnswers(assessment);

        // we have to go through whole questionnaire to find chapters and questions in chapters in proper order
        for (IChapterReference chapterRef : assessment.getQuestionnaire().getSortedTopChapterReferences()) {
            Set<IQuestionReference> sortedQuestionsForChapter = new TreeSet<IQuestionReference>(
                    new ReferencesPositionComparator());
            sortedQuestionsForChapter.addAll(chapterRef.getQuestionReferences());
            for (IQuestionReference questionRef : sortedQuestionsForChapter) {
                // try to find answer in user answers
                IAbstractAnswer answer = findAnswerForQuestion(questionRef.getQuestion(), inquiryAnswers);

                if (answer != null) {
                    answers.add(answer);
                }
            }
        }

        // find only those answers which updates business
        List<IAbstractAnswer> transferringAnswers = findTransferringAnswers(answers);
        // find related business objects
        if (transferringAnswers.size() > 0) {
            for (IAbstractAnswer answer : transferringAnswers) {
                // Answers for other business classes return early inside
                // transferAnswerValueToObject, so only attributes of the target's class are
                // written.
                transferAnswerValueToObject(answer, targetEntity);
            }
        }

        // Supplier and Person get address correction here because nothing is saved in this method.
        if (targetEntity instanceof Supplier) {
            addressCorrectionUtil.correct(((Supplier) targetEntity).getHouseAddress());
        }

        if (targetEntity instanceof Person) {
            addressCorrectionUtil.correct(((Person) targetEntity).getAddress());
        }

    }

    /**
     * Matches on the ids of the historizable object pointers of both questions, not on the
     * question objects themselves; returns null when the list is null or nothing matches.
     */
    private IAbstractAnswer findAnswerForQuestion(IAbstractQuestion question, List<IAbstractAnswer> answers) {
        if (answers != null) {
            for (IAbstractAnswer answer : answers) {
                if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId()
                        .equals(question.getHistoryDescription().getHistorizableObjectPointer().getId())) {
                    return answer;
                }
            }
        }
        return null;
    }

    private List<IAbstractAnswer> findInquiryAnswers(IInquiry assessment) {
        // Loads the contributions in light form, then lets the service choose one answer per
        // question according to its rule across them.
        List contributions = contributionService.findAllInquiryContributionsLight(assessment);

        List<IAbstractAnswer> inquiryAnswers = contributionService.findQuestionAnswerByRule(assessment, contributions);
        return inquiryAnswers;
    }

    /**
     * Unlike the DB variant, there is no try block here, so a failing write, such as an
     * unsupported number type, propagates to the caller and stops the remaining answers.
     */
    private void transferAnswerValueToObject(IAbstractAnswer answer, BasicEntity targetEntity) {
        QLFAttribute attr = ((QLFQuestion) answer.getQuestion()).getBusinessObjectAttribute();
        if (attr != null) {
            QLFBusinessObject businessObejct = (QLFBusinessObject) attr.getBusinessObject();
            // only for a business object matching the target entity class
            if (targetEntity == null || !businessObejct.getBusinessClass().getEntityClass().equals(targetEntity.getClass())) {
                return;
            }
            if (businessObejct.getBusinessClass().equals(BusinessClass.SUPPLIER)) {
                // Empty components are created first so that dotted attribute paths have an object
                // to write into.
                prepareSupplier((Supplier) targetEntity);
            }
            FieldAccessor accessor = new FieldAccessor(targetEntity);
            // An attribute the accessor cannot write is skipped silently.
            if (accessor.isWritableProperty(attr.getAttributeName())) {

                // for string value
                if (answer instanceof QLFCharacterAnswer && (answer.getAnswer() != null) && !((String) answer.getAnswer()).isEmpty()) {
                    // A null or empty string is not written, so the existing value is kept.
                    accessor.setPropertyValue(attr.getAttributeName(), answer.getAnswer());
                }

                // for number
                if (answer instanceof QLFNumberAnswer && (answer.getAnswer() != null)) {
                    // Converted to the property's Integer or Double type, otherwise an exception
                    // is thrown.
                    transferToNumber(answer, attr, accessor);
                }
                // for QLFObjectAnswer

                if (answer instanceof QLFObjectAnswer && ((QLFObjectAnswer) answer).getEntityID() != null) {
                    // The referenced entity is loaded by its id and stored as the property value.
                    transferToObject(answer, attr, accessor);
                }
                // for date

                if (answer instanceof QLFDateAnswer && (answer.getAnswer() != null)) {
                    // The date value is set as it is, with no conversion.
                    accessor.setPropertyValue(attr.getAttributeName(), answer.getAnswer());
                }

                // for enumeration
                if (answer instanceof QLFSelectedAnswer && (answer.getAnswer() != null)) {
                    // for supplier type we have to find type by name
                    if (attr.getAttributeName().equals("supplierType")) {
                        transferToSupplierType(answer, attr, accessor);
                    } else if (attr.getAttributeName().equals("supplierStatus")) {
                        // Status is found by title through the status finder rather than through
                        // enum translations.
                        transferToSupplierStatus(answer, attr, accessor);
                    } else if (attributesForStringToBooleanTransfer.contains(attr.getAttributeName())) {
                        // Only the translated title of the chosen possible answer matters here.
                        transferStringToBoolean(((QLFPossibleAnswer) answer.getAnswer()).getTitle().getTranslation(), attr, accessor);
                    } else {
                        // Every other selected answer is matched to an enum constant or copied as
                        // a string.
                        transferToEnum(answer, attr, accessor);
                    }
                }
            }
        }
    }

    /**
     * Writes YES's boolean value only when the answer equals the translation of the key made from
     * YES's class name and constant name; anything else, null included, writes NO's value. If that
     * key translates to "Yes", then "yes" differs in case and gives NO.
     */
    private void transferStringToBoolean(String answer, QLFAttribute attr, FieldAccessor accessor) {
        if ((answer != null) && answer.equals(wicketUtility.getTranslation(SelectedBooleanAnswer.YES.getClass().getName() + "."
                + SelectedBooleanAnswer.YES.toString()))) {
            accessor.setPropertyValue(attr.getAttributeName(), SelectedBooleanAnswer.YES.getBooleanValue());
        } else {
            accessor.setPropertyValue(attr.getAttributeName(), SelectedBooleanAnswer.NO.getBooleanValue());
        }
    }

    /**
     * An unresolved title or a missing translation leaves the property unchanged.
     */
    private void transferToSupplierType(IAbstractAnswer answer, QLFAttribute attr, FieldAccessor accessor) {
        QLFMultilanguageString title = (((QLFPossibleAnswer) answer.getAnswer()).getTitle());
        if ((title != null) && (title.getTranslation() != null)) {
            SupplierTypeEntity supplierType = supplierTypeService.findType(title);
            if (supplierType != null) {
                accessor.setPropertyValue(attr.getAttributeName(), supplierType);
            }
        }

    }

    /**
     * A status that cannot be found leaves the property unchanged rather than clearing it.
     */
    private void transferToSupplierStatus(IAbstractAnswer answer, QLFAttribute attr, FieldAccessor accessor) {
        QLFMultilanguageString title = (((QLFPossibleAnswer) answer.getAnswer()).getTitle());
        if ((title != null) && (title.getTranslation() != null)) {
            SupplierStatusEntity supplierStatus = supplierStatusFinder.findType(title);
            if (supplierStatus != null) {
                accessor.setPropertyValue(attr.getAttributeName(), supplierStatus);
            }
        }
    }

    /**
     * Only answers whose business class is SUPPLIER are handled; any other business class is
     * ignored here. The target is always the inquiry's supplier, and if the inquiry has none an
     * unchecked exception is thrown and the whole transfer stops.
     */
    private void transferAnswerValueToDB(IAbstractAnswer answer, IInquiry assessment) {
        QLFAttribute attr = ((QLFQuestion) answer.getQuestion()).getBusinessObjectAttribute();
        if (attr != null) {
            QLFBusinessObject businessObejct = (QLFBusinessObject) attr.getBusinessObject();
            if (businessObejct.getBusinessClass().equals(BusinessClass.SUPPLIER)) {
                Supplier supplierToModify = assessment.getSupplier();
                if (supplierToModify == null) {
                    throw new RuntimeException("Property: " + attr.getAttributeName() + " is not writable for class: "
                            + businessObejct.getBusinessClass());
                }
                // Components are created before any check for a writable property, so a supplier
                // touched by even one answer gets all six components filled in.
                prepareSupplier(supplierToModify);
                // add changed object to collection
                if (!objectsToUpdate.contains(supplierToModify)) {
                    objectsToUpdate.add(supplierToModify);
                }
                FieldAccessor accessor = new FieldAccessor(supplierToModify);
                try {
                    // The same dispatch by answer type as in transferAnswerValueToObject, except
                    // that failures are caught below.
                    if (accessor.isWritableProperty(attr.getAttributeName())) {

                        // for string value
                        if (answer instanceof QLFCharacterAnswer && (answer.getAnswer() != null)
                                && !((String) answer.getAnswer()).isEmpty()) {
                            accessor.setPropertyValue(attr.getAttributeName(), answer.getAnswer());
                        }

                        // for number
                        if (answer instanceof QLFNumberAnswer && (answer.getAnswer() != null)) {
                            transferToNumber(answer, attr, accessor);
                        }
                        // for QLFObjectAnswer

                        if (answer instanceof QLFObjectAnswer && ((QLFObjectAnswer) answer).getEntityID() != null) {
                            transferToObject(answer, attr, accessor);
                        }
                        // for date

                        if (answer instanceof QLFDateAnswer && (answer.getAnswer() != null)) {
                            accessor.setPropertyValue(attr.getAttributeName(), answer.getAnswer());
                        }

                        // for enumeration
                        if (answer instanceof QLFSelectedAnswer && (answer.getAnswer() != null)) {
                            // for supplier type we have to find type by name
                            if (attr.getAttributeName().equals("supplierType")) {
                                transferToSupplierType(answer, attr, accessor);
                            } else if (attr.getAttributeName().equals("supplierStatus")) {
                                transferToSupplierStatus(answer, attr, accessor);
                            } else if (attributesForStringToBooleanTransfer.contains(attr.getAttributeName())) {
                                transferStringToBoolean(((QLFPossibleAnswer) answer.getAnswer()).getTitle().getTranslation(), attr,
                                        accessor);
                            } else {
                                transferToEnum(answer, attr, accessor);
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // The error is logged without the property name or the exception and is not
                    // rethrown.
                    Logger logger = Log.getLogger(getClass());
                    // a failing property does not interrupt the transfer of the others
                    logger.error("Property was not transfered due to exception occured.");
                }

            }
        }
    }

    /**
     * Creates an empty component for each one that is null and keeps existing ones, so writes to
     * nested paths such as economicInformation.taxExmpt or
     * ownershipClassification.ownershipVeteran do not meet a null parent.
     */
    private void prepareSupplier(Supplier supplierToModify) {
        if (supplierToModify.getHouseAddress() == null) {
            supplierToModify.setHouseAddress(new SupplierPrimaryAddress());
        }
        if (supplierToModify.getPoBoxAddress() == null) {
            supplierToModify.setPoBoxAddress(new SupplierPrimaryPoBoxAddress());
        }
        if (supplierToModify.getPrimaryPhone() == null) {
            supplierToModify.setPrimaryPhone(new SupplierPhoneComponent());
        }
        if (supplierToModify.getFax() == null) {
            supplierToModify.setFax(new SupplierPhoneComponent());
        }
        if (supplierToModify.getEconomicInformation() == null) {
            supplierToModify.setEconomicInformation(new EconomicInformation());
        }
        if (supplierToModify.getOwnershipClassification() == null) {
            supplierToModify.setOwnershipClassification(new OwnershipClassification());
        }

    }

    /**
     * For enumerations and string (which is connected to enumeration answer)
     * 
     * @param answer
     * @param attr
     * @param accessor
     */
    private void transferToEnum(IAbstractAnswer answer, QLFAttribute attr, FieldAccessor accessor) {
        // find the enum constant whose translation matches the answer value
        QLFMultilanguageString title = (((QLFPossibleAnswer) answer.getAnswer()).getTitle());
        // A title with no translation gives no match, and the property is left unchanged.
        if ((title != null) && (title.getTranslation() != null)) {
            String answerValue = title.getTranslation();
            // check if class is enumeration
            if (accessor.getPropertyType(attr.getAttributeName()).getEnumConstants() != null) {
                for (Object currentEnum : accessor.getPropertyType(attr.getAttributeName()).getEnumConstants()) {
                    // The key is the runtime class name, a dot, then toString; an enum class
                    // com.x.Color with constant RED gives "com.x.Color.RED". A constant with its
                    // own body has an anonymous subclass as its runtime class, so its key uses
                    // that name instead.
                    String i18KeyForEnum = currentEnum.getClass().getName() + "." + currentEnum.toString();
                    String transaltionForEnumValue = wicketUtility.getTranslation(i18KeyForEnum);
                    // The first constant whose translation equals the answer is set; if none
                    // matches, the property is left unchanged.
                    if ((transaltionForEnumValue != null) && (transaltionForEnumValue.equals(answerValue))) {
                        accessor.setPropertyValue(attr.getAttributeName(), currentEnum);
                        break;
                    }
                }
            }
            // if we have string property we can just use translation (as string is related to answer also)
            else if (accessor.getPropertyType(attr.getAttributeName()).equals(String.class)) {
                // A String property gets the translated title itself; properties of any other type
                // are left unchanged.
                accessor.setPropertyValue(attr.getAttributeName(), ((QLFPossibleAnswer) answer.getAnswer()).getTitle()
                        .getTranslation());
            }

        }

    }

    private void transferToObject(IAbstractAnswer answer, QLFAttribute attr, FieldAccessor accessor) {
        // The Loader is looked up for the entity class stored on the answer, not for the
        // property's declared type.
        Loader loader = nServiceRegister.getService(((QLFObjectAnswer) answer).getEntityClass(), Loader.class);
        IBasicEntity result = (IBasicEntity) loader.load(((QLFObjectAnswer) answer).getEntityID());
        accessor.setPropertyValue(attr.getAttributeName(), result);
    }

    private void transferToNumber(IAbstractAnswer answer, QLFAttribute attr, FieldAccessor accessor) {
        Class<?> propertyClass = accessor.getPropertyType(attr.getAttributeName());
        // Only the wrapper types are matched, so a primitive int or double property reaches the
        // exception. intValue drops the fraction, so 12.7 is stored as 12.
        if (Integer.class.equals(propertyClass)) {
            accessor.setPropertyValue(attr.getAttributeName(), ((BigDecimal) answer.getAnswer()).intValue());
        } else if (Double.class.equals(propertyClass)) {
            accessor.setPropertyValue(attr.getAttributeName(), ((BigDecimal) answer.getAnswer()).doubleValue());
        } else {
            // The message names the business class in lower case, then a dot and the attribute
            // name. The DB variant catches and logs it; the object variant lets it propagate.
            throw new IllegalArgumentException("Update of this number type not supported yet for: "
                    + attr.getBusinessObject().getBusinessClass().toString().toLowerCase() + "." + attr.getAttributeName());
        }
    }

    /**
     * Answers that have included answers are replaced by their own transferring answers, found
     * recursively, and the parent itself is never transferred. For example, A with included B
     * (rule NONE) and C (any other rule) yields just C. Leaves whose question is not a
     * QLFQuestion, or whose rule is NONE, are dropped.
     */
    private List<IAbstractAnswer> findTransferringAnswers(Collection<IAbstractAnswer> answers) {
        List<IAbstractAnswer> transferringAnswers = new ArrayList<IAbstractAnswer>();
        for (IAbstractAnswer answer : answers) {
            if ((answer.getIncludedAnswers() != null) && (answer.getIncludedAnswers().size() > 0)) {
                // get (null) answers for special section related to index
                transferringAnswers.addAll(findTransferringAnswers(answer.getIncludedAnswers()));
            } else if ((answer.getQuestion() instanceof QLFQuestion)
                    && (!answer.getQuestion().getUpdateRule().equals(UpdateRule.NONE))) {
                transferringAnswers.add(answer);
            }
        }
        return transferringAnswers;
    }

}
