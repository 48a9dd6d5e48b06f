/*
 * Callback told which kind of change occurred: action, condition, trigger.
 */
package com.dradenor.suite.postfunction.frontend.controller;

public interface IChapterChangeListener {

  void onChange(ChangeType changeType);
}
