package com.dradenor.suite.modules.impexp.imp.datasource;

import java.io.IOException;

/**
 * Line-oriented reader over a source; the output type may be a raw string or a parsed form.
 */
public interface ITextDataReader<OutputData> {

    /**
     * Прочитать следующий "пакет" данных из источника данных (считывателя).
     * 
     * @throws IOException
     *             - если возникли проблемы при считывании.
     * @return - прочитанная строка
     */
    OutputData readLine() throws IOException;

    /**
     * Прочитать данные с использованием заданной строки.
     * @param line - заданная строка
     * @throws IOException
     *             - если возникли проблемы при считывании.
     */
    OutputData readLine(String line) throws IOException;

    /**
     * @return - текущую строку (указывающую на последнюю считанную строку, как указатель текущей позиции курсора)
     */
    OutputData getCurrentLine();

    /**
     * @return - <true>, если достигнут конец файла.
     */
    boolean isEof();

    /**
     * Функция закроет стрим, освободив все ресурсы и закрыв файл.
     */
    void close() throws IOException;
}
