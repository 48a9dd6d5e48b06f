/*
 * Builds a SystemLoggerActor whose Logger is obtained from Log under the ActorSystem class name.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorFactory;
import com.dradenor.suite.actors.ActorSystem;
import com.dradenor.suite.log.Log;

public class SystemLoggerActorLog4JLoggerFactory implements ActorFactory{
    @Override
    public Actor createActor() {
        return new SystemLoggerActor(Log.getLogger(ActorSystem.class.getName()));
    }
}
