/*
 * Actor that runs each LoggingStrategy it receives against its Logger, which serves LoggerImpl's
 * requests.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.log.Logger;

public class SystemLoggerActor extends Actor {

    private Logger logger;

    public SystemLoggerActor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void onReceive(Object message, ActorRef sender) {
        // A message of any other type goes to unhandled.
        if(message instanceof LoggingStrategy){
            ((LoggingStrategy) message).log(logger);
        }
        else {
            unhandled(message);
        }

    }
}
