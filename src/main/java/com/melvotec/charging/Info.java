package com.melvotec.charging;

/**
 * A station's pop-up information; the map screens only name the type.
 */
public class Info {
}
