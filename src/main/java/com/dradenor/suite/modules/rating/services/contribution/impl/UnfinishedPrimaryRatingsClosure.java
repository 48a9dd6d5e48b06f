/*
 * Runs loadUnfinishedPrimaryRatings with the service taken from run's first argument and the
 * secondary rating and responsible account taken from the closure state's second and third slots.
 */
package com.dradenor.suite.modules.rating.services.contribution.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class UnfinishedPrimaryRatingsClosure extends AroundClosure {
  public UnfinishedPrimaryRatingsClosure(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = super.state;
    return EVADependentContributionServiceImpl.loadUnfinishedPrimaryRatings((EVADependentContributionServiceImpl) args[0], (Rating) state[1], (Account) state[2]);
  }
}
