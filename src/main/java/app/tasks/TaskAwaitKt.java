/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result. await hands
 * off to awaitImpl. A task that has already finished is answered at once. Otherwise awaitImpl adds
 * a completion listener that resumes a cancellable continuation.
 */
package app.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public abstract class TaskAwaitKt {
   public static final Object await(final Task task, Continuation continuation) {
      return awaitImpl(task, (CancellationTokenSource)null, continuation);
   }

   private static final Object awaitImpl(Task task, CancellationTokenSource taskSource, Continuation continuation) {
      // A finished task never suspends. Its exception is rethrown unchanged, a cancelled task
      // becomes a CancellationException, and any other task returns its result.
      if (task.isComplete()) {
         Exception exception = task.getException();
         if (exception != null) {
            throw sneakyThrow(exception);
         } else if (task.isCanceled()) {
            throw new CancellationException("Task " + task + " was cancelled normally.");
         } else {
            return task.getResult();
         }
      } else {
         CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
         CancellableContinuationImpl resumed = cancellable;
         // Links the continuation to the caller's Job, so cancelling that job also ends the wait.
         cancellable.initCancellability();
         task.addOnCompleteListener(TaskExecutor.INSTANCE, new OnCompleteListener() {
            @Override
            public final void onComplete(Task completed) {
               Exception failure = completed.getException();
               if (failure == null) {
                  if (completed.isCanceled()) {
                     resumed.cancel((Throwable)null);
                  } else {
                     resumed.resumeWith(completed.getResult());
                  }
               } else {
                  resumed.resumeWith(ResultKt.createFailure((Throwable)failure));
               }
            }
         });
         // Yields the suspension marker, unless the listener has already resumed the continuation;
         // then the value or failure comes back directly.
         Object result = resumed.getResult();
         if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
         }

         return result;
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so a checked exception leaves unchanged. The
      // RuntimeException return type only exists so callers can write throw.
      throw (T) thrown;
   }
}
