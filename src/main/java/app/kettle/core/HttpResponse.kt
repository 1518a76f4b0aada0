/*
 * Holds the outcome of an HTTP exchange in mutable fields. Until they are set it has a FAIL
 * outcome and code 999. Equality compares all four fields.
 */
package app.kettle.core

class HttpResponse(
  var content: String? = null,
  var responseStatus: Outcome = Outcome.FAIL,
  var responseCode: Int = 999,
  var responseMessage: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HttpResponse) return false

    if (content != other.content) return false
    if (responseStatus != other.responseStatus) return false
    if (responseCode != other.responseCode) return false
    if (responseMessage != other.responseMessage) return false

    return true
  }

  /**
   * Combines the fields in declaration order with a multiplier of 31, counting a null string as 0,
   * so equal responses hash alike.
   */
  override fun hashCode(): Int {
    var result = content?.hashCode() ?: 0
    result = 31 * result + responseStatus.hashCode()
    result = 31 * result + responseCode.hashCode()
    result = 31 * result + (responseMessage?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "HttpResponse(content=$content, responseStatus=$responseStatus, responseCode=$responseCode, responseMessage=$responseMessage)"
  }
}
