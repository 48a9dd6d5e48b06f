/*
 * Form panel shared by scorecard types: it saves and releases the edited scorecard through the
 * questionnaire service and limits versioning actions to the current history slice. The copy and
 * save-new-version buttons show only when the superclass allows them and the object is the last
 * slice of its history, and copying is enabled only while no editing box is open. A copy registers
 * a listener carrying the entities the service reports as deleted. A failed release reloads the
 * scorecard's master data before the error is reported and rethrown.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.exceptions.QuestionnaireReleaseException;
import com.dradenor.suite.modules.rating.services.QuestionnaireService;
import com.dradenor.suite.modules.rating.services.impl.operator.AbstractScorecardLoaderImpl;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Base form panel for scorecards.
 */
public class AbstractScorecardFormPanel<AS extends AbstractScorecard> extends NewBasicEntityFormPanel<AS> {

	@Autowired
	private HistorizableObjectUtilImlp historizableObjectUtil;
    private QuestionnaireService<AS> questionnaireService;
	
    @Operator(AbstractScorecard.class)
    private Loader<AbstractScorecard> abstractScorecardLoader;

	@Override
	protected boolean isSaveNewVersionButtonVisible() {
		// The object is cast to IHistorizable, so every scorecard shown here has to implement it.
		if (super.isSaveNewVersionButtonVisible() && this.historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
			return true;
		}

		return false;
	}
	
	@Override
	protected boolean isCopyButtonVisible() {
		if (super.isCopyButtonVisible() && this.historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
			return true;
		}

		return false;
	}
	
	protected boolean isCopyButtonEnabled() {
		if(getEditingBox() == null){
			return true;
		}
		
		return false;
	}
	
	public void onSave() {
		if (isFormObjectMarkedDeleted()) {
			this.getMainFrame().showModalDialog(
					new NotificationDialog("modalDialog.markedDeleted.title", "modalDialog.markedDeleted.message"));
		} else {
			// The service returns the saved instance, and setObject puts it into the form so later
			// edits work on the returned copy.
			AS criteriaSet = this.questionnaireService.save(getObject());
			setObject(criteriaSet);
		}
	}
	
	@Override
	protected CopyProcessor createCopyProcessor() {
		CopyProcessor copyProcessor = super.createCopyProcessor();
		
		// Deleted entities are looked up for the current object; when there are none, no listener
		// is registered and the plain copy processor is returned.
		List<IBasicEntity> deletedEntities = this.getQuestionnaireService().findDeletedEntities((IAbstractQuestionnaire)getObject());
		if(CollectionUtils.isNotEmpty(deletedEntities)){
			EvaCopyProcessorFormPanelListener copyProcessorFormPanelListener = new EvaCopyProcessorFormPanelListener(deletedEntities);
			copyProcessor.registerProcessorListener(copyProcessorFormPanelListener);
		}
		
		return copyProcessor;
	}
	
    protected boolean processRelease() {
    	// Release needs an inactive object; checkArgument throws IllegalArgumentException
    	// otherwise.
    	Preconditions.checkArgument(!getObject().getHistoryDescription().isAvailable(), "for release object must be in inactive state");
    	
    	// Unsaved edits block release: the user gets a notification and false is returned without
    	// calling the service.
    	if(isChanged()){
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
    	}
    	
    	try{
    		questionnaireService.release(getObject());
        	return true;
        } catch (QuestionnaireReleaseException e) {
        	((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeScorecardMasterData(getObject());
            onSaveError(e);
            throw e;
        } catch (RuntimeException e) {
            onSaveError(e);
            throw e;
        }
    }

    @Required
    public void setQuestionnaireService(QuestionnaireService<AS> questionnaireService) {
        this.questionnaireService = questionnaireService;
    }
    
    public QuestionnaireService<AS> getQuestionnaireService() {
        return questionnaireService;
    }
}
