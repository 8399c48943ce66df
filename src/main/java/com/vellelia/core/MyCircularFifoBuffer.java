/*
 * Ring buffer over an ArrayList whose public methods all lock the instance, so pushes and
 * formatting from different threads do not interleave. current is the next slot to write and, once
 * the list is full, also holds the oldest entry. Both formatters therefore start there and walk
 * capacity slots, wrapping to zero, which gives the entries from oldest to newest.
 */
package com.vellelia.core;

import java.util.ArrayList;
import java.util.List;

// Fixed-capacity ring buffer; once full, push overwrites the oldest entry.
public class MyCircularFifoBuffer<T> {

	int first;
	int current;
	int capacity;
	List<T> buf;
	
	public MyCircularFifoBuffer(int size) {
		
		current = 0;
		first = 0;
		capacity = size;
		buf = new ArrayList<>(capacity);
		
	}
	
	public synchronized String getAsString(String premessage, String divider) {
		
		String retval;
		if (premessage == null) {premessage = "";}
		if (divider == null) {divider = "";}
		retval = premessage;
		// With capacity 3 and pushes a, b, c and d, the list is [d, b, c] and current is 1, so the
		// text reads b, c, d.
		int index = current;
		int ibl = buf.size();
		for (int i = 0; i < capacity; i++) {
			
			// Slots past the list's size, which exist before the buffer first fills, are skipped
			// but still counted, so the loop always visits capacity slots.
			if (index < ibl) {
				
				T t = buf.get(index++);
				retval += t.toString() + divider;
				
			} else {
				
				index++;
				
			}
			
			if (index >= capacity) {
				
				index = 0;
				
			}
			
		}
		
		return retval;
		
	}
	
	public synchronized List<String> getAsStringArray(String premessage, String divider, int maxLength) {
		
		ArrayList<String> list = new ArrayList<>();
		String retval;
		if (premessage == null) {premessage = "";}
		if (divider == null) {divider = "";}
		retval = premessage;
		int index = current;
		int ibl = buf.size();
		for (int i = 0; i < capacity; i++) {
			
			if (index < ibl) {
				
				T t = buf.get(index++);
				String newValue = t.toString() + divider;
				// A piece grows while its length stays under maxLength; otherwise the current text
				// is stored and this entry starts the next piece, so a single over-long entry
				// still becomes a piece of its own, and the premessage counts only toward the
				// first piece.
				if (retval.length() + newValue.length() < maxLength) {
					
					retval += newValue;
					
				} else {
					
					list.add(retval);
					retval = newValue;
					
				}
				
			} else {
				
				index++;
				
			}
			
			if (index >= capacity) {
				
				index = 0;
				
			}
			
		}
		
		// The last piece is always added, so the list is never empty; with no entries it holds
		// only the premessage.
		list.add(retval);
		return list;
		
	}
	
	public void push(T t) {
		
		synchronized (this) {
			
			if (current < buf.size()) {
				
				buf.set(current++, t);
				first++;
				
			} else {
				
				buf.add(t);
				current++;
				
			}
			
			// Wrapping here means the next push overwrites slot 0, the oldest entry.
			if (current >= capacity) {
				
				current = 0;
				
			}
			
		}
		
	}
	
}
