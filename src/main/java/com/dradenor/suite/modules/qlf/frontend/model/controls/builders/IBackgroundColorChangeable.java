/*
 * Lets a control take a chapter background colour for its segment and buttons.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.view.controls.layout.chapter.CMChapter;

public interface IBackgroundColorChangeable {

    void setSegmentAndButtonBackgroundColor(CMChapter.BackgroundColor color);
}
