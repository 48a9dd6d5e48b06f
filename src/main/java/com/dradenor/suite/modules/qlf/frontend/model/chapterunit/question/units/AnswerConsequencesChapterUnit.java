/*
 * Builds the answer-consequences chapter of a question editor. It shows a grid of the consequences
 * stored on the question, with add, edit and delete menu commands, and for date questions adds
 * series-renewal controls. Every read or change of consequences goes through visitors accepted by
 * the question. After each change the grid's collection is rebuilt by getConsequenceWrappers and
 * the grid is marked changed. The trigger field and period control are fields shared with the
 * series-renew checkbox command, so they must be created before that command fires. onChange tears
 * the chapter down and rebuilds it on a single structure change.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.qlf.domain.converter.RegionSubTypeConverter;
import com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections.RegionTypeCriteria;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.AddConsequenceQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.ConsequenceExistsQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.GetConsequenceTypeQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.GetConsequencesQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.impl.RemoveConsequenceQuestionVisitor;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.AnswerConsequenceEditModalPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.ModalPanelMode;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.commands.ConsequenceSaveCommand;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.AnswerConsequenceWrapper;
import com.dradenor.suite.modules.qlf.services.exceptions.ConsequenceExistsException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;

/**
 * Provides methods for fill answer consequences chapter 
 */
@Configurable
public class AnswerConsequencesChapterUnit extends QuestionChapterUnit implements ConfigurableObject
{
	@Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;
	
    /**
     * Assigned in addTriggerName and toggled by the series-renew checkbox command. It stays null
     * for non-date questions, because renewal options are only built for date questions.
     */
    CTextField triggerNamesField;
    /**
     * Assigned in addTimePeriodControl. Like triggerNamesField, it is switched between ACTIVE and
     * INACTIVE by the series-renew checkbox command.
     */
    CTimePeriodImpl timePeriodControl;
    
    public AnswerConsequencesChapterUnit(
            QLFAbstractQuestionDTO questionDTO, QuestionChapterUnitController controller, QLFAbstractQuestion question) {
        super(questionDTO, controller, question);
    }

    @Override
    public void init(final CMAutoControlsContainer controlsContainer) {
        // createChapter must run first, because initConsequences and addRenewalOptions both add
        // into chapterControl, which it creates.
        createChapter(controlsContainer);
        initConsequences();

        // Renewal controls cast the expected answer format to QLFDate, so they are only built when
        // the question is a date question.
        if(questionDTO.isDate())
        {
        	addRenewalOptions();
        }
    }

    /**
     * Creates the top-level container for this chapter and registers it with the caller's
     * container. onChange empties and refills this same instance rather than creating a new one.
     */
    private void createChapter(CMAutoControlsContainer controlsContainer) {
        chapterControl = new CTransparentLayoutImpl();
        chapterControl.setLabelKey(getEntityFormattedLabel("qlf.question.subtab.consequences"));
        controlsContainer.addControl(chapterControl);
    }

    /**
     * Fills a two-column chapter in a fixed order: checkbox, separator, trigger name, then period.
     * It appends that chapter below the consequences grid. The checkbox is created before the two
     * fields its command toggles, which works because the command only runs later, on user input.
     */
    private void addRenewalOptions() {
		CMAutoControlsContainer renewalChapter = new CDoubleColumnsChapterImpl();			
		addAllowSeriesRenew(renewalChapter);
		renewalChapter.addControl(new CSeparatorImpl());	
		addTriggerName(renewalChapter);
		addTimePeriodControl(renewalChapter);		
		chapterControl.addControl(renewalChapter);
	}

	private void initConsequences() {
		String[] fieldsList;
		// Object-selection questions get an extra entityAttributes column. getConsequenceWrappers
		// fills it with "code, name" for region selections; for other EXACT consequences it is
		// left as the wrapper holds it.
		if(getQuestionDTO().isObjectSelection()){
			fieldsList = new String[]{"name", "entityAttributes", "score", "attention", "KO"};			
		}else{
		    fieldsList = new String[]{"name", "score", "attention", "KO"};
		}
        // The initial rows come from getConsequenceWrappers. The column captions are looked up by
        // prefixing each field name, e.g. "consequenceGrid.column.score".
        final SimpleCollectionGrid grid = new SimpleCollectionGrid(fieldsList, getConsequenceWrappers(),
				new PrefixCaptionMapper("consequenceGrid.column."));
        final CGrid consequenceGrid = new CGridImpl();
        consequenceGrid.setObjectToModel(grid);
        // Binds the grid to the expectedFormatForAnswer property of the question DTO as its
        // related object.
        consequenceGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO, "expectedFormatForAnswer"));
        
        // The menu commands keep references to both the grid model and the grid control, so they
        // can reload rows and flag the control after each change.
        createConsequencesGridBottomMenu(grid, consequenceGrid);
        
        CMAutoControlsContainer chapterConsequencesControl = new CExtensibleControlsChapterImpl();
        ((CExtensibleControlsChapterImpl) chapterConsequencesControl).addControl(consequenceGrid,
                CMChapter.ControlViewMode.WIDE);
        chapterControl.addControl(chapterConsequencesControl);
	}

	/**
	 * Attaches three commands (add, edit, delete) to the grid. Each one changes the question
	 * through a visitor, then reloads the grid from the question, so the rows always reflect the
	 * question rather than local edits.
	 */
	protected void createConsequencesGridBottomMenu(final  SimpleCollectionGrid grid,
			final CGrid consequenceGrid) {
		final Menu consequencesMenu = new Menu();
        consequencesMenu.addMenuItem(new ClickableMenuItem("command.add", new ICommand() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
			public void execute() {
                // A fresh wrapper collects the user's input in the modal. Both region restriction
                // callbacks are passed to the panel; either may be null when no restriction
                // applies.
                final AnswerConsequenceWrapper newWrapper = new AnswerConsequenceWrapper();
                AnswerConsequenceEditModalPanel formModalPanel = new AnswerConsequenceEditModalPanel(newWrapper,
                		questionDTO.getExpectedFormatForAnswer(), ModalPanelMode.NEW, nServiceRegister,
                		getRegionBusinessRuleRestrictionsCriteria(), getRegionRestrictionsCriteria());
                formModalPanel.setSaveCommand(new ConsequenceSaveCommand(newWrapper) {
                	@Override
                    public void execute() {
                		// The duplicate check runs before any change, so a rejected save throws
                		// ConsequenceExistsException and leaves the question untouched. The
                		// visitor's result is cast to Boolean.
                		if((Boolean) question.accept(new ConsequenceExistsQuestionVisitor(getAnswerWrapper().getType(), 
                				getAnswerWrapper().getSelection(), getAnswerWrapper().getPossibleObjectSelection(), questionDTO))){
                			throw new ConsequenceExistsException(new TranslatableLabel("exception.consequence.exists"));
                		}                		
                		question.accept(new AddConsequenceQuestionVisitor(getAnswerWrapper().getConsequence(), 
                				getAnswerWrapper().getType(), getAnswerWrapper().getSelection(),
                				getAnswerWrapper().getPossibleObjectSelection(), questionDTO));
                        // Reloading rebuilds the wrapper list in display order (empty, selected,
                        // exact, filled), so a new row lands in its sorted place, not at the end.
                        grid.setObjectCollection(getConsequenceWrappers());
                        consequenceGrid.setModelChanged(true);
                    }
                });
                showModalPanel(formModalPanel);
            }
        }, false));
        consequencesMenu.addMenuItem(new ClickableMenuItem("command.edit", new ICommand() {
        	@SuppressWarnings({ "rawtypes", "unchecked" })
			public void execute() {
        		// The edit command opens one modal per selected row. Each modal edits a copy, so
        		// the original wrapper and its row stay unchanged until save.
        		if(grid.getSelectedRows() != null && 
            			grid.getSelectedRows().size() > 0) {    
        			
        			for(int i = 0; i < grid.getSelectedRows().size(); i++) {
	    				final AnswerConsequenceWrapper answerWrapper = (AnswerConsequenceWrapper) grid.getSelectedRows().get(i).getObject();
	    				final AnswerConsequenceWrapper tmpAnswerWrapper = new AnswerConsequenceWrapper();
	    				// Copying into a new wrapper keeps the original's type, selection and
	    				// object selection intact. The save step needs those values to remove the
	    				// old consequence.
	    				reflectConsequence(answerWrapper, tmpAnswerWrapper);
	    				final AnswerConsequenceEditModalPanel formModalPanel = 
	    						new AnswerConsequenceEditModalPanel(tmpAnswerWrapper, 
	    								questionDTO.getExpectedFormatForAnswer(), 
		    							ModalPanelMode.EDIT, nServiceRegister, getRegionBusinessRuleRestrictionsCriteria(),
		    							getRegionRestrictionsCriteria());
		                	formModalPanel.setSaveCommand(new ConsequenceSaveCommand(tmpAnswerWrapper) {
		                    public void execute() {
		                    	// The duplicate test for edits skips the consequences of the
		                    	// currently selected rows. Saving a row with its own object
		                    	// therefore is not reported as a clash with itself.
		                    	if ((hasConsequence(tmpAnswerWrapper ,grid))){
		                			throw new ConsequenceExistsException(new TranslatableLabel("exception.consequence.exists"));
		                		}
		                		// An edit is done as a remove followed by an add. The remove is
		                		// keyed by the original wrapper's type and selections; the add
		                		// uses the edited copy's values. Reversing the order could remove
		                		// the newly added consequence instead.
		                		question.accept(new RemoveConsequenceQuestionVisitor(answerWrapper.getType(), 
		                				answerWrapper.getSelection(), answerWrapper.getPossibleObjectSelection(), questionDTO));
		                		question.accept(new AddConsequenceQuestionVisitor(tmpAnswerWrapper.getConsequence(), 
		                				tmpAnswerWrapper.getType(), tmpAnswerWrapper.getSelection(),
		                				tmpAnswerWrapper.getPossibleObjectSelection(), questionDTO));
		                        grid.setObjectCollection(getConsequenceWrappers());
		                        consequenceGrid.setModelChanged(true);
		                    }
		                });
        				showModalPanel(formModalPanel);
        				// The grid is flagged changed as soon as the panel is shown, whether or
        				// not the user later saves.
        				consequenceGrid.setModelChanged(true);
        			}		    
    			}
        	}
        }, false));
        consequencesMenu.addMenuItem(new ClickableMenuItem("command.delete", new ICommand() {
        	@SuppressWarnings({ "unchecked", "rawtypes" })
			public void execute() {
        		if(grid.getSelectedRows() != null && 
            			grid.getSelectedRows().size() > 0) {
        			// For each selected row, the selection and object selection are read from its
        			// wrapper and passed with its type to the remove visitor. The grid is reloaded
        			// and flagged after each removal.
        			for(int i = 0; i < grid.getSelectedRows().size(); i++) {
        				Object selection  = ((AnswerConsequenceWrapper) grid.getSelectedRows().
            					get(i).getObject()).getSelection();
        				IPossibleObjectSelection possibleObjectSelection = ((AnswerConsequenceWrapper) 
        						grid.getSelectedRows().get(i).getObject()).getPossibleObjectSelection();
        				question.accept(new RemoveConsequenceQuestionVisitor(((AnswerConsequenceWrapper) 
        						grid.getSelectedRows().
            					get(i).getObject()).getType(), selection, possibleObjectSelection, questionDTO));
                        grid.setObjectCollection(getConsequenceWrappers());
                        consequenceGrid.setModelChanged(true);
        			}		    
    			}
        	}
        }, false));  
        
        grid.setBottomMenu(consequencesMenu);
	}
	
	/**
	 * Gets every consequence of the question and keeps those that do not belong to a selected grid
	 * row and whose possible object selection has the same object id as the needle's. It returns
	 * true if any remain. If the needle has no possible object selection, nothing matches and the
	 * result is false. Example: when editing a row to object id 7 while an unselected consequence
	 * already targets id 7, the result is true and the save is rejected.
	 */
	private boolean hasConsequence(final AnswerConsequenceWrapper needle, final SimpleCollectionGrid grid){
		Collection tmpCol = (Collection) question.accept(new GetConsequencesQuestionVisitor(questionDTO));
		
		tmpCol = CollectionUtils.select(tmpCol, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				final AnswerConsequences answerConsequences = (AnswerConsequences) object;
				final QLFPossibleObjectSelection objectSelection = getConsequenceObjectSelection(answerConsequences);
				if(!isSelectedInGrid(grid ,answerConsequences)) 
					if(objectSelection!=null && needle.getPossibleObjectSelection()!=null)
						if(objectSelection.getObjectId().equals(needle.getPossibleObjectSelection().getObjectId()))
							return true;
				return false;
			}
		});
		
		if(tmpCol.size()>0)
			return true;
		
		return false;
	}
	
	/**
	 * Compares, with equals, the consequence held by each selected row's wrapper against the given
	 * object; callers pass an AnswerConsequences despite the parameter name. Returns false when
	 * nothing is selected.
	 */
	private boolean isSelectedInGrid(SimpleCollectionGrid grid , Object wrapper){
		if(
    			grid.getSelectedRows() != null && 
    			grid.getSelectedRows().size() > 0) 
		{
			for(int i = 0; i < grid.getSelectedRows().size(); i++) 
			{
				if(((AnswerConsequenceWrapper) grid.getSelectedRows().get(i).getObject()).getConsequence().equals(wrapper)) 
					return true;
			}
			return false;
		}
		
		return false;
	}
	
	/**
	 * Copies the type, selections and entity display fields, then the active, attention, KO and
	 * score values. The four consequence values are written into the consequence object that the
	 * target wrapper already holds, so that object must exist. Consequence values other than those
	 * four are not copied.
	 */
	private void reflectConsequence(AnswerConsequenceWrapper from, AnswerConsequenceWrapper to){
		to.setType(from.getType());
    	to.setPossibleObjectSelection(from.getPossibleObjectSelection());
    	to.setSelection(from.getSelection());
    	to.setEntityAttributes(from.getEntityAttributes());
    	to.setEntityCode(from.getEntityCode());
    	to.setEntityName(from.getEntityName());
    	to.getConsequence().setActive(from.getConsequence().isActive());
    	to.getConsequence().setAttention(from.getConsequence().isAttention());
    	to.getConsequence().setKO(from.getConsequence().isKO());
    	to.getConsequence().setScore(from.getConsequence().getScore());
	}
	
	/**
	 * Returns a restriction callback only for object-selection questions with a region subtype
	 * that converts to COUNTRY. In every other case it returns null, and no such restriction is
	 * handed to the modal panel.
	 */
	private IMetaDataSource.RestrictionsCriteriaCallback getRegionRestrictionsCriteria() {
        if (questionDTO.isObjectSelection() && ((QLFObjectSelection) questionDTO.getExpectedFormatForAnswer())
                .getRegionSubType() != null) {
            final RegionSubType regionSubType = ((QLFObjectSelection) questionDTO.getExpectedFormatForAnswer())
                    .getRegionSubType();
            RegionSubTypeConverter converter = new RegionSubTypeConverter();
            final RegionType regionType = converter.convertToRegionType(regionSubType);
            return RegionType.COUNTRY.equals(regionType) ? new FormPanelRegionRestrictions(true) : null;
        }
        return null;
    }
	
	/**
	 * Unlike getRegionRestrictionsCriteria, this builds a RegionTypeCriteria for any region type
	 * the subtype converts to. It returns null when there is no subtype or the conversion yields
	 * null.
	 */
	private IMetaDataSource.RestrictionsCriteriaCallback getRegionBusinessRuleRestrictionsCriteria() {
        if (questionDTO.isObjectSelection() && ((QLFObjectSelection) questionDTO.getExpectedFormatForAnswer())
                .getRegionSubType() != null) {
            final RegionSubType regionSubType = ((QLFObjectSelection) questionDTO.getExpectedFormatForAnswer())
                    .getRegionSubType();
            RegionSubTypeConverter converter = new RegionSubTypeConverter();
            final RegionType regionType = converter.convertToRegionType(regionSubType);
            return regionType != null ? new RegionTypeCriteria(regionType) : null;
        }
        return null;
    }

    /**
     * Builds the grid rows. The type of each consequence is asked from the question, and each is
     * sorted into a bucket. The result is ordered: the EMPTY consequence, SELECTED consequences by
     * position, EXACT consequences by entity code then name, and the FILLED consequence last. If
     * several EMPTY or FILLED consequences exist, only the last one seen is kept. An empty
     * question yields an empty list.
     */
    private Collection<AnswerConsequenceWrapper> getConsequenceWrappers() {
        final Collection<AnswerConsequenceWrapper> consequenceWrappers = new ArrayList<AnswerConsequenceWrapper>();
        final Collection<AnswerConsequences> questionConsequences =
                    (Collection<AnswerConsequences>) question.accept(new GetConsequencesQuestionVisitor(questionDTO));
        final List<AnswerConsequenceWrapper> entityConsequenceWrappers = new ArrayList<AnswerConsequenceWrapper>();
        final List<AnswerConsequenceWrapper> setOfPossibleAnswersConsequenceWrappers = new ArrayList<AnswerConsequenceWrapper>();
        AnswerConsequenceWrapper emptyConsequenceWrapper = null;
        AnswerConsequenceWrapper filledConsequenceWrapper = null;
        if (!questionConsequences.isEmpty()) {
            for (AnswerConsequences ac : questionConsequences) {
                final AnswerConsequenceWrapper wrapper = new AnswerConsequenceWrapper(
                        ac, (AnswerConsequenceType) question.accept(new GetConsequenceTypeQuestionVisitor(ac, questionDTO)));
                if (wrapper.getType().equals(AnswerConsequenceType.FILLED)) {
                    filledConsequenceWrapper = wrapper;
                }
                else if (wrapper.getType().equals(AnswerConsequenceType.EMPTY)) {
                    emptyConsequenceWrapper = wrapper;
                }
                else if (wrapper.getType().equals(AnswerConsequenceType.SELECTED)) {
                	
                	// Only simple questions get the matching possible answer attached to the
                	// wrapper; for other question types the SELECTED wrapper keeps whatever
                	// selection it was built with.
                	if(questionDTO.isSimple()){
                		wrapper.setSelection(getConsequenceSelection(ac));
                	}
                	setOfPossibleAnswersConsequenceWrappers.add(wrapper);
                }
                else if (wrapper.getType().equals(AnswerConsequenceType.EXACT)) {
                	// Finds the possible object selection whose consequence is this exact
                	// instance; the result may be null if none matches.
                	wrapper.setPossibleObjectSelection(getConsequenceObjectSelection(ac));
                	// Only REGION selections get code and name filled in. The entity comparator
                	// below sorts a missing code or name first, so a non-region EXACT
                	// consequence leaves them as they are.
                	if(((IObjectSelection) getQuestionDTO().getExpectedFormatForAnswer())
                			.getTypeOfSelectedObject().equals(BusinessClass.REGION)){
                		// Loads one Region per EXACT consequence by the selection's object id.
                		// This relies on the possible object selection found above being non-null.
                		Loader<Region> loader = nServiceRegister.getService(Region.class, Loader.class);
                		Region region = loader.load(wrapper.getPossibleObjectSelection().getObjectId());
                		// Produces text such as "X, Y" for a region with code X and translated
                		// name Y. The code and name are also stored separately for the sort below.
                		wrapper.setEntityAttributes(region.getCode() + ", " + region.getName().getTranslation()); 
                		wrapper.setEntityCode(region.getCode());
                		wrapper.setEntityName(region.getName().getTranslation());
                	}
                    entityConsequenceWrappers.add(wrapper);
                }
            }
        }
        if (emptyConsequenceWrapper != null) {
            consequenceWrappers.add(emptyConsequenceWrapper);
        }
        if (!setOfPossibleAnswersConsequenceWrappers.isEmpty()) {
            // SELECTED consequences are ordered with PositionComparator before being appended
            // after the EMPTY row.
            Collections.sort(setOfPossibleAnswersConsequenceWrappers, new PositionComparator());
            consequenceWrappers.addAll(setOfPossibleAnswersConsequenceWrappers);
        }
        if (!entityConsequenceWrappers.isEmpty()) {
        	Collections.sort(entityConsequenceWrappers, new Comparator<AnswerConsequenceWrapper>() {
				@Override
				public int compare(AnswerConsequenceWrapper o1, AnswerConsequenceWrapper o2) {
					// A null code sorts before any non-null code; two nulls compare equal and fall
					// through to the name comparison, which treats nulls the same way. Example:
					// codes null, "B", "A" sort as null, "A", "B".
					int result = o1.getEntityCode() == null ? (o2.getEntityCode() == null ? 0 : -1)
							: o2.getEntityCode() == null ? 1 : o1.getEntityCode().compareTo(o2.getEntityCode());
					if (result != 0) {
						return result;
					}
					return o1.getEntityName() == null ? (o2.getEntityName() == null ? 0 : -1)
							: o2.getEntityName() == null ? 1 : o1.getEntityName().compareTo(o2.getEntityName());
				}
			});
            consequenceWrappers.addAll(entityConsequenceWrappers);
        }
        // The FILLED consequence is always appended last, after all selection-based rows.
        if (filledConsequenceWrapper != null) {
            consequenceWrappers.add(filledConsequenceWrapper);
        }
        return consequenceWrappers;
    }
    
    /**
     * Binds the checkbox to the seriesRenew property of the date format. Its evaluator keeps it
     * inactive unless the date question only allows future dates.
     */
    private void addAllowSeriesRenew(CMAutoControlsContainer chapter) {

    	final CCheckBox seriesRenewCheckBox = new CCheckBoxImpl();
    	seriesRenewCheckBox.setStateEvaluator(new DateRenewalStateEvaluator());    	
    	seriesRenewCheckBox.setLabel(new TranslatableLabel("dateQuestion.subtab.answerConsequences.renewSeries"));
    	seriesRenewCheckBox.setModel(new PropertyModel(questionDTO.getExpectedFormatForAnswer(), "seriesRenew"));    	
    	seriesRenewCheckBox.clearUnsavedUserInput();
    	// The change command must run as soon as the box is toggled, so the dependent fields
    	// enable or disable without waiting for a form submit.
    	seriesRenewCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		seriesRenewCheckBox.setOnValueChangedCommand(new ICommand() {
			
			@Override
			public void execute() {
				// This relies on triggerNamesField and timePeriodControl already being assigned.
				// addRenewalOptions creates them right after this checkbox, before any user click
				// can fire the command.
				if(seriesRenewCheckBox.getObjectFromModel()){
					triggerNamesField.setState(CControl.ControlState.ACTIVE);
					timePeriodControl.setState(CControl.ControlState.ACTIVE);
				}
				else{
					triggerNamesField.setState(CControl.ControlState.INACTIVE);
					timePeriodControl.setState(CControl.ControlState.INACTIVE);
				}
			}
		});
    	
		// Sets the initial state to match DateRenewalStateEvaluator when future-only dates are
		// off.
		if (!((QLFDate) questionDTO.getExpectedFormatForAnswer()).isOnlyAllowFutureDates()){
			seriesRenewCheckBox.setState(CControl.ControlState.INACTIVE);
		}
    	
    	chapter.addControl(seriesRenewCheckBox);
    }
    
    /**
     * The trigger field is inactive whenever seriesRenew is false; otherwise the date-renewal rule
     * decides its state.
     */
    private void addTriggerName(CMAutoControlsContainer chapter) {
    	
    	triggerNamesField = new CTextFieldImpl();   
    	triggerNamesField.setStateEvaluator(new DateRenewalStateEvaluator(){
    			@Override    
				public CControl.ControlState evaluate( IValueHolder<BoxMode> boxModeHolder) {
					if(!((QLFDate) questionDTO.getExpectedFormatForAnswer()).isSeriesRenew())
						return CControl.ControlState.INACTIVE;
				return super.evaluate(boxModeHolder);
				}
    	});
    	triggerNamesField.setLabel(new TranslatableLabel("dateQuestion.subtab.answerConsequences.trigger"));
    	triggerNamesField.setModel(new PropertyModel(questionDTO.getExpectedFormatForAnswer(), "triggerName"));
    	// Caps the trigger name at 1000 characters and marks the field required.
    	triggerNamesField.addValidators(StringValidator.maximumLength(1000));
    	chapter.addControl(triggerNamesField);
    	triggerNamesField.setRequired(true);   
    	
    	// When series renewal is off, the field is disabled and the triggerName property on the
    	// date format is set to null. Building the chapter therefore clears a stored trigger name.
    	if(!((QLFDate) questionDTO.getExpectedFormatForAnswer()).isSeriesRenew()){
    		triggerNamesField.setState(CControl.ControlState.INACTIVE);
    		triggerNamesField.setObjectToModel(null);
    	}
    	
    }
    
    private void addTimePeriodControl(final CMAutoControlsContainer chapter) {
    	
		// An anonymous subclass restricts the selectable time dimensions to the four listed,
		// instead of using the control's default list.
		timePeriodControl = new CTimePeriodImpl(){
			
    		//restricts the selectable dimensions to days, weeks, months and years
    		@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
    		protected List getAvailableDimentions(){    			
    			return  Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, 
        		TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);   
    			
    		}
    	};	 
    	
		timePeriodControl.setLabelKey("dateQuestion.subtab.answerConsequences.renewPeriod");
		timePeriodControl.setModel(new PropertyModel(questionDTO.getExpectedFormatForAnswer(), "renewPeriod"));
		timePeriodControl.clearUnsavedUserInput();	
		// Uses the same rule as the trigger field: inactive while seriesRenew is false, otherwise
		// the date-renewal evaluator decides.
		timePeriodControl.setStateEvaluator(new DateRenewalStateEvaluator(){
			@Override    
			public CControl.ControlState evaluate( IValueHolder<BoxMode> boxModeHolder) {
				if(!((QLFDate) questionDTO.getExpectedFormatForAnswer()).isSeriesRenew())
					return CControl.ControlState.INACTIVE;
			return super.evaluate(boxModeHolder);
			}
	    });
		 
		// The initial state follows seriesRenew; afterwards the checkbox command toggles it.
		if(((QLFDate) questionDTO.getExpectedFormatForAnswer()).isSeriesRenew())
			timePeriodControl.setState(CControl.ControlState.ACTIVE);
		else
			timePeriodControl.setState(CControl.ControlState.INACTIVE);			
		
    	chapter.addControl(timePeriodControl);
    	// Required is set after the control is added to the chapter, in the same order as for the
    	// trigger field.
    	timePeriodControl.setRequired(true);   
    	

    	
    }

    /**
     * Show modal panel for editing answer consequences.
     */
    private void showModalPanel(final AnswerConsequenceEditModalPanel modalPanel) {
        // The modal is shown on the form panel that ControlUtility finds for this chapter's
        // control.
        modalPanel.show(ControlUtility.findFormPanel(getChapterControl()));
    }

    /**
     * Matches by reference (==), not equals, against each possible answer's consequence. Returns
     * null when the format is not a set of possible answers or when no answer holds this
     * consequence.
     */
    public QLFPossibleAnswer getConsequenceSelection(AnswerConsequences consequence) {
        if (getQuestionDTO().getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers) {
            for (IPossibleAnswer answer : ((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getPossibleAnswers()) {
                if (answer.getConsequenceIfSelected() == consequence) {
                    return (QLFPossibleAnswer) answer;
                }
            }
        }
        return null;
    }


    /**
     * Same reference match as getConsequenceSelection, but over the possible object selections of
     * an object-selection format; null when the format differs or nothing matches.
     */
    public QLFPossibleObjectSelection getConsequenceObjectSelection(AnswerConsequences ac) {
        if (getQuestionDTO().getExpectedFormatForAnswer() instanceof IObjectSelection) {
        	for (IPossibleObjectSelection possibleObjectSelection :
                ((IObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getPossibleObjectSelections()) {
	           if (possibleObjectSelection.getConsequenceIfSelected() == ac) {
	           return (QLFPossibleObjectSelection) possibleObjectSelection;
	           }
	       }
        }
        return null;
    }


	@Override
	public void onChange(IChangeAction action) {		
		// Only a StructureChangeAction not flagged as multiple triggers a rebuild; every other
		// change action is ignored here.
		if(action instanceof StructureChangeAction) {
		
			if(!((StructureChangeAction) action).isMultipleChanged()) {
			
				// Clears the existing chapter and rebuilds the grid and, for date questions, the
				// renewal controls. createChapter is not repeated, because chapterControl is
				// reused.
				chapterControl.removeAllControls();
				initConsequences();
				if(questionDTO.isDate()) 
		        	addRenewalOptions();
			}
		}
	}
	
	/**
	 * The base evaluator for all three renewal controls. The trigger and period controls wrap it
	 * with an extra seriesRenew check; for non-date questions it defers entirely to the default
	 * evaluator.
	 */
	private class DateRenewalStateEvaluator extends DefaultStateEvaluator{
   	
	   	//the renewal controls are inactive unless the date question only allows future dates
		 @Override
		 public CControl.ControlState evaluate( IValueHolder<BoxMode> boxModeHolder) {
			 if(questionDTO.isDate()&&!((QLFDate) questionDTO.getExpectedFormatForAnswer()).isOnlyAllowFutureDates())
				 return CControl.ControlState.INACTIVE;
			 return  super.evaluate(boxModeHolder);
		 }
   }

}
