/*
 * Exercises TaskRunner through a task that reports the thread it ran on, or a Left for empty
 * input. The scope-and-callback form of invoke is checked for where the task and the answer each
 * run. execute and the plain invoke are checked with the Either helpers getOrElse and fold.
 */
package app.pipeline

import android.app.Application
import app.result.Either
import app.result.fold
import app.result.getOrElse
import app.result.left
import app.result.right
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

// Under Robolectric like every test here: outside its sandbox, kotlin's Random would initialise android.os.Build from
// android-all on the class path and break it for the tests that follow.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskRunnerTest {

    private class ThreadName : TaskRunner<String, Either<String, String>>() {
        /**
         * An empty input gives Left("empty"); anything else gives the name of the thread runTask
         * ran on.
         */
        override suspend fun runTask(input: String) =
            if (input.isEmpty()) "empty".left() else Thread.currentThread().name.right()
    }

    @Test
    fun dispatchRunsTheTaskOffTheCallerAndAnswersOnTheCallersScope() = runBlocking {
        // A single named thread stands for the caller's scope, so the thread the callback ran on
        // can be read from its name.
        val caller = Executors.newSingleThreadExecutor { Thread(it, "caller") }.asCoroutineDispatcher()
        val answer = CompletableDeferred<Pair<String, Either<String, String>>>()
        // The callback completes the deferred with its own thread name and the result.
        // answer.await() below suspends until then.
        ThreadName()(CoroutineScope(caller), "go") { answer.complete(Thread.currentThread().name to it) }
        val (answeredOn, result) = answer.await()
        caller.close()
        // substringBefore(" @") drops the coroutine suffix that kotlinx debug mode can append to
        // thread names.
        assertEquals("caller", answeredOn.substringBefore(" @"))
        assertNotEquals("caller", (result as Either.Right).right.substringBefore(" @"))
    }

    @Test
    fun eitherBranches() = runBlocking {
        val failed = ThreadName().execute("")
        assertEquals("fallback", failed.getOrElse("fallback"))
        assertEquals("left empty", failed.fold({ "left $it" }, { "right $it" }))
        // The one-argument invoke returns its result directly. The name compared below shows the
        // task ran on the test's own thread.
        val done = ThreadName()("x")
        assertEquals(Thread.currentThread().name, done.getOrElse("fallback"))
        assertEquals("right", done.fold({ "left" }, { "right" }))
    }
}
