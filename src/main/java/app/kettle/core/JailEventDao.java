package app.kettle.core;

import java.util.List;

/**
 * Declares insert, single delete, read-all and clear for jail events.
 */
public interface JailEventDao {

    public void deleteAll();

    public void insert(JailEvent jailEvent);

    public List getAll();

    public void delete(JailEvent jailEvent);
}
