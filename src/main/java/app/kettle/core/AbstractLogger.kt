package app.kettle.core

abstract class AbstractLogger : Logger {

    protected fun format2(message: String, vararg args: Any?): String {
        // Without args the message is returned as is, so a literal '%' cannot make formatting
        // throw.
        return if (args.isEmpty()) {
            message
        } else {
            String.format(message, *args)
        }
    }

    protected fun log(tag: String, msg: String) {
    }
}
