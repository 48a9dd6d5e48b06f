package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;

/**
 * Импорт происходит в несколько этапов, Этап это процессор который реализует этот интерфейс.
 */
public interface IImportProcessor<ImpExpCtx extends IImpExpContext> {

    ImportProcessorType getProcessorType();

    /**
     * Обрабатываем данные т.е все строки/записи входного потока.
     *
     * @param impExpContext
     */
    void process(ImpExpCtx impExpContext);

    /**
     * Callback-и, вызываемые при обработке каждой строки/записи.
     * @param onRecordProcessedOkCallback - успешная обработка
     * @param onRecordProcessedFailCallback - ошибки
     */
    void setCallbacks(IActionPerformedCallback onRecordProcessedOkCallback, IActionPerformedCallback onRecordProcessedFailCallback);


    /**
     * Если true то команда останавливается.
     */
    boolean isStopped();

    /**
     * @param stopped
     */
     void setStopped(boolean stopped);

}
