/*
 * Contract mapping a Request to a Response and one Event to another.
 */
package injection;

import event.Event;

public interface Processor {
    Response process(Request r);
    Event transform(Event i);

}
