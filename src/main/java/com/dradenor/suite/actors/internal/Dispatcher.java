package com.dradenor.suite.actors.internal;

/**
 * Диспетчер сообщений: помещает сообщения в почтовые ящики акторов и регистрирует их на выполнение.
 *
 */
interface Dispatcher {
    /**
     * Отправляет сообщение в очередь почтового ящика, затем пытается зарегистрировать на выполнение.
     *
     * @param message сообщение и данные для экземпляра Mailbox
     */
    void dispatch(Message message);

    /**
     * Регистрирует почтовый ящик на выполнение.
     *
     * @param mbox     почтовый ящик для регистрации
     * @param hasMassage признак наличия в почтовом ящике сообщений
     * @return true если и только если удалось зарегестрировать для работы
     */
    boolean registerForExecution(Mailbox mbox, boolean hasMassage);
}
