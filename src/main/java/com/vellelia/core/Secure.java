/*
 * Keeps int, long and fixed-point float values in memory only in XOR-masked form, unmasking them
 * for each read or arithmetic step and masking the result again. The masks KEY32 and KEY64 are
 * static and set once from the clock, so every instance in one process shares them. Masked values
 * from getSecured therefore mean something only within that process. SecureFloat stores its number
 * as a long scaled by 10000, which keeps four decimal places and truncates the rest.
 */
package com.vellelia.core;

public class Secure {
	public static class SecureFloat {
        private long secureValue;
        
        public SecureFloat() {
            set(0.0f);
        }
        
        public SecureFloat(float inputValue) {
            set(inputValue);
        }
        
        /**
         * Copies the masked value directly, which works because every instance uses the same
         * KEY64.
         */
        public void set(SecureFloat inputValue) {
            secureValue = inputValue.getSecured();
        }
        
        /**
         * Scales by 10000 and truncates toward zero before masking. For example, 1.23456f becomes
         * 12345 and get() later returns 1.2345.
         */
        public void set(float inputValue) {
            secureValue = (long)(inputValue * 10000.0f) ^ KEY64;
        }
        
        /**
         * Ends with an unmasked value of 10000, which get() reads as exactly 1.0.
         */
        public void setOne() {
            set(21.0f);
            add(-20.0f);
        }
        
        public void setZero() {
            set(10.0f);
            add(-10.0f);
        }
        
        /**
         * Because + binds tighter than ^ in Java, this unmasks, adds the scaled and truncated
         * input, and masks again. Adding 0.00005f adds nothing, since 0.5 truncates to 0.
         */
        public void add(float inputValue) {
            secureValue = (secureValue ^ KEY64) + (long)(inputValue * 10000.0f) ^ KEY64;
        }
        
        /**
         * Goes through float get and set, so the stored sum is truncated to four decimals while
         * the returned v is the untruncated float sum.
         */
        public float addNget(float inputValue) {
            float v = get() + inputValue;
            set(v);
            return v;
        }
        
        public void inc() {
            secureValue = (secureValue ^ KEY64) + 10000L ^ KEY64;
        }
        
        public void dec() {
            secureValue = (secureValue ^ KEY64) - 10000L ^ KEY64;
        }
        
        public void mul(float inputValue) {
            // Multiplies the two scaled values and divides by 10000 to restore the scale. For 2.5
            // times 1.5 that is 25000 * 15000 / 10000 = 37500, read back as 3.75. The product is
            // formed before the division, so it must fit in a long.
            secureValue = (secureValue ^ KEY64) * (long)(inputValue * 10000.0f) / 10000L ^ KEY64;
        }
        
        public void div(float inputValue) {
            // Pre-multiplies by 10000 to keep the scale: 3.75 / 1.5 gives 37500 * 10000 / 15000 =
            // 25000, read as 2.5. An input whose magnitude is below 0.0001 truncates to a zero
            // divisor and throws ArithmeticException.
            secureValue = (secureValue ^ KEY64) * 10000L / (long)(inputValue * 10000.0f) ^ KEY64;
        }
        
        public void  inv() {
            float v = get();
            v = -v;
            set(v);
        }
        
        public float get() {
            return (secureValue ^ KEY64) / 10000.0f;
        }
        
        public boolean isZero() {
            return get() == 0.0f;
        }
        
        /**
         * Compares after shifting by 10 rather than against zero. For stored four-decimal values
         * this is true exactly when the value is positive, since 10.0001 is still above 10 in
         * float.
         */
        public boolean isGreaterZero() {
            return (get() + 10 > 10);
        }
        
        public boolean isLessZero() {
            return (get() - 10 < -10);
        }
        
        public long getSecured() {
            return secureValue;
        }
    }
	public static class SecureLong {
        private long secureValue;
       
        public SecureLong() {
            set(0L);
        }
        
        public SecureLong(long inputValue) {
            set(inputValue);
        }
        
        public void set(SecureLong inputValue) {
            secureValue = inputValue.getSecured();
        }
        
        public void set(long inputValue) {
            secureValue = inputValue ^ KEY64;
        }
        
        public void setOne() {
            set(21L);
            add(-20L);
        }
        
        public void setZero() {
            set(74L);
            add(-74L);
        }
       
        public void setOR(long inputValue) {
            secureValue = ((secureValue ^ KEY64) | inputValue ) ^ KEY64;
        }
        
        public void setAND(long inputValue) {
            secureValue = ((secureValue ^ KEY64) & inputValue ) ^ KEY64;
        }
       
        /**
         * Written without brackets: ^ is associative, so this equals the plain value XOR input,
         * re-masked with KEY64.
         */
        public void setXOR(long inputValue) {
            secureValue = (secureValue ^ KEY64) ^ inputValue ^ KEY64;
        }
       
        public void add(long inputValue) {
            secureValue = ((secureValue ^ KEY64) + inputValue) ^ KEY64;
        }
        
        public long addNget(long inputValue) {
            long v = (secureValue ^ KEY64) + inputValue;
            secureValue = v ^ KEY64;
            return v;
        }
        
        public void inc() {
            secureValue = ((secureValue ^ KEY64) + 1) ^ KEY64;
        }
        
        public void dec() {
            secureValue = ((secureValue ^ KEY64) - 1) ^ KEY64;
        }
        
        public void mul(long inputValue) {
            secureValue = ((secureValue ^ KEY64) * inputValue) ^ KEY64;
        }
        
        /**
         * Integer division truncates toward zero. A zero input throws ArithmeticException before
         * the assignment, leaving the stored value unchanged.
         */
        public void div(long inputValue) {
            secureValue = ((secureValue ^ KEY64) / inputValue) ^ KEY64;
        }
        
        /**
         * long times float is computed in float and truncated back to long, so plain values beyond
         * float's 24-bit mantissa lose low digits. For example, 7 * 0.5f is 3.5 and is stored as
         * 3.
         */
        public void mul(float inputValue) {
            secureValue = ((long)((secureValue ^ KEY64) * inputValue)) ^ KEY64;
        }
        
        /**
         * Same float path as mul(float). Dividing by 0.0f gives an infinity or NaN, which the cast
         * turns into Long.MAX_VALUE, Long.MIN_VALUE or 0.
         */
        public void div(float inputValue) {
            secureValue = ((long)((secureValue ^ KEY64) / inputValue)) ^ KEY64;
        }
       
        public long get() {
            return (secureValue ^ KEY64);
        }
        
        /**
         * Tests v + 9 == 10, which, with wrapping long arithmetic, holds only for v == 1.
         */
        public boolean isOne() {
            return (secureValue ^ KEY64) + 9 == 10 ;
        }
        
        public boolean isZero() {
           return (secureValue ^ KEY64) + 11 == 11 ;
        }
        
        /**
         * The +9 and +11 shifts make these four tests match v > 1, v < 1, v > 0 and v < 0 for
         * every v up to Long.MAX_VALUE - 11.
         */
        public boolean isGreaterOne() {
            return (secureValue ^ KEY64) + 9 > 10;
        }
        
        public boolean isLessOne() {
            return (secureValue ^ KEY64) + 9 < 10;
        }
        
        public boolean isGreaterZero() {
            return (secureValue ^ KEY64) + 11 > 11;
        }
        
        public boolean isLessZero() {
            return (secureValue ^ KEY64) + 11 < 11;
        }
        
        public long getOR(long inputValue) {
            return (secureValue ^ KEY64) | inputValue;
        }
        
        public long getAND(long inputValue) {
            return (secureValue ^ KEY64) & inputValue;
        }
       
        public long getXOR(long inputValue) {
            return (secureValue ^ KEY64) ^ inputValue;
        }
       
        /**
         * Compares masked forms directly, which equals comparing plain values because XOR with one
         * shared key maps distinct values to distinct values.
         */
        public boolean isEqual(SecureLong inputValue) {
            return (secureValue == (inputValue.getSecured()));
        }
        
        public long getSecured() {
            return secureValue;
        }
    }
	/**
	 * Same scheme as SecureLong on 32-bit ints with KEY32. Int arithmetic wraps silently on
	 * overflow, and mul(float) and div(float) pass through float as in SecureLong.
	 */
	public static class SecureInt {
        private int secureValue;
        
        public SecureInt() {
            set(0);
        }
        
        public SecureInt(int inputValue) {
            set(inputValue);
        }
       
        public void set(SecureInt inputValue) {
            secureValue = inputValue.getSecured();
        }
       
        public void set(int inputValue) {
            secureValue = inputValue ^ KEY32;
        }
       
        public void setOne() {
            set(21);
            add(-20);
        }
       
        public void setZero() {
            set(74);
            add(-74);
        }
       
        public void setOR(int inputValue) {
            secureValue = ((secureValue ^ KEY32) | inputValue ) ^ KEY32;
        }
        
        public void setAND(int inputValue) {
            secureValue = ((secureValue ^ KEY32) & inputValue ) ^ KEY32;
        }
       
        public void setXOR(int inputValue) {
            secureValue = (secureValue ^ KEY32) ^ inputValue ^ KEY32;
        }
       
        public void add(int inputValue) {
            secureValue = ((secureValue ^ KEY32) + inputValue) ^ KEY32;
        }
        public int addNget(int inputValue) {
            int v = (secureValue ^ KEY32) + inputValue;
            secureValue = v ^ KEY32;
            return v;
        }
        
        public void inc() {
            secureValue = ((secureValue ^ KEY32) + 1) ^ KEY32;
        }
        
        public int incNget() {
            int v = (secureValue ^ KEY32) + 1;
            secureValue = v ^ KEY32;
            return v;
        }
        
        public void dec() {
            secureValue = ((secureValue ^ KEY32) - 1) ^ KEY32;
        }
        
        public void mul(int inputValue) {
            secureValue = ((secureValue ^ KEY32) * inputValue) ^ KEY32;
        }
        
        public void div(int inputValue) {
            secureValue = ((secureValue ^ KEY32) / inputValue) ^ KEY32;
        }
        
        public void mul(float inputValue) {
            secureValue = ((int)((secureValue ^ KEY32) * inputValue)) ^ KEY32;
        }
        
        public void div(float inputValue) {
            secureValue = ((int)((secureValue ^ KEY32) / inputValue)) ^ KEY32;
        }
        
       
        public int get() {
            return (secureValue ^ KEY32);
        }
        
    
        public boolean isOne() {
            return (secureValue ^ KEY32) + 9 == 10 ;
        }
       
        public boolean isZero() {
           return (secureValue ^ KEY32) + 11 == 11 ;
        }
        
        
        public boolean isGreaterOne() {
            return (secureValue ^ KEY32) + 9 > 10;
        }
        
        public boolean isLessOne() {
            return (secureValue ^ KEY32) + 9 < 10;
        }
        
        public boolean isGreaterZero() {
            return (secureValue ^ KEY32) + 11 > 11;
        }
        
        public boolean isLessZero() {
            return (secureValue ^ KEY32) + 11 < 11;
        }
        
        public int getOR(int inputValue) {
            return (secureValue ^ KEY32) | inputValue;
        }
        
        public int getAND(int inputValue) {
            return (secureValue ^ KEY32) & inputValue;
        }
       
        public int getXOR(int inputValue) {
            return (secureValue ^ KEY32) ^ inputValue;
        }
       
        public boolean isEqual(SecureInt inputValue) {
            return (secureValue == (inputValue.getSecured()));
        }
        
        public int getSecured() {
            return secureValue;
        }
        
        /**
         * XOR undoes itself, so secureValue and unsecureValue compute the same function. Either
         * one converts between a plain int and the form getSecured returns for an instance holding
         * it.
         */
        public static int secureValue( int val ) {
            return (val ^ KEY32);
        }
        
        public static int unsecureValue( int val ) {
            return (val ^ KEY32);
        }
    }
	
	
    /**
     * Both keys are fixed once when Secure is initialized from the current clock, so masks differ
     * between runs. KEY32 keeps only the low 32 bits of the millisecond count.
     */
    private static final int KEY32 = (int)System.currentTimeMillis();
	private static final long KEY64 = System.currentTimeMillis();
}
