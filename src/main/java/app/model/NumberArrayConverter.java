/*
 * Converts a list of number-like values into a Gson array of doubles by parsing each element's
 * string form; for example, Integer 3 becomes "3" and then 3.0.
 */
package app.model;

import com.google.gson.JsonArray;

import java.util.List;

public final class NumberArrayConverter {

  public static final NumberArrayConverter INSTANCE = new NumberArrayConverter();

  private NumberArrayConverter() {
  }

  public final JsonArray toJsonArray(List<?> numbers) {
    JsonArray jsonArray = new JsonArray();
    // A null list yields an empty array; a null element or a non-numeric string throws.
    if (numbers != null) {
      for (Object number : numbers) {
        jsonArray.add(Double.parseDouble(number.toString()));
      }
    }
    return jsonArray;
  }
}
