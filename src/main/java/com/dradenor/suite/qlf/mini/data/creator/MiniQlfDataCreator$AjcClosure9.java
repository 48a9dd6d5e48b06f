/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * updateQlfContentTypeLanguages body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure9 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure9(Object[] args) {
    super(args);
  }

  /**
   * Only args[0], the creator instance, is passed on; the body returns nothing, so run yields
   * null.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    MiniQlfDataCreator.updateQlfContentTypeLanguages_aroundBody8((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0]);
    return null;
  }
}
