/*
 * Marker interface that declares no methods.
 */
package com.game.sdk.domain;

public interface OnChargerListener {
}
