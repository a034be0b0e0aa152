/*
 * Declares one concrete screen per dial number, each taking all of its behaviour from
 * BaseDialCustomizeActivity. They differ only by class, so each can be started as its own
 * activity, while the dial layout always comes from ProductManager.
 */
package com.telnevio.smartv3.ui.device.dial.old

class DialCustomize2Activity : BaseDialCustomizeActivity()
class DialCustomize3Activity : BaseDialCustomizeActivity()
class DialCustomize6Activity : BaseDialCustomizeActivity()
class DialCustomize7Activity : BaseDialCustomizeActivity()
class DialCustomize9Activity : BaseDialCustomizeActivity()
class DialCustomize10Activity : BaseDialCustomizeActivity()
class DialCustomize11Activity : BaseDialCustomizeActivity()
class DialCustomize12Activity : BaseDialCustomizeActivity()
class DialCustomize15Activity : BaseDialCustomizeActivity()
class DialCustomize17Activity : BaseDialCustomizeActivity()
class DialCustomize18Activity : BaseDialCustomizeActivity()
