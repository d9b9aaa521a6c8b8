/*
 * Fans one keyboard event out to every listener in KeybroadChangedLayout's static list, in
 * registration order. The list is iterated directly, so a listener must not add or remove
 * listeners from inside a callback.
 */
package com.valnorix.circle.im.views;

class KeybroadListenerRelay implements KeybroadChangedLayout.KeybroadListener{

    final KeybroadChangedLayout layout;

    KeybroadListenerRelay(KeybroadChangedLayout layout){
        this.layout=layout;
    }

    @Override
    public void onOpenKeybroad(int height) {
        for (KeybroadChangedLayout.KeybroadListener listener : KeybroadChangedLayout.listeners) {
            listener.onOpenKeybroad(height);
        }
    }

    @Override
    public void onHideKeybroad(int height) {
        for (KeybroadChangedLayout.KeybroadListener listener : KeybroadChangedLayout.listeners) {
            listener.onHideKeybroad(height);
        }
    }
}
