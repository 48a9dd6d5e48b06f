/*
 * Shows a sub tab that holds a single line of text. Its translation key comes from
 * getEntityFormattedLabel applied to the pattern subtab.%s.no.answers.answersheet.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class LabelForNotReleasedAssessmentSubTab<A extends IInquiry> extends AbstractBasicEntitySubTab<A>
{

    /**
     * The object and container are set here. Content initialization is deferred until after the
     * form panel is initialized, so initControlContainer runs later with both already in place.
     */
    public LabelForNotReleasedAssessmentSubTab(A inquiry, IMSubTabContainer container, TranslatableLabel title)
    {
        super(title);
        setSubTabContainer(container);

        setObject(inquiry);
        setContentInitialization(ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    /**
     * Builds a one-column layout holding one text control, with no inquiry field bound for
     * editing.
     */
    @Override
    protected void initControlContainer()
    {
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CTextImpl textControl = new CTextImpl();
        textControl.setObjectToModel(
                        new TranslatableLabel(getEntityFormattedLabel("subtab.%s.no.answers.answersheet")));
        controlsContainer.addControl(textControl);
    }

}
