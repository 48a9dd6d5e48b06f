package com.dradenor.suite.actors;

import com.dradenor.suite.actors.internal.CreateActorException;

import java.lang.reflect.Constructor;

/**
 * Актор может быть создан с использованием  ActorFactoryByClass.
 *
 */
public class ActorFactoryByClass<T extends Actor> implements ActorFactory {
    /**
     * Класс актора
     */
    private final Class<T> actorClass;

    /**
     * Конструктор использует класса наследника Actor'a
     *
     * @param actorClass класс наследника актора
     */
    public ActorFactoryByClass(Class<T> actorClass) {
        this.actorClass = actorClass;
    }

    /**
     * Создаёт актор при помощи рефлекшнов.
     *
     * @return вновь созданный актор
     */
    @Override
    public Actor createActor() {
        try {
            // Only a public no-argument constructor is found; actor classes without one fail here.
            Constructor<? extends Actor> constructor = actorClass.getConstructor();
            Actor actor = constructor.newInstance();
            return actor;
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the constructor, becomes
            // CreateActorException; the cause is not attached.
            throw new CreateActorException("Can't create actor " + " with class " + actorClass.getName());
        }
    }
}
