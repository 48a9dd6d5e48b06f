/*
 * Wraps the loadMctProjectMilestonesAndMeasures body for the transaction aspect. run takes the
 * loader from its arguments and the project from state slot 1, and returns null because the
 * wrapped body returns nothing.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import org.aspectj.runtime.internal.AroundClosure;

public class MctProjectLoaderImpl$AjcClosure5 extends AroundClosure { public MctProjectLoaderImpl$AjcClosure5(Object[] args) { super(args); } 

          public Object run(Object[] args) {
            Object[] state = super.state;
            MctProjectLoaderImpl.loadMctProjectMilestonesAndMeasuresBody((MctProjectLoaderImpl)args[0], (MctProject)state[1]);
            return null;
          }
        }
