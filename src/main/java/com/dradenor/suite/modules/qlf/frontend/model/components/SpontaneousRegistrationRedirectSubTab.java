/*
 * Builds an editing sub-tab for a spontaneous registration template, stacking three chapters in
 * one column: one each for the finish, abort and error redirects. Each chapter edits its own
 * redirect object through inline models that read and write that object directly. A checkbox
 * chooses between a message text area and a URL field. The checkbox's change command, both state
 * evaluators and the initial setup all check the redirect's use-URL flag, so only one input shows
 * at a time and the hidden one's value is set to null in the redirect.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.GenericRedirectSubTab;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.flexible.CFlexibleLayoutImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.link.url.CUrlBox;
import com.dradenor.suite.view.controls.text.link.url.CUrlBoxImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import org.apache.wicket.model.IModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.UrlValidator;

public class SpontaneousRegistrationRedirectSubTab extends GenericRedirectSubTab<SpontaneousRegistrationTemplate> {

    @Override
	protected void initControlContainer() {
	/*
	 * Init layout
	 */
	CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
	setControlContainer(controlsContainer);

	/*
	 * Add 'on finish redirect chapter'
	 */
	CMControl finishControl = createRedirectControl(getObject().getOnFinishRedirect());
	finishControl.setLabelKey("subtab.qlf.SpontaneousRegistrationRedirect.finishChapter.title");
	controlsContainer.addControl(finishControl);

	/*
	 * Add 'on abort redirect'
	 */
	CMControl abortControl = createRedirectControl(getObject().getOnAbortRedirect());
	abortControl.setLabelKey("subtab.qlf.SpontaneousRegistrationRedirect.abortChapter.title");
	controlsContainer.addControl(abortControl);
	
	/*
	 * Add 'on error redirect'
	 */
	CMControl errorControl = createRedirectControl(getObject().getOnErrorRedirect());
	errorControl.setLabelKey("subtab.qlf.SpontaneousRegistrationRedirect.errorChapter.title");
	controlsContainer.addControl(errorControl);
    }

    /**
     * Builds one chapter for the given redirect and returns it for the caller to label. The
     * anonymous models, evaluators and the change command all capture this same redirect, so every
     * edit goes straight into it.
     */
    private CMControl createRedirectControl(final QLFGenericRedirect redirect) {
	CFlexibleLayoutImpl chapter = new CFlexibleLayoutImpl();
	final CTextArea messageInput = new CTextAreaImpl();
	messageInput.setLabelKey("subtab.qlf.SpontaneousRegistrationRedirect.content.label");
	messageInput.setModel(new IModel<String>() {

	    @Override
	    public String getObject() {
		return redirect.getRedirectMessage();
	    }

	    @Override
	    public void setObject(String object) {
		redirect.setRedirectMessage(object);
	    }

	    @Override
	    public void detach() {
		// no code
	    }

	});

	messageInput.setStateEvaluator(new MappingStateEvaluator() {

	    @Override
	    public CControl.ControlState evaluate(BoxMode mode) {
		// The message area is hidden whenever the URL option is on. Otherwise the default mapping
		// for the current box mode decides its state.
		if (redirect.isUseRedirectToUrl()) {
		    return CControl.ControlState.INVISIBLE;
		}
		return super.evaluate(mode);
	    }

	});

	// This is the initial state when the chapter is built. With the URL option on, the area starts
	// hidden and the model above stores null, so setRedirectMessage(null) drops any old message.
	if (redirect.isUseRedirectToUrl()) {
	    messageInput.setState(CControl.ControlState.INVISIBLE);
	    messageInput.setObjectToModel(null);
	}

	messageInput.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "onFinishRedirect.redirectMessage"));
	chapter.addControl(messageInput, CMChapter.ControlViewMode.WIDE);
	CUrlBox urlInput = new CUrlBoxImpl();
	// Only URLs with the http, https or ftp scheme pass validation.
	urlInput.addValidators(new IValidator[] { new UrlValidator(new String[] { "http", "https", "ftp" }) });

	urlInput.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "onFinishRedirect.redirectUrl"));
	CCheckBox useUrl = new CCheckBoxImpl();
	useUrl.setLabelKey("subtab.qlf.SpontaneousRegistrationRedirect.urlCheckbox.label");
	useUrl.setModel(new IModel<Boolean>() {

	    @Override
	    public Boolean getObject() {
		return redirect.isUseRedirectToUrl();
	    }

	    @Override
	    public void setObject(Boolean object) {
		// Unboxing means the checkbox must pass a non-null value; a null Boolean would throw
		// NullPointerException here.
		redirect.setUseRedirectToUrl(object.booleanValue());
	    }

	    @Override
	    public void detach() {
		// no code
	    }

	});

	useUrl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "onFinishRedirect.useRedirectToUrl"));
	useUrl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
	// The command reads the flag back from the redirect, so it relies on the model above having
	// already stored the new checkbox value.
	useUrl.setOnValueChangedCommand(new ICommand() {

	    @Override
	    public void execute() {
		// URL mode: the message is emptied and then nulled, and the URL field becomes editable.
		// For example, ticking the box turns a stored message into null. Unticking does the
		// reverse and nulls the URL.
		if (redirect.isUseRedirectToUrl()) {
		    messageInput.setObjectToModel("");
		    messageInput.setObjectToModel(null);
		    messageInput.setState(CControl.ControlState.INVISIBLE);
		    urlInput.setState(CControl.ControlState.ACTIVE);
		}
		else {
		    messageInput.setState(CControl.ControlState.ACTIVE);
		    urlInput.setObjectToModel("");
		    urlInput.setObjectToModel(null);
		    urlInput.setState(CControl.ControlState.INVISIBLE);
		}

	    }

	});
	chapter.addControl(useUrl);

	urlInput.setLabelKey("subtab.qlf.SpontaneousRegistrationRedirect.urlInput.label");
	urlInput.setModel(new IModel<String>() {

	    @Override
	    public String getObject() {
		return redirect.getRedirectUrl();
	    }

	    @Override
	    public void setObject(String object) {
		redirect.setRedirectUrl(object);
	    }

	    @Override
	    public void detach() {
		// no code
	    }

	});

	// Mirrors the message setup: when no URL is used, the URL input starts hidden and any stored
	// URL is cleared (through the model set above).
	if (!redirect.isUseRedirectToUrl()) {
	    urlInput.setState(CControl.ControlState.INVISIBLE);
	    urlInput.setObjectToModel(null);
	}

	// This mirrors the message evaluator with the condition inverted. Without the URL option the
	// field stays hidden whatever the box mode is.
	urlInput.setStateEvaluator(new MappingStateEvaluator() {

	    @Override
	    public CControl.ControlState evaluate(BoxMode mode) {
		if (!redirect.isUseRedirectToUrl()) {
		    return CControl.ControlState.INVISIBLE;
		}
		return super.evaluate(mode);
	    }

	});

	chapter.addControl(urlInput);

	return chapter;
    }

}
