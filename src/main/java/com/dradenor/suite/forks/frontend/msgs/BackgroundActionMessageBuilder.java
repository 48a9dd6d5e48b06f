/*
 * Fluent builder that collects the parts of a message and assembles a BackgroundActionMessage in
 * build(). create(id) fixes the identity, and the other setters may be called in any order, with a
 * later call overwriting an earlier one. build resolves the description, either as plain text or
 * as a translation key with substitutes, then appends the state in parentheses unless it is
 * COMPLETED_OK. Parts that are never set are passed on as null, or as false for the read flag.
 */
package com.dradenor.suite.forks.frontend.msgs;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Date;

public class BackgroundActionMessageBuilder {
	/**
	 * Short texts of a running and of a failed operation.
	 */
	public static final String RUNNING_KEY = "forks.msg.running.short";
	public static final String FAILED_KEY = "forks.msg.failed.short";
	
	/**
	 * Translation key, used only when actionDescriptionString is null or blank.
	 */
	private String              actionDescription;
	/**
	 * Plain text description, which takes precedence over the translation key whenever it is not
	 * blank.
	 */
	private String              actionDescriptionString;
	private boolean             actionRead;
	/**
	 * Stays null unless the varargs key setter is used; the one-argument key setter does not clear
	 * substitutes stored by an earlier call.
	 */
	private Object[]            substitutes;
	private DateTime            actionTimestamp;
	private ICommand            actionExecutable;
	private ForkOperationState  state;
	private final Identity      id;

  /**
   * Each builder creates its own converter, used in build to turn the state into display text.
   */
  private EnumConverter enumConverter = new EnumConverter();

  private BackgroundActionMessageBuilder(Identity id) {
		this.id = id;
	}
	
	public static BackgroundActionMessageBuilder create(Identity id) {
		return new BackgroundActionMessageBuilder(id);
	}
	
	public BackgroundActionMessageBuilder actionDescriptionAsTranslationKey(String actionDescription) {
		this.actionDescription = actionDescription;
		return this;
	}

	public BackgroundActionMessageBuilder actionDescription(String actionDescription) {
		this.actionDescriptionString = actionDescription;
		return this;
	}
	
	public BackgroundActionMessageBuilder actionDescriptionAsTranslationKey(String actionDescription, Object ... substitutes) {
		this.actionDescription = actionDescription;
		this.substitutes = substitutes;
		return this;
	}
	
	public BackgroundActionMessageBuilder actionTimestamp(Date actionTimestamp) {
		// The java.util.Date is wrapped in the module's DateTime type so both overloads store the
		// same kind of value.
		this.actionTimestamp = new DateTime(actionTimestamp);
		return this;
	}
	
	public BackgroundActionMessageBuilder actionTimestamp(DateTime actionTimestamp) {
		this.actionTimestamp = actionTimestamp;
		return this;
	}
	
	public BackgroundActionMessageBuilder actionMarkRead() {
		this.actionRead = true;
		return this;
	}
	
	public BackgroundActionMessageBuilder actionMarkRead(boolean actionRead) {
		this.actionRead = actionRead;
		return this;
	}
	
	public BackgroundActionMessageBuilder actionTimestampNow() {
		this.actionTimestamp = new DateTime();
		return this;
	}
	
	public BackgroundActionMessageBuilder actionExecutable(ICommand actionExecutable) {
		this.actionExecutable = actionExecutable;
		return this;
	}
	
	public BackgroundActionMessageBuilder actionExecutableEmpty() {
		this.actionExecutable = new EmptyCommand();
		return this;
	}
	
	public BackgroundActionMessageBuilder actionState(ForkOperationState state) {
		this.state = state;
		return this;
	}
	
	public BackgroundActionMessage build() {
		final StringBuilder messageText = new StringBuilder();
		// Example: actionDescription("Export") with state COMPLETED_OK yields "Export"; with any
		// other state S it yields "Export (" plus the converted text of S plus ")".
		if(StringUtil.notNullOrBlank(actionDescriptionString)) {
			messageText.append(actionDescriptionString);
		} else {
			messageText.append(
					new TranslatableLabel(actionDescription)
							.setSubstitutor(new SimpleSubstitutor(substitutes))
							.getTranslation()
			);
		}
		// anything other than a successful completion gets its state appended
		if(state != ForkOperationState.COMPLETED_OK) {
			// The state text is produced by EnumConverter for the user returned by
			// CurrentUser.get(), so build must run where a current user is available.
			messageText.append(" (").append(enumConverter.convertToString(state, CurrentUser.get())).append(")");
		}
		
		return new BackgroundActionMessage(id, messageText.toString(), actionTimestamp, actionExecutable, state, actionRead);
	}
}
