package app.bowling.stats;

import com.norritec.data.PinData;

public class PinState {
    public int[] pinStates = new int[10];       //          0 for standing pin
    public boolean[] pinEnabled = new boolean[10];
    /**
     * Pin 10 is written as ':' because it is the character after '9', so charAt(i) - '1' maps
     * every symbol to index 0..9.
     */
    final String pinSymbols = "123456789:";

    public PinState() {
        pinStates = new int[10];
        pinEnabled = new boolean[10];
        clearPins();
    }

    public void resetPins(boolean pinResetEnabled) {
        if (pinResetEnabled) {
            setAllPins();
        } else {
            clearPins();
        }
    }

    /**
     * current_frame is 0-based, so 9 is the tenth frame, where a full rack on the first or second
     * ball brings back a fresh set of pins.
     */
    public void updatePins(int current_frame, int current_ball, PinData pinData, boolean pinResetEnabled) {
        clearPins();
        //NORMAL Frame
        if (current_frame < 9) {
            if (current_ball == 0) {
                markPins(pinData.firstBall, pinResetEnabled);
            } else {
                markDisabledPins(pinData.firstBall, pinResetEnabled);
            }
        }
        //Frame 10
        else {
            if (current_ball == 0) {
                markPins(pinData.firstBall, pinResetEnabled);
            } else if (current_ball == 1) {      //FirstBall at Frame10
                // compareTo checks exact equality, so only all ten pins listed in ascending order
                // count as a full rack.
                if (pinData.firstBall.compareTo(pinSymbols) == 0) {
                    resetPins(pinResetEnabled);
                } else {
                    markDisabledPins(pinData.firstBall, pinResetEnabled);
                }
            } else {     //second ball at Frame 10
                if (pinData.secondBall.compareTo(pinSymbols) == 0) {
                    resetPins(pinResetEnabled);
                } else {
                    markDisabledPins(pinData.secondBall, pinResetEnabled);
                }
            }
        }
    }

    public void clearPins() {
        for (int i = 0; i < 10; i++) {
            pinStates[i] = 0;       // 0 for standing pins
            pinEnabled[i] = true;
        }
    }

    public void setAllPins() {
        for (int i = 0; i < 10; i++) {
            pinStates[i] = 1;       //down
            pinEnabled[i] = true;
        }
    }

    //mark the pins of the string as down
    public void markPins(String pinString, boolean pinResetEnabled) {
        // Every character must be one of the pin symbols; anything else indexes outside pinStates.
        // "?" marks nothing unless pin reset is on, in which case all pins go down.
        if (pinString.compareTo("?") != 0) {
            for (int i = 0; i < pinString.length(); i++) {
                pinStates[pinString.charAt(i) - '1'] = 1;       //down
                //if pinResets is disabled, no need to reset the state as all pins are cleared
            }
        } else {
            if (pinResetEnabled) {
                setAllPins();
            }
        }
    }

    //mark the pins of the string as down and disabled, with Reset enabled mark all pins as down
    public void markDisabledPins(String pinString, boolean pinResetEnabled) {
        if (pinString.compareTo("?") != 0) {
            for (int i = 0; i < pinString.length(); i++) {
                pinEnabled[pinString.charAt(i) - '1'] = false;
                pinStates[pinString.charAt(i) - '1'] = 1;       //down
            }

            // With pin reset on, every pin is shown down, but only the pins named in the string
            // are disabled.
            for (int i = 0; i < 10; i++) {
                if (pinResetEnabled) {
                    pinStates[i] = 1;       //down
                }
            }
        } else
            for (int i = 0; i < 10; i++) {
                if (pinResetEnabled) {
                    pinStates[i] = 1;       //down
                }
            }
    }
}
