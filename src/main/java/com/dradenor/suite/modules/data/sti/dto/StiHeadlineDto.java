package com.dradenor.suite.modules.data.sti.dto;

import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.data.dto.MlStringDto;

/**
 * A positioned, multilingual scorecard headline; StiScorecardConverter builds these and sorts them
 * by position through IPositionable.
 */
public class StiHeadlineDto implements IPositionable {

    private Long position;
    private MlStringDto title;

    public Long getPosition() {
        return position;
    }

    public void setPosition(final Long position) {
        this.position = position;
    }

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(final MlStringDto title) {
        this.title = title;
    }

}
