package com.dradenor.suite.modules.translation.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * Base sub tab that shows the key label plus one text field per language and edits the key's
 * translations in place.
 */
public abstract class TranslationKeySubTab<TK extends TranslationKey> extends AbstractDomainObjectSubTab<TK> {

    /**
     * Created in initControlContainer, so subclasses may configure it only after calling super.
     */
    protected CTextField<String> keyTextField;

    public TranslationKeySubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);

        //
        // idChapter
        //
        CMChapter<CMControl> idChapter = new CChapterImpl();
        idChapter.setLabelKey("formPanel.translationKey.translationTitle");
        controlsContainer.addControl(idChapter);

        keyTextField = new CTextFieldImpl();
        // Binds to the "label" property of the object current at init time; a later replacement of
        // the object is not followed.
        keyTextField.setModel(new PropertyModel(getObject(), "label"));
        keyTextField.setLabelKey("formPanel.translationKey.label");
        idChapter.addControl(keyTextField);

        /*
         * Dynamically generating textfields for all languages
         */
        for (final Language language : getLanguages()) {
            //setting up control's behavior depending on its corresponding language
            CTextField<String> translationControl = new CTextFieldImpl();
            translationControl.setLabel(new TranslatableLabel(language.getTitle(), false));

            //creating a model for current control
            translationControl.setModel(new Model<String>() {

                // Read live on each render; null leaves the field empty when the key has no
                // translation for this language.
                @Override
                public String getObject() {
                    //iterate through translations
                    for (Translation curTranslation : getTranslationKey().getTranslations()) {
                        if (curTranslation.getLanguage().equals(language)) {
                            return curTranslation.getTranslation();
                        }
                    }
                    return null;//in case translation for this language doesn't exists
                }

                // Updates the existing translation in place; only a language that has none yet
                // gets a new Translation added to the key.
                @Override
                public void setObject(String translation) {
                    //iterate through translations
                    for (Translation curTranslation : getTranslationKey().getTranslations()) {
                        if (curTranslation.getLanguage().equals(language)) {
                            //if such translation found -> set it's string representation
                            curTranslation.setTranslation(translation);
                            return;
                        }
                    }

                    //in case no such translation found, add new one
                    Translation newTranslation = new Translation();
                    newTranslation.setLanguage(language);
                    newTranslation.setTranslation(translation);
                    getTranslationKey().addTranslation(newTranslation);
                }
            });

            // Compared by id rather than equals, so the required-language hook fires for every
            // field whose language has that id.
            if (language.getId().equals(getRequiredLanguageId())) {
                //creating settings that are unique to this textfield
                setRequiredLanguageControlBehavior(translationControl);
            }
            idChapter.addControl(translationControl);
        }

        controlsContainer.addControl(new CSeparatorImpl());
    }

    /**
     * Retrieves list of {@link Language Languages} that will be used to generate
     * the translation textfields
     */
    protected abstract List<Language> getLanguages();

    /**
     * Make setup for the particular control whose translation belongs to the required
     * {@link Language Language}.
     */
    protected abstract void setRequiredLanguageControlBehavior(CTextField<String> translationControl);

    /**
     * @return <code>Id</code> of the required {@link Language Language} whose textfield
     * gets the specific behavior
     */
    protected abstract Long getRequiredLanguageId();

    private TK getTranslationKey() {
        return getObject();
    }
}
