package app.kettle.core;

import java.util.List;

/**
 * The implementation's delete matches on the entity's id alone.
 */
public interface FailedCustomEventDao {
    public void deleteAll();

    public  void insert(FailedCustomEventUpload failedCustomEventUpload);

    public List getAll();

    public void delete(FailedCustomEventUpload failedCustomEventUpload);
}
