/*
 * Modal panel for placing a chapter in the tree as a chapter reference, either creating a new one
 * or editing an existing one. When no reference is passed, a fresh EVChapterReference is used, so
 * chapterReference is never null. The superclass still sees null, which turns edit mode off. The
 * chapter selector leaves out chapters already among the available references and is read-only
 * while editing. A selection is copied into the reference and the weight is recalculated. The
 * parent list leaves out this reference and its whole subtree, so a chapter cannot be placed under
 * itself or a descendant. Save-and-new adds the saved reference to the list and opens a fresh
 * panel that reuses the same save command.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CEVChapterSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAScorecardChapterSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class EvaChapterReferenceModalPanel extends EvaAbstractReferenceModalPanel{
    
    /**
     * The chapter chosen in the selector. It is copied into chapterReference on each selection and
     * again on save.
     */
    protected IChapter chapter;
    protected IChapterReference chapterReference;
    protected PermissionRelatedClassHolder chapterPermissionRelatedClassHolder;
    
    public EvaChapterReferenceModalPanel( final TranslatableLabel title, final IChapterReference chapterReference, final Collection< IChapterReference > availableChapters,
                                          final PermissionRelatedClassHolder chapterPermissionRelatedClassHolder ){
        // Passes the possibly null argument on, so editMode reflects whether the caller supplied
        // an existing reference.
        super( title, chapterReference, availableChapters );
        if( chapterReference == null ){
            this.chapterReference = new EVChapterReference();
            this.chapter = null;
        } else{
            this.chapterReference = chapterReference;
            this.chapter = chapterReference.getChapter();
        }
        // Also takes the parent chapter from the reference's getParent().
        this.setReference( this.chapterReference );
        this.chapterPermissionRelatedClassHolder = chapterPermissionRelatedClassHolder;
    }
    
    @Override
    protected void initControlsContainer(){
        initButtons();
        
        CMAutoControlsContainer< CMControl > targetControlsContainer = null;
        targetControlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer( targetControlsContainer );
        
        final CDoubleColumnsChapterImpl doubleChapter = new CDoubleColumnsChapterImpl();
        doubleChapter.setLabel( new TranslatableLabel( "questionnaire.element.dialog.headline" ) );
        
        targetControlsContainer.addControl( ( CMControl ) doubleChapter );
        
        @SuppressWarnings( "serial" )
        final CEVChapterSingleSelectImpl chapterSingleSelect = new CEVChapterSingleSelectImpl();
        // Adds the exclusion only when there are chapters to exclude, which also keeps
        // getExcludedIds from running on an empty list.
        if( CollectionUtils.isNotEmpty( availableChapters ) ){
            chapterSingleSelect.addBusinessRuleRestrictionsCriteria( new IMetaDataSource.RestrictionsCriteriaCallback(){
                @Override
                public Criterion createCriterion( final DetachedCriteria criteria ){
                    // Example: available references whose chapters have ids 3 and 7 yield
                    // "{alias}.id not in (3,7)".
                    return AdvancedRestrictions.sqlRestriction( new StringBuilder( "{alias}.id not in (" ).append( getExcludedIds() ).append( ")" ).toString() );
                }
            } );
        }
        
        // The key comes from the runtime class, for example
        // "modalPanel.EvaChapterReferenceModalPanel.chapters", so each subclass gets its own label
        // key.
        chapterSingleSelect.setLabelKey( new StringBuilder( "modalPanel." ).append( EvaChapterReferenceModalPanel.this.getClass().getSimpleName() ).append( ".chapters" )
                                                                            .toString() );
        // Bound to the panel's chapter field rather than to the reference.
        chapterSingleSelect.setModel( new PropertyModel( EvaChapterReferenceModalPanel.this, "chapter" ) );
        chapterSingleSelect.setPermissionRelatedClassHolder( chapterPermissionRelatedClassHolder );
        // An existing reference keeps its chapter. Only a new one can choose.
        chapterSingleSelect.setState( editMode ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE );
        chapterSingleSelect.setRequired( true );
        chapterSingleSelect.setOnValueChangedAction( new Action( new ICommand(){
            
            @Override
            public void execute(){
                // A null selection is ignored, so clearing the selector does not clear the
                // reference's chapter.
                IChapter chapter = ( IChapter ) chapterSingleSelect.getObjectFromModel();
                if( chapter != null ){
                    EvaChapterReferenceModalPanel.this.onChangeChapter( chapter );
                }
            }
        } ).setRelatedComponentsOnSuccess( new IViewComponentReference[] { new ControlReference( weightTextField ),
                                                                          new ControlReference( chapterSingleSelect ) } ) );
        chapterSingleSelect.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        doubleChapter.addControl( chapterSingleSelect );
        
        doubleChapter.addControl( ( CMControl ) new CSeparatorImpl() );
        
        // The weight is installed before the parent list, because the parent list's change action
        // refers to weightTextField.
        installChapterWeight( doubleChapter );
        installParentChapterList( doubleChapter );
    }
    
    private void onChangeChapter( final IChapter selectedChapter ){
        chapterReference.setChapter( selectedChapter );
        updateWeightTextFieldValue();
    }
    
    /**
     * Joins the chapter ids of all available references with commas and then drops the trailing
     * comma. The caller ensures the list is not empty.
     */
    private StringBuffer getExcludedIds(){
        StringBuffer ids = new StringBuffer();
        for( IChapterReference chapterReference : availableChapters ){
            ids.append( chapterReference.getChapter().getId() ).append( "," );
        }
        ids.deleteCharAt( ids.length() - 1 );
        return ids;
    }
    
    @Override
    protected Collection< IChapterReference > getAllowedParentChapters(){
        Collection< IChapterReference > allowedParentChapters = new ArrayList< >();
        if( CollectionUtils.isNotEmpty( availableChapters ) ){
            allowedParentChapters.addAll( availableChapters );
            filterParentChapters( chapterReference, allowedParentChapters );
        }
        return allowedParentChapters;
    }
    
    /**
     * Removes the given reference and then recurses into its sub-chapters, removing the whole
     * subtree.
     */
    private void filterParentChapters( final IChapterReference chapter, final Collection< IChapterReference > allowedParentChapters ){
        if( chapter == null )
            return;
        
        allowedParentChapters.remove( chapter );
        
        if( CollectionUtils.isNotEmpty( chapter.getSubChapters() ) ){
            for( final IChapterReference curReference : chapter.getSubChapters() ){
                filterParentChapters( curReference, allowedParentChapters );
            }
        }
    }
    
    public IChapterReference getChapterReference(){
        return chapterReference;
    }
    
    public void setChapterReference( final IChapterReference chapterReference ){
        this.chapterReference = chapterReference;
    }
    
    @SuppressWarnings( "serial" )
    private void newChapterReferenceModalPanel( final IMFormPanel owner ){
        // The new panel starts in create mode, with a null reference and the same
        // availableChapters. It now includes the chapter just saved and is copied again by the new
        // panel's constructor.
        EvaChapterReferenceModalPanel newQReferenceModalPanel = new EvaChapterReferenceModalPanel( getTitle(), null, availableChapters, chapterPermissionRelatedClassHolder );
        // Requires onSaveCommand to be a QuestionnaireChapterElementCommand. It is pointed at the
        // new panel, so its next save acts on that panel.
        EVAScorecardChapterSubTab.QuestionnaireChapterElementCommand saveCommand = (EVAScorecardChapterSubTab.QuestionnaireChapterElementCommand) onSaveCommand;
        newQReferenceModalPanel.setOnSaveCommand( saveCommand );
        
        saveCommand.setReferenceModalPanel( newQReferenceModalPanel );
        newQReferenceModalPanel.show( owner );
    }
    
    private void installChapterWeight( final CDoubleColumnsChapterImpl chapterContainer ){
        // A chapter's weight is optional.
        installAbstractWeight( chapterContainer, false );
    }
    
    @Override
    protected void installReferenceOptions(){
        // Needed because the selector writes only the panel's chapter field, not the reference.
        chapterReference.setChapter( chapter );
    }
    
    @Override
    protected void additionalProcessingAfterSaveCommand(){
        // Adding the saved reference makes the next panel exclude its chapter from selection and
        // offer it as a parent.
        availableChapters.add( chapterReference );
        newChapterReferenceModalPanel( getOwner() );
    }
}
