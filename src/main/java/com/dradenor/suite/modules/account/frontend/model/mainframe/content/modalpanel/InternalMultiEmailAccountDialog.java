/*
 * Shows a modal input dialog where the user pastes a list of e-mail addresses. On approval, every
 * valid address is resolved into internal accounts, which are appended to a list the caller
 * supplies. The approve command first parses the text through the e-mail utility and rejects the
 * whole input with a business exception if any entry is invalid or there are too many. Otherwise
 * it finds or creates the accounts address by address and then runs the caller's command. The text
 * reaches that command only through the emailList field, which the text area's model writes.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.services.EmailAccountUtil;
import com.dradenor.suite.modules.account.services.IEmailAccountService;
import com.dradenor.suite.modules.account.services.impl.EmailAccountParseResult;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CMultiLineLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class InternalMultiEmailAccountDialog extends InputDialog {

    @Autowired
    private IEmailAccountService emailAccountService;
    @Autowired
    private EmailAccountUtil emailUtil;
    /**
     * Raw text from the text area; it stays null until the area submits a value.
     */
    private String emailList;
    /**
     * 50 * 1024 = 51200 characters, the cap placed on the text area.
     */
    private static final int MAX_LENGHT = 50 * 1024;

    public InternalMultiEmailAccountDialog(final List<InternalAccount> internalAccounts, final ICommand externalCommand) {
        super(new TranslatableLabel("dialog.email.account.title"));

        Preconditions.checkNotNull(internalAccounts);
        // The list must arrive empty so that afterwards it holds only the accounts resolved for
        // this input.
        Preconditions.checkState(internalAccounts.isEmpty());
        Preconditions.checkNotNull(externalCommand);

        getApproveButton().setTitle("button.select");
        getApproveButton().setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                // parseEmailValues runs once, before the loop begins, so a parse failure throws
                // before any account is added and externalCommand is not run.
                for (String email : parseEmailValues()) {
                    internalAccounts.addAll(emailAccountService.findOrCreateAccount(email));
                }
                // Runs only after every parsed address has been processed.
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

        CTextArea mulitEmail = new CTextAreaImpl();
        mulitEmail.setLabelKey("dialog.email.account.email");
        // This anonymous model reads and writes emailList directly, so the approve command sees
        // whatever the text area last submitted.
        mulitEmail.setModel(new Model<String>() {

            @Override
            public String getObject() {
                return emailList;
            }

            @Override
            public void setObject(String object) {
                emailList = object;
            }
        });
        mulitEmail.setRequired(true);
        // Required and capped at MAX_LENGHT characters through a Wicket validator.
        mulitEmail.addValidators(StringValidator.MaximumLengthValidator.maximumLength(MAX_LENGHT));
        emailChapter.addControl((CMControl) mulitEmail);

        return controlsContainer;
    }

    private Collection<String> parseEmailValues() {
        // The parse result reports how many entries failed, whether the address count is within
        // its limit, and the valid addresses.
        EmailAccountParseResult result = emailUtil.parseInputString(emailList);
        
        // A single bad entry rejects the whole input; the failure count is substituted into the
        // message, so three bad addresses show 3.
        if (result.getErrorCount() != 0) {
            throw new BusinessException(new TranslatableLabel("dialog.email.account.input.invalid")
                    .setSubstitutor(new SimpleSubstitutor(new Integer[] { result.getErrorCount() })));
        }
        
        // Checked only after the error check, so input with both bad entries and too many
        // addresses reports the bad entries.
        if (!result.isValidMaxCount()) {
            // 50 is the maximum number of e-mails shown in the message
            throw new BusinessException(new TranslatableLabel("dialog.email.account.input.email.count.invalid")
                    .setSubstitutor(new SimpleSubstitutor(new Integer[] { 50 })));
        }
        // Reached only when both checks pass.
        return result.getValidEmails();
    }

}
