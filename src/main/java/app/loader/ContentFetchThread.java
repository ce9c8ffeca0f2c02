package app.loader;

@Keep
public final class ContentFetchThread extends Thread {
	private boolean paused = false;
	private int intervalSeconds;
	private Object lock = null;

    private void pause()
    {
    	synchronized(lock){
    		paused = true;
    		new StringBuilder("ContentFetchThread: paused, mPause = ").append(paused);
    		DebugLog.logDebug();
    	}
    }
    
    @Override
    public final void run()
    {
    	while (true){
    		try {
    			DebugLog.logDebug();
    			pause();
    			Thread.sleep(intervalSeconds*1000);
    		}
    		catch (Throwable e) {
    			DebugLog.logErrorIfEnabled();
    			ErrorHandler eh = null;
    			eh.handle(e, true);
    		}
    		synchronized (lock) {
    			while (paused){
    				try {
    					DebugLog.logDebug();
    					lock.wait();
    				
    				} catch (InterruptedException e){}
    			}  			
    		}
    	}
    }
}
