/*
 * Declares record insertion by count, priority and name, table creation, and clock access.
 */
package app.provider;

import app.scoring.EventRecord.EventPriority;
import app.scoring.Game;

public interface EventStoreHelper {
    void insertRecord(long count, EventPriority priority, String name);
    void createTables();
    Game getClock();
}
