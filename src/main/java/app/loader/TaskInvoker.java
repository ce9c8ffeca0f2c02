/*
 * Callback contract of three hooks, each taking an int and free to throw any Throwable.
 */
package app.loader;

public interface TaskInvoker {
    void onOpen(int value) throws Throwable;

    void onClose(int value) throws Throwable;

    void onReady(int value) throws Throwable;
}
