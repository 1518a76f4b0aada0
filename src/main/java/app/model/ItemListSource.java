package app.model;

import java.util.List;

/**
 * Supplies a list of items along with a list of labels.
 */
public interface ItemListSource {

  List getItems();

  List getLabels();
}
