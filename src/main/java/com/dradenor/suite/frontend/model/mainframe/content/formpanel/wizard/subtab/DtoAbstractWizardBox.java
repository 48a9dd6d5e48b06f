/*
 * Builds the same layout as AbstractWizardSubTab, a bold chapter label, a text label, then one
 * control per IButton, but for a box over a reference type R instead of a domain object. As a
 * DtoAbstractDomainObjectBox, it is one of the sub tabs that
 * DtoBaseWorklflowWizardBulkActionFormPanel.initializeBulkActionProcessor wires up. Inside that
 * panel, its persistence handler must therefore be an IBulkActionBoxPersistenceHandler.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import org.apache.wicket.model.Model;

/**
 * The default wizard box for DTO based wizards: chapter label, label and optional buttons.
 *
 * @param <R>
 */
public class DtoAbstractWizardBox<R extends IReference>
        extends DtoAbstractDomainObjectBox<R> {

    /**
     * Translation keys passed on to setLabelKey and to TranslatableLabel; neither key is checked
     * for null.
     */
    protected String chapterLabel;
    protected String label;

    /**
     * Stored as given by the constructor or by setButtons; null leaves the box without buttons.
     */
    private IButton[] buttons;

    /**
     * The varargs array becomes the field directly, and a call with no buttons stores an empty
     * array.
     */
    protected DtoAbstractWizardBox(final TranslatableLabel title, final String chapterLabel, final String label,
            final IButton... buttons) {
        super(title);
        this.chapterLabel = chapterLabel;
        this.label = label;
        this.buttons = buttons;
    }

    protected DtoAbstractWizardBox(final TranslatableLabel title) {
        super(title);
    }

    public DtoAbstractWizardBox() {

    }

    public void setButtons(IButton... buttons) {
        this.buttons = buttons;
    }

    public void setChapterLabel(String chapterLabel) {
        this.chapterLabel = chapterLabel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getChapterLabel() {
        return chapterLabel;
    }

    public String getLabel() {
        return label;
    }

    @Override
    protected void initControlContainer() {
        CMTransparentLayout<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        // chapter label
        {
            // The bold chapter label and an empty spacer label are always added, even when
            // chapterLabel is null.
            CLabel boldLabel = new CBoldLabelImpl();
            boldLabel.setLabelKey(chapterLabel);
            controlsContainer.addControl((CMControl) boldLabel);

            controlsContainer.addControl(new CLabelImpl());
        }

        // label
        {
            final CText labelControl = new CTextImpl();
            // Rebuilt from the label field on every read, so a setLabel after initControlContainer
            // changes the shown text.
            labelControl.setModel(new Model<TranslatableLabel>() {
                @Override
                public TranslatableLabel getObject() {
                    return new TranslatableLabel(label);
                }
            });
            controlsContainer.addControl(labelControl);
            controlsContainer.addControl(new CLabelImpl());
        }

        // buttons
        {
            if (buttons != null) {
                for (final IButton curButton : buttons) {
                    // Each control asks its IButton on every getState call: a disabled button
                    // gives INACTIVE, and an enabled one falls back to the inherited state.
                    CButton buttonControl = new CButtonImpl() {
                        @Override
                        public CControl.ControlState getState() {
                            if (!curButton.isEnabled()) {
                                return CControl.ControlState.INACTIVE;
                            }
                            return super.getState();
                        }
                    };
                    // Binds the IButton as the control's model object, the same way
                    // AbstractWizardSubTab does.
                    buttonControl.setObjectToModel(curButton);
                    controlsContainer.addControl(buttonControl);
                }
            }
        }
    }

}
