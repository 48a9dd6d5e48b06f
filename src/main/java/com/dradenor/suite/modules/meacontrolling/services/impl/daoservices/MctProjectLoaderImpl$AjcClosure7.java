/*
 * Wraps the reassociate body for the transaction aspect's around advice. run takes the loader from
 * its arguments and the project from state slot 1, and returns the project that the body gives
 * back.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import org.aspectj.runtime.internal.AroundClosure;

public class MctProjectLoaderImpl$AjcClosure7 extends AroundClosure { public MctProjectLoaderImpl$AjcClosure7(Object[] args) { super(args); } 

          public Object run(Object[] args) {
            Object[] state = super.state;
            return 
  MctProjectLoaderImpl.reassociateBody((MctProjectLoaderImpl)args[0], (MctProject)state[1]);
          }
        }
