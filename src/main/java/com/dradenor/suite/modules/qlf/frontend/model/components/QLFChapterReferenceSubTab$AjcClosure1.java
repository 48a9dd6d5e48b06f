/*
 * AspectJ around-closure whose run calls QLFChapterReferenceSubTab.loadAnswers_aroundBody0 on its
 * first argument and returns null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import org.aspectj.runtime.internal.AroundClosure;

public class QLFChapterReferenceSubTab$AjcClosure1 extends AroundClosure {
  public QLFChapterReferenceSubTab$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // args[0] must be a QLFChapterReferenceSubTab, otherwise the cast throws ClassCastException.
    QLFChapterReferenceSubTab.loadAnswers_aroundBody0((QLFChapterReferenceSubTab) args[0]);
    return null;
  }
}
