/*
 * Builds and coordinates the chapter units for one question. initChapterUnits converts the entity
 * to a DTO, creates nine units that share that DTO, the entity and this controller, and
 * initializes them in a fixed order into the given container. Change events come back through
 * onChange. There, a type-change action rebuilds the question as the other kind and hands it to
 * the parent sub-tab. A structure change first runs a visitor on the entity, and then the event is
 * broadcast to every unit. initChapterUnits must run before onChange or refresh, because the DTO,
 * question and container fields are set only there.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.ComplexTypePointer;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionConverter;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.ChangeMultipleQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.ChangeTypeQuestionVisitor;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.QuestionTypeChagedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.AnswerConsequencesChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.AnswerDefinitionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.ConnectionsChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.ContentRestrictionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.KeyInfoChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.PresentmentChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.QuestionDependenciesChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.RolloverChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units.ScopeChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.components.NewQuestionMasterDataSubTab;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.LinkedList;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Marks the class so Spring can inject the converter and the service register into instances
 * created with new, outside the container.
 */
@Configurable
public class QuestionChapterUnitController implements IChapterUnitController{

    @Autowired
    private QLFAbstractQuestionConverter questionConverter;

    /**
     * Holds the units in insertion order, and both init and broadcasts follow this order.
     */
    LinkedList<QuestionChapterUnit> units;
    /**
     * These three stay null until initChapterUnits runs.
     */
    QLFAbstractQuestionDTO questionDTO;
    QLFAbstractQuestion question;
    CMAutoControlsContainer controlsContainer;


    /**
     * Supplies the Instantiator used by getSpecialClone to create a blank question of the target
     * class.
     */
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    public QuestionChapterUnitController() {
        units = new LinkedList<>();
    }

    @Override
    public CAutoControlsContainer initChapterUnits(IDomainObject entity, CMAutoControlsContainer controlsContainer) {
        // The converter runs before the cast is stored. An entity that is not a
        // QLFAbstractQuestion throws ClassCastException. A second call on the same controller
        // appends nine more units without clearing the first set.
        this.questionDTO = questionConverter.convertQuestionToDTO((QLFAbstractQuestion)entity);
        this.question = (QLFAbstractQuestion)entity;
        // Every unit gets the same DTO, entity and controller references, so changes any unit
        // makes to the DTO are seen by the others and by the visitors below.
        this.units.add(new KeyInfoChapterUnit(questionDTO, this, this.question));
        this.units.add(new ScopeChapterUnit(questionDTO, this,this.question));
        this.units.add(new AnswerDefinitionChapterUnit(questionDTO, this, this.question));
        this.units.add(new ContentRestrictionChapterUnit(questionDTO, this, this.question));
        this.units.add(new RolloverChapterUnit(questionDTO, this, this.question));
        this.units.add(new PresentmentChapterUnit(questionDTO, this, this.question));
        this.units.add(new ConnectionsChapterUnit(questionDTO, this, this.question));
        this.units.add(new AnswerConsequencesChapterUnit(questionDTO, this, this.question));
        this.units.add(new QuestionDependenciesChapterUnit(questionDTO, this, this.question));
        // The container is stored before the units initialize, because refresh later reads its
        // parent.
        this.controlsContainer = controlsContainer;
        for (QuestionChapterUnit unit : units) {
            unit.init(controlsContainer);
        }
        return controlsContainer;
    }

    @Override
    public void onChange(IChangeAction changeAction) {
        // Returns right after refresh, so a type-change action is never broadcast to the units.
        if (changeAction instanceof QuestionTypeChagedAction) {
            this.refresh((QuestionTypeChagedAction) changeAction);
            return;
        } else if (changeAction instanceof StructureChangeAction) {
        	StructureChangeAction action = (StructureChangeAction)changeAction;
        	// The type flag wins. If both flags are set, only the type visitor runs, and a
        	// structure change with neither flag goes straight to the broadcast.
        	if(action.isQuestionTypeChanged()) {
                question.accept(new ChangeTypeQuestionVisitor(questionDTO, questionConverter));
            }else if(action.isMultipleChanged()) {
                question.accept(new ChangeMultipleQuestionVisitor(questionDTO, questionConverter));
            }
        }
        // Runs after any visitor, so units react to the entity in its visited state.
        for (QuestionChapterUnit unit : units) {
            unit.onChange(changeAction);
        }
    }

    private void refresh(QuestionTypeChagedAction changeTypeAction) {
        QLFAbstractQuestion modifiedQuestion = null;

        // A simple question becomes complex and a complex one becomes simple. If the DTO reports
        // neither, modifiedQuestion stays null and the accept call below throws
        // NullPointerException.
        if (questionDTO.isSimple()) {
            modifiedQuestion = getSpecialClone(changeTypeAction, QLFComplexQuestion.class);
        } else if (questionDTO.isComplex()) {
            modifiedQuestion = getSpecialClone(changeTypeAction, QLFQuestion.class);
        }

        // Works on the new instance only. The entity held in the question field is left as it was.
        modifiedQuestion.accept(new ChangeTypeQuestionVisitor(questionDTO, questionConverter,true));
        // The DTO is copied onto the new instance after the visitor has run. The container's
        // parent, which must be a NewQuestionMasterDataSubTab or a ClassCastException follows,
        // then receives the new question.
        questionConverter.transferDTODataToQuestion(questionDTO, modifiedQuestion);
        ((NewQuestionMasterDataSubTab)this.controlsContainer.getParentObject()).onTypeChange(modifiedQuestion);
    }

    @SuppressWarnings("rawtypes")
    protected QLFAbstractQuestion getSpecialClone(QuestionTypeChagedAction changeTypeAction, Class c) {
        // Looks up the Instantiator registered for class c and creates a blank instance of that
        // kind.
        Instantiator<QLFAbstractQuestion> instantiator = nServiceRegister.getService(c, Instantiator.class);
        QLFAbstractQuestion newQuestion = instantiator.instantiate();
        // Copies the DTO's main data, then switches the DTO's question type to the new instance's
        // type so the later visitor and transfer see the new type.
        questionConverter.transferMainDTODataToQuestion(questionDTO, newQuestion);
        questionDTO.setQuestionType(newQuestion.getQlfQuestionType());
        
        // fix dependencies
        for(IDependency d : newQuestion.getDependsOnQuestions()){
            // Sets the new instance as the depending side of each dependency it lists.
            d.setDepending(newQuestion);
        }

        if (newQuestion instanceof QLFComplexQuestion) {
            // The action object must match the target kind: a ComplexType for a complex question,
            // or an AvailableAnswers value for a simple one. Otherwise a ClassCastException is
            // thrown.
            ComplexType changedComplexType = (ComplexType) changeTypeAction.getChangeActionObject();
            ((QLFComplexQuestion) newQuestion).setComplexType(changedComplexType);
            
            // Reads the pointer from the complex type's history description and stores it in the
            // DTO so the DTO refers to the newly chosen type.
            ComplexTypePointer p = changedComplexType
                    .getHistoryDescription()
                    .getHistorizableObjectPointer();
            questionDTO.setComplexTypePointer(p);
        } else if (newQuestion instanceof QLFQuestion) {
            AvailableAnswers changedAnwsersType = (AvailableAnswers) changeTypeAction.getChangeActionObject();
            // A null answer type throws NullPointerException here. A value without a case leaves
            // the expected format as the instantiator created it.
            switch (changedAnwsersType) {
                case TEXT:
                    ((QLFQuestion) newQuestion).setExpectedFormatForAnswer(new QLFCharacter());
                    break;
                case NUMBER:
                    ((QLFQuestion) newQuestion).setExpectedFormatForAnswer(new QLFNumber());
                    break;
                case SET_OF_POSSIBLE_ANSWERS:
                    ((QLFQuestion) newQuestion).setExpectedFormatForAnswer(new QLFSetOfPossibleAnswers());
                    break;
                case DATE:
                    ((QLFQuestion) newQuestion).setExpectedFormatForAnswer(new QLFDate());
                    break;
                case ENTITY:
                    ((QLFQuestion) newQuestion).setExpectedFormatForAnswer(new QLFObjectSelection());
                    break;
                case ATTACHMENT:
                    ((QLFQuestion) newQuestion).setExpectedFormatForAnswer(new QLFAttachment());
                    break;
            }
            // Keeps the DTO's expected format in step with the new question before refresh copies
            // the DTO back onto it.
            questionDTO.setExpectedFormatForAnswer(newQuestion.getExpectedFormatForAnswer());
        }

        return newQuestion;
    }

    /**
     * Writes the shared DTO onto the entity received in initChapterUnits, not onto any instance
     * built by refresh.
     */
    public void refreshQuestionFromDTO() {
        questionConverter.transferDTODataToQuestion(questionDTO,question);
    }
}
