/*
 * Form panel for criteria chapters that saves and releases the edited chapter through the chapter
 * service. Saving rejects an object marked deleted with a dialog and refuses a minimum
 * presentation score that is not below the maximum. Release requires an inactive chapter with no
 * unsaved edits. Copy and save-new-version buttons show only for the last history slice, and
 * copying is enabled only while no editing box is open.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.services.ChapterService;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class CriteriaChapterFormPanel extends NewBasicEntityFormPanel<CriteriaChapter> {

    private ChapterService chapterService;
	
	@Autowired
	private HistorizableObjectUtilImlp historizableObjectUtil;

    protected boolean processRelease() {
    	// Throws IllegalArgumentException while the chapter's history description is still
    	// available.
    	Preconditions.checkArgument(!getObject().getHistoryDescription().isAvailable(), "for release object must be in inactive state");

    	if(isChanged()){
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
    	}
    	
    	try{
        	// Any runtime failure is passed to onSaveError first and then rethrown, so the caller
        	// still sees it.
        	chapterService.release(getObject());
        	return true;
        } catch (RuntimeException e) {
            onSaveError(e);
            throw e;
        }
    }
  
	@Override
	protected boolean isCopyButtonVisible() {
		if (super.isCopyButtonVisible() && this.historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
			return true;
		}

		return false;
	}
	
	protected boolean isCopyButtonEnabled() {
		// An open editing box disables copying.
		if(getEditingBox() == null){
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean isSaveNewVersionButtonVisible() {
		if (super.isSaveNewVersionButtonVisible() && this.historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
			return true;
		}

		return false;
	}

	@Required
    public void setChapterService(ChapterService chapterService) {
        this.chapterService = chapterService;
    }

    public ChapterService getChapterService() {
        return chapterService;
    }
    

    @Transactional
    public void onSave() {
		if (isFormObjectMarkedDeleted()) {
			this.getMainFrame().showModalDialog(
					new NotificationDialog("modalDialog.markedDeleted.title", "modalDialog.markedDeleted.message"));
		} else {
			
		    //min presentation score must be lower than max presentation score
            if (getObject().getMinPresentationScore().compareTo(getObject().getMaxPresentationScore()) != -1) {
                // Any compareTo result other than -1 rejects the save, so equal scores, for
                // example min 5 and max 5 giving 0, throw just as a min above the max does.
                throw new IllegalObjectStateException(new TranslatableLabel("exception.business.answerConstraint.presentation.score.value"));
            }
			
		    // The saved instance replaces the form object so further edits act on what the service
		    // returned.
		    CriteriaChapter savedObject = this.chapterService.save(getObject());
			setObject(savedObject);
		}

	}
}
