/*
 * Starts a background task each time the activity comes to the foreground. onResume looks up a
 * task class by name, builds it with this activity as its only constructor argument, and calls its
 * execute method with no arguments.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.os.Bundle;

import app.loader.ReflectionHelper;

public class GarvitorActivity extends Activity {


    private Object attachedFirstTask = null;
    private Object attachedSecondTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        Object task;
        try {
            task = ReflectionHelper.findClass("app.loader.u1690").getDeclaredConstructor(Activity.class).newInstance(this);
        } catch (Throwable x) {
            // Reflection wraps errors thrown by the called code in InvocationTargetException, so
            // the cause is rethrown unchecked instead.
            throw sneakyThrow(x.getCause());
        }
        // execute takes a varargs array, so the empty array is wrapped in an Object[] to reach it
        // as one argument instead of being spread by invoke.
        Void[] noArgs = new Void[0];
        try {
            ReflectionHelper.findClass("app.loader.u1690").getMethod("execute", Object[].class).invoke(task, new Object[]{noArgs});
        } catch (Throwable x) {
            throw sneakyThrow(x.getCause());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
