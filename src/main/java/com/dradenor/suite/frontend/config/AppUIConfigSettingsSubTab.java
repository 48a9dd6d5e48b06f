/*
 * Shows one application UI configuration property in a sub-tab and lets permitted users edit its
 * value. initControlContainer looks up the property's definition by key and builds a single-column
 * layout holding a status label, the read-only key and a value editor. The editor is a plain text
 * field when no definition exists, a dropdown when the definition has a value list, and otherwise
 * a control picked by data type. onSave writes the value through AppUIConfigService and reloads
 * the object, and onAfterSave rebuilds the controls. The definition field is filled by
 * initControlContainer and read later by the save hooks and the value models.
 */
package com.dradenor.suite.frontend.config;

import static com.dradenor.suite.view.controls.base.CControl.ControlState.READONLY;
import static com.dradenor.suite.view.controls.layout.chapter.CMChapter.ControlViewMode.WIDE;

import com.dradenor.suite.common.config.AppUIConfigDefinitionStorage;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition.Applicability;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition.DataType;
import com.dradenor.suite.common.config.AppUIConfigPropertyValueListDefinition;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.config.AppUIConfigTranslationUtil;
import com.dradenor.suite.modules.config.SystemConfigurationProtectedObject;
import com.dradenor.suite.modules.config.domain.AppUIConfigProperty;
import com.dradenor.suite.modules.config.spring.AppUIConfigService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.controls.text.upload.CUpload;
import com.dradenor.suite.view.controls.text.upload.CUploadImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

public class AppUIConfigSettingsSubTab extends AbstractDomainObjectSubTab<AppUIConfigProperty> {

    @Autowired private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;

    @Autowired private AppUIConfigTranslationUtil appUIConfigTranslationUtil;

    @Autowired private AppUIConfigService appUIConfigService;

    /**
     * Reassigned on every initControlContainer call from the current object's key, and null when
     * the storage has no definition for that key. onSave, onAfterSave and the anonymous models
     * dereference it, so initControlContainer must run before them.
     */
    private AppUIConfigPropertyDefinition definition;

    @Override
    public TranslatableLabel getTitle() {
        // The property key is substituted into the translated title, so each property's tab
        // carries its own key.
        return new TranslatableLabel("subtab.AppUIConfigProperty.title").setSubstitutor(new SimpleSubstitutor(getObject().getKey()));
    }

    @Override
    public void onSave() {
        final AppUIConfigProperty object = getObject();
        // BLOB properties send the blob payload to the service. Every other type sends the string
        // value.
        appUIConfigService.setValue(object.getKey(), definition.getType() == DataType.BLOB ? object.getValueBlob() : object.getValue());
        // Replaces the edited object with what readLocalPropertyVersion returns for the same key,
        // so the panel shows the stored state rather than the edited copy.
        setObject(appUIConfigService.readLocalPropertyVersion(object.getKey()));
    }

    @Override
    public void onAfterSave() {
        // Rebuilding binds fresh controls to the object reloaded in onSave and looks the
        // definition up again.
        initControlContainer();
        // Only RESTART applicability raises the reminder. Properties applied at runtime save
        // silently.
        if (definition.getApplicability() == Applicability.RESTART) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("formPanel.AppUIConfigProperty.label.propertyRequiresRestart.reminder"));
        }
    }

    @Override
    public void onSaveError(RuntimeException ex) {
        super.onSaveError(ex);
    }

    @Override
    public void initControlContainer() {
        // A null result marks the key as one without a definition, and it drives the special-case
        // branches below.
        definition = appUIConfigDefinitionStorage.getOptionalDefinitionByPropertyName(getObject().getKey());
        CMAutoControlsContainer<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);

        final CMAutoControlsContainer controlsContainer = new CTransparentLayoutImpl();
        singleColumnLayout.addControl(controlsContainer);

        CMExtensibleControlsChapter<CMControl> bottomChapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(bottomChapter);

        // Without a definition a red bold notice is shown. With one, RUNTIME applicability gets
        // the hot-change label, and any other applicability gets the requires-restart label.
        if (definition == null) {
            CText labSpecial = new CBoldTextImpl();
            labSpecial.setObjectToModel(new TranslatableLabel("formPanel.AppUIConfigProperty.label.propertyCannotBeEditedBecauseItIsSpecial"));
            labSpecial.setColor(BasicColor.RED);
            bottomChapter.addControl(labSpecial, WIDE);
        } else {
            CText labSpecial = new CBoldTextImpl();
            if (definition.getApplicability() == Applicability.RUNTIME) {
                labSpecial.setObjectToModel(new TranslatableLabel("formPanel.AppUIConfigProperty.label.propertyHotChangeSupport"));
            } else {
                labSpecial.setObjectToModel(new TranslatableLabel("formPanel.AppUIConfigProperty.label.propertyRequiresRestart"));
            }
            bottomChapter.addControl(labSpecial, WIDE);
        }

        // KEY
        final CTextField<String> sKey = new CTextFieldImpl();
        sKey.setLabelKey("formPanel.AppUIConfigProperty.key");
        // The key identifies the property for setValue and readLocalPropertyVersion, so it is
        // never editable here.
        sKey.setStateFixed(READONLY);
        sKey.bindToDomainObject("key");
        bottomChapter.addControl(sKey, WIDE);


        if (definition != null) {
            createUIControlsForUsualProperty(bottomChapter);
        } else {
            // Keys without a definition get an untyped text field that is not required.
            // isShowEditButtonPermitted returns false for such keys.
            final CTextField sValue = new CTextFieldImpl();
            sValue.setLabelKey("formPanel.AppUIConfigProperty.value");
            sValue.bindToDomainObject("value");
            sValue.setRequired(false);
            bottomChapter.addControl(sValue, WIDE);
        }
        // Controls start in view mode, and editing requires the edit button governed by
        // isShowEditButtonPermitted.
        setBoxMode(BoxMode.VIEW);
    }

    @Override
    protected void processControlsVisibilityAccordingToPermissions() {
        // Delegates only to the base class's edit-button visibility processing.
        super.processEditButtonVisibilityAccordingToPermissions();
    }

    @Override
    protected boolean isShowEditButtonPermitted() {
        // Needs EDIT level on SystemConfigurationProtectedObject and an existing definition for
        // the key. The definition is looked up again instead of read from the field, so the check
        // does not depend on initControlContainer having run.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, SystemConfigurationProtectedObject.class)) {
            AppUIConfigProperty appUIConfigProperty = getObject();
            if (appUIConfigDefinitionStorage.getOptionalDefinitionByPropertyName(appUIConfigProperty.getKey()) != null) {
                return true;
            }
        }
        return false;
    }

    private void createUIControlsForUsualProperty(final CMExtensibleControlsChapter<CMControl> bottomChapter) {
        // NAME
        final CTextField<String> sName = new CTextFieldImpl();
        sName.setLabelKey("formPanel.AppUIConfigProperty.name");
        sName.setStateFixed(READONLY);
        // Lazily translates the property name on the first getObject and caches it for the life of
        // this model. Each rebuild in initControlContainer creates a new model and therefore
        // translates again.
        sName.setModel(new Model<String>() {
            String label = null;

            public String getLabel() {
                if (label == null) {
                    label = appUIConfigTranslationUtil.translateAppUIConfigPropertyName(definition);
                }
                return label;
            }

            @Override
            public String getObject() {
                return getLabel();
            }
        });
        bottomChapter.addControl(sName, WIDE);

        // DESCRIPTION
        final CTextArea<String> sDsc = new CTextAreaImpl();
        sDsc.setLabelKey("formPanel.AppUIConfigProperty.description");
        sDsc.setStateFixed(READONLY);
        // Same lazy caching as the name model, applied to the translated description.
        sDsc.setModel(new Model<String>() {
            String label = null;

            public String getLabel() {
                if (label == null) {
                    label = appUIConfigTranslationUtil.translateAppUIConfigPropertyDescription(definition);
                }
                return label;
            }

            @Override
            public String getObject() {
                return getLabel();
            }
        });
        bottomChapter.addControl(sDsc, WIDE);
        // CollectionUtils.isEmpty treats both null and an empty list as scalar, so only a
        // non-empty value list produces a dropdown.
        if (CollectionUtils.isEmpty(definition.getListDefinition())) {
            createUIControlsForUsualPropertyScalarTypes(bottomChapter);
        } else {
            createUIControlsForUsualPropertyVectorTypes(bottomChapter);
        }
    }

    private void createUIControlsForUsualPropertyVectorTypes(final CMExtensibleControlsChapter<CMControl> bottomChapter) {
        // VALUE (LIST)
        final CDropDown sDrop = new CDropDownImpl();
        // A nullable definition lets the user clear the selection, which the model below stores as
        // a null value.
        sDrop.setAllowedNullSelection(definition.isNullable());
        final List<AppUIConfigPropertyValueListDefinition> listDefinition = definition.getListDefinition();
        sDrop.setAvailableValues(listDefinition);
        // Plain strings are displayed as they are. Option objects display their label translation
        // key, which setLocalizeDisplayingRepresentation(true) asks the renderer to localize.
        sDrop.setValueRenderer(new DefaultOptionRenderer() {

            @Override
            protected String representForDisplaying(Object value) {
                if (value instanceof String) {
                    return (String)value;
                } else {
                    AppUIConfigPropertyValueListDefinition option = (AppUIConfigPropertyValueListDefinition)value;
                    return option.getLabelTranslationKey();
                }
            }
        }.setLocalizeDisplayingRepresentation(true));
        sDrop.setModel(new Model() {
            @Override
            public Serializable getObject() {
                // Maps the stored string back to the option whose key equals it. With options
                // keyed A and B and a stored value of B, option B is returned. A stored value
                // matching no key yields null, so the dropdown shows no selection.
                final String v = getFormPanel().getObject().getValue();
                if (v == null) {
                    return null;
                } else {
                    final List<AppUIConfigPropertyValueListDefinition> options = definition.getListDefinition();
                    // The first option with a matching key wins if keys repeat.
                    for (AppUIConfigPropertyValueListDefinition option : options) {
                        if (option.getKey().equals(v)) {
                            return option;
                        }
                    }
                    return null;
                }

            }

            @Override
            public void setObject(final Serializable object) {
                final AppUIConfigProperty domObj = getFormPanel().getObject();
                // Stores the option's key rather than the option itself. A String is stored as is,
                // and null clears the value.
                domObj.setValue(
                    object == null ? null : (object instanceof String ? (String)object : ((AppUIConfigPropertyValueListDefinition)object).getKey()));
            }
        });
        sDrop.setLabelKey("formPanel.AppUIConfigProperty.value");
        bottomChapter.addControl(sDrop, WIDE);

    }

    private void createUIControlsForUsualPropertyScalarTypes(final CMExtensibleControlsChapter<CMControl> bottomChapter) {
        // VALUE
        if (definition.getType() == DataType.BOOLEAN) {
            final CCheckBox sValue = new CCheckBoxImpl();
            sValue.setLabelKey("formPanel.AppUIConfigProperty.value");
            sValue.setModel(new Model<Boolean>() {
                @Override
                public Boolean getObject() {
                    final String v = getFormPanel().getObject().getValue();
                    // Boolean.parseBoolean yields true only for "true" in any letter case. Any
                    // other text reads as unchecked, and a null value stays null.
                    return v == null ? null : Boolean.parseBoolean(v);
                }

                @Override
                public void setObject(final Boolean object) {
                    final AppUIConfigProperty domObj = getFormPanel().getObject();
                    // The checkbox state is stored as the string "true" or "false", matching what
                    // getObject parses.
                    domObj.setValue(object == null ? null : object.toString());
                }
            });
            bottomChapter.addControl(sValue, WIDE);
        }
        if (definition.getType() == DataType.STRING) {
            final CTextField sValue = new CTextFieldImpl();
            sValue.setLabelKey("formPanel.AppUIConfigProperty.value");
            sValue.bindToDomainObject("value");
            // Non-nullable definitions make the value mandatory. The same rule is applied to the
            // number and upload controls below.
            sValue.setRequired(!definition.isNullable());
            bottomChapter.addControl(sValue, WIDE);
        }
        if (definition.getType() == DataType.INTEGER) {
            // INTEGER and NUMBER build identical number fields bound to the same string value.
            final CNumberField sValue = new CNumberFieldImpl();
            sValue.setLabelKey("formPanel.AppUIConfigProperty.value");
            sValue.bindToDomainObject("value");
            sValue.setRequired(!definition.isNullable());
            bottomChapter.addControl(sValue, WIDE);
        }
        if (definition.getType() == DataType.NUMBER) {
            final CNumberField sValue = new CNumberFieldImpl();
            sValue.setLabelKey("formPanel.AppUIConfigProperty.value");
            sValue.bindToDomainObject("value");
            sValue.setRequired(!definition.isNullable());
            bottomChapter.addControl(sValue, WIDE);
        }
        if (definition.getType() == DataType.BLOB) {
            // The instance initializer installs the model while the upload control is being
            // constructed. getObject returns null, so no earlier content is shown, and each
            // uploaded string is passed to retrieveUploadFileInfo.
            final CUpload<String> sValue = new CUploadImpl<String>() {
                {
                    setModel(new Model<String>() {
                        @Override
                        public String getObject() {
                            return null;
                        }

                        @Override
                        public void setObject(final String object) {
                            retrieveUploadFileInfo(object);
                        }
                    });
                }
            };
            sValue.setLabelKey("formPanel.AppUIConfigProperty.value");
            // onSave sends getValueBlob for BLOB properties, not this bound value string.
            sValue.bindToDomainObject("value");
            sValue.setRequired(!definition.isNullable());
            bottomChapter.addControl(sValue, WIDE);

        }
    }


}
