/*
 * Serves complex answer types over REST under /answertypes, with a search that lists them and a
 * lookup that returns one by id. Search hands the query to the complex-type data source, then
 * loads each hit's ComplexType by its numeric id through the loader. It enriches only those whose
 * history status is the last released slice, filling in title, code and one sub-question
 * descriptor per constituent. Each descriptor's shape comes from the exact class of the
 * constituent's answer constraint, which picks one builder that copies flags, limits and
 * translated texts into string-valued DTO fields. Viewing a protected object needs the VIEWALL
 * level for the current user.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.ComplexQuestionWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.ComplexTypeKey;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.ComplexTypeSearch;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.ComplexTypeSearchList;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.QuestionOption;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.SubQuestionKey;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.AnswerChoiceRestDTO;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.AttachmentSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.DateSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.EntityAnswerSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.NumberSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.PossibleAnswerSubQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options.TextSubQuestion;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

@Path("/answertypes")
@Configurable
public class ComplexTypeResource extends AbstractResource implements ConfigurableObject {
    /**
     * Asked by resourceIsPermittedToView whether the current user holds VIEWALL on a given object.
     */
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;
    /**
     * Backs both the search and the single-item lookup; the qualifier picks the data source bound
     * to complex types.
     */
    @Autowired
    @Qualifier("complexTypeRestDataSource")
    private RestHibernateDataSource complexTypeDataSource;
    /**
     * Loads full ComplexType domain objects by their long id, so search results can be enriched
     * with data the search DTO lacks.
     */
    @Operator(ComplexType.class)
    protected Loader<ComplexType> complexTypeLoader;
    Map<QLFAbstractAnswer, Constituent> answerConstituentMap;

    /**
     * Overrides the inherited search only to add the JAX-RS mapping, the XML/JSON media types and
     * a Spring transaction, then delegates with the same user login.
     */
    @Override
    @GET
    @Path("/search")
    @Produces({"application/xml", "application/json"})
    @Transactional
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    public ComplexTypeResource() {
        answerConstituentMap = new HashMap<>();
    }

    /**
     * Tells the base resource which domain class its permission checks are about.
     */
    @Override
    protected Class getProtectedObjectClass() {
        return ComplexType.class;
    }

    /**
     * Searches against the fixed resource path "/answertypes/search" rather than a value from the
     * request.
     */
    @Override
    protected Response executeSearch() {
        return searchAnswerTypes("/answertypes/search");
    }

    /**
     * Gives the entity name that the base resource reports; the same prefix appears in the
     * "qlfComplexType#id" key used by executeGetItem.
     */
    @Override
    public String getEntityName() {
        return "qlfComplexType";
    }

    /**
     * Looks up one complex type by id and returns it wrapped, with only the key set on the
     * wrapper.
     */
    @Override
    protected Response executeGetItem(String id) {
        // The cast assumes doGetItem returns a ComplexTypeKey for this data source and class; any
        // other type throws ClassCastException.
        ComplexTypeKey complexTypeKey = (ComplexTypeKey) doGetItem(complexTypeDataSource, "qlfComplexType#id", id, ComplexType.class);
        PermissionLevel permissionLevel = accountUtil.determinePermissionLevel(ComplexType.class);
        boolean canView = PermissionLevel.VIEWALL.equals(permissionLevel);

        ComplexQuestionWrapper wrapper = new ComplexQuestionWrapper();
        wrapper.setComplexTypeKey(complexTypeKey);
        return generateResponse(wrapper);
    }

    /**
     * Runs the complex search, then enriches each result in place before returning the same list,
     * so the response holds every hit the data source returned.
     */
    private Response searchAnswerTypes(String resource) {
        // A new, empty ComplexTypeSearchList is passed in to be filled as the container for the
        // search results.
        EntityList<ComplexTypeSearch> entities = doComplexSearch(complexTypeDataSource, ComplexTypeSearch.class, new ComplexTypeSearchList(), resource);
        for (ComplexTypeSearch complexTypeSearch : entities.getEntities()) {
            String id = complexTypeSearch.getResourceId();
            // The resource id must be a decimal number string; anything else makes Long.parseLong
            // throw NumberFormatException and aborts the whole response.
            ComplexType doComplexType = complexTypeLoader.load(Long.parseLong(id));
            // Results whose history status is not LAST_RELEASED_SLICE skip every step below, so
            // they stay in the list with only the fields the search itself filled.
            if (!doComplexType.getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
                continue;
            }
            // A type without a name keeps whatever title the search produced.
            if (doComplexType.getName() != null) {
                complexTypeSearch.setTitle(doComplexType.getName().getTranslation().toString());
            }
            // The code comes from the history pointer, so it is shared across the slices of one
            // historized object.
            complexTypeSearch.setSlmCode(doComplexType.getHistoryDescription().getHistorizableObjectPointer().getCode());
            // Sub-question keys follow the order in which getConstituents returns them; each
            // constituent yields one key.
            List<SubQuestionKey> subQuestionKeys = new ArrayList();
            for (Constituent constituent : doComplexType.getConstituents()) {
                subQuestionKeys.add(getSubQuestionKey(constituent));
            }
            complexTypeSearch.setSubQuestionKeys(subQuestionKeys);
        }
        return generateResponse(entities);
    }

    /**
     * Builds one sub-question descriptor from a constituent: position, title and id first, then
     * exactly one typed option chosen by the answer constraint.
     */
    private SubQuestionKey getSubQuestionKey(Constituent constituent) {
        SubQuestionKey subQuestionKey = new SubQuestionKey();
        // The position is sent as text, so a position of 3 becomes "3".
        subQuestionKey.setPosition(constituent.getPosition().toString());
        if (constituent.getTitle() != null) {
            subQuestionKey.setConstituentTitle(constituent.getTitle().getTranslation());
        }
        // The constituent id must be non-null, since toString is called on it directly.
        subQuestionKey.setConstituentIdentifier(constituent.getId().toString());

        QuestionOption option = new QuestionOption();
        // The constraint is dereferenced at once, so a constituent must have a non-null answer
        // constraint.
        IAnswerConstraint answerConstraint = constituent.getAnswerConstraint();
        // Matching uses exact class equality, not instanceof, so a subclass of any listed
        // constraint type matches no branch.
        if (answerConstraint.getClass().equals(QLFNumber.class)) {
            NumberSubQuestion numberSubQuestion = createNumberSubQuestion(constituent);
            option.setNumber(numberSubQuestion);
        } else if (constituent.getAnswerConstraint().getClass().equals(QLFCharacter.class)) {
            TextSubQuestion textSubQuestion = createTextSubQuestion(constituent);
            option.setText(textSubQuestion);
        } else if (constituent.getAnswerConstraint().getClass().equals(QLFDate.class)) {
            DateSubQuestion dateSubQuestion = createDateSubQuestion(constituent);
            option.setDate(dateSubQuestion);
        } else if (constituent.getAnswerConstraint().getClass().equals(QLFSetOfPossibleAnswers.class)) {
            PossibleAnswerSubQuestion answerSubQuestion = createPossibleAnswerSubQuestion(constituent);
            option.setPossibleAnswer(answerSubQuestion);
        } else if (constituent.getAnswerConstraint().getClass().equals(QLFObjectSelection.class)) {
            EntityAnswerSubQuestion entityAnswerSubQuestion = createEntityAnswerSubQuestion(constituent);
            option.setEntity(entityAnswerSubQuestion);
        } else if (constituent.getAnswerConstraint().getClass().equals(QLFAttachment.class)) {
            AttachmentSubQuestion attachmentSubQuestion = createAttachmentSubQuestion(constituent);
            option.setAttachment(attachmentSubQuestion);
        }
        // If no branch matched, the option is attached with none of its typed parts set.
        subQuestionKey.setOption(option);
        return subQuestionKey;
    }

    /**
     * Maps each possible answer to a DTO holding its position as text and, if present, its
     * translated title, in the order getPossibleAnswers returns them.
     */
    private List<AnswerChoiceRestDTO> createAnswerChoicesDTOs(QLFSetOfPossibleAnswers setOfPossibleAnswers) {
        List<AnswerChoiceRestDTO> answerChoices = new ArrayList();
        for (IPossibleAnswer answerChoice : setOfPossibleAnswers.getPossibleAnswers()) {
            AnswerChoiceRestDTO answerChoiceRestDTO = new AnswerChoiceRestDTO();
            answerChoiceRestDTO.setPosition(answerChoice.getPosition().toString());
            if (answerChoice.getTitle() != null) {
                answerChoiceRestDTO.setValue(answerChoice.getTitle().getTranslation());
            }
            answerChoices.add(answerChoiceRestDTO);
        }
        return answerChoices;
    }

    /**
     * Copies the number limits as strings; each of max, min and decimals is set only when
     * non-null, so a max of 100 with no min gives maxValue "100" and leaves minValue unset.
     */
    private NumberSubQuestion createNumberSubQuestion(Constituent constituent) {
        NumberSubQuestion number = new NumberSubQuestion();
        number.setMandatory(constituent.isMandatory());
        if (((QLFNumber) (constituent.getAnswerConstraint())).getMaxValue() != null) {
            number.setMaxValue(((QLFNumber) (constituent.getAnswerConstraint())).getMaxValue().toString());
        }
        if (((QLFNumber) (constituent.getAnswerConstraint())).getMinValue() != null) {
            number.setMinValue(((QLFNumber) (constituent.getAnswerConstraint())).getMinValue().toString());
        }
        // The text shown after the answer is carried over only when the constituent has one.
        if (constituent.getTextAfterAnswer() != null) {
            number.setTextAfterQuestion(constituent.getTextAfterAnswer().getTranslation());
        }
        if (((QLFNumber) (constituent.getAnswerConstraint())).getDecimals() != null) {
            number.setNumberOfDecimals(((QLFNumber) (constituent.getAnswerConstraint())).getDecimals().toString());
        }
        return number;
    }

    /**
     * Builds the text sub-question; the length limit is copied only when present, e.g. a max
     * length of 50 becomes "50".
     */
    private TextSubQuestion createTextSubQuestion(Constituent constituent) {
        TextSubQuestion text = new TextSubQuestion();
        text.setMandatory(constituent.isMandatory());
        if (((QLFCharacter) (constituent.getAnswerConstraint())).getMaxLength() != null) {
            text.setMaxNumberOfCharacters(((QLFCharacter) (constituent.getAnswerConstraint())).getMaxLength().toString());
        }
        if (constituent.getTextAfterAnswer() != null) {
            text.setTextAfterQuestion(constituent.getTextAfterAnswer().getTranslation());
        }
        // The logic expression is copied as the regular expression without a null check, so it may
        // be null in the DTO.
        text.setRegularExpression(((QLFCharacter) (constituent.getAnswerConstraint())).getLogicExpression());
        return text;
    }

    /**
     * Builds the date sub-question, carrying over only the mandatory flag and the future-dates
     * flag read from the QLFDate constraint.
     */
    private DateSubQuestion createDateSubQuestion(Constituent constituent) {
        DateSubQuestion date = new DateSubQuestion();
        date.setMandatory(constituent.isMandatory());
        date.setAllowFutureDates(((QLFDate) (constituent.getAnswerConstraint())).isOnlyAllowFutureDates());

        return date;
    }

    /**
     * Builds a choice sub-question: repetition bounds become the min and max number of answers,
     * each set only when non-null, so a max of 2 gives "2".
     */
    private PossibleAnswerSubQuestion createPossibleAnswerSubQuestion(Constituent constituent) {
        PossibleAnswerSubQuestion possibleAnswerSubQuestion = new PossibleAnswerSubQuestion();
        possibleAnswerSubQuestion.setMandatory(constituent.isMandatory());
        possibleAnswerSubQuestion.setAllowMultipleAnswers(constituent.isAllowMultipleAnswers());
        if (constituent.getMaxNumberOfRepetitions() != null) {
            possibleAnswerSubQuestion.setMaxNumberOfAnswers(constituent.getMaxNumberOfRepetitions().toString());
        }
        if (constituent.getMinNumberOfRepetitions() != null) {
            possibleAnswerSubQuestion.setMinNumberOfAnswers(constituent.getMinNumberOfRepetitions().toString());
        }
        // The cast is valid because this builder is reached only after the exact-class check on
        // QLFSetOfPossibleAnswers.
        possibleAnswerSubQuestion.setAnswerChoices(createAnswerChoicesDTOs((QLFSetOfPossibleAnswers) constituent.getAnswerConstraint()));
        return possibleAnswerSubQuestion;
    }

    /**
     * Builds an entity sub-question with the same mandatory, multiple-answer and repetition
     * handling as the choice builder.
     */
    private EntityAnswerSubQuestion createEntityAnswerSubQuestion(Constituent constituent) {
        EntityAnswerSubQuestion entityAnswerSubQuestion = new EntityAnswerSubQuestion();
        entityAnswerSubQuestion.setMandatory(constituent.isMandatory());
        entityAnswerSubQuestion.setAllowMultipleAnswers(constituent.isAllowMultipleAnswers());
        if (constituent.getMaxNumberOfRepetitions() != null) {
            entityAnswerSubQuestion.setMaxNumberOfAnswers(constituent.getMaxNumberOfRepetitions().toString());
        }
        if (constituent.getMinNumberOfRepetitions() != null) {
            entityAnswerSubQuestion.setMinNumberOfAnswers(constituent.getMinNumberOfRepetitions().toString());
        }
        // The object type is the enum constant's name, so it needs a non-null type of selected
        // object.
        entityAnswerSubQuestion.setObjectType(((QLFObjectSelection) constituent.getAnswerConstraint()).getTypeOfSelectedObject().name());
        return entityAnswerSubQuestion;
    }

    /**
     * Builds an attachment sub-question from the mandatory, multiple-answer and repetition
     * settings only, with no constraint-specific fields.
     */
    private AttachmentSubQuestion createAttachmentSubQuestion(Constituent constituent) {
        AttachmentSubQuestion attachmentSubQuestion = new AttachmentSubQuestion();
        attachmentSubQuestion.setMandatory(constituent.isMandatory());
        attachmentSubQuestion.setAllowMultipleAnswers(constituent.isAllowMultipleAnswers());
        if (constituent.getMaxNumberOfRepetitions() != null) {
            attachmentSubQuestion.setMaxNumberOfAnswers(constituent.getMaxNumberOfRepetitions().toString());
        }
        if (constituent.getMinNumberOfRepetitions() != null) {
            attachmentSubQuestion.setMinNumberOfAnswers(constituent.getMinNumberOfRepetitions().toString());
        }
        return attachmentSubQuestion;
    }

    /**
     * Checks the current user against VIEWALL on the object's id and class pair.
     */
    protected boolean resourceIsPermittedToView(IDomainObject protectedObject) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, protectedObject.toIdClassPair());
    }
}
