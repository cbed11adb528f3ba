/*
 * Declares a closeable store of events grouped by transport context. It covers persisting,
 * loading, marking events sent, deleting and bulk cleanup, plus a per-context next-call time.
 */
package app.provider;

import h1.Event;
import h1.TransportContext;

import java.io.Closeable;

public interface EventStore extends Closeable {
    Iterable<PersistedEvent> loadEvents(TransportContext transportContext);

    int cleanUp();

    PersistedEvent persist(TransportContext transportContext, Event event);

    boolean hasPendingEvents(TransportContext transportContext);

    void markSent(Iterable<PersistedEvent> iterable);

    /**
     * Reads the value written for the same transport context through setNextCallTime.
     */
    long getNextCallTime(TransportContext transportContext);

    void setNextCallTime(TransportContext transportContext, long nextCallTime);

    void deleteEvents(Iterable<PersistedEvent> iterable);

    Iterable<TransportContext> loadTransportContexts();
}
