package com.telnevio.smartv3.util

import org.simple.eventbus.EventBus

/**
 * Posts [data] under [tag]. Without data an empty string is posted, which reaches only subscribers
 * that take any object, not those that take a Boolean.
 */
fun postEvent(tag: String, data: Any = "") = EventBus.getDefault().post(data, tag)
