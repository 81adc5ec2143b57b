/* Replacement for the windowing toolkit's event delegate: calls a method of the target bound by its name. */
package com.ms.wfc.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EventHandler {
    private final Object target;
    private final Method method;

    /**
     * Binds the method of that name, private ones included, that takes (Object sender, Event e).
     */
    public EventHandler(Object target, String name) {
        this(target, name, Event.class);
    }

    /**
     * Binds the method of that name that takes (Object sender, eventType e).
     */
    protected EventHandler(Object target, String name, Class<? extends Event> eventType) {
        Method found = null;
        for (Class<?> c = target.getClass(); c != null && found == null; c = c.getSuperclass()) {
            try {
                found = c.getDeclaredMethod(name, Object.class, eventType);
            } catch (NoSuchMethodException e) {
                // looked for in the superclass next
            }
        }
        if (found == null)
            throw new IllegalArgumentException(target.getClass().getName() + " has no method " + name
                + "(Object, " + eventType.getSimpleName() + ")");
        found.setAccessible(true);
        this.target = target;
        this.method = found;
    }

    /**
     * Calls the bound method; an exception it throws is printed and the program goes on.
     */
    public void invoke(Object sender, Event e) {
        try {
            method.invoke(target, sender, e);
        } catch (InvocationTargetException ex) {
            ex.getCause().printStackTrace();
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
