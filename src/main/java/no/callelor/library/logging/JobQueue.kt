/*
 * Runs blocks one at a time on Dispatchers.Default. Each block becomes a lazy job sent into an
 * unlimited channel. A single collector joins the jobs in channel order, and joining a lazy job is
 * what starts it. The SupervisorJob keeps a failing job from cancelling the scope.
 */
package no.callelor.library.logging

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Expose launchJob API to launch coroutine jobs sequential.
 */
internal class JobQueue {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val queue = Channel<Job>(Channel.UNLIMITED)

    init {
        queue.consumeAsFlow().map { it.join() }.flowOn(Dispatchers.Default).launchIn(scope)
    }

    /**
     * Launch a new job in the queue, in the same scope
     */
    fun launchJob(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ) {
        val job = scope.launch(context, CoroutineStart.LAZY, block)

        scope.launch {
            // The job is sent from its own coroutine, so with concurrent callers the queue order
            // follows when these coroutines run.
            queue.send(job)
        }
    }
}
