/*
 * Builds the master data form for one Language: a two-column layout whose first chapter holds the
 * code, the title and a read-only flag showing whether this language is the mandatory one. While
 * the language is still new, the first unsaved instance seen is kept in a field and restored as
 * the edited object on every rebuild. Values entered before a rebuild therefore stay on the same
 * instance.
 */
package com.dradenor.suite.modules.language.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Map;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class LanguageMasterDataSubTab extends AbstractDomainObjectSubTab<Language> {

    /**
     * Holds the first new Language handed to this sub tab. It stays null until a new object is
     * seen and is not cleared afterwards.
     */
    private Language language;

    @Override
    protected void initControlContainer() {
        // On a first build with new object A, A is stored; a later build where getObject() returns
        // another new object B swaps in A again. Saved objects pass through unchanged.
        if (getObject().isNew()) {
            if (language == null) {
                language = getObject();
            }
            setObject(language);
        }
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);
        CMChapter<CMControl> generalChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(generalChapter);
        {
            CTextField<String> codeTextField = new CTextFieldImpl();
            codeTextField.setLabelKey("formPanel.language.code");
            // Only reading is uppercased, so a stored "en" displays as "EN". Writes go through the
            // unmodified PropertyModel setter, and a null code stays null.
            codeTextField.setModel(new PropertyModel<String>(getObject(), "code") {
                @Override
                public String getObject() {
                    return (super.getObject() == null) ? null :
                        super.getObject().toUpperCase();
                }
            });
            generalChapter.addControl(codeTextField);
            CTextField<String> nameTextField = new CTextFieldImpl();
            nameTextField.bindToDomainObject("title");
            generalChapter.addControl(nameTextField);
            generalChapter.addControl(new CSeparatorImpl());
            CCheckBox defaultLanguageCheckBox = new CCheckBoxImpl();
            defaultLanguageCheckBox.setLabelKey("formpanel.language.masterData.defaultLanguage");

            // Computed on each read: true only when this language's id equals the mandatory
            // language id, so a new language without an id shows false.
            defaultLanguageCheckBox.setModel(new Model<Boolean>() {
                @Override
                public Boolean getObject() {
                    return LanguageUtil.getInstance().getMandatoryLanguageId().equals(LanguageMasterDataSubTab.this.getObject().getId());
                }
            });

            // Forces read-only in both VIEW and EDIT on top of the base mapping, so the flag
            // cannot be toggled in those modes from this form.
            defaultLanguageCheckBox.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                    super.initStatesMap(statesMap);

                    statesMap.put(BoxMode.VIEW, CControl.ControlState.READONLY);
                    statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
                }
            });
            generalChapter.addControl(defaultLanguageCheckBox);
            generalChapter.addControl(new CSeparatorImpl());
        }
    }

}
