/*
 * Immutable message describing one background operation, with its description text, timestamp,
 * command, fork operation state and read flag all fixed at construction. Whether the action is
 * completed is derived from the state through ForkOperationState.isCompleted. Equality and hashing
 * use only the identity, the state and the read flag, so two messages for the same identity, state
 * and read flag are equal even when their text or timestamp differ.
 */
package com.dradenor.suite.forks.frontend.msgs;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

public class BackgroundActionMessage implements IBackgroundActionMessage {
	
	private final Identity id;
	private final String actionDescription;
	private final DateTime actionTimestamp;
	private final ICommand actionExecutable;
	private final ForkOperationState state;
	private final boolean read;
	
	public BackgroundActionMessage(Identity id, String actionDescription, DateTime actionTimestamp, ICommand actionExecutable, ForkOperationState state, boolean read) {
		this.id = id;
		this.actionDescription = actionDescription;
		this.actionTimestamp = actionTimestamp;
		this.actionExecutable = actionExecutable;
		this.state = state;
		this.read = read;
	}
	
	@Override
	public String getActionDescription() {
		return actionDescription;
	}
	
	@Override
	public DateTime getActionTimestamp() {
		return actionTimestamp;
	}
	
	@Override
  public ICommand getActionExecutable() {
		return actionExecutable;
	}
	
	@Override
  public boolean isActionCompleted() {
		return ForkOperationState.isCompleted(getState());
	}
	
	@Override
	public boolean isActionRead() {
		return read;
	}
	
	public ForkOperationState getState() {
		return state;
	}
	
	@Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    }
  
    if(o == null || getClass() != o.getClass()) {
      return false;
    }
  
    BackgroundActionMessage that = (BackgroundActionMessage) o;
  
    if(read != that.read) {
      return false;
    }
    // id is dereferenced without a null check, so id must be non-null for equals to work.
    if(!id.equals(that.id)) {
      return false;
    }
    if(state != that.state) {
      return false;
    }
	  
	  return true;
  }
	
	@Override
  public int hashCode() {
    // The same three fields as equals are hashed, so equal messages get equal hash codes; id and
    // state must be non-null here or a NullPointerException is thrown.
    int result = id.hashCode();
    result = 31 * result + state.hashCode();
    result = 31 * result + (read ? 1 : 0);
    return result;
  }
}
