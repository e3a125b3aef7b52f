package no.callelor.library.logging

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals

class JobQueueTest {
    @Test
    fun `a job launched as soon as the queue is made is run`() {
        // The first job races the queue's consumer, so try it on many new queues, one at a time
        val notRun = (1..1000).count {
            val latch = CountDownLatch(1)
            JobQueue().launchJob { latch.countDown() }
            !latch.await(1, TimeUnit.SECONDS)
        }
        assertEquals(0, notRun)
    }
}
