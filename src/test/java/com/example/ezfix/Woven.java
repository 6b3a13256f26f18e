package com.example.ezfix;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

import standin.Launcher;

/**
 * Test helper: runs each test method on a copy of its class loaded through the stand-in host
 * (booted once, as a client), so the test meets the game's classes as the mod's mixins wove them.
 */
public final class Woven implements InvocationInterceptor {

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                    ExtensionContext extensionContext) throws Throwable {
        // Skips JUnit's run on the unwoven instance, so the test runs only once, below.
        invocation.skip();
        Method test = context.getExecutable();
        // Loaded through the host, the class resolves game classes to the woven ones.
        Class<?> woven = Launcher.boot("CLIENT").loadClass(test.getDeclaringClass().getName());
        Constructor<?> constructor = woven.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Looked up with no parameter types, so only parameterless tests can run here.
        Method wovenTest = woven.getDeclaredMethod(test.getName());
        wovenTest.setAccessible(true);
        try {
            wovenTest.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            // Unwrapped so a failed assert reports as itself.
            throw e.getCause();
        }
    }
}
