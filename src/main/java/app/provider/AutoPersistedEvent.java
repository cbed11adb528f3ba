/*
 * Immutable record implementing PersistedEvent that pairs a numeric id with the transport context
 * and event it was stored under. Equality and hashing use all three fields, so an instance equals
 * any PersistedEvent whose getters report the same id, context and event.
 */
package app.provider;

import h1.Event;
import h1.TransportContext;

import java.util.Objects;

final class AutoPersistedEvent extends PersistedEvent {
    private final long id;
    private final TransportContext transportContext;
    private final Event event;

    AutoPersistedEvent(long id, TransportContext transportContext, Event event) {
        this.id = id;
        // Both references are rejected when null here, which is why equals, hashCode and toString
        // dereference them without checks.
        this.transportContext = Objects.requireNonNull(transportContext, "Null transportContext");
        this.event = Objects.requireNonNull(event, "Null event");
    }

    @Override
    public Event getEvent() {
        return this.event;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersistedEvent) {
            PersistedEvent persistedEvent = (PersistedEvent) obj;
            // The comparison goes through the PersistedEvent getters rather than fields, so it
            // also matches other PersistedEvent implementations with the same values.
            if (!(this.id != persistedEvent.getId() || !this.transportContext.equals(persistedEvent.getTransportContext()) || !this.event.equals(persistedEvent.getEvent()))) {
                return z;
            }
            z = false;
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // The long id is folded to an int by XOR of its high and low 32 bits. It is then mixed
        // with each field through the repeated xor and multiply-by-1000003 chain.
        return ((((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
