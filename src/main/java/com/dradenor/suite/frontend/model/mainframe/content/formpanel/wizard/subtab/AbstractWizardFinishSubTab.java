/*
 * Lays out a finishing wizard sub tab in one transparent container, in a fixed order. First comes
 * the optional bold chapter label, then the optional text label, then whatever a subclass adds in
 * initMainAreaContent, and last the finish controls from the abstract initFinishButtonsContent.
 * initControlContainer is final, so those two hooks are the only way for a subclass to extend the
 * layout.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import org.apache.wicket.model.Model;

/**
 * Base class for a finishing wizard sub tab: optional chapter label and label, followed by the main area
 * content and the finish buttons.
 *
 * @param <DO>
 */
public abstract class AbstractWizardFinishSubTab<DO extends IDomainObject>
        extends AbstractDomainObjectSubTab<DO> {

    /**
     * Both labels may be null; a null label leaves its controls out entirely. They are checked
     * when initControlContainer runs, so set them before that.
     */
    protected TranslatableLabel chapterLabel;
    protected TranslatableLabel label;

    protected AbstractWizardFinishSubTab(final TranslatableLabel title, final TranslatableLabel chapterLabel,
            final TranslatableLabel label) {
        super(title);
        this.chapterLabel = chapterLabel;
        this.label = label;
    }

    protected AbstractWizardFinishSubTab(final TranslatableLabel title) {
        super(title);
    }

    public AbstractWizardFinishSubTab() {

    }

    public TranslatableLabel getChapterLabel() {
        return chapterLabel;
    }

    public void setChapterLabel(final TranslatableLabel chapterLabel) {
        this.chapterLabel = chapterLabel;
    }

    public TranslatableLabel getLabel() {
        return label;
    }

    public void setLabel(final TranslatableLabel label) {
        this.label = label;
    }

    @Override
    protected final void initControlContainer() {
        CMTransparentLayout<CMControl> controlsContainer = new CTransparentLayoutImpl();
        // The container is registered before any control is added, and every later step adds into
        // this same instance.
        setControlContainer(controlsContainer);

        // chapter label and label
        {
            // The chapter label and a following empty CLabelImpl are added only when chapterLabel
            // is set; the empty label separates it from the next control.
            if (chapterLabel != null) {
                CLabel boldLabel = new CBoldLabelImpl();
                boldLabel.setLabel(chapterLabel);
                controlsContainer.addControl((CMControl) boldLabel);
                controlsContainer.addControl(new CLabelImpl());
            }

            if (label != null) {
                final CText labelControl = new CTextImpl();
                // The model reads the label field on every getObject, so a later setLabel with a
                // non-null value changes the shown text. A label that was null at this point gets
                // no control at all.
                labelControl.setModel(new Model<TranslatableLabel>() {
                    @Override
                    public TranslatableLabel getObject() {
                        return label;
                    }
                });
                controlsContainer.addControl(labelControl);
                controlsContainer.addControl(new CLabelImpl());
            }
        }

        // Main area content sits between the labels and the finish controls; the default
        // implementation adds nothing.
        initMainAreaContent(controlsContainer);

        initFinishButtonsContent(controlsContainer);
    }

    protected void initMainAreaContent(CMAutoControlsContainer<CMControl> controlsContainer) {
        // empty
    }

    /**
     * Runs last, so whatever a subclass adds to the passed container appears below all other
     * content.
     */
    abstract public void initFinishButtonsContent(CMAutoControlsContainer<CMControl> controlsContainer);

}
