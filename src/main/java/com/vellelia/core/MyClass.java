/*
 * Holds one method that prints a fixed word to standard output without a newline.
 */
package com.vellelia.core;

public class MyClass {
	
	public void doSomething() {
		
		System.out.print("Library");
		
	}
	
}
