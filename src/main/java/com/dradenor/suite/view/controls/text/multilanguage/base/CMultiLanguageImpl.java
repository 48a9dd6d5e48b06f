/*
 * Implements a multilanguage text control as a container of translation controls, one per
 * available language, each reading and writing its own language's entry in this control's single
 * IMultilanguageString model. Configuration setters only store values and raise the
 * settingsChanged flag. The wrapped Wicket component's onBeforeRender then rebuilds every
 * translation control through updateTranslationControlsContainer and clears the flag, so changes
 * take effect at the next render. The container's model sets the display order and, in read-only
 * state, hides empty translations that are not primary. State, change tracking and validity are
 * forwarded to the container, so createWrappedComponent must have run before those methods are
 * called.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.AnnotationUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.controls.text.multilanguage.base.container.CTranslationControlsContainer;
import com.dradenor.suite.view.controls.text.multilanguage.base.container.CTranslationControlsContainerImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.controls.validate.BeanValidator;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public abstract class CMultiLanguageImpl<TC extends CTranslation>
        extends CControlImpl<IMultilanguageString, WMultiLanguage>
        implements CMultiLanguage {

    /**
     * Assigned only inside createWrappedComponent; it stays null until then, so every method that
     * forwards to it depends on that call having run.
     */
    private CTranslationControlsContainer<TC> translationControlsContainer;

    /**
     * Kept with the mandatory language first and the rest ordered by code; it is rebuilt on each
     * setAvailableLanguages call.
     */
    private final List<Language> availableLanguages = new ArrayList<>();
    /**
     * Moved to the front of the displayed list, but only when it is available and has a non-blank
     * translation.
     */
    private Language activeLanguage;

    private String bindingEntityFieldName;
    private boolean required;
    private boolean markedAsRequired;
    private boolean validateForRequiredOnDraftSave = true;
    /**
     * Dirty flag that every configuration setter raises; the render hook reads it to decide
     * whether to rebuild the translation controls.
     */
    private boolean settingsChanged;

    private final List<IValidator> validators = new ArrayList<>();

    /**
     * Passed on to each translation control when the controls are rebuilt.
     */
    private boolean displayingOnlyActualModelValue;

    /**
     * Filled from a MultiLanguageStringMaximumLengthValidator given to addValidators; when set,
     * each translation control gets its own maximum-length validator.
     */
    private Integer maxLength;

    /**
     * Used to create an empty multilanguage string on the first write and to find the translation
     * class whose LengthInBytes constraint is checked.
     */
    private Class<? extends IMultilanguageString> multilanguageStringClass;

    protected CMultiLanguageImpl(String wicketId,
                                 String dojoType,
                                 Class<? extends IMultilanguageString> multilanguageStringClass) {

        super(wicketId, dojoType);
        // Starting with the flag raised makes the first render build the translation controls even
        // if no setter is ever called.
        setSettingsChanged(true);
        this.multilanguageStringClass = multilanguageStringClass;
    }

    protected CMultiLanguageImpl(String wicketId,
                                 Class<? extends IMultilanguageString> multilanguageStringClass) {

        this(wicketId,
                DojoType.MULTI_LANGUAGE_CONTAINER.getName(),
                multilanguageStringClass);
    }

    @Override
    protected WMultiLanguage createWrappedComponent(String wicketId) {

        // The anonymous subclass replaces the container's wrapped component so that its controls
        // list passes through the ordering and filtering model below.
        translationControlsContainer = new CTranslationControlsContainerImpl(WMultiLanguage.TRANSLATION_CONTROLS_CONTAINER_WICKET_ID) {

            @Override
            protected WControlsContainer createWrappedComponent(String wicketId) {

                return new WControlsContainer<CTranslation> (wicketId,
                        new CAutoControlsContainerImpl.ControlsContainerModel() {

                            @Override
                            public List getObject() {

                                // Show translations in ordered manner
                                List<Language> languageList = new ArrayList<>(getAvailableLanguages());

                                // Example: available [de, en, fr] with active fr that has text
                                // gives [fr, de, en]; if fr is blank or not available, the order
                                // stays [de, en, fr].
                                if (languageList.contains(getActiveLanguage())
                                        && isTranslationExists(getActiveLanguage())) {

                                    languageList.remove(getActiveLanguage());
                                    languageList.add(0, getActiveLanguage());
                                }

                                // Indexes the container's current controls by language; a later
                                // control with the same language replaces an earlier one.
                                // ConcurrentHashMap accepts no null keys, so every control must
                                // have a language set, which updateTranslationControlsContainer
                                // always does.
                                Map<Language, CTranslation> initialTranslationControls = new ConcurrentHashMap<>();
                                for (final CTranslation translationControl : (List<CTranslation>)super.getObject()) {
                                    initialTranslationControls.put(translationControl.getLanguage(), translationControl);
                                }

                                List<CTranslation> resultTranslationControls = new ArrayList<>(initialTranslationControls.size());
                                // Walking languageList rather than the map fixes the display order
                                // and drops any control whose language is not currently available.
                                for (final Language language : languageList) {

                                    CTranslation translationControl = initialTranslationControls.get(language);

                                    if (translationControl != null) {

                                        // Outside read-only state every control is shown; in
                                        // read-only state only the primary translation and those
                                        // with a non-empty value remain.
                                        if (!CControl.ControlState.READONLY.equals(translationControlsContainer.getState())
                                         || translationControl.isPrimary()
                                         || !Strings.isEmpty(translationControl.getObjectFromModel())) {

                                            resultTranslationControls.add(translationControl);

                                        }
                                    }
                                }

                                return resultTranslationControls;
                            }
                        });
            }
        };

        translationControlsContainer.setParentObject(this);

        // setRenderBodyOnly(true) makes Wicket render only the container's body, not its own tag,
        // inside the WMultiLanguage markup.
        return new WMultiLanguage(wicketId, ControlUtility.getWrappedComponent(translationControlsContainer).setRenderBodyOnly(true)){

            @Override
            protected void onBeforeRender() {

                // A rebuild replaces every translation control, so it runs only on renders that
                // follow a configuration change.
                if (CMultiLanguageImpl.this.isSettingsChanged()) {

                    updateTranslationControlsContainer();
                    CMultiLanguageImpl.this.setSettingsChanged(false);
                }

                super.onBeforeRender();
            }
        };
    }

    @Override
    public CMultiLanguage setState(ControlState state) {

        // The container keeps the state so that controls created by a later rebuild copy it; see
        // the setState call inside updateTranslationControlsContainer.
        super.setState(state);
        translationControlsContainer.setState(state);

        return this;
    }

    @Override
    public void clearUnsavedUserInput() {

        translationControlsContainer.clearUnsavedUserInput();
    }

    @Override
    public boolean isChanged() {

        // Changes are reported only in ACTIVE state; in any other state this returns false even if
        // the container holds changed values.
        if (ControlState.ACTIVE.equals(getState())) {

            if (translationControlsContainer.isChanged()) {

                return true;
            }
        }

        return false;
    }

    @Override
    public void resetModelChangedStatus() {

        super.resetModelChangedStatus();
        translationControlsContainer.resetModelChangedStatus();
    }

    @Override
    public void setModelChanged(boolean modelChanged) {

        super.setModelChanged(modelChanged);
        translationControlsContainer.setModelChanged(modelChanged);
    }

    @Override
    protected void onRelatedObjectChanged() {

        ControlUtility.applyRelatedObjectProcessing(this);
    }

    /**
     * Called once per available language other than the system language, on every rebuild.
     */
    protected abstract TC createTranslationControl();

    /**
     * Needs a no-argument constructor that reflection can reach; failures are wrapped in
     * InfrastructureException.
     */
    protected IMultilanguageString createMultilanguageString() {

        assert multilanguageStringClass != null;

        try {

            return multilanguageStringClass.newInstance();

        } catch (InstantiationException e) {

            throw new InfrastructureException(e);

        } catch (IllegalAccessException e) {

            throw new InfrastructureException(e);
        }
    }

    protected void updateTranslationControlsContainer() {

        // Old controls are discarded and built again from the current settings; values live in
        // this control's model, so the new controls read them again through their bridging models.
        translationControlsContainer.removeAllControls();

        for (final Language language : getAvailableLanguages()) {

            // The system language never gets a translation control, so it can be neither shown nor
            // edited here.
            if (language.getId().equals(LanguageUtil.getInstance().getSystemLanguageId())) {

                continue;
            }

            TC translationControl = createTranslationControl();
            translationControl.setLabel(getLabel());
            // Bridges one language's entry to a plain String model; reads return null when there
            // is no multilanguage string or no translation for that language.
            translationControl.setModel(new Model<String>(){

                @Override
                public void setObject(String translation) {

                    IMultilanguageString targetMLString = getObjectFromModel();

                    // The first write into an empty model creates the multilanguage string and
                    // stores it in this control's model, so later reads find it.
                    if (targetMLString == null) {

                        targetMLString = createMultilanguageString();

                        getModel().setObject(targetMLString);
                    }

                    targetMLString.addTranslation(language, translation);
                }

                @Override
                public String getObject() {

                    IMultilanguageString sourceMLString = getObjectFromModel();

                    if (sourceMLString == null) {

                        return null;
                    }

                    IMultilanguageTranslation translation = sourceMLString.findTranslationByLanguageId(language.getId());

                    return translation == null ? null : translation.getTranslation();
                }
            });

            translationControl.setLanguage(language);
            // Only the translation in the mandatory language is primary. Only that one inherits
            // required and marked-as-required; every other translation is optional.
            translationControl.setPrimary(
                    language.getId().equals(LanguageUtil.getInstance().getMandatoryLanguageId()));
            translationControl.setRequired(
                    translationControl.isPrimary() ? isRequired() : false,
                    shouldValidateForRequiredOnDraftSave());
            translationControl.setMarkedAsRequired(translationControl.isPrimary() ? isMarkedAsRequired() : false);
            translationControl.forceAlwaysDisplayOnlyActualModelValue(isAlwaysDisplayingOnlyActualModelValue());
            translationControl.setState(translationControlsContainer.getState());

            if (getMaxLength() != null) {

                translationControl.addValidators(
                        new StringValidator.MaximumLengthValidator(getMaxLength()));
            }

            // add LengthInBytes validator on translation if exists
            if (multilanguageStringClass != null) {

                // The constraint is checked by the BeanValidator, and only when the translation
                // class's translation getter carries LengthInBytes.
                Class<? extends IMultilanguageTranslation> mlTranslationClass =
                        MultilanguageUtil.getInstance().resolveMultilanguageTranslationClass(multilanguageStringClass);

                if ( mlTranslationClass != null
                        && AnnotationUtil.findAnnotationForGetter(mlTranslationClass, "translation", LengthInBytes.class) != null) {

                    translationControl.addValidators(new BeanValidator(mlTranslationClass, "translation"));
                }
            }

            translationControlsContainer.addControl(translationControl);
        }
    }

    @Override
    public CMultiLanguage setAvailableLanguages(List<Language> availableLanguages) {

        // A null argument leaves the list empty; the flag is raised in both cases.
        this.availableLanguages.clear();

        if (availableLanguages != null) {

            // Sorts the caller's own list in place by code, ignoring case, before copying it.
            // Example: codes fr, EN, de with fr mandatory sort to de, EN, fr and then become fr,
            // de, EN.
            Collections.sort(availableLanguages, new Comparator<ILanguage>() {

                @Override
                public int compare(ILanguage o1, ILanguage o2) {

                    return o1.getCode().compareToIgnoreCase(o2.getCode());
                }
            });

            this.availableLanguages.addAll(availableLanguages);

            Language mandatoryLanguage = null;

            for (Language language : availableLanguages) {

                if (language.getId().equals(LanguageUtil.getInstance().getMandatoryLanguageId())) {

                    mandatoryLanguage = language;
                    break;
                }
            }

            // Moving the mandatory language to index 0 puts the primary translation first, unless
            // the active language is moved ahead of it at render.
            if (mandatoryLanguage != null) {

                this.availableLanguages.remove(mandatoryLanguage);
                this.availableLanguages.add(0, mandatoryLanguage);
            }
        }

        setSettingsChanged(true);

        return this;
    }

    @Override
    public List<Language> getAvailableLanguages() {

        // A read-only view of the field, so callers see later updates but cannot change it.
        return Collections.unmodifiableList(availableLanguages);
    }

    @Override
    public CMultiLanguage setActiveLanguage(Language activeLanguage) {

        this.activeLanguage = activeLanguage;

        setSettingsChanged(true);

        return this;
    }

    @Override
    public Language getActiveLanguage() {

        return activeLanguage;
    }

    @Override
    public CMultiLanguage addValidators(IValidator... validators) {

        for (IValidator validator : validators) {

            // This validator is not stored; only its limit is kept, and a later one replaces an
            // earlier limit. Every other validator is added to the list.
            if (validator instanceof MultiLanguageStringMaximumLengthValidator) {

                setMaxLength(((MultiLanguageStringMaximumLengthValidator)validator).getMaximumLength());

            } else {

                this.validators.add(validator);
            }
        }

        setSettingsChanged(true);

        return this;
    }

    @Override
    public List<IValidator> getValidators() {

        return Collections.unmodifiableList(validators);
    }

    /**
     * The flags reach only the primary translation control at the next rebuild.
     */
    @Override
    public CMultiLanguage setRequired(boolean required, boolean shouldValidateForRequiredOnDraftSave) {

        this.required = required;
        this.validateForRequiredOnDraftSave = shouldValidateForRequiredOnDraftSave;

        setSettingsChanged(true);

        return this;
    }

    @Override
    public CMultiLanguage setRequired(boolean required) {

        // Defaults to also validating when a draft is saved.
        return setRequired(required, true);
    }

    @Override
    public boolean isRequired() {

        return required;
    }

    @Override
    public CEditable<IMultilanguageString> setMarkedAsRequired(boolean markedAsRequired) {

        this.markedAsRequired = markedAsRequired;

        setSettingsChanged(true);

        return this;
    }

    @Override
    public boolean isMarkedAsRequired() {

        return markedAsRequired;
    }

    @Override
    public boolean shouldValidateForRequiredOnDraftSave() {

        return validateForRequiredOnDraftSave;
    }

    @Override
    public CMultiLanguage bindToDomainObject(String entityFieldName) {

        // Stores the name only and does not raise the rebuild flag, because the translation
        // controls do not use it.
        bindingEntityFieldName = entityFieldName;

        return this;
    }

    @Override
    public String getBindingName() {

        return bindingEntityFieldName;
    }

    protected void setSettingsChanged(boolean settingsChanged) {

        this.settingsChanged = settingsChanged;
    }

    protected boolean isSettingsChanged() {

        return settingsChanged;
    }

    @Override
    public CMultiLanguage forceAlwaysDisplayOnlyActualModelValue(boolean displayOnlyActualModelValue) {

        displayingOnlyActualModelValue = displayOnlyActualModelValue;

        setSettingsChanged(true);

        return this;
    }

    @Override
    public boolean isAlwaysDisplayingOnlyActualModelValue() {

        return displayingOnlyActualModelValue;
    }

    @Override
    public boolean isValid() {

        // Valid only when this control and the whole container of translations are both valid.
        if (super.isValid()
        &&  translationControlsContainer.isValid()) {

            return true;

        } else {

            return false;
        }
    }

    protected void setMaxLength(Integer maxLength) {

        this.maxLength = maxLength;
    }

    protected Integer getMaxLength() {

        return maxLength;
    }

    /**
     * Counts a translation as existing only when its text is non-blank, so whitespace-only entries
     * do not move the active language to the front.
     */
    protected boolean isTranslationExists(final ILanguage language) {

        assert language != null;

        if (getObjectFromModel() != null) {

            IMultilanguageTranslation tr = getObjectFromModel().findTranslationByLanguageId(language.getId());

            if (tr != null && StringUtil.notNullOrBlank(tr.getTranslation())) {

                return true;
            }

            return false;

        } else {

            return false;
        }
    }
}
