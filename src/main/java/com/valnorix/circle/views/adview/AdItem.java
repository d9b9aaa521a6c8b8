/*
 * Abstract banner entry: each ad supplies the URL of its image and its own action when clicked.
 */
package com.valnorix.circle.views.adview;

public abstract class AdItem {
    protected abstract String getImageUrl();

    protected abstract void onClicked();
}
