package app.net

import Dd.A_2
import Dd.e_2
import Dd.p_2

// Cancela a primeira chamada do dispatcher cuja request tem a tag indicada.
object CallCanceller {
    @JvmStatic
    fun cancelByTag(client: A_2, tag: Any) {
        // O dispatcher é obtido por reflexão, pelo nome do método.
        val m = A_2::class.java.getMethod("p")
        m.isAccessible = true
        val dispatcher = m.invoke(client) as p_2
        // Only the first call whose request tag equals the given one is cancelled, and the l()
        // list is searched before m().
        for (call in dispatcher.l()) {
            if (tag == call.request().j()) {
                call.cancel()
                return
            }
        }
        for (call in dispatcher.m()) {
            if (tag == call.request().j()) {
                call.cancel()
                return
            }
        }
    }
}
