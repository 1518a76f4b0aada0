/*
 * Renders one template piece into a shared StringBuilder and reports the value key it needs, if
 * any.
 */
package app.kettle.core

/**
 * One piece of a MessageTemplate: with [text] null, [head] is literal text; otherwise [head] is a
 * key whose value is written before the literal [text].
 */
class TemplateSegment(private val head: String, private val text: String?) {
    fun keys(): Iterable<String> = if (text == null) emptyList() else listOf(head)

    fun appendTo(builder: StringBuilder, values: Map<*, *>) {
        if (text == null) {
            builder.append(head)
        } else {
            // A missing key or a null value writes nothing before the text. With head "name", text
            // "!" and no name in values, the output is "!".
            builder.append(values[head] ?: "").append(text)
        }
    }
}
