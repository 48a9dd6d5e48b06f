/*
 * Switches the current user into and out of substitute mode for one main frame. Activation first
 * asks SubstituteService whether the given account can be substituted, then requires every tab to
 * close. Only then does it switch CurrentUser, reinitialise the current user service, update the
 * Spring Security session record and rebuild the menu. Return repeats the same steps in the same
 * order without the substitution check. The session record holds the acting account and, while
 * substituting, the account that was active before.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SubstituteHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SubstituteProcessor;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.CurrentUserService;
import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.exception.SubstituteUserException;
import com.dradenor.suite.modules.account.services.SubstituteService;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.security.concurrent.SessionRegistry;

/**
 * Handles substitution status change and makes appropriated actions: e.g. show MessageDialog if trying to substitution but there are
 * some opened tabs with nonempty (modified) form panels.
 */
@Configurable
public class SubstituteProcessorImpl<PH extends SubstituteHandler> extends AbstractProcessorImpl<PH> implements SubstituteProcessor {

	/**
	 * The main frame whose tabs must close before a switch and whose menu is refreshed after it.
	 */
	private IMMainFrame mainFrame;

	@Autowired
	private App app;

	@Autowired
	private CurrentUserService currentUserService;

	@Autowired
	private SubstituteService substituteService;

	@Autowired
	private SessionRegistry sessionRegistry;

	/**
	 * Used only to render the account as text in the error message.
	 */
	private final DomainObjectConversionUtil conversionUtil;

	public SubstituteProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
		super(processorFactory);
		conversionUtil = new DomainObjectConversionUtil();

		this.mainFrame = mainFrame;
	}

	@Override
	public void substituteActivate(Account who) {

		// The check runs before any tab is closed, so an account that cannot be substituted leaves
		// the user's tabs untouched.
		if (!substituteService.canSubstitute(who)) {
			throw new SubstituteUserException(new TranslatableLabel("exception.business.substituteUser.thereAreNoActiveSubstitutes")
					.setSubstitutor(new SimpleSubstitutor(conversionUtil.convertDomainObjectToString(who))));
		}

		// When closeAllTabs returns false, the method returns silently: the user, the session
		// record and the menu all stay as they were.
		if (!mainFrame.getTabContainer().closeAllTabs()) {
			return;
		}

		// Begin substitute mode and initialize current user
		final Account userBefore = CurrentUser.getPrincipal();


		//Switch user
		CurrentUser.workAsSubstitute(who);
		currentUserService.initializeCurrentUser(who);

		// The session is looked up by the current session id. If no session is registered, the
		// record update is skipped but the user switch still stands.
		final SRMSessionInformation info = ((SRMSessionInformation)this.sessionRegistry.getSessionInformation(CurrentUser.getSessionId()));
		if(info != null){
			info.setAccount(who);
			info.setSubstitute(userBefore);
		}

		mainFrame.updateMenu();
	}

	@Override
	public void substituteReturn() {
		if (!mainFrame.getTabContainer().closeAllTabs()) {
			return;
		}

		// End substitute mode and initialize current user
		CurrentUser.returnFromSubstitute();
		// After returnFromSubstitute, CurrentUser.get() supplies the account used both for
		// reinitialisation and for the session record.
		currentUserService.initializeCurrentUser(CurrentUser.get());

		final SRMSessionInformation info = ((SRMSessionInformation)this.sessionRegistry.getSessionInformation(CurrentUser.getSessionId()));
		if(info != null){
			info.setSubstitute(null);
			info.setAccount(CurrentUser.get());
		}

		mainFrame.updateMenu();
	}

	/**
	 * Returns true after showing a notification dialog when any tab reports unsaved changes, and
	 * false for a null or empty list.
	 */
	private boolean checkUnsavedTabsForSubstituteSwitch() {
		//cannot switch the user if there are tabs with unsaved changes
		final List tabsWithUnsavedChanges = mainFrame.getTabContainer().getTabsWithUnsavedChanges();
		if (!CollectionUtils.isEmpty(tabsWithUnsavedChanges)) {
			mainFrame.showModalDialog(new NotificationDialog("substitute.messageDialog.thereAreOpenTabs.title", "substitute.messageDialog.thereAreOpenTabs.message"));
			return true;
		}
		return false;
	}
}
