package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.common.mode.BoxMode;

/**
 * Интерфейс = стратегия переключения состояния участвующих в зависимости от SubTab-ов
 * ({@link IMSubTab}) в Tabbox-е.
 */
public interface IBoxModeSwitchingStrategy {
    /**
     * Implementations set the mode of the given box and update edit buttons of every sub tab in
     * its container; the box must already belong to a container.
     */
    void switchBoxMode(IMSubTab box, BoxMode boxMode);
}
