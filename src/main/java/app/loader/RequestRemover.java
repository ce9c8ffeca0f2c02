/*
 * Runnable that, when run, removes the request given at construction from the global event bus's
 * listeners.
 */
package app.loader;

final class RequestRemover implements Runnable
{
    private Request request;

    @Override
    public final void run()
    {
        ServiceLocator.getEventBus().listeners.remove(request);
    }

    RequestRemover(Request request)
    {
        this.request = request;
    }
}
