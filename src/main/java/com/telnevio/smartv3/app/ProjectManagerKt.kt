@file:JvmName("ProjectManagerKt")

package com.telnevio.smartv3.app

/**
 * Product type
 */
const val SMART_TIME_PRO_TOOL = 0

/**
 * Product type ids are distinct consecutive Ints starting at 0; callers compare by value, so a new
 * product takes the next unused number.
 */
const val SMART_TIME_PRO = 1

const val CO_FIT = 2

const val GOING_FIT = 3

const val SMART_HELPER = 4

const val JOIN_FIT_WATCH = 5

const val GIORDANDO_NUBAND_PRO = 6

const val HI_HEALTH = 7

const val CO_FIT_GOOGLE_PLAY = 8

const val UP_SMART_SLIM = 9

const val CB_ACTIV = 10

const val ZEWA_FIT = 11

const val SECTOR_S_ONE = 12

const val FONTA_FIT_MAX = 13

const val NOISE_FIT_ACE = 14

const val AIWA_CONNECT = 15

const val DAVIDLIAN_SW = 16

const val LINSAY = 17

const val AMBRANE_FITSHOT_WEAR = 18

const val SPINTSO_REFEREE = 19
