/*
 * Process-wide FIFO of pending requests plus a count of running RequestThreads. The enqueue
 * methods start a RequestWorker when none is running, and the worker drains the list while keeping
 * at most maxThreads threads active. Both enqueue methods behave the same.
 */
package com.brinodor.util.http;

import java.util.ArrayList;

public class RequestQueue {
	private static RequestQueue instance=null;
	private ArrayList items;
	private int activeCount;
	private boolean running;
	private int maxThreads;
	
	protected RequestQueue(){
		items=new ArrayList();
		activeCount=0;
		running=false;
		maxThreads=4;
	}

	public static RequestQueue getInstance(){
		if(instance==null){
			instance=new RequestQueue();
		}
		return instance;
	}
		
	synchronized public Object getItem(int index){
		return items.get(index);
	}
	
	synchronized public void addRequest(RequestData item) {
		items.add(item);
	}

	synchronized public int getActiveCount(){
		return activeCount;
	}
	
	synchronized public void removeItem(int index){
		items.remove(index);
	}
	
	public void enqueueGet(RequestData item){
		addRequest(item);
		if(!isRunning()){
			new RequestWorker();		
		}
	}
	
	/**
	 * The count is capped at the current list size, so it never exceeds the number of queued items
	 * at the moment of the increment.
	 */
	synchronized public void incrementActive(){
		activeCount++;
		if(activeCount>items.size()){
			activeCount=items.size();
		}
	}
	
	public void enqueuePost(RequestData item){
		addRequest(item);
		if(!isRunning()){
			new RequestWorker();		
		}
	}
	
	/**
	 * Floored at zero, so an extra decrement cannot make the count negative.
	 */
	synchronized public void decrementActive(){
		activeCount--;
		if(activeCount<0){
			activeCount=0;
		}
	}
	
	synchronized public int getSize(){
		return items.size();
	}	
		
	public void start(){		
		this.running=true;
	}
	
	synchronized public void stop(){
		this.running=false;
	}
	
	synchronized public boolean isRunning(){
		return running;
	}
	
	public int getMaxThreads() {
		return maxThreads;
	}
}
