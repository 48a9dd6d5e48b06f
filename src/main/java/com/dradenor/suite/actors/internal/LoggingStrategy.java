/*
 * Callback that applies one log call to a supplied Logger.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.log.Logger;

interface  LoggingStrategy {
        void log(Logger logger);
 }
