/*
 * Shows a modal input dialog where the user enters one e-mail address. On approval, the address is
 * resolved into internal accounts that are handed back to the caller. The caller passes an empty
 * list and a command. The approve button's command finds or creates the accounts for the entered
 * address, appends them to that list and then runs the caller's command, which can read the filled
 * list. The address reaches the approve command only through the email field.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.services.IEmailAccountService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CMultiLineLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class InternalEmailAccountDialog extends InputDialog {

    @Autowired
    private IEmailAccountService emailAccountService;
    /**
     * Written by the email box's model and read when approve is clicked; it stays null until the
     * box submits a value.
     */
    private String email;

    public InternalEmailAccountDialog(final List<InternalAccount> internalAccounts, final ICommand externalCommand) {
        super(new TranslatableLabel("dialog.email.account.title"));
        
        Preconditions.checkNotNull(internalAccounts);
        // The list must arrive empty, so after approval it holds only the accounts found for this
        // address.
        Preconditions.checkState(internalAccounts.isEmpty());
        Preconditions.checkNotNull(externalCommand);

        getApproveButton().setTitle("button.select");
        getApproveButton().setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                // Appends the whole collection the service returns for the entered address to the
                // caller's list.
                internalAccounts.addAll(emailAccountService.findOrCreateAccount(email));
                // Runs only after the list has been filled, so the caller's command sees the
                // result.
                externalCommand.execute();
            }
        });
    }

    @Override
    protected IMControlContainer createControlsContainer() {
        CMAutoControlsContainer controlsContainer = new CTransparentLayoutImpl();

        CMultiLineLabelImpl description = new CMultiLineLabelImpl();
        description.setLabelKey("dialog.email.account.description");
        controlsContainer.addControl(description);

        CMChapter emailChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(emailChapter);

        CEmailBox emailBox = new CEmailBoxImpl();
        emailBox.setLabelKey("dialog.email.account.email");
        // This anonymous model reads and writes the dialog's email field directly rather than
        // holding its own copy.
        emailBox.setModel(new Model<String>() {

            @Override
            public String getObject() {
                return email;
            }

            @Override
            public void setObject(String object) {
                email = object;
            }
        });
        // The entry is marked required and capped at 1024 characters through a Wicket validator.
        emailBox.setRequired(true);
        emailBox.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
        emailChapter.addControl((CMControl) emailBox);

        return controlsContainer;
    }

}
