/*
 * Integer counter kept within min..max inclusive. inc and dec step by one and wrap to the other
 * end, add and sub wrap by modular arithmetic, and set maps any out-of-range value to the opposite
 * end rather than wrapping it.
 */
package com.vellelia.core;

public class NumWithRange {
	
	int m_val;
	int m_min;
	int m_max;
	
	public NumWithRange(int val, int min, int max) {
		
		set(val, min, max);
		
	}
	
	public NumWithRange add(int i) {
		
		m_val += i;
		m_val -= m_min;
		int range = m_max - m_min + 1;
		// Works relative to min: with range 0..4, a value of 3 plus 4 gives 7, and 7 % 5 gives 2.
		m_val %= range;
		// A negative remainder (a large negative i) is lifted into range, as in sub.
		if (m_val < 0) {m_val += range;}
		m_val += m_min;
		
		return this;
		
	}
	
	/**
	 * Number of values in the range, which is the count given to the constructor.
	 */
	public int count() {
		
		return m_max - m_min + 1;
		
	}
	
	public NumWithRange dec() {
		
		m_val--;
		if (m_val < m_min) {
			
			m_val = m_max;
			
		}
		return this;
		
	}
	
	public int get() {
		
		return m_val;
		
	}
	
	public NumWithRange inc() {
		
		m_val++;
		if (m_val > m_max) {
			
			m_val = m_min;
			
		}
		return this;
		
	}
	
	public boolean isMax() {
		
		return m_val == m_max;
		
	}
	
	public boolean isMin() {
		
		return m_val == m_min;
		
	}
	
	public int max() {
		
		return m_max;
		
	}
	
	public int min() {
		
		return m_min;
		
	}
	
	public NumWithRange set(int i) {
		
		m_val = i;
		// Out-of-range values jump to the opposite end instead of wrapping: with 0..4, set(7)
		// gives 0 and set(-3) gives 4.
		if (m_val > m_max) {m_val = m_min;}
		if (m_val < m_min) {m_val = m_max;}
		return this;
		
	}
	
	public NumWithRange sub(int i) {
		
		m_val -= i;
		m_val -= m_min;
		int range = m_max - m_min + 1;
		// Negatives are raised one range at a time, so a very large i takes that many loop
		// iterations.
		while (m_val < 0) {
			
			m_val += range;
			
		}
		
		m_val %= range;
		m_val += m_min;
		return this;
		
	}
	
	// The third argument is the number of values in the range, starting at min.
	public NumWithRange set(int i, int min, int max) {
		
		m_val = i;
		m_min = min;
		// For example, min 2 and a count of 5 give m_max 6, so the values run from 2 to 6.
		m_max = max - 1 + min;
		if (m_val > m_max) {
			
			m_val = m_min;
			
		}
		if (m_val < m_min) {
			
			m_val = m_max;
			
		}
		return this;
		
	}
	
}
