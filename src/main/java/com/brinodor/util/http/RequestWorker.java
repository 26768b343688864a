/*
 * Marks the queue running, then starts a RequestThread for the oldest request whenever fewer than
 * getMaxThreads are active, waiting 500 ms otherwise. It marks the queue stopped once the list is
 * empty.
 */
package com.brinodor.util.http;

public class RequestWorker extends Thread {
	private RequestQueue queue;
		
	
	public RequestWorker(){		
		queue=RequestQueue.getInstance();
		queue.start();
		start();
	}
	
	private void pause(int ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {		
		}	
	}
	
	@Override
	public void run(){			
		while(queue.getSize()>0){			
			if(queue.getActiveCount()<queue.getMaxThreads()){
				RequestData data=(RequestData) queue.getItem(0);				
				new RequestThread(data);
				queue.removeItem(0);				
				pause(100);
			}
			else{
				pause(500);
			}
		}
		queue.stop();
	}
}
