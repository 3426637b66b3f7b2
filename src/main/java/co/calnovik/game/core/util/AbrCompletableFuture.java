/*
 * Implements a one-shot Future that a producer settles with complete and consumers read with get,
 * waiting on this object's monitor. complete stores the result and calls notifyAll to wake any
 * waiting get calls. cancel sets the cancelled flag and wakes them too. A get that starts after
 * cancel returns null at once, while one woken by cancel returns whatever result is stored, or
 * null if none.
 */
package co.calnovik.game.core.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AbrCompletableFuture<T> implements Future<T>
{
    public void complete ( T result )
    {
        synchronized ( this )
        {
            // Only the first complete takes effect, and later results are ignored.
            if ( done )
            {
                return;
            }

            this.result = result;

            done = true;

            notifyAll ();
        }
    }

    public boolean isPending ()
    {
        return !isDone () && !isCancelled ();
    }

    @Override
    public boolean cancel (
            boolean mayInterruptIfRunning )
    {
        // Returns true even when the future has already completed, and does not clear a stored
        // result.
        synchronized ( this )
        {
            cancelled = true;

            notifyAll ();
        }

        return true;
    }

    @Override
    public T get ()
            throws ExecutionException, InterruptedException
    {
        if ( isCancelled () )
        {
            return null;
        }

        synchronized ( this )
        {
            if ( done )
            {
                return result;
            }

            wait ();
        }

        return result;
    }

    @Override
    public T get (
            long timeout,
            TimeUnit unit )
            throws ExecutionException, InterruptedException, TimeoutException
    {
        if ( isCancelled () )
        {
            return null;
        }

        synchronized ( this )
        {
            if ( done )
            {
                return result;
            }

            // TimeUnit.timedWait converts the timeout and waits on this monitor, so complete or
            // cancel can end the wait early.
            unit.timedWait ( this, timeout );

            // Neither completed nor cancelled within the timeout.
            if ( !done && !cancelled )
            {
                throw new TimeoutException ();
            }
        }

        return result;
    }

    @Override
    public boolean isCancelled ()
    {
        return cancelled;
    }

    @Override
    public boolean isDone ()
    {
        return done;
    }

    private T result = null;
    private boolean cancelled = false;
    private boolean done = false;
}
