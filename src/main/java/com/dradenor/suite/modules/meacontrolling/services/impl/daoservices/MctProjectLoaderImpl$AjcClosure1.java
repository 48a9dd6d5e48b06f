/*
 * Wraps the loadMctProjectScopes body so the transaction aspect can run it inside its around
 * advice. run takes the loader from its argument array and the project from slot 1 of the captured
 * state, and returns that project.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import org.aspectj.runtime.internal.AroundClosure;

public class MctProjectLoaderImpl$AjcClosure1 extends AroundClosure { public MctProjectLoaderImpl$AjcClosure1(Object[] args) { super(args); } 

          public Object run(Object[] args) {
            Object[] state = super.state;
            return 
  MctProjectLoaderImpl.loadMctProjectScopesBody((MctProjectLoaderImpl)args[0], (MctProject)state[1]);
          }
        }
