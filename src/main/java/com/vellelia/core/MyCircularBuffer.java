/*
 * Ring buffer over a libGDX Array: it grows by appending until capacity entries exist, then
 * overwrites the oldest slot. last marks the newest entry and first the oldest, both NumWithRange
 * counters over 0..capacity-1.
 */
package com.vellelia.core;

import com.badlogic.gdx.utils.Array;

public class MyCircularBuffer<T> {

	int capacity;	
	Array<T> buf;
	NumWithRange last;
	NumWithRange first;
	
	
	public MyCircularBuffer(int size) {
		
		capacity = size;
		buf = new Array<T>(true, size);
		last = new NumWithRange(0, 0, size);
		first = new NumWithRange(0, 0, size);
		
	}
	
	public void add(T v) {
		
		if (buf.size == 0) {
			
			buf.add(v);
			
		} else if (last.get() < capacity - 1) {
			
			if (last.get() < first.get()) {
				
				buf.set(last.get() + 1, v);
				
			} else {
				
				buf.add(v);
				
			}
			
			last.inc();
			
			if (last.get() == first.get()) {
				
				first.inc();
				
			}
			
		} else {
			
			// With capacity 3 after adding a, b and c, last is 2, so d goes to slot 0 and first
			// moves to 1, making b the oldest.
			last.set(0);			
			buf.set(0, v);
			
			if (first.get() == 0) {
				
				first.inc();
				
			}
			
		}
		
	}
	
	public T getFirstPlusID(int id) {
		
		// An id of 0 gives the oldest entry.
		return buf.get((first.get() + id) % buf.size);
		
	}
	
	public T getLastMinusID(int id) {
		
		int i = last.get() - id;
		if (i < 0) { i += capacity; }
		return buf.get(i % buf.size);
		
	}
	
	public int getSize() { return buf.size; }
	
}
