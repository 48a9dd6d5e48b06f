/*
 * Builds the master-data box for a complex type. It contains one "key data" chapter holding a
 * required type code, a required multilanguage name, a read-only status field and a trailing
 * separator. The controls bind to properties of the edited ComplexType by path, except the status
 * field, which reads its value through a model that queries the object on every access.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

public class QLFComplexTypeMasterDataSubTab extends BaseHistorizableObjectBox<ComplexType> {
    @Override
    protected void initControlContainer() {
        setTitle("qlf.subtab.complexType.masterdata.title");

        // The outer single-column container becomes the box's control container, and a second
        // single-column container inside it holds the chapter.
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMAutoControlsContainer<CMControl> keyDataContainer = (CMAutoControlsContainer)
                new CSingleColumnLayoutImpl();
        controlsContainer.addControl(keyDataContainer);

        // Controls added to this chapter are placed in its two-column layout under the key-data
        // label.
        final CMDoubleColumnsChapter<CMControl> keyDataChapter = (CMDoubleColumnsChapter<CMControl>) new CDoubleColumnsChapterImpl();
        keyDataChapter.setLabelKey("qlf.subtab.complexType.keyData.title");
        keyDataContainer.addControl(keyDataChapter);

        final CTextField<String> typeId = new CTextFieldImpl();
        // The type code is read and written through the nested path into the history description's
        // object pointer, not through a direct field of the complex type.
        typeId.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        // Codes longer than 50 characters fail validation, and the field is also required.
        typeId.addValidators(StringValidator.maximumLength(50));
        keyDataChapter.addControl(typeId);
        typeId.setRequired(true);
        typeId.setLabelKey("qlf.subtab.complexType.keyData.typeCode");

        // The name field edits a QLFMultilanguageString bound to the "name" property and is
        // required as well.
        CSmartMultiLanguageField questionText =
                new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);

        questionText.bindToDomainObject("name");
        keyDataChapter.addControl((CMControl) questionText);
        questionText.setLabelKey("qlf.subtab.complexType.keyData.name");
        questionText.setRequired(true);


        final CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl();

        // The anonymous model calls the outer object's getObject() on each read, so the field
        // always shows the current history status. QLFComplexTypeMasterDataSubTab.this is needed
        // because the model's own getObject() would otherwise be called recursively.
        statusField.setModel(new Model<HistorizableObjectStatus>() {
            @Override
            public HistorizableObjectStatus getObject() {
                return QLFComplexTypeMasterDataSubTab.this.getObject().getHistoryDescription().getStatus();
            }
        });
        // Status values are displayed through the shared enum renderer, with a raw cast to match
        // the field's renderer type.
        statusField.setValueRenderer((IOptionRenderer) EnumValueRenderer.get());
        // The status field has no binding for writing and is fixed read-only, so it only displays
        // the status.
        statusField.setState(CControl.ControlState.READONLY);
        statusField.setLabelKey("qlf.subtab.complexType.keyData.status");
        keyDataChapter.addControl(statusField);

        keyDataChapter.addControl((CMControl) new CSeparatorImpl());


    }



}
