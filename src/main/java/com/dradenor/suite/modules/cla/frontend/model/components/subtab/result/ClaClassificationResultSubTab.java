/*
 * Displays the result class of a classification: name with class icon, definition, an optional
 * downloadable attachment, strategy and action plan, all in one gray two-column chapter. The tab
 * hides itself when the classification has a scorecard pointer. Controls are built lazily: if the
 * tab starts collapsed, the first expand builds the container, applies the box mode and then drops
 * the expand command.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.result;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.frontend.util.IClaAttachmentFacade;
import com.dradenor.suite.modules.cla.services.impl.ClaClassServiceImpl;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

public class ClaClassificationResultSubTab extends AbstractDomainObjectSubTab<ClaClassification> {

    @Autowired
    private IClaAttachmentFacade claAttachmentFacade;
    @Autowired
    private ClaClassServiceImpl claClassService;

    public ClaClassificationResultSubTab() {
        if (!isExpanded()) {
            // Building waits for manual activation; the one-shot command builds the container
            // before setBoxMode so the mode is applied to existing controls, and removing it keeps
            // later expands from rebuilding.
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
            setOnExpandCommand(new ICommand() {

                @Override
                public void execute() {
                    initControlContainer();
                    setBoxMode(getBoxMode());
                    setOnExpandCommand(null);
                }
            });
        }
    }

    @Override
    public boolean isVisible() {
        // A scorecard pointer hides this tab; otherwise the base class decides.
        if (getObject() != null && getObject().getScorecardPointer() != null) {
            return false;
        }
        return super.isVisible();
    }

    /**
     * Needs getObject() and its result to be present when called, because the models are built
     * from them directly.
     */
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CSmartMultiLanguageArea definitionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CSmartMultiLanguageArea strategyField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CSmartMultiLanguageArea actionField = new CSmartMultiLanguageAreaImpl(ClaMultilanguageString.class);
        CStatusField<ClaClass> nameStatusField = new CStatusFieldImpl<ClaClass>() {

            // The status field shows the icon of whatever class its model currently holds.
            public IIcon getIcon() {
                return getValue().getClassIcon();
            }
        };
        nameStatusField.setValueRenderer(new DefaultOptionRenderer<ClaClass>() {

            @Override
            protected String representForDisplaying(ClaClass claClass) {
                return claClass.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        // The name field reads resultClass through a path, while the three text fields bind to the
        // class object fetched now, so if the result class is replaced they keep showing the old
        // one until this method runs again.
        nameStatusField.setModel(new PropertyModel<ClaClass>(getObject().getResult(), "resultClass"));
        nameStatusField.setLabelKey("formPanel.cla.claClass.name");
        // These fields set no read-only state evaluator, unlike the same fields in the edit
        // sub-tab.
        definitionField.setModel(new PropertyModel(getObject().getResult().getResultClass(), "definition"));
        definitionField.setLabelKey("formPanel.cla.claClass.definition");
        strategyField.setModel(new PropertyModel(getObject().getResult().getResultClass(), "strategy"));
        strategyField.setLabelKey("formPanel.cla.claClass.strategy");
        actionField.setModel(new PropertyModel(getObject().getResult().getResultClass(), "actionPlan"));
        actionField.setLabelKey("formPanel.cla.claClass.actionPlan");

        // Controls appear in the order added: name, definition, attachment if any, separator, a
        // label, strategy, action.
        CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(generalInfoContainer);
        ((CDoubleColumnsChapterImpl) (Object) generalInfoContainer).setBackgroundColor(BasicColor.GREY);

        generalInfoContainer.addControl((CMControl) nameStatusField);
        generalInfoContainer.addControl(definitionField);

        // The attachment is added only when the facade returns one for the current result class;
        // otherwise the separator follows the definition directly.
        Attachment attachment = claAttachmentFacade.initializeDownloadableAttachment(getObject().getResult().getResultClass());
        if (attachment != null) {
            CAttachment attachmentItemContainer = new CAttachmentImpl();
            attachmentItemContainer.setObjectToModel(attachment);
            generalInfoContainer.addControl((CMControl) attachmentItemContainer);
        }
        generalInfoContainer.addControl(new CSeparatorImpl());
        CLabelImpl label = new CLabelImpl();
        label.setLabelKey("");
        generalInfoContainer.addControl(label);

        generalInfoContainer.addControl(strategyField);
        generalInfoContainer.addControl(actionField);
    }

}
