/*
 * Turns each warning, info, debug and error call into a LoggingStrategy object and sends it with
 * tell to the actor reference given at construction. The Logger call itself happens only when the
 * receiving actor runs log with its own Logger. SystemLoggerActor is one such receiver. Nothing is
 * written to a logger in the caller's own code path.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.actors.ActorSystemLogger;
import com.dradenor.suite.log.Logger;

class LoggerImpl implements ActorSystemLogger {

	private final ActorRef actorRef;

	public LoggerImpl(ActorRef actorRef) {
		this.actorRef = actorRef;
	}

	@Override
	public void warning(final String message) {
		// The message, and in the overloads the Throwable, are captured as final locals, so the
		// strategy carries them to the receiver unchanged; a null message is passed through as is.
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				 logger.warn(message); 
			}
		}); 
	}

	@Override
	public void warning(final String message, final Throwable e) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.warn(message, e);
			}
		});
	}

	@Override
	public void info(final String message) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.info(message);
				
			}
		}); 
	}

	@Override
	public void info(final String message, final Throwable e) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.info(message, e);
			}
		});
	}

	@Override
	public void debug(final String message) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.debug(message);
			}
		});
	}

	@Override
	public void debug(final String message, final Throwable e) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.debug(message, e);
			}
		});
	}

	@Override
	public void error(final String message) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.error(message);
			}
		}); 
	}

	@Override
	public void error(final String message, final Throwable e) {
		actorRef.tell(new LoggingStrategy() {
			
			@Override
			public void log(Logger logger) {
				logger.error(message, e);
				
			}
		});
	}

}
