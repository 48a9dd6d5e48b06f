/*
 * Builds a sub-tab that shows details of a DomainForkOperation in two columns. initGeneralInfo
 * fills a double-column layout with a left chapter (title, put time, elapsed time), a separator
 * and a right chapter (description), and initControlContainer places that layout inside the
 * single-column root. Every control reads getObject() while it is created, so the domain object
 * must be set before initControlContainer runs. Title, description and elapsed time are computed
 * once at build time, while the put time is shown through a property model.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.util.TimingUtility;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.domain.components.Time;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import org.apache.wicket.model.PropertyModel;

public class OperationMasterDataBox extends AbstractDomainObjectSubTab<DomainForkOperation> {

    private CMAutoControlsContainer<CMControl> controlsContainer;

    @Override
    protected void initControlContainer() {
        controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        controlsContainer.addControl(initGeneralInfo());

    }

    private CMAutoControlsContainer initGeneralInfo() {
        CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("formpanel.operation.md.generalInfo");

        // The layout receives its children in the order left chapter, separator, right chapter;
        // each chapter is filled after it has been added, through the reference kept here.
        CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl((CMControl) leftGeneralInfoChapter);


        leftGeneralInfoChapter.addControl(createTitleControl());
        leftGeneralInfoChapter.addControl(createPutTimeControl());
        leftGeneralInfoChapter.addControl(createElapsedTimeControl());

        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl((CMControl) rightGeneralInfoChapter);

        rightGeneralInfoChapter.addControl(createDescriptionField());

        return generalInfoContainer;
    }

    /**
     * Reads both the finish and put times; once the finish time is set, the put time must be
     * non-null as well, or the subtraction throws NullPointerException.
     */
    private CMControl createElapsedTimeControl() {
        CTextField<String> elapsed = (CTextField) new CTextFieldImpl();
        elapsed.setLabelKey("formpanel.operation.md.elapsedTime");
        // Elapsed seconds are the finish time minus the put time in milliseconds, divided by 1000
        // with integer truncation; for example 125 500 ms becomes 125 s. While the finish time is
        // null the field stays empty.
        if (getObject().getFinishTime() != null) {
            elapsed.setObjectToModel(new TimingUtility().convertSecondsToMask(((getObject().getFinishTime().getTime() - getObject().getPutTime().getTime()) / 1000)));
        }
        return (CMControl) elapsed;
    }

    private CMControl createPutTimeControl() {
        CTextField<Time> dateBox = (CTextField) new CTextFieldImpl();
        dateBox.setLabelKey("formpanel.operation.md.startTime");
        // The put time's epoch milliseconds are copied into a new DateTime, and Wicket's
        // PropertyModel reads that object's onlyTime property through its getter; a null put time
        // throws here.
        dateBox.setModel(new PropertyModel(new DateTime(getObject().getPutTime().getTime()), "onlyTime"));
        return (CMControl) dateBox;
    }

    private CMControl createTitleControl() {
        CTextField<String> titleField = (CTextField) new CTextFieldImpl();
        titleField.setLabelKey("formpanel.operation.md.title");
        // The title key is translated once at build time, and the field holds the resulting
        // String, not the key.
        titleField.setObjectToModel(new TranslatableLabel(getObject().getTitleKey()).getTranslation());
        return (CMControl) titleField;
    }

    private CMControl createDescriptionField() {
        CTextAreaImpl textArea = new CTextAreaImpl();
        // Same build-time translation as the title, using the object's getAddInfoKey value; the
        // area holds the translated String.
        textArea.setObjectToModel(new TranslatableLabel(getObject().getAddInfoKey()).getTranslation());
        textArea.setLabelKey("formpanel.operation.md.about");
        return textArea;
    }
}
