/*
 * Static helpers for building risk-module forms. Each install method creates one control, binds it
 * to the named property of the form's domain object, adds it to the given container and returns it
 * so the caller can configure it further. Callers normally call initMainContainer first to attach
 * a single-column layout to a sub tab, then initChapter to add chapters, and then install fields
 * into them. The remaining helpers fix controls as read-only and find the participants box among a
 * container's sub tabs.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Collection;

import org.apache.wicket.validation.validator.StringValidator;

/**
 * Utility methods that make it easier to construct fields
 */
public class UIUtil {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private UIUtil() {
        //do nothing
    }

    public static void newColumn(final CMAutoControlsContainer<CMControl> container) {
        // The cast matches the container's raw CMControl element type; the control added is a
        // separator with no bound property.
        container.addControl((CMControl) new CSeparatorImpl());
    }

    public static void emptySpace(final CMAutoControlsContainer<CMControl> container) {
        // An unbound, empty label fills a slot in the container.
        container.addControl((CMControl) new CLabelImpl());
    }

    public static CTextField<String> installCodeField(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        // Builds on installTextField, so the field is already bound and added before the length
        // limit and the required flag are applied.
        final CTextField<String> codeField = installTextField(container, fieldName);
        // Values up to 256 characters pass; a 257-character code fails validation.
        codeField.addValidators(StringValidator.maximumLength(256));
        codeField.setRequired(true);
        return codeField;
    }

    public static CSmartMultiLanguageField installMlTitleField(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        // RiskMultilanguageString is passed as the value class the multi-language field works
        // with.
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(RiskMultilanguageString.class);
        // The title limit is 1000 characters, the same as the single-language installTitleField.
        titleField.addValidators(StringValidator.maximumLength(1000));
        titleField.bindToDomainObject(fieldName);
        container.addControl((CMControl) titleField);
        titleField.setRequired(true);
        return titleField;
    }

    public static CTextField<String> installTitleField(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        final CTextField<String> titleField = installTextField(container, fieldName);
        titleField.addValidators(StringValidator.maximumLength(1000));
        titleField.setRequired(true);
        return titleField;
    }

    public static CCheckBox installCheckBox(final CMAutoControlsContainer<CMControl> container, String fieldName) {
        // Unlike the text helpers, the checkbox gets no validators and is not marked required.
        final CCheckBox activeBox = new CCheckBoxImpl();
        activeBox.bindToDomainObject(fieldName);
        container.addControl((CMControl) activeBox);
        return activeBox;
    }

    // Raw types are ok, we can't guess the type here
    public static CTextField<String> installTextField(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        // The raw implementation is assigned to a String-typed field, as the existing note
        // explains.
        CTextField<String> textField = new CTextFieldImpl();
        textField.bindToDomainObject(fieldName);
        container.addControl(textField);
        return textField;
    }

    public static CNumberField<Number> installNumberField(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        CNumberFieldImpl<Number> numberField = new CNumberFieldImpl<>();
        numberField.bindToDomainObject(fieldName);
        // At most two fraction digits are allowed; no length or required rule is added.
        numberField.setMaximumFractionDigits(2);
        container.addControl(numberField);
        return numberField;
    }

    public static CTextArea<String> installDescriptionArea(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        final CTextArea<String> textArea = new CTextAreaImpl();
        // Descriptions allow twice the title limit, 2000 characters, and stay optional.
        textArea.addValidators(StringValidator.maximumLength(2000));
        textArea.bindToDomainObject(fieldName);
        container.addControl(textArea);

        return textArea;
    }

    public static CSmartMultiLanguageArea installMLDescriptionArea(final CMAutoControlsContainer<CMControl> container, final String fieldName) {
        final CSmartMultiLanguageArea mlDescriptionArea = new CSmartMultiLanguageAreaImpl(RiskMultilanguageString.class);
        // This uses the multi-language validator rather than StringValidator, with the same
        // 2000-character limit as installDescriptionArea.
        mlDescriptionArea.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        mlDescriptionArea.bindToDomainObject(fieldName);
        container.addControl((CMControl) mlDescriptionArea);
        return mlDescriptionArea;
    }

    public static void setReadOnlyIfTrue(final CMControl<?> control, final boolean condition) {
        // When the condition is false the control is left unchanged, so calling this never makes a
        // control editable again.
        if (condition) {
            control.setState(CControl.ControlState.READONLY);
            // Setting the fixed evaluator as well as the current state stops later mode-based
            // evaluation from deciding the control's state.
            control.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
    }

    public static IStateEvaluator readOnlyIfNotNewEvaluator(final IReferenceHolder<? extends IDomainObject> holder) {
        // The anonymous evaluator reads the holder each time it evaluates, so it follows whatever
        // object the holder has at that moment.
        return new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                // An object that is already stored, in EDIT mode, is read-only. For example, an
                // existing object in EDIT gives READONLY, while a new object in EDIT, or any
                // object in another mode, falls through to the default mapping.
                if (!holder.getObject().isNew() && mode == BoxMode.EDIT) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        };
    }

    // Raw types are ok, we can't guess the type here
    public static CMAutoControlsContainer<CMControl> initMainContainer(final SubTab owner) {
        // The new single-column layout becomes the sub tab's control container and is returned so
        // fields can be installed into it.
        final CMAutoControlsContainer<CMControl> container = new CSingleColumnLayoutImpl();
        owner.setControlContainer(container);
        return container;
    }

    public static CMDoubleColumnsChapter<CMControl> initChapter(CMAutoControlsContainer<CMControl> container) {
        // Gives a chapter with no label key.
        return initChapter(container, null);
    }

    public static CMDoubleColumnsChapter<CMControl> initChapter(CMAutoControlsContainer<CMControl> container, String labelKey) {
        CMDoubleColumnsChapter<CMControl> chapter = new CDoubleColumnsChapterImpl();
        // The chapter is added to the container before its label is set, and a null key leaves the
        // label unset.
        container.addControl(chapter);
        if(labelKey != null) {
            chapter.setLabelKey(labelKey);
        }
        return chapter;
    }

    public static NewParticipantsBoxDecomposed findParticipantsBox(IMSubTabContainer container) {
        // Both public overloads pass their sub tabs to the private search.
        return findParticipantsBox(container.getSubTabs());
    }

    public static NewParticipantsBoxDecomposed findParticipantsBox(ISubTabGroup group) {
        return findParticipantsBox(group.getSubTabs());
    }
    
    public static IParticipantStoreStatefulService findParticipantService(IMSubTabContainer container) {
        final NewParticipantsBoxDecomposed box = findParticipantsBox(container);
        // Returns null when the container has no participants box, so callers must check for null.
        return box != null ? box.getParticipantStoreService() : null;
    }

    private static NewParticipantsBoxDecomposed findParticipantsBox(Collection<? extends IMSubTab> subTabs) {
        // Sub tabs are checked in collection order and the first participants box found is
        // returned.
        for (IMSubTab subTab : subTabs) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                return (NewParticipantsBoxDecomposed) subTab;
            }
        }
        // An empty collection, or one with no matching sub tab, gives null.
        return null;
    }

}
