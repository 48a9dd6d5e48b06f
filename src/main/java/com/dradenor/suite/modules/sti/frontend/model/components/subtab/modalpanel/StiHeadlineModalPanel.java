package com.dradenor.suite.modules.sti.frontend.model.components.subtab.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

/**
 * The modal panel for adding / editing STI headlines.
 *
 *
 */
public class StiHeadlineModalPanel extends SubBox {

    /**
     * The references to headline.
     */
    private StiHeadline headerReference;
    /**
     * The command executed on save, e.g. for refreshing the data.
     */
    private ICommand feedBackCommand;

    /**
     * Default constructor.
     *
     * @param translatableLabel the panel title.
     * @param header the related StiHeadline.
     */
    public StiHeadlineModalPanel(TranslatableLabel translatableLabel, StiHeadline header) {
        setTitle(translatableLabel);
        this.headerReference = header;
        initControlsContainer();
    }

    /**
     * Setter for feedback adn save command.
     *
     * @param feedBackCommand the command that is traditionally a refresh
     * command or save command.
     */
    public void setFeedBackCommand(ICommand feedBackCommand) {
        this.feedBackCommand = feedBackCommand;
    }

    @Override
    protected void initControlsContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

        controlsContainer.addControl(chapter);

        // the headline field.
        CSmartMultiLanguageField headerInputField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
        headerInputField.setLabelKey("sti.scorecard.modalPanel.headline.title");
        // Binds the field to the headlineTitle property of the headline passed to the constructor,
        // so edits change that object directly and the caller reads them back through
        // getHeaderReference.
        headerInputField.setModel(new PropertyModel(headerReference, "headlineTitle"));
        headerInputField.setRequired(true);
        // Limits the multilanguage headline to 1000 characters and the field is required, so
        // saving with a missing or overlong title is rejected by validation.
        headerInputField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        chapter.addControl(headerInputField);

        setButtons(createButtons());

    }

    /**
     * Retrieve the sti headline reference.
     *
     * @return the sti headline reference.
     */
    public StiHeadline getHeaderReference() {
        return headerReference;
    }

    /**
     * Creates and return the buttons for the modal panel
     *
     * @return a list of buttons
     */
    private List<IMButton> createButtons() {
        List<IMButton> resultButtons = new ArrayList<IMButton>();
        // Save
        resultButtons.add(new SaveToolbarButton("button.save", new ICommand() {

            @Override
            public void execute() {
                // The feedback command is optional; without one, saving only closes the panel
                // while the edits stay on the headline object.
                if (feedBackCommand != null) {
                    feedBackCommand.execute();
                }
                close();
            }
        }).setIcon(IToolbarButton.ToolbarIcon.SAVE));
        // Cancel
        resultButtons.add(new CancelToolbarButton("button.cancel", new ICommand() {

            @Override
            public void execute() {
                close();
            }
        }, true).setShouldProcessFormOnSubmit(false));
        return resultButtons;
    }
}
