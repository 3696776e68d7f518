/*
 * Three nullable emulator hints; null marks a hint not yet known.
 */
package com.u17173.android.did.emulator;

/**
 * Emulator hints; null = unknown.
 */
public class EmulatorFeatures {

    public Boolean pcCpu;

    public Boolean cpuCoresIncorrect;

    public Boolean stepSensorDisable;
}
