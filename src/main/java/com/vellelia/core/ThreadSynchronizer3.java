/*
 * Coordinates a controlling thread with a group of workers in rounds. The controller calls
 * sendWakeup to release m_count workers, then waitDone to block until that many have reported
 * done. Each worker reports through sendDoneAndWait, which also parks it until the next wakeup, or
 * through sendDone, which does not park. The m_done monitor guards the done counts, and m_start
 * guards the start slots and round number; steps are logged with microsecond stamps.
 */
package com.vellelia.core;

import java.util.List;

/**
 * Synchronizes a controlling thread with a group of worker threads.
 */
public class ThreadSynchronizer3 {
    private final Object m_start = new Object();
    private final Object m_done  = new Object();
    
    // State flag
	private volatile int m_startCounter;
    private volatile int m_workerCounter;
    private volatile int m_doneCounter;
    private volatile int m_count;
    // Raised by each sendWakeup, so a worker can tell whether a wakeup came after its done report
    private volatile int m_round;
    
	private static final long nanosPerMicro = 1000L;
    
    // Reference time for log stamps
	private volatile long startStampNano;
    
	private static final long nanosPerMilli = 1000000L;

	// Log circle fifo buffer
    private final MyCircularFifoBuffer<String> m_log = new MyCircularFifoBuffer<String>(40);
    
    
    /**
     * All counters start at -1, so waitDone returns at once before any wakeup, while the first
     * sendDoneAndWait raises m_doneCounter to 0 and parks.
     */
    public ThreadSynchronizer3(int count) {
        m_startCounter  = -1;
        m_workerCounter = -1;
        m_doneCounter   = -1;
        m_count = count;
        startStampNano = System.nanoTime();
    }
    
    /**
     * Changes the group size used by the next sendWakeup; counters of a round already started keep
     * their values.
     */
    public void decrementWaitCounter() {
        synchronized (this) {
            m_count--;
            log("decrementWaitCounter() -> now m_count="+m_count);
        }
    }
    
    public String getLog(String sep) {
        return m_log.getAsString(sep, "\r\n");
    }
    
    public List<String> getLogArray(String sep, int size) {
        return m_log.getAsStringArray(sep, "\n", size);
    }
    
    public void log(String s) {
        long cur_stamp = System.nanoTime();
        cur_stamp -=  startStampNano;
        cur_stamp /= nanosPerMicro;
        
        m_log.push(Thread.currentThread().getId() + " " + cur_stamp + "  " + s);
    }
    
    public int sendDoneAndWait() {
        log("sendDoneAndWait(), on enter m_doneCounter=" + m_doneCounter);
        int round;
        synchronized (m_done) {
            m_doneCounter++;
            // Round snapshot taken with the done report, checked below to detect a wakeup that
            // came before m_start was locked.
            round = m_round;
            // With 3 workers the count goes 1, 2, 3, and only the third report wakes the waitDone
            // caller.
            if ( m_doneCounter == m_workerCounter ) {
                log("sendDoneAndWait() -> before m_done.notify()");
                m_done.notify();
                log("sendDoneAndWait() -> after m_done.notify() +++");
            } else {
                log("sendDoneAndWait() -> m_doneSignal==" + m_doneCounter);
            }
        }
        
        int rc = 0;
        log("sendDoneAndWait() -> before synchronized (m_start)");
        synchronized (m_start) {
            log("sendDoneAndWait() -> inside synchronized (m_start) block.");
            try {
                // A wakeup was issued after this thread reported done and slots are left. Its
                // notifyAll happened before this thread could wait, so waiting now would miss it.
                if ( m_round != round && m_startCounter > 0 ) {
                    log("sendDoneAndWait() -> m_startCounter=" + m_startCounter + ", m_workerCounter=" + m_workerCounter);
                } else {
                    while (true) {
                        log("sendDoneAndWait() -> before m_start.wait()");
                        m_start.wait();
                        log("sendDoneAndWait() -> after m_start.wait(), m_startCounter==" + m_startCounter);
                        // Stays parked through spurious wakeups and through wakeups whose slots
                        // other workers have already claimed.
                        if ( m_startCounter > 0 ) {
                            break;
                        }
                    }
                }
            } catch ( InterruptedException e ) {
                log("sendDoneAndWait() -> InterruptedException");
                rc = 1;
                e.printStackTrace();
            }
            // Claims one start slot. This also runs after an interruption, in which case the
            // method returns 1.
            m_startCounter--;
        }
        log("sendDoneAndWait() -> out of synchronized (m_start) block -> exit");
        return rc;
    }
    
    /**
     * Returns 0 when all workers are done before or during the wait, 1 after a timeout with
     * reports missing, and 10 or 11 when interrupted. A timeout of 0 waits until notified.
     */
    public int waitDone(long timeout) {
        log("waitDone()");
        int rc = 0;
        synchronized (m_done) {
            log("waitDone() -> inside synchronized (m_done)");
            if ( m_doneCounter != m_workerCounter ) {
                log("waitDone() -> before wait("+timeout+")");
                try {
                    m_done.wait(timeout);
                    log("waitDone() -> after wait("+timeout+"), m_doneCounter="+m_doneCounter+" ---");
                } catch ( InterruptedException e ) {
                    log("waitDone() -> InterruptedException");
                    rc = 10; //10 as exception code
                    e.printStackTrace();
                }
                //+1 as wait code if no notify
                if ( m_doneCounter != m_workerCounter )
                    rc++;
            } else {
                log("waitDone() -> already done, no need to wait !!!");
                //it is already done, no need to wait signal!
            }
        }
        log("waitDone() -> exit("+rc+")");
        return rc;
    }
    
    public void sendWakeup() {
        log("sendWakeup()");
        synchronized (m_done) {
            log("sendWakeup() -> set m_doneCounter");
            // Reset under m_done before the workers are released, so reports of the new round
            // count from zero.
            m_doneCounter = 0;
        }
        log("sendWakeup() -> before synchronized (m_start)");
        synchronized (m_start) {
            log("sendWakeup() -> before notifyAll");
            // For a count of 3 this opens three slots and expects three reports. The round bump
            // lets a worker still between its done report and its wait see that this wakeup has
            // already happened.
            m_startCounter = m_count;
            m_workerCounter = m_count;
            m_round++;
            m_start.notifyAll();
            log("sendWakeup() -> after notifyAll");
        }
        log("sendWakeup() -> exit");
    }
    
    /**
     * Counts a done report like sendDoneAndWait, but returns without waiting for a start slot.
     */
    public void sendDone() {
        log("sendDone()");
        synchronized (m_done) {
            m_doneCounter++;
            if ( m_doneCounter == m_workerCounter ) {
                log("sendDone() -> before m_done.notify()");
                m_done.notify();
                log("sendDone() -> after m_done.notify() +++===");
            } else {
                log("sendDone() -> m_doneSignal==" + m_doneCounter);
            }
        }
    }
}
