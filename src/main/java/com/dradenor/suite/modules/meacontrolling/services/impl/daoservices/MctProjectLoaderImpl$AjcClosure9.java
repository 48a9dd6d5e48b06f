/*
 * Wraps the loadByCode body for the transaction aspect. run takes the loader from its arguments
 * and the code string from state slot 1, and returns the matching project or null.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import org.aspectj.runtime.internal.AroundClosure;

public class MctProjectLoaderImpl$AjcClosure9 extends AroundClosure { public MctProjectLoaderImpl$AjcClosure9(Object[] args) { super(args); } 

          public Object run(Object[] args) {
            Object[] state = super.state;
            return 
  MctProjectLoaderImpl.loadByCodeBody((MctProjectLoaderImpl)args[0], (String)state[1]);
          }
        }
