/*
 * Builds a modal edit form for the Region passed in as zipCode. It is a single-column layout
 * holding one chapter with a required code field, a required multilingual name field, and save and
 * cancel buttons. The name field reads and writes the Region's name through a Wicket
 * PropertyModel, while the code field is bound only by property name. Both buttons just forward
 * clicks to protected hooks that are empty here. The finished layout is stored with
 * setControlContainer and returned by getControlContainer.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AbstractFormModalPanel;

import org.apache.wicket.model.PropertyModel;

public class ZipCodeEditFormModalPanel extends AbstractFormModalPanel{
    /**
     * Receives the layout only through setControlContainer at the end of the constructor; the
     * constructor's local variable of the same name shadows this field.
     */
    private IMControlContainer controlContainer;

    public ZipCodeEditFormModalPanel(Region zipCode) {
        CMSingleColumnLayout<CMControl> controlContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        controlContainer.setParentObject(this);
        CMChapter<CMControl> chapter = (CMChapter) new CChapterImpl();
        chapter.setLabelKey("modalDialog.zipCode.chapter");
        CTextField<String> regionCode = new CTextFieldImpl();
        // The code field gets no explicit model here; it is bound by the property name "code",
        // unlike the name field below, which targets the zipCode object directly.
        regionCode.bindToDomainObject("code");
        regionCode.setRequired(true);
        chapter.addControl(regionCode);
        CSmartMultiLanguageField nameMultiLanguageField = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);
        nameMultiLanguageField.setLabelKey("formPanel.region.RName");
        // PropertyModel resolves "name" on zipCode at every read and write, so accepted input goes
        // straight into the passed Region.
        nameMultiLanguageField.setModel(new PropertyModel(zipCode, "name"));
        nameMultiLanguageField.setRequired(true);
        chapter.addControl((CMControl) nameMultiLanguageField);

        CButton buttonControlSave = new CButtonImpl();
        buttonControlSave.setObjectToModel(new Button("button.save") {
            @Override
            protected void onClick() {
                // The qualified this reaches the panel itself, so a subclass override of
                // onSaveButtonClick is what runs.
                ZipCodeEditFormModalPanel.this.onSaveButtonClick();
            }
        });
        chapter.addControl(buttonControlSave);
        CButton buttonControlCancel = new CButtonImpl();
        buttonControlCancel.setObjectToModel(new Button("button.cancel", false) {
            @Override
            protected void onClick() {
                ZipCodeEditFormModalPanel.this.onCancelButtonClick();
            }
        });
        chapter.addControl(buttonControlCancel);
        controlContainer.addControl(chapter);
        setControlContainer(controlContainer);
    }

    /**
     * Empty hook: a click on save changes nothing unless a subclass overrides this.
     */
    protected void onSaveButtonClick() {
    }

    protected void onCancelButtonClick() {
    }

    public void setControlContainer(IMControlContainer controlContainer) {
        this.controlContainer = controlContainer;
    }

    public IControlContainer getControlContainer() {
        return controlContainer;
    }
}
