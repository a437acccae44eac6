/*
 * Base for audio states: enter does nothing by default; subclasses must implement handleMessage.
 */
package com.garleno.moudle.chat;

import io.rong.imkit.manager.AudioStateMessage;

abstract class IAudioState {
    void enter() {

    }
    abstract void handleMessage(AudioStateMessage message);
}
