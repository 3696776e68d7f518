/*
 * Encodes the three emulator feature results as a compact versioned string, one digit per feature,
 * so each result keeps its three states including unknown.
 */
package com.u17173.android.did.emulator;

public class EmulatorFeaturesDecoder {

    /**
     * Append each feature:
     * - 2: True
     * - 1: False
     * - 0: Null
     */
    private void appendValue(Boolean value, StringBuilder builder) {
        if (value == null) {
            builder.append("0");
        } else if (value == true) {
            builder.append("2");
        } else {
            builder.append("1");
        }
    }

    /**
     * The order is fixed: pcCpu, cpuCoresIncorrect, stepSensorDisable. For example true, false and
     * null give "v1-2-1-0".
     */
    public String decode(EmulatorFeatures features) {
        StringBuilder builder = new StringBuilder();
        builder.append("v1-");
        appendValue(features.pcCpu, builder);
        builder.append("-");
        appendValue(features.cpuCoresIncorrect, builder);
        builder.append("-");
        appendValue(features.stepSensorDisable, builder);

        return builder.toString();
    }
}
