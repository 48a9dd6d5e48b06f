/*
 * Builds the abort step of a registration wizard: a bold chapter title, an explanatory text, and
 * an extensible chapter holding an abort task button and a required comment area. The comment area
 * reads and writes the task comment on the form panel's object. The button's command passes the
 * comment field to processFinish on the form panel, which must be a
 * WizardAbortRegistrationFormPanel. All controls are created once, in initControlContainer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardAbortRegistrationFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import org.apache.wicket.model.Model;

public class QLFAbortRegistrationSubTab extends AbstractBasicEntitySubTab<Registration> {

    /**
     * Passed to processFinish when the abort command runs.
     */
    private String comment;

    /**
     * Constructor.
     */
    protected QLFAbortRegistrationSubTab() {
        super( new TranslatableLabel( "wizard.registrationAbort.abortSubTab.title" ) );
    }


    /**
     * Installs the layout as the sub tab's container first, then adds in sequence the title, an
     * empty label, the text, another empty label and the chapter.
     */
    @Override
    protected void initControlContainer() {
        final CMTransparentLayout controlsContainer = new CTransparentLayoutImpl();
        setControlContainer( controlsContainer );

        final CLabel chapterTitle = new CBoldLabelImpl();
        chapterTitle.setLabel( new TranslatableLabel( "wizard.registrationAbort.abortSubTab.chapter.title" ) );
        controlsContainer.addControl( chapterTitle );

        // A label with no text set, placed between the chapter title and the explanatory text.
        controlsContainer.addControl( new CLabelImpl() );

        final CText text = new CTextImpl();
        // The model builds a fresh TranslatableLabel on every read instead of holding one, so the
        // model itself stores nothing.
        text.setModel(new Model<TranslatableLabel>() {
            @Override
            public TranslatableLabel getObject() {
                return new TranslatableLabel("wizard.registrationAbort.abortSubTab.chapter.text");
            }
        });
        controlsContainer.addControl(text);

        controlsContainer.addControl( new CLabelImpl() );

        final CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl( chapter );

        final CTaskButtonImpl abortButton = new CTaskButtonImpl();
        // The command looks up the form panel when the button is pressed, not when it is built.
        // The same form panel instance is also handed to the TaskButton constructor.
        abortButton.setObjectToModel( new TaskButton( "toolbar.button.abort", new ICommand() {
            @Override
            public void execute() {
                final IDomainObjectFormPanel abortFormPanel = getFormPanel();
                // The assert only runs when assertions are enabled. Without it, a different form
                // panel type still fails, with a ClassCastException on the cast below.
                assert (abortFormPanel instanceof WizardAbortRegistrationFormPanel);
                ((WizardAbortRegistrationFormPanel)getFormPanel()).processFinish( comment );
            }
        }, true, getFormPanel() ).setIcon( TaskIcon.ABORT ) );
        abortButton.setLabel(new TranslatableLabel("wizard.registrationAbort.abortSubTab.abortButton"));
        chapter.addControl( abortButton, CMChapter.ControlViewMode.INVERTED );

        CTextArea commentArea = new CTextAreaImpl();
        commentArea.setLabelKey("wizard.registrationAbort.abortSubTab.commentArea");
        // Every read and write goes straight to the form panel's object, so the area always shows
        // that object's current task comment.
        commentArea.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return getFormPanel().getObject().getTaskComment();
            }

            @Override
            public void setObject(String object) {
                // Null or blank input is ignored, so clearing the area leaves the earlier task
                // comment in place.
                if (StringUtil.notNullOrBlank(object)) {
                    getFormPanel().getObject().setTaskComment(object);
                }
            }
        });
        commentArea.setRequired(true);
        chapter.addControl(commentArea);
    }
}
