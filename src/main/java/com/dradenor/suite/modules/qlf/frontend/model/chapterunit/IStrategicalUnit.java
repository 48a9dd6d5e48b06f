/*
 * Contract for a unit that can apply and change its strategy.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit;

public interface IStrategicalUnit {

    void applyStrategy();

    void changeStrategy();
}
