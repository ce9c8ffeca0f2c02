/*
 * Runs an endless loop that sets paused, sleeps intervalSeconds seconds, then blocks on lock until
 * paused is cleared and lock is notified; pause() and the wait share that one monitor.
 */
package app.loader;

import android.support.annotation.Keep;

@Keep
public final class ContentFetchThread extends Thread {
	private boolean paused = false;
	private int intervalSeconds;
	private final Object lock = new Object();

    private void pause()
    {
    	synchronized(lock){
    		paused = true;
    		new StringBuilder("ContentFetchThread: paused, mPause = ").append(paused);
    		ErrorLogger.debug();
    	}
    }
    
    @Override
    public final void run()
    {
    	while (true){
    		try {
    			ErrorLogger.debug();
    			pause();
    			Thread.sleep(intervalSeconds*1000);
    		}
    		catch (Throwable e) {
    			// An interrupt during the sleep is handled here and the loop continues; only an
    			// interrupt during the wait ends the thread.
    			ErrorLogger.logErrorIfEnabled();
    			new ErrorHandler().handle(e, true);
    		}
    		synchronized (lock) {
    			while (paused){
    				try {
    					ErrorLogger.debug();
    					lock.wait();
    				
    				} catch (InterruptedException e){
    					// an interrupt ends the thread
    					return;
    				}
    			}  			
    		}
    	}
    }
}
