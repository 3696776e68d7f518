/*
 * Combines three emulator feature results into a weighted score and reports an emulator when the
 * total reaches 100.
 */
package com.u17173.android.did.emulator;

public class EmulatorEvaluation {

    public static boolean isEmulator(EmulatorFeatures features) {
        // Evaluation.
        int scorePcCpu = 0;
        int scoreDeviceInfoIncorrect = 0;
        int scoreStepSensorDisable = 0;
        if (features.pcCpu != null && features.pcCpu == true) {
            scorePcCpu = 70;
        }
        if (features.cpuCoresIncorrect != null && features.cpuCoresIncorrect) {
            scoreDeviceInfoIncorrect = 30;
        }
        if (features.stepSensorDisable != null && features.stepSensorDisable) {
            scoreStepSensorDisable = 70;
        }

        // A null feature counts 0. pcCpu alone (70) gives false; pcCpu with cpuCoresIncorrect
        // (100) or with stepSensorDisable (140) gives true; cpuCoresIncorrect with
        // stepSensorDisable (100) also gives true.
        int score = scorePcCpu + scoreDeviceInfoIncorrect + scoreStepSensorDisable;
        return score >= 100;
    }
}
