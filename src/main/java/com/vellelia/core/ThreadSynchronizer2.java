/*
 * Lets one thread block until another signals it, with a countdown so that only every Nth notify
 * raises the signal. notifySignal and notifyAllSignal share one counter and one m_signal flag,
 * both guarded by this object's monitor. waitSignal consumes the flag, while waitAllSignal only
 * reads it. Each step is stamped with thread id and nanoseconds since construction in a 25-entry
 * circular log.
 */
package com.vellelia.core;

public class ThreadSynchronizer2 {
    
    public ThreadSynchronizer2() {
        this(0);
    }
    
    /**
     * maxCount is the number of notify calls per signal; with 0 or 1 every call signals. With 3,
     * the third call raises the flag and resets the counter to 3.
     */
    public ThreadSynchronizer2(int maxCount) {
        m_counterMax = maxCount;
        m_counter = m_counterMax;
        
        startStampNano = System.nanoTime();
    }
    
    // Reference time for log stamps
    private long startStampNano;
    
    // State flag
    private volatile boolean m_signal;
    private volatile int m_counter;
    private volatile int m_counterMax;
    
    // Log circle fifo buffer
    private final MyCircularFifoBuffer<String>       m_log = new MyCircularFifoBuffer<String>(25);
    
    
    public String getLog(String sep) {
        return m_log.getAsString(sep, "\r\n");
    }
    
    public void log(String s) {
        long cur_stamp = System.nanoTime();
        cur_stamp -=  startStampNano;
        
        m_log.push(Thread.currentThread().getId() + " " + cur_stamp + "  " + s);
    }
    
    public void notifySignal() {
        log("+notifySignal");
        synchronized (this) {
            log("+notifySignal... inside synchronized block");
            m_counter--;
            if ( m_counter <= 0 ) {
                m_counter = m_counterMax;  // Reset counter
                m_signal = true;
                log("+notifySignal... inside synchronized block... before notify");
                // Wakes at most one waiting thread. If none is waiting yet, the flag stays set for
                // the next waitSignal.
                notify();
                log("+notifySignal... inside synchronized block... after notify (signal)");
            } else {
                log("+notifySignal... inside synchronized block... m_counter=" + m_counter);
            }
        }
        log("+notifySignal... inside synchronized block... out of synchronized block");
    }
    
    /**
     * Waits at most once. It returns 0 at once if the flag is already set; otherwise, after one
     * wait, it returns 0 if signalled, 1 if the flag is still unset after a timeout or spurious
     * wakeup, and 10 or 11 if interrupted. A timeout of 0 waits until notified.
     */
    public int waitSignal(long timeout) {
        int rc = 0;
        log("-waitSignal");
        synchronized (this) {
            log("-waitSignal... inside synchronized block");
            while ( true ) {
                if ( m_signal != true && rc == 0 ) {
                    try {
                        log("-waitSignal... before wait (sleep)");
                        wait(timeout);
                        log("-waitSignal... after wait (wakeup)");
                    } catch ( InterruptedException e ) {
                        log("-waitSignal... InterruptedException");
                        rc = 10;
                        e.printStackTrace();
                    }
                    if ( m_signal != true )
                        rc++;
                } else {
                    break;
                }
            }
            // Consumes the signal so the next waitSignal blocks until a new one.
            m_signal = false;
        }
        log("-waitSignal...  out of synchronized block");
        return rc;
    }
    
    public void notifyAllSignal() {
        log("+notifyAllSignal");
        synchronized (this) {
            log("+notifyAllSignal... inside synchronized block");
            m_counter--;
            if ( m_counter <= 0 ) {
                m_counter = m_counterMax; // Reset counter
                m_signal = true;
                log("+notifyAllSignal... inside synchronized block... before notify");
                notifyAll();
                log("+notifyAllSignal... inside synchronized block... after notify (signal)");
            } else {
                log("+notifyAllSignal... inside synchronized block... m_counter=" + m_counter);
            }
        }
        log("+notifyAllSignal...  out of synchronized block");
    }
    
    /**
     * Always waits once, even when the flag is already set, and leaves the flag unchanged. Returns
     * 0 or 1 by the flag after waking, plus 10 if interrupted.
     */
    public int waitAllSignal(long timeout) {
        int rc = 0;
        log("-waitAllSignal");
        synchronized (this) {
            log("-waitAllSignal... inside synchronized block");
            try {
                log("-waitAllSignal... before wait (sleep)");
                wait(timeout);
                log("-waitAllSignal... after wait (wakeup)");
            } catch ( InterruptedException e ) {
                log("-waitAllSignal... InterruptedException");
                rc = 10;
                e.printStackTrace();
            }
            if ( m_signal != true )
                rc++;
        }
        log("-waitAllSignal... out of synchronized block");
        return rc;
    }
    
}
