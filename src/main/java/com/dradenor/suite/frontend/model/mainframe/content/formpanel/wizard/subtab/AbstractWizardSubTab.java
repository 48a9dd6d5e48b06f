/*
 * Builds the default wizard sub tab layout: a bold chapter label, then a text label, then one
 * button control per configured IButton, added to the container in that order. The labels are held
 * as translation keys, and the text label is wrapped into a new TranslatableLabel each time its
 * model is read. Each button control turns inactive while its IButton reports it is disabled.
 * Unlike AbstractWizardFinishSubTab, both labels are added even when they are null.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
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
 * The default wizard sub tab class: chapter label, label and optional buttons.
 *
 * @param <DO>
 */
public abstract class AbstractWizardSubTab<DO extends IDomainObject>
        extends AbstractDomainObjectSubTab<DO> {

    /**
     * Translation keys, not resolved text.
     */
    protected String chapterLabel;
    protected String label;

    /**
     * Kept exactly as passed, not copied; null means the sub tab has no buttons.
     */
    private IButton[] buttons;

    protected AbstractWizardSubTab(final TranslatableLabel title, final String chapterLabel, final String label,
            final IButton... buttons) {
        super(title);
        this.chapterLabel = chapterLabel;
        this.label = label;
        this.buttons = buttons;
    }

    protected AbstractWizardSubTab(final TranslatableLabel title) {
        super(title);
    }

    public AbstractWizardSubTab() {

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
            // Added whether or not chapterLabel is null; the key goes to setLabelKey unchanged.
            CLabel boldLabel = new CBoldLabelImpl();
            boldLabel.setLabelKey(chapterLabel);
            controlsContainer.addControl((CMControl) boldLabel);

            controlsContainer.addControl(new CLabelImpl());
        }

        // label
        {
            final CText labelControl = new CTextImpl();
            // A new TranslatableLabel is built from the current label field on every read, so a
            // setLabel after initialization shows up in the text.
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
            // A null array adds no buttons. A constructor call with no buttons gives an empty
            // array, which has the same effect.
            if (buttons != null) {
                for (final IButton curButton : buttons) {
                    // The override checks curButton.isEnabled on every getState call. It returns
                    // INACTIVE while the button is disabled and the inherited state otherwise, so
                    // enabling the IButton later reactivates the control.
                    CButton buttonControl = new CButtonImpl() {
                        @Override
                        public CControl.ControlState getState() {
                            if (!curButton.isEnabled()) {
                                return CControl.ControlState.INACTIVE;
                            }
                            return super.getState();
                        }
                    };
                    // The IButton becomes the control's model object.
                    buttonControl.setObjectToModel(curButton);
                    controlsContainer.addControl(buttonControl);
                }
            }
        }
    }

}
