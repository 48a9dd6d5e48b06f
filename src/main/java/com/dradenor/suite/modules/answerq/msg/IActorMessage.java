/*
 * Processing a message against an item's state returns the following message, possibly null.
 */
package com.dradenor.suite.modules.answerq.msg;

import com.dradenor.suite.modules.answerq.impl.ItemActorState;

public interface IActorMessage {

	IActorMessage process(ItemActorState itemState);
}
