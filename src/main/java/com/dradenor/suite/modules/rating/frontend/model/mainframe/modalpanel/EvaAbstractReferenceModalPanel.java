/*
 * Base for modal sub-boxes that edit one reference in a chapter tree, whether a chapter or a
 * question. A reference and a parent chapter reference are held here. The panel also keeps its own
 * list of chapters that may be offered. show() has the subclass build the controls through
 * initControlsContainer before the box is displayed. Helpers install a weight field and a
 * parent-chapter dropdown. The weight is editable only while isWeightManaged() holds, and changing
 * the parent recalculates the weight through updateWeightTextFieldValue(). The toolbar offers
 * save-and-close, save-and-new and cancel. Both save paths close the box, call
 * installReferenceOptions() and then run onSaveCommand; save-and-new also calls
 * additionalProcessingAfterSaveCommand().
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.MinimumValidator;

public abstract class EvaAbstractReferenceModalPanel extends SubBox{
    
    protected IAbstractReference reference;
    /**
     * The parent chosen in the dropdown. It is also filled from reference.getParent() in
     * setReference.
     */
    protected IChapterReference parentChapterReference;
    protected IMControlContainer controlsContainer;
    protected ICommand onSaveCommand;
    protected ICommand onCancelCommand;
    /**
     * Becomes false when the constructor receives a null reference, meaning a new element is being
     * created.
     */
    protected boolean editMode = true;
    protected CTextField<Integer> weightTextField;
    /**
     * A copy of the caller's collection, so subclasses can add to it without changing the caller's
     * list. It stays null when null is passed.
     */
    protected Collection<IChapterReference> availableChapters;
    protected CDropDown<IChapterReference> chapterParentList;
    
    protected EvaAbstractReferenceModalPanel( final TranslatableLabel title, final IAbstractReference reference, final Collection< IChapterReference > availableChapters ){
        setTitle( title );
        this.reference = reference;
        if( reference == null ){
            editMode = false;
        }
        if( availableChapters != null ){
            // Wrapped in a new ArrayList, so later additions stay within this panel.
            this.availableChapters = new ArrayList< >( availableChapters );
        }
    }
    
    public boolean isEditMode(){
        return editMode;
    }
    
    @Override
    public void setControlContainer( final IMControlContainer controlContainer ){
        // Unlinks the previous container from this panel before the new one is attached, so the
        // old container does not keep pointing back here.
        if( controlsContainer != null ){
            controlsContainer.setParentObject( null );
        }
        
        controlsContainer = controlContainer;
        controlsContainer.setParentObject( this );
    }
    
    @SuppressWarnings( "rawtypes" )
    @Override
    public void show( final IMFormPanel owner ){
        // Controls are rebuilt on every show, and this must happen before super.show so the box
        // has its content when displayed.
        initControlsContainer();
        super.show( owner );
    }
    
    @SuppressWarnings( "rawtypes" )
    @Override
    public IMControlContainer getControlContainer(){
        return controlsContainer;
    }
    
    public void setOnSaveCommand( final ICommand onSaveCommand ){
        this.onSaveCommand = onSaveCommand;
    }
    
    public void setOnCancelCommand( final ICommand onCancelCommand ){
        this.onCancelCommand = onCancelCommand;
    }
    
    public IChapterReference getParentChapterReference(){
        return parentChapterReference;
    }
    
    protected void installAbstractWeight( final CDoubleColumnsChapterImpl weightContainer, final boolean isRequired ){
        weightTextField = new CTextFieldImpl< Integer >();
        weightTextField.setLabelKey( "questionnaire.element.dialog.weight" );
        // The field is bound to the reference's "weight" property. getObjectClass reports Integer,
        // so input is handled as an Integer.
        weightTextField.setModel( new PropertyModel< Integer >( reference, "weight" ){
            
            @SuppressWarnings( "unchecked" )
            @Override
            public Class< Integer > getObjectClass(){
                return Integer.class;
            }
        } );
        weightTextField.setRequired( isRequired );
        // Rejects negative weights.
        weightTextField.addValidators( new IValidator[] { new MinimumValidator( 0 ) } );
        
        weightTextField.setStateEvaluator( new IStateEvaluatorNew(){
            
            @Override
            public CControl.ControlState evaluate( IValueHolder<BoxMode> boxModeHolder ){
                // READONLY when the weight is not managed. Otherwise it returns null and forces no
                // state.
                return isWeightManaged() ? null : CControl.ControlState.READONLY;
            }
        } );
        
        weightContainer.addControl( weightTextField );
    }
    
    /**
     * Does nothing until installAbstractWeight has created the field.
     */
    protected void updateWeightTextFieldValue(){
        if( weightTextField != null ){
            if( isWeightManaged() ){
                // Managed case: an invalid question weight is reset to one, and a chapter's weight
                // is cleared to null. A valid question weight is kept.
                if( reference.isQuestion() && !EvaScorecardUtil.isValidQuestionWeight( ( IQuestionReference ) reference ) ){
                    reference.setWeight( BigDecimal.ONE );
                } else if( reference.isChapter() ){
                    reference.setWeight( null );
                }
            } else{
                // Unmanaged case: example, a parent whose chapter weight is invalid makes
                // isWeightManaged() false, so the weight becomes ZERO and the evaluator shows the
                // field read-only.
                reference.setWeight( AbstractRatingService.ZERO );
            }
            // Discards text the user typed, so the field redisplays the value just written to the
            // reference.
            weightTextField.clearUnsavedUserInput();
        }
    }
    
    /**
     * Cases: with no reference and no parent it returns true. With a reference and no parent it
     * returns isAdditionalRestriction(). With a parent it also requires
     * EvaScorecardUtil.isValidChapterWeight on that parent. With no reference it returns false.
     */
    protected boolean isWeightManaged(){
        if( reference == null && parentChapterReference == null ){
            return true;
        } else{
            boolean isManaged = reference != null && isAdditionalRestriction();
            if( parentChapterReference != null ){
                isManaged = isManaged && EvaScorecardUtil.isValidChapterWeight( parentChapterReference );
            }
            
            return isManaged;
        }
    }
    
    /**
     * Hook that lets subclasses narrow when the weight is managed. The default adds no
     * restriction.
     */
    protected boolean isAdditionalRestriction(){
        return true;
    }
    
    @SuppressWarnings( "serial" )
    protected void initButtons(){
        // Clears earlier buttons so that repeated calls do not stack duplicates.
        removeAllButtons();
        
        addButton( new SaveToolbarButton( "button.saveClose", new ICommand(){
            
            @SuppressWarnings( "rawtypes" )
            @Override
            public void execute(){
                close();
                // Copies the panel's choices into the reference before the callback runs, so the
                // callback sees the updated reference.
                installReferenceOptions();
                if( onSaveCommand != null ){
                    onSaveCommand.execute();
                }
            }
        } ) );
        
        addButton( new AddToolbarButton( "button.saveNew", new ICommand(){
            
            @SuppressWarnings( "rawtypes" )
            @Override
            public void execute(){
                close();
                installReferenceOptions();
                if( onSaveCommand != null ){
                    onSaveCommand.execute();
                }
                // Runs only for save-and-new, after the save callback.
                additionalProcessingAfterSaveCommand();
            }
        } ) );
        
        final CancelToolbarButton cancelToolbarButton = new CancelToolbarButton( new ICommand(){
            
            @SuppressWarnings( "rawtypes" )
            @Override
            public void execute(){
                close();
                if( onCancelCommand != null ){
                    onCancelCommand.execute();
                }
            }
        } );
        // Cancel does not process the form, so input is neither validated nor written to the
        // models.
        cancelToolbarButton.setShouldProcessFormOnSubmit( false );
        addButton( cancelToolbarButton );
    }
    
    public IAbstractReference getReference(){
        return reference;
    }
    
    /**
     * The reference must be non-null, and its parent must be a chapter reference for the cast to
     * succeed.
     */
    public void setReference( final IAbstractReference reference ){
        this.reference = reference;
        this.parentChapterReference = (IChapterReference) reference.getParent();
    }
    
    protected Collection< IChapterReference > getAllowedParentChapters(){
        return availableChapters;
    }
    
    /**
     * weightTextField must already be installed. The change action captures it when this method
     * runs, and it is refreshed after each parent change.
     */
    protected void installParentChapterList( final CDoubleColumnsChapterImpl doubleChapter ){
        chapterParentList = new CDropDownImpl< >();
        doubleChapter.addControl( chapterParentList );
        chapterParentList.setLabelKey( "modalPanel.chapter.parent" );
        // getAllowedParentChapters() must not return null, because the ArrayList constructor needs
        // a collection.
        chapterParentList.setAvailableValues( new ArrayList< IChapterReference >( getAllowedParentChapters() ) );
        // Bound to this panel's parentChapterReference field, not to the reference.
        // getParentChapterReference() exposes the choice.
        chapterParentList.setModel( new PropertyModel( EvaAbstractReferenceModalPanel.this, "parentChapterReference" ) );
        chapterParentList.setAllowedNullSelection( true );
        chapterParentList.setValueRenderer( new DefaultOptionRenderer<IChapterReference>(){
            
            @Override
            protected String representForDisplaying(final IChapterReference value) {
                // Shows each option by its chapter's translated headline.
                return value.getChapter().getHeadline().getTranslation();
            }
        });
        chapterParentList.setOnValueChangedAction( new Action( new ICommand(){
            
            @SuppressWarnings( "rawtypes" )
            @Override
            public void execute(){
                // Recalculates the weight for the new parent. The weight field and this dropdown
                // are then refreshed.
                EvaAbstractReferenceModalPanel.this.updateWeightTextFieldValue();
            }
        } ).setRelatedComponentsOnSuccess( new IViewComponentReference[] { new ControlReference( weightTextField ),
                                                                          new ControlReference( chapterParentList ) } ) );
        chapterParentList.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
    }
    
    /**
     * Called only by the save-and-new button, after onSaveCommand.
     */
    protected abstract void additionalProcessingAfterSaveCommand();
    
    /**
     * Must write the panel's choices into the reference. Both save buttons call it before
     * onSaveCommand.
     */
    protected abstract void installReferenceOptions();
    
}
