package app.kettle.core

/**
 * A template split into segments, rendered with a map of values.
 */
class MessageTemplate(private val template: String) {

    private val segments: MutableCollection<TemplateSegment> = ArrayList()

    init {
        val parts = template.split(*charArrayOf()).filter { it.isNotEmpty() }
        for (part in parts) {
            val pieces = part.split(*charArrayOf())
            if (pieces.size > 1) {
                segments.add(TemplateSegment(pieces[0], pieces[1]))
            } else {
                segments.add(TemplateSegment(pieces[0], null))
            }
        }
    }

    /**
     * Get the keys in the template
     *
     * @return distinct keys of all segments
     */
    val keys: Iterable<String>
        get() = segments.flatMap { it.keys() }.distinct()

    /**
     * Render the string.
     *
     * @param with values to render the template with
     * @return rendered string
     */
    fun render(with: Map<*, *>): String {
        val builder = StringBuilder()

        for (segment in segments) {
            segment.appendTo(builder, with)
        }

        return builder.toString()
    }

    override fun toString(): String {
        return template
    }

}
