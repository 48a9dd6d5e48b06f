package com.dradenor.suite.actors;

import com.google.common.base.Preconditions;
import com.dradenor.suite.actors.internal.DestroyMessage;
import com.dradenor.suite.actors.internal.SystemMessage;

/**
 * Основной класс для работы с акторами. Реализация акторной модели работы.
 *
 * Алгоритм работы актора следующий:
 *
 * 1) Актор создаётся с помощью фабрики ActorFactory
 *
 * 2) Актор регистрируется в ActorSystem, которая отправляет ему ActorContext первым сообщением
 *
 * 3) Актор внутренне вызывает onReceiveInternal, который получив ActorContext производит инициализацию
 * сформированной системой, либо если пришёл DestroyMessage вызывается метод onDestroy.
 *
 * 4) При получении первого сообщения актор сначала вызывает метод onBeforeFirstMessage.
 *
 * 5) Все остальные сообщения обрабатываются вызовом onReceive.
 *
 * @see ActorSystem
 * @see ActorRef
 * @see ActorContext
 *
 */
public abstract class Actor {
    /**
     * Был ли получен первый месседж
     */
    private boolean receivedFirstMessage = false;
    /**
     * Контекст актора
     */
    private ActorContext context = null;

    /**
     * Вызывается при получении актором месседжа
     *
     * @param message
     * @param sender
     */
    public final void onReceiveInternal(Object message, ActorRef sender) {
        // System messages never reach onReceive and never count as the first message, so
        // onBeforeFirstMessage fires only on the first user message.
        if (message instanceof SystemMessage) {
            if (message instanceof ActorContext) {
                // The context may arrive only once; a second ActorContext throws
                // IllegalStateException instead of silently rebinding the actor.
                Preconditions.checkState(context == null);
                context = (ActorContext) message;
                onInit();
            } else if (message instanceof DestroyMessage) {
                // A DestroyMessage only triggers onDestroy; messages already queued behind it
                // still reach onReceive if the mailbox keeps running.
                onDestroy();
            }
        } else {
            // The flag is plain, not volatile; this relies on one mailbox handing messages to the
            // actor one at a time.
            if (!receivedFirstMessage) {
                receivedFirstMessage = true;
                onBeforeFirstMessage();
            }
            onReceive(message, sender);
        }
    }

    /**
     * Обработка полученного сообщения
     *
     * @param message атрибут.
     */
    public abstract void onReceive(Object message, ActorRef sender);

    /**
     * Обработка сообщения если onReceive не имеет исполнения для этого сообщения
     *
     * @param message анилиз атрибута.
     */
    public final void unhandled(Object message) {
        // do nothing
    }

    /**
     * Получение текущей системы
     *
     * @return Текущая система
     */
    public final ActorSystem getSystem() {
        // Context is null until the ActorContext message is processed, so calling this from a
        // constructor throws NullPointerException.
        return context.getSystem();
    }

    /**
     * Получение текущей ссылки на актор
     *
     * @return текущий акторный адрес
     */
    public final ActorRef getSelf() {
        // Same as getSystem: valid only from onInit onwards.
        return context.getSelf();
    }

    /**
     * Опеределение действий, которые макют быть выполнены  после создания актора
     */
    public void onInit() {
        // do nothing
    }

    /**
     * Определение действий, которые должны быть выполнменны после получения первого сообщения
     */
    public void onBeforeFirstMessage() {
        // do nothing
    }

    /**
     * определение действий, которые должны быть осовбождены при удалении актора
     */
    public void onDestroy() {
        // do nothing
    }
}
