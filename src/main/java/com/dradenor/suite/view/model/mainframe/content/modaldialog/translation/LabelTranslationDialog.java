/*
 * Edits the translations of one system label across the active UI languages. Spring injects the
 * service register into this @Configurable dialog and then calls afterPropertiesSet. That method
 * loads the SystemTranslationKey for the label id and copies its texts into the translations map.
 * The form's text fields read and write only that map. The approve button, retitled Save, runs
 * onSave, which copies the map back onto the key's Translation objects and persists the key
 * through the updater service; the system language is shown read-only and is skipped when saving.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.translation;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.translation.SystemTranslationKeyLoader;
import com.dradenor.suite.kernel.translation.SystemTranslationKeyUpdater;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class LabelTranslationDialog extends InputDialog implements InitializingBean {

    private final String labelId;

    /**
     * Stays null until afterPropertiesSet loads it. onSave and getTranslation both dereference it.
     */
    private SystemTranslationKey translationKey;

    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    private List<Language> availableLanguages;

    /**
     * Working copy of the texts, keyed by language, where a null value means the key has no text
     * for that language. The form models edit only this map, and only onSave moves its contents
     * onto the key.
     */
    private final Map<Language, String> translations = new HashMap<>();

    public LabelTranslationDialog(final String labelId) {
        super(new TranslatableLabel("administrator.click.dialog.title"));
        this.labelId = labelId;

        // The approve button becomes the Save button, and clicking it runs onSave.
        getApproveButton().setTitle(new TranslatableLabel("button.save"));
        getApproveButton().setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                onSave();
            }
        });
    }

    @Override
    protected IMControlContainer createControlsContainer() {
        final CMAutoControlsContainer controlsContainer = new CDoubleColumnsChapterImpl();

        // Takes a mutable copy, because getAvailableLanguages returns an unmodifiable view and
        // languages are removed from this list below.
        final List<Language> availableLanguages = new ArrayList<>(getAvailableLanguages());

        final CTextField systemLanguageControl = new CTextFieldImpl<>();
        systemLanguageControl.setLabel(new TranslatableLabel("System"));

        // Reads the system-language text from the map on each access. The model has no setObject
        // override, and the field is set read-only.
        systemLanguageControl.setModel(new Model<String>() {

            @Override
            public String getObject() {
                return translations.get(LanguageUtil.getInstance().getSystemLanguage());
            }

        });
        systemLanguageControl.setState(CControl.ControlState.READONLY);
        controlsContainer.addControl(systemLanguageControl);

        final CTextField mandatoryLanguageControl = createTranslationControl(LanguageUtil.getInstance().getMandatoryLanguage());
        controlsContainer.addControl(mandatoryLanguageControl);
        
        // Both of these languages already have their fields, so they are dropped here.
        // remove(Object) removes only the first equal element and does nothing when the language
        // is absent.
        availableLanguages.remove(LanguageUtil.getInstance().getSystemLanguage());
        availableLanguages.remove(LanguageUtil.getInstance().getMandatoryLanguage());

        // Integer division puts the smaller half first. For example, with 5 remaining languages
        // the index is 2, so languages 0 and 1 go before the separator and languages 2 to 4 go
        // after the label-code field.
        final int secondColumnStartIndex = availableLanguages.size() / 2;

        for (int i = 0; i < secondColumnStartIndex; i++) {
            controlsContainer.addControl(createTranslationControl(availableLanguages.get(i)));
        }

        controlsContainer.addControl(new CSeparatorImpl());

        final CTextField labelIdControl = new CTextFieldImpl<>();
        labelIdControl.setLabel(new TranslatableLabel("administrator.click.dialog.field.label.code"));
        // Shows the id of the label being edited, read-only.
        labelIdControl.setModel(new Model<String>() {

            @Override
            public String getObject() {
                return getLabelId();
            }

        });
        labelIdControl.setState(CControl.ControlState.READONLY);
        controlsContainer.addControl(labelIdControl);

        for (int i = secondColumnStartIndex; i < availableLanguages.size(); i++) {
            controlsContainer.addControl(createTranslationControl(availableLanguages.get(i)));
        }

        return controlsContainer;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after injection, so nServiceRegister is set by this point. The loader looks up the
        // key by label id.
        this.translationKey = getSystemTranslationKeyLoader().load(getLabelId());

        if (this.translationKey == null) {
            // A missing key fails here with an exception instead of leaving translationKey null
            // for onSave and getTranslation.
            throw new InfrastructureException(
                    new TranslatableLabel("Couldn't load <SystemTranslationKey> by the specified Label ID: '" + getLabelId() + "'", false));
        }

        initTranslationsMap(this.translations);
    }

    /**
     * Clears the target, then puts one entry per available language, with null where the key has
     * no text. This way every language field starts with a map entry.
     */
    protected void initTranslationsMap(final Map<Language, String> target) {
        target.clear();

        for (final Language language : getAvailableLanguages()) {
            target.put(language, getTranslation(language));
        }
    }

    protected CTextField<String> createTranslationControl(final Language language) {
        final CTextField translationControl = new CTextFieldImpl<>();
        translationControl.setLabel(new TranslatableLabel(language.getTitle(), false));

        // Wicket validation rejects input longer than 1000 characters before it reaches the model.
        translationControl.addValidators((IValidator) new StringValidator.MaximumLengthValidator(1000));
        // Edits go only into the translations map; the key itself changes only in onSave.
        translationControl.setModel(new Model<String>() {

            @Override
            public void setObject(final String translation) {
                translations.put(language, translation);
            }

            @Override
            public String getObject() {
                return translations.get(language);
            }

        });

        return translationControl;
    }

    protected String getLabelId() {
        return this.labelId;
    }

    protected SystemTranslationKey getSystemTranslationKey() {
        return this.translationKey;
    }

    /**
     * Builds the list once and caches it. The system language comes first, followed by the active
     * UI languages sorted in place by activation date, earliest first. For example, if A was
     * activated before B, the list is system, A, B.
     */
    protected List<Language> getAvailableLanguages() {
        if (this.availableLanguages == null) {
            final List<IContentTypeLanguage> activeContentTypeLanguages = MultilanguageUtil.getInstance()
                    .getActiveContentTypeLanguages(UIMultilanguageString.class);

            this.availableLanguages = new ArrayList<>();

            Collections.sort(activeContentTypeLanguages, new Comparator<IContentTypeLanguage>() {

                @Override
                public int compare(final IContentTypeLanguage l1, final IContentTypeLanguage l2) {
                    return l1.getActiveDate().compareTo(l2.getActiveDate());
                }

            });

            this.availableLanguages.add(LanguageUtil.getInstance().getSystemLanguage());

            for (final IContentTypeLanguage contentTypeLanguage : activeContentTypeLanguages) {
                this.availableLanguages.add(contentTypeLanguage.getLanguage());
            }
        }

        // Callers get an unmodifiable view, so they must copy it before removing entries, as
        // createControlsContainer does.
        return Collections.unmodifiableList(this.availableLanguages);
    }

    protected void onSave() {
        // Nothing is written or persisted unless the controls container reports a change.
        if (this.getControlsContainer().isChanged()) {
            for (final Language language : this.translations.keySet()) {

                if (LanguageUtil.getInstance().getSystemLanguage().equals(language)) {
                    continue; // <-- This language is already used as Master one.
                }

                final String translationText = this.translations.get(language);

                Translation translation = getSystemTranslationKey().getTranslation(language.getId());

                // When no Translation is stored, one is created only if the text is not empty by
                // Wicket's Strings.isEmpty, so blank fields add nothing. An existing Translation
                // is overwritten even with null or empty text.
                if (translation == null) {
                    if (!Strings.isEmpty(translationText)) {
                        translation = new Translation();

                        translation.setLanguage(language);
                        translation.setTranslation(translationText);

                        getSystemTranslationKey().addTranslation(translation);
                    }
                } else {
                    translation.setTranslation(translationText);
                }
            }

            // The whole key, carrying every changed translation, is persisted in one updater call
            // after the loop.
            getSystemTranslationKeyUpdater().update(getSystemTranslationKey());
        }
    }

    protected String getTranslation(final Language language) {
        // Looks up the translation by language id and returns null when the key holds no text for
        // that language.
        final Translation translation = getSystemTranslationKey().getTranslation(language.getId());

        return translation == null ? null : translation.getTranslation();
    }

    protected SystemTranslationKeyLoader getSystemTranslationKeyLoader() {
        // Fetches the Loader registered for SystemTranslationKey and casts it to the concrete
        // loader type. The Updator lookup below works the same way.
        return (SystemTranslationKeyLoader) nServiceRegister.getService(SystemTranslationKey.class, Loader.class);
    }

    protected SystemTranslationKeyUpdater getSystemTranslationKeyUpdater() {
        return (SystemTranslationKeyUpdater) nServiceRegister.getService(SystemTranslationKey.class, Updator.class);
    }
}
