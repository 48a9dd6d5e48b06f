/*
 * Edit tab for a system translation key, built on the same key-and-translations form as custom
 * keys. Here the key field and the system language's translation field are locked read-only. Each
 * lock sets both the current state and a state evaluator that returns READONLY whatever the
 * BoxMode.
 */
package com.dradenor.suite.modules.translation.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.List;

/**
 * @see com.dradenor.suite.kernel.domain.SystemTranslationKey
 */
public class SystemTranslationKeySubTab extends TranslationKeySubTab<SystemTranslationKey> {

    public SystemTranslationKeySubTab() {
        super(new TranslatableLabel("subtab.translationKey"));
    }

    @Override
    protected void initControlContainer() {
        super.initControlContainer();
        keyTextField.setState(CControl.ControlState.READONLY);
        // The evaluator ignores its BoxMode argument, so no mode it is asked about, including an
        // editing mode, yields an editable key field.
        keyTextField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
    }

    @Override
    public Long getRequiredLanguageId() {
        // The system language, not the mandatory one, is the language whose field the base builder
        // passes to setRequiredLanguageControlBehavior and so locks.
        return LanguageUtil.getInstance().getSystemLanguageId();
    }

    @Override
    protected void setRequiredLanguageControlBehavior(CTextField<String> translationControl) {
        // Same double lock as the key field: the state is set now, and the evaluator below keeps
        // answering READONLY for every mode.
        translationControl.setState(CControl.ControlState.READONLY);
        translationControl.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                return CControl.ControlState.READONLY;
            }
        });
    }

    @Override
    protected List<Language> getLanguages() {
        List<Language> langList = MultilanguageUtil.getInstance().getActiveLanguages(UIMultilanguageString.class);
        // THE SYSTEM LANGUAGE SHOULD BE ALWAYS THE FIRST
        langList.add(0, LanguageUtil.getInstance().getSystemLanguage());
        return langList;
    }
}
