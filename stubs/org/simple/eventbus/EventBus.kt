// Replacement for the tag-based event bus (org.simple.eventbus): a registered object's
// @Subscriber(tag) methods with one parameter get each event posted under their tag whose type
// fits the parameter, on the main thread.
package org.simple.eventbus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * Carries a tag only. AndroidEventBus's annotation also takes a thread mode, but here every event
 * is delivered on the main thread.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscriber(val tag: String = EventBus.DEFAULT_TAG)

class EventBus {
    private val mSubscribers = mutableMapOf<Any, List<Method>>()
    private val mHandler = Handler(Looper.getMainLooper())

    fun register(subscriber: Any) {
        mSubscribers[subscriber] = generateSequence<Class<*>>(subscriber.javaClass) { it.superclass }
            .flatMap { it.declaredMethods.asSequence() }
            .filter { it.isAnnotationPresent(Subscriber::class.java) && it.parameterTypes.size == 1 }
            .onEach { it.isAccessible = true }
            .toList()
    }

    fun unregister(subscriber: Any) {
        mSubscribers.remove(subscriber)
    }

    fun post(event: Any, tag: String = DEFAULT_TAG) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post { post(event, tag) }
            return
        }
        for ((subscriber, methods) in mSubscribers.toList()) {
            for (method in methods) {
                if (method.getAnnotation(Subscriber::class.java)!!.tag == tag &&
                    method.parameterTypes[0].kotlin.javaObjectType.isInstance(event)
                ) {
                    method.invoke(subscriber, event)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_TAG = "default_tag"
        private val sDefault = EventBus()

        @JvmStatic
        fun getDefault() = sDefault
    }
}
