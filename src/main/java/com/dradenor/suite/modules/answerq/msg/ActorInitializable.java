/*
 * Setter contract for injecting the item service and actor logger into a message.
 */
package com.dradenor.suite.modules.answerq.msg;

import com.dradenor.suite.actors.ActorSystemLogger;
import com.dradenor.suite.modules.answerq.services.AQItemService;

public interface ActorInitializable {
	void setAqItemService(AQItemService aqService);

	void setActorLogger(ActorSystemLogger logger);

}
